/*
 * The orientation an ad asks for; Mappable marks it as mapped from JSON.
 */
package ir.priraro.sdk;

enum MagnetOrientation implements Mappable {
	Landscape,
	Portrait
}
