/*
 * Full-screen activity that shows one step of a cached impression, picked by the impression id and
 * step key extras. onCreate reads the extras and fixes the orientation. It then builds a frame
 * holding the ad view, a hidden close button and a logo. The ad view reports view, load and unlock
 * events through sendEvent, which may record a conversion, and unlock reveals the close button.
 * Closing by button or back key runs onComplete, the reward check and closeAd, which opens the
 * next step for video steps before finishing.
 */
package ir.priraro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

public class MagnetInterstitialActivity extends Activity {
	/**
	 * Starts true; the close button and back key do nothing until unlock clears it.
	 */
	boolean locked = true;
	/**
	 * Key into the impression's step map, such as "0", taken from the EXTRA_ADSTEP_KEY extra.
	 */
	String adStepKey;
	String impressionId;
	/**
	 * Set to this activity at the end of applyOrientation. buildLayout and the close paths use it,
	 * so applyOrientation must run before buildLayout.
	 */
	Context context;
	ImpressionDetail impressionDetail;
	View rootLayout;
	View adView;
	Button closeButton;
	ImageView logoView;

	/**
	 * Records a conversion time and sends a click when the step's policy equals the event, or when
	 * a video step gets onView whatever its policy (&& binds before ||). Example: a video step
	 * with SendOn onClick still sends on onView.
	 */
	final void sendEvent(ImpressionDetail impressionDetail, MagnetSendOnPolicy policy) {
		AdStep step = impressionDetail.getAdSteps().get(adStepKey);
		if (step.getSendOn().equals(policy) || step.getFormat().equals(MagnetFormats.Video) && policy.equals(MagnetSendOnPolicy.onView)) {
			step.setConversionTime(SdkUtils.currentTimeSeconds());
			ImpressionCache.INSTANCE.sendClick(impressionDetail, adStepKey, context);
		}
		// Only onView has a further effect, and only for video steps, which close as soon as they
		// are viewed.
		switch (policy) {
		case onView:
			if (step.getFormat().equals(MagnetFormats.Video))
				closeAd();
			break;

		default:
			break;
		}
	}

