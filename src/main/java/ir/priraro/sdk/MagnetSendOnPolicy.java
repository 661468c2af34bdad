/*
 * Triggers for a send, matching AdEventListener's view, load and unlock, plus click.
 */
package ir.priraro.sdk;

enum MagnetSendOnPolicy implements Mappable {
	onClick,
	onView,
	onLoad,
	onUnlock
}
