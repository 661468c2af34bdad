/*
 * Builds a full-size video ad layout: the video, a countdown in its bottom-left corner and a sound
 * toggle beside it. The constructor takes the step's first file, adds the three children and
 * starts loading. Once the player is prepared it sizes the surface, starts playback, records the
 * display time and runs a timer that drives the countdown. Inside the interstitial activity it
 * reports unlock, load and view events to the listener given through onResult; onComplete cancels
 * the timer and drops references, so later callbacks find nothing to act on.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import java.io.File;

class VideoAdView extends RelativeLayout implements ConfigCallback {
	ResizableVideoView videoView;
	AdEventListener listener;
	CountdownView progressView;
	CountDownTimer timer;
	AdStep adStep;
	long onStartDelay, onCloseDelay;
	String videoPath;
	Context context;

	MediaPlayer mediaPlayer;
	boolean soundOn = true;

	VideoAdView(ImpressionDetail d, String id, Context context) {
		super(context);
		this.context = context;
		adStep = d.getAdSteps().get(id);
		// soundOn sets both the initial mute in onPrepared and which face the sound toggle shows
		// first.
		if (!MagnetSDK.getSettings().isSound()) {
			// if user setting is off for sound, do not play in loud
			soundOn = false;
		} 
		videoPath = adStep.getFiles().get(0).getFileId();

		// Both delays are in milliseconds: onStartDelay is counted from when the player is
		// prepared, onCloseDelay from construction.
		onStartDelay = adStep.getUnlockTimeout();
		onCloseDelay = adStep.getUnlockGlobalTimeout();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		this.removeAllViews();
		this.setLayoutParams(params);
		this.setGravity(Gravity.CENTER);
		// The video view must be added first, because the countdown and toggle layout rules read
		// videoView.getId() and would fail on a null view.
		this.addView(createVideoView(context));
		this.addView(createProgressView(context));
		this.addView(createSoundToggle(context));

		loadVideo();

		// This unlock is posted whether or not the video ever prepares, but it reaches only a
		// listener set before the delay ends.
		if (isInterstitial()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onUnlock();
					}
				}
			}, onCloseDelay);
		}
	}

	private VideoView createVideoView(Context context) {
		videoView = new ResizableVideoView(context);
		videoView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// A fixed id lets the sibling views align to the video through RelativeLayout rules.
		videoView.setId(255);
		MediaController mediaController = new MediaController(context);
		// The controller stays hidden; play and pause come from the click handler of
		// ResizableVideoView.
		mediaController.setVisibility(View.GONE);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		return videoView;
	}
	
	private void applyVolume(int targetVolume) {
		// Maps a 0–15 device volume onto a log curve, volume = 1 - ln(15 - v)/ln 15. For example,
		// v=0 gives 0, v=10 gives 1 - 1.609/2.708 ≈ 0.41, and v=14 or above gives 1.0.
		double m = 15 - targetVolume > 0 ? Math.log(15 - targetVolume) : 0;
		float volume = (float) (1 - (m / Math.log(15)));
		mediaPlayer.setVolume(volume, volume);
	}

	private CountdownView createProgressView(Context context) {
		progressView = new CountdownView(context);
		RelativeLayout.LayoutParams pvParams = new RelativeLayout.LayoutParams(
				(int) (40 * context.getResources().getDisplayMetrics().density),
				(int) (40 * context.getResources().getDisplayMetrics().density));

		pvParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
		pvParams.addRule(RelativeLayout.ALIGN_LEFT, videoView.getId());
		// Margins are raw pixels, while the size above is scaled by density.
		pvParams.setMargins(15, 0, 0, 5);
		progressView.setColor(Color.YELLOW);
		progressView.setLayoutParams(pvParams);

		return progressView;

	}

	private void loadVideo() {
		try {
			// This local path shadows the field: a file cached under the magnet folder by file id
			// is preferred, otherwise the remote URL is streamed. A failure is only logged, and
			// the listener below is still set.
			String videoPath = SdkUtils.getMagnetFolder(context).toString()
					+ "/" + adStep.getFiles().get(0).getFileId();
			if (!(new File(videoPath)).exists()) {
				videoPath = adStep.getFiles().get(0).getFileUrl();
			}
			Uri uri = Uri.parse(videoPath);
			videoView.setVideoURI(uri);
		} catch (Exception e) {
			MagnetLog.logException(e);
		}

		videoView.requestFocus();
		videoView.setClickable(true);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// mediaPlayer is set only here, which is why the sound toggle checks it for null
				// before playback is prepared.
				mediaPlayer = mp;
				int videoWidth = mp.getVideoWidth();
				int videoHeight = mp.getVideoHeight();

				if (!soundOn) {
					mediaPlayer.setVolume(0.0f, 0.0f);
				}

				videoView.setVideoSize(videoWidth, videoHeight);

				videoView.start();
				adStep.setDisplayTime(SdkUtils.currentTimeSeconds());
				// Only interstitial hosts get onUnlock (after onStartDelay) and an immediate
				// onLoad from here.
				if (isInterstitial()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onUnlock();
							}
						}
					}, onStartDelay);
					
					if (listener != null) {
						listener.onLoad();
					}
				}

				final long duration = mp.getDuration();
				timer = new CountDownTimer(duration, 50) {

					@Override
					public void onFinish() {
						if (progressView != null) {
							progressView.setText("0");
							progressView.setAngle(0);
							if (isInterstitial()) {
								if (listener != null) {
									listener.onView();
								}
							}
						}

					}

					@Override
					public void onTick(long millisUntilFinished) {
						if (progressView != null) {
							// The cast applies before the division, so seconds are truncated:
							// 4,950 ms shows "4".
							int remainingTimeSec = (int) millisUntilFinished / 1000;
							progressView
									.setText(String.valueOf(remainingTimeSec));
							// s is degrees per second of video, so the angle is 360 times the
							// fraction remaining. For example, duration 10,000 ms and 2,500 ms
							// left give s=36 and an angle of 90.
							float s = 360 / (duration / 1000f);
							int angle = (int) (s * (millisUntilFinished / 1000f));
							progressView.setAngle(angle);
						}

					}
				};

				timer.start();

			}
		});
	}

	private ViewSwitcher createSoundToggle(Context context) {

		RelativeLayout.LayoutParams switcherParam = new RelativeLayout.LayoutParams(
				(int) (35 * context.getResources().getDisplayMetrics().density),
				(int) (35 * context.getResources().getDisplayMetrics().density));

		switcherParam.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
		switcherParam.addRule(RelativeLayout.ALIGN_LEFT, videoView.getId());
		switcherParam.setMargins(
				20
						+ (int) (40 * context.getResources().getDisplayMetrics().density),
				5, 5, 10);

		final ViewSwitcher switcher = new ViewSwitcher(context);

		// Child 0 is meant as sound-on and child 1 as muted; that mapping holds only when both
		// icon files exist.
		File icon = new File(SdkUtils.getMagnetFolder(context).toString()
				+ "/sound.png");
		if (icon.exists()) {
			ImageView imageView = new ImageView(context);
			Bitmap bitmap = BitmapFactory.decodeFile(icon.getAbsolutePath());
			imageView.setImageBitmap(bitmap);
			switcher.addView(imageView);
		}

		icon = new File(SdkUtils.getMagnetFolder(context).toString()
				+ "/mute.png");
		if (icon.exists()) {
			ImageView imageView = new ImageView(context);
			Bitmap bitmap = BitmapFactory.decodeFile(icon.getAbsolutePath());
			imageView.setImageBitmap(bitmap);
			switcher.addView(imageView);
		}

		switcher.setVisibility(View.VISIBLE);
		
		if (soundOn) {
			// sound is on
			switcher.setDisplayedChild(0);
		} else {
			// sound is off
			switcher.setDisplayedChild(1);
		}
		
		switcher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Muting sets the volume to zero. Unmuting matches the device's current
				// music-stream volume through applyVolume.
				if (switcher.getDisplayedChild() == 0) {
					switcher.setDisplayedChild(1);
					if (mediaPlayer != null) {
						mediaPlayer.setVolume(0.0f, 0.0f);
					}
					soundOn = false;
					
				} else {
					switcher.setDisplayedChild(0);
					
					// set the player volume to a balance with current device
					// volume
					AudioManager audioManager = (AudioManager) context
							.getSystemService(Context.AUDIO_SERVICE);
					int currentVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (mediaPlayer != null) {
						applyVolume(currentVolume);
					}
					soundOn = true;
				}
			}
		});
		switcher.setLayoutParams(switcherParam);

		return switcher;
	}
	
	final boolean isInterstitial() {
		// This relies on the context's toString starting with the activity's canonical class name,
		// as the default Object.toString does.
		return context.toString().startsWith(MagnetInterstitialActivity.class.getCanonicalName());
	}

	@Override
	public void onComplete() {
		// Clearing progressView makes onTick and onFinish skip their work, and clearing listener
		// silences pending unlock runnables.
		progressView = null;
		if (timer != null) {
			timer.cancel();
		}

		timer = null;
		videoView = null;
		listener = null;
	}

	@Override
	public void onResult(AdEventListener l) {
		// The listener may arrive after construction; events fired before it is set are lost.
		listener = l;
	}

}
