/*
 * Kinds of ad step; MRect and MobileBanner appear as AdType in impression queries.
 */
package ir.priraro.sdk;

enum MagnetStepType implements Mappable {
	Interstitial,
	MobileBanner,
	MRect,
	Url,
	AppStorePageLink
}
