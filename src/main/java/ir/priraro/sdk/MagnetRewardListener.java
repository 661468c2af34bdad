/*
 * Public callbacks for a reward result: item name and count on success, or failure.
 */
package ir.priraro.sdk;

public interface MagnetRewardListener {
	public void onRewardSuccessful(String itemName, String itemCount);

	public void onRewardFail();
}
