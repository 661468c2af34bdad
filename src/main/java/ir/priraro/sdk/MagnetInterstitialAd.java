/*
 * Full-screen ad kept as a single static instance. create stores the activity as the shared
 * context and load starts fetching. render only marks the ad ready. show, when the ad is ready,
 * asks the cache on the UI thread to display the impression from step "0".
 */
package ir.priraro.sdk;

import android.app.Activity;
import android.content.Context;

public class MagnetInterstitialAd extends AdBase {
	private static MagnetInterstitialAd instance;
	protected boolean adReady = false;

	@Override
	void render() {
		adReady = true;
	}

	public boolean isAdReady() {
		return adReady;
	}

	/**
	 * Protected so MagnetRewardAd can pass isRewarded true; create always passes false.
	 */
	protected MagnetInterstitialAd(Context context, boolean isRewarded) {
		super(context, MagnetStepType.Interstitial, false, isRewarded);
	}

	public static MagnetInterstitialAd create(Activity activity) {

		if (instance == null) {
			instance = new MagnetInterstitialAd(activity, false);
		}
		AdBase.setContext(activity);
		return instance;
	}

	public void show() {
		if (isAdReady()) {
			((Activity) appContext).runOnUiThread(new Runnable() {
				public void run() {
					ImpressionCache.INSTANCE.show(container, getImpressionDetail(), "0", appContext);
				}
			});
		}
	}
	
	public void load(String adUnitId) {
		super.startLoad(adUnitId, null);
	}

}