	/**
	 * Built once per activity and cached in closeButton. Later calls return the same instance, so
	 * the drawable and listener are set only on the first call.
	 */
	private Button createCloseButton(final Context context) {
		if (closeButton == null) {
			closeButton = new Button(context);
			closeButton.setVisibility(View.INVISIBLE);
			// Size is 32 by 31 density-independent units scaled by screen density, for example 64
			// by 62 pixels at density 2. The 20 margins are raw pixels.
			FrameLayout.LayoutParams params =
					new FrameLayout.LayoutParams(
							(int) (32 * context.getResources().getDisplayMetrics().density),
							(int) (31 * context.getResources().getDisplayMetrics().density));
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.setMargins(20, 20, 0, 0);
			closeButton.setLayoutParams(params);
			StateListDrawable states = new StateListDrawable();

			// Uses close.png from the SDK folder for every state when the file exists;
			// MagnetSDK.initialize requests a file by that name. Otherwise it draws a grey ring
			// with a bold X, with an 8-pixel stroke when pressed instead of 5.
			if (new File(SdkUtils.getMagnetFolder(this).toString() + "/" + "close" + ".png").exists()) {
				Drawable icon = Drawable.createFromPath(SdkUtils.getMagnetFolder(this).toString() + "/" + "close" + ".png");
				// StateListDrawable uses the first state set that matches, so the empty set has to
				// be added last as the fallback.
				states.addState(new int[] { android.R.attr.state_pressed }, icon);
				states.addState(new int[] { android.R.attr.state_focused }, icon);
				states.addState(new int[] {}, icon);
			}
				else{
					GradientDrawable normal = new GradientDrawable();
		            normal.setShape(GradientDrawable.OVAL);
		            normal.mutate();
		            normal.setStroke(5,Color.argb(255, 70, 70, 70));

		            GradientDrawable clicked = new GradientDrawable();
		            clicked.setShape(GradientDrawable.OVAL);
		            clicked.mutate();
		            clicked.setStroke(8,Color.argb(255, 70, 70, 70));
		            closeButton.setText("X");
		            closeButton.setTypeface(null, Typeface.BOLD);
		            closeButton.setTextColor(Color.argb(255, 70, 70, 70));
		          
		            
		            states.addState(new int[] { android.R.attr.state_pressed }, clicked);
		            states.addState(new int[] { android.R.attr.state_focused }, normal);
		            states.addState(new int[] {}, normal);
		            
				}
           

			// setBackground only exists from API 16 (JELLY_BEAN), so older devices use the
			// deprecated setter.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				closeButton.setBackgroundDrawable(states);
			else 
				closeButton.setBackground(states);

			closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Clicks are ignored while locked. The order is: tell the view it is complete,
					// drop the references, check for a reward failure, then closeAd finishes the
					// activity.
					if (!locked) {
						if (adView instanceof ConfigCallback) {
							((ConfigCallback) adView).onComplete();
						}
						adView = null;
						rootLayout = null;
						
						grantRewardIfWatched();
						closeAd();

					}
				}
			});

			return closeButton;
		} else {
			return closeButton;
		}
	}

	/**
	 * Built once and cached like the close button, at 40 by 40 density-scaled units with raw-pixel
	 * margins. It is set to GONE when magnetLogo.png is absent, so it takes no space.
	 */
	private ImageView createLogoView(final Context context) {
		if (logoView == null) {
			logoView = new ImageView(context);
			logoView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params =
					new FrameLayout.LayoutParams(
							(int) (40 * context.getResources().getDisplayMetrics().density),
							(int) (40 * context.getResources().getDisplayMetrics().density));
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			params.setMargins(0, 10, 10, 0);
			logoView.setLayoutParams(params);

			if (new File(SdkUtils.getMagnetFolder(this).toString() + "/" + "magnetLogo" + ".png").exists()) {
				final Drawable logo = Drawable.createFromPath(SdkUtils.getMagnetFolder(this).toString() + "/" + "magnetLogo" + ".png");
				logoView.setImageDrawable(logo);
			} else {
				logoView.setVisibility(View.GONE);
			}

			return logoView;
		} else {
			return logoView;
		}
	}

	/**
	 * Locks the orientation the step asks for, keeping the reverse variant if the device is
	 * already turned that way. For Landscape at ROTATION_270 it requests reverse landscape,
	 * otherwise normal landscape; Portrait works the same way with ROTATION_180. Any other value
	 * leaves the requested orientation alone.
	 */
	private void applyOrientation() {
		AdStep step = ImpressionCache.INSTANCE.getImpression(impressionId).getAdSteps().get(adStepKey);
		int orientation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		switch (step.getOrientation()) {
		case Landscape:
			if (orientation == Surface.ROTATION_270)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Portrait:
			if (orientation == Surface.ROTATION_180)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			break;
		}
		// buildLayout reads context, so it would get null if it ran before this.
		context = this;
	}

	/**
	 * Requires closeButton to exist; buildLayout creates it.
	 */
	final void unlock() {
		locked = false;
		closeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the shared showing flag first. For video steps only, it then asks the cache to open
	 * the next step before this activity finishes.
	 */
	final void closeAd() {
		AdDisplayer.setInterstitialShowing(false);

		AdStep step = impressionDetail.getAdSteps().get(adStepKey);
		if (step.getFormat().equals(MagnetFormats.Video)) {
			ImpressionCache.INSTANCE.openNextStep(impressionDetail, adStepKey, context);
		}
		finish();
	}

	/**
	 * Only reports failure: for a rewarded impression whose video step was never clicked, the
	 * reward instance is told the reward failed. Non-video steps, clicked steps or a missing
	 * reward instance do nothing.
	 */
	final void grantRewardIfWatched() {
		AdStep step = impressionDetail.getAdSteps().get(adStepKey);
		if (step.getFormat().equals(MagnetFormats.Video) && !step.isClicked() && impressionDetail.isRewarded() && MagnetRewardAd.getInstance() != null) {
			MagnetRewardAd.getInstance().notifyRewardFail();
		}
	}

	/**
	 * Builds a black, full-screen, clickable frame and adds the ad view, close button and logo in
	 * that order, so the last two draw above the ad. impressionDetail, adStepKey and context must
	 * be set first.
	 */
	View buildLayout() {
		FrameLayout fl = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fl.removeAllViews();
		fl.setClickable(true);
		fl.setLayoutParams(params);
		fl.setBackgroundColor(Color.BLACK);

		adView = AdViewFactory.createAdView(impressionDetail, adStepKey, context);

		// For a view that does not implement ConfigCallback, nothing registered here unlocks the
		// activity.
		if (adView instanceof ConfigCallback) {
			((ConfigCallback) adView).onResult(new AdEventListener() {
				@Override
				public void onView() {
					sendEvent(impressionDetail, MagnetSendOnPolicy.onView);
				}

				@Override
				public void onLoad() {
					sendEvent(impressionDetail, MagnetSendOnPolicy.onLoad);
				}

				@Override
				public void onUnlock() {
					// Reveals the close button before the onUnlock event is reported.
					unlock();
					sendEvent(impressionDetail, MagnetSendOnPolicy.onUnlock);
				}
			});
		}

		fl.addView(adView);
		fl.addView(createCloseButton(context));
		fl.addView(createLogoView(context));
		fl.setVisibility(View.VISIBLE);
		return fl;
	}

	/**
	 * While locked the back key is swallowed and super is not called. When unlocked it repeats the
	 * close-button sequence, and super.onBackPressed runs after closeAd has already called
	 * finish().
	 */
	@Override
	public void onBackPressed() {
		if (!locked) {
			if (adView instanceof ConfigCallback) {
				((ConfigCallback) adView).onComplete();
			}
			adView = null;
			rootLayout = null;

			grantRewardIfWatched();
			closeAd();

			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The extras must name an impression that ImpressionCache still holds. applyOrientation
		// looks that impression up again by id.
		impressionId = getIntent().getStringExtra("EXTRA_IMPRESSION_ID");
		impressionDetail = ImpressionCache.INSTANCE.getImpression(impressionId);
		adStepKey = getIntent().getStringExtra("EXTRA_ADSTEP_KEY");
		applyOrientation();

		rootLayout = buildLayout();
		setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The button and back paths set adView to null first, so onComplete is not repeated here.
		// This call covers an activity destroyed in other ways.
		if (adView instanceof ConfigCallback) {
			((ConfigCallback) adView).onComplete();
		}
		adView = null;
		rootLayout = null;
	}
}
