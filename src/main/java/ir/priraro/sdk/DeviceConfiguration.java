/*
 * Two flags with no behaviour of their own: banner click confirmation and logging.
 */
package ir.priraro.sdk;

class DeviceConfiguration implements Mappable {
	boolean BannerClickConfirmation;
	boolean Logging;
}
