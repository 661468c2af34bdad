/*
 * Medium-rectangle ad kept as a single static instance. load sets the width and height from the
 * chosen size and then starts loading into the given container. render posts to that container so
 * the cache displays step "0" on its thread.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.view.ViewGroup;

public class MagnetMRectAd extends AdBase {
	private static MagnetMRectAd instance;

	@Override
	void render() {
		container.post(new Runnable() {
			public void run() {
				ImpressionCache.INSTANCE.show(container, getImpressionDetail(), "0", appContext);
			}
		});
	}

	private MagnetMRectAd(Context context) {
		super(context, MagnetStepType.MRect, true, false);

	}

	public static MagnetMRectAd create(Context context) {
		if (instance == null) {
			instance = new MagnetMRectAd(context);
		}
		AdBase.setContext(context); 
		return instance;
	}

	public void load(String adUnitId, ViewGroup adContainer, MagnetMRectSize size) {
		// MagnetMRectSize.Size gives a width and height pair for each size; the width goes in
		// first, then the height, before loading starts.
		super.setWidth(MagnetMRectSize.Size.get(size).first);
		super.setHeight(MagnetMRectSize.Size.get(size).second);
		super.startLoad(adUnitId, adContainer);
	}

}
