/*
 * Empty class with no members; nothing in it runs.
 */
package ir.priraro.sdk;

class ImpressionRequest$1 {

}
