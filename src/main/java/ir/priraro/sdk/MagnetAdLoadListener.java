/*
 * Public callback for an ad load: success, or failure with a code and text.
 */
package ir.priraro.sdk;

public interface MagnetAdLoadListener {
	void onReceive();

	void onFail(int errorCode, String errorText);
}
