/*
 * Rewarded variant of the interstitial with its own static instance, separate from
 * MagnetInterstitialAd's. show registers the reward listener, then calls the inherited show.
 * MagnetInterstitialActivity reaches this instance through getInstance to report a reward failure.
 */
package ir.priraro.sdk;

import android.app.Activity;
import android.content.Context;

public class MagnetRewardAd extends MagnetInterstitialAd {

	private static MagnetRewardAd instance;

	/**
	 * current RewardAd instance, null until created
	 */
	static MagnetRewardAd getInstance() {
		return instance;
	}

	private MagnetRewardAd(Context context) {
		super(context, true);
	}

	public static MagnetRewardAd create(Activity activity) {
		if (instance == null) {
			instance = new MagnetRewardAd(activity);
		}
		AdBase.setContext(activity);
		return instance;
	}

	/**
	 * show rewarded Ad
	 */
	public void show(MagnetRewardListener listener) {
		// The listener is set even when the ad is not ready and the inherited show does nothing.
		super.setRewardListener(listener);
		super.show();
	}
}
