/*
 * Banner ad kept as one static instance. create updates the shared context on every call, and load
 * starts fetching into the given container. render posts the display of step "0" through the cache
 * onto that container's thread.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.view.ViewGroup;

public class MagnetMobileBannerAd extends AdBase {
	private static MagnetMobileBannerAd instance;

	@Override
	void render() {
		container.post(new Runnable() {
			public void run() {
				ImpressionCache.INSTANCE.show(container, getImpressionDetail(), "0", appContext);
			}
		});
	}

	private MagnetMobileBannerAd(Context context) {
		super(context, MagnetStepType.MobileBanner, true, false);
	}

	public static MagnetMobileBannerAd create(Context context) {
		if (instance == null) {
			instance = new MagnetMobileBannerAd(context);
		}
		AdBase.setContext(context);
		return instance;
	}
	
	public void load(String adUnitId, ViewGroup adContainer) {
		super.startLoad(adUnitId, adContainer);
	}
}
