/*
 * Empty abstract base class that declares no members.
 */
package ir.priraro.sdk;

abstract class AdComponentBase {
}
