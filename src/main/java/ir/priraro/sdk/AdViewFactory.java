package ir.priraro.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Picks the view class from the format of the requested ad step.
 */
class AdViewFactory {
	
	/**
	 * Build and return a proper view to present selected ad step
	 * @param id id of step to be presented
	 * @param ctx context of activity that will show the view of ad
	 * @return instance of {@code View} object containing ad step rapped in its structure tree
	 */
	static View createAdView(ImpressionDetail adDetail, String id, Context ctx) {
		ViewGroup v = null;
		// The id must be present in the step map, or getFormat fails on null.
		AdStep adStep = adDetail.getAdSteps().get(id);
		
		
		// HTML and image steps share AdContentView and differ only in the load call. Any other
		// format returns null.
		switch (adStep.getFormat()) {
			case Html:
				AdContentView htmlView = new AdContentView(adDetail, id, ctx);
				v = htmlView;
				htmlView.loadHtml();
				break;
			case Image:
				AdContentView imageView = new AdContentView(adDetail, id, ctx);
				v = imageView;
				imageView.loadImage();
				break;
			case Video:
				v = new VideoAdView(adDetail, id, ctx);
				break;
		}
		
		return v;
	}

}
