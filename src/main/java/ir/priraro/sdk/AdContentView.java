/*
 * A full-size WebView that shows one step of an impression, chosen from the detail by id, loaded
 * by loadHtml or loadImage from the step's first file. When the page finishes, it sets the display
 * time and the listener hears onLoad, then onView. Lifting a finger sets the conversion time and
 * passes the click to ImpressionCache. After the step's unlock timeout, the listener hears
 * onUnlock. onResult sets the listener and onComplete clears it, so later events go unheard.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows an HTML or image ad step in a web view. It reports load, view and unlock to the listener
 * set through onResult, and hands a tap to the impression cache as a click.
 */
class AdContentView extends WebView implements ConfigCallback {
	AdEventListener listener;
	AdStep adStep;

	AdContentView(final ImpressionDetail detail, final String id, final Context context) {
		super(context);
		adStep = detail.getAdSteps().get(id);
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				adStep.setDisplayTime(SdkUtils.currentTimeSeconds());
				if (listener != null) {
					listener.onLoad();
					listener.onView();
				}
			}
		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					adStep.setConversionTime(SdkUtils.currentTimeSeconds());
					ImpressionCache.INSTANCE.handleClick(detail, id, context);
				}
				// Returning false leaves the touch to the WebView, so the page still handles it
				// itself.
				return false;
			}
		});

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUnlock();
				}
			}
		}, adStep.getUnlockTimeout());
	}

	void loadHtml() {
		loadUrl(adStep.getFiles().get(0).getFileUrl());
	}

	void loadImage() {
		String html = "<html style=\"height:100%\"><body style=\"margin:0;height:100%\"><img src=\""
				+ adStep.getFiles().get(0).getFileUrl()
				+ "\" style=\"width:100%;height:100%;object-fit:contain\"></body></html>";
		loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	@Override
	public void onResult(AdEventListener l) {
		listener = l;
	}

	@Override
	public void onComplete() {
		listener = null;
	}
}
