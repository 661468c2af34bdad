package ir.priraro.sdk;

import android.content.Context;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * A subclass of {@code VideoView} that exposes a {@code setVideoSize(int w, int h)} method which resizes the surface
 * that video is drawn onto.
 * @see VideoView
 */
class ResizableVideoView extends VideoView implements View.OnClickListener{
	
	/**
	 * Both stay 0 until setVideoSize is called, and onMeasure falls back to the default sizing
	 * until then.
	 */
	private int videoWidth, videoHeight;
	private Context context;
	
	boolean playing = false;

	ResizableVideoView(Context context) {
		super(context);
		this.context = context;
		setOnClickListener(this);
	}

	/**
	 * Set the size of the Surface that the video is drawn onto. This resizes the Surface so that your video can fit or
	 * fill the view.
	 * 
	 * @param w
	 *            The width to set the Surface to.
	 * @param h
	 *            The height to set the Surface to.
	 */
	void setVideoSize(int w, int h) {
		videoWidth = w;
		videoHeight = h;
		try {
			getHolder().setFixedSize(w, h);
			requestLayout();
			invalidate();
		} catch (Exception e) {
			MagnetLog.logException(e);
		}
	}
	
	@Override
	public void onClick(View v) {
		Toast.makeText(context, "Video player clicked", Toast.LENGTH_SHORT).show();
		if (playing) {
			pause();
			playing = false;
		} else {
			start();
		}
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		if (videoWidth > 0 && videoHeight > 0) {
			// Each ratio compares the video size to the current view size. The larger one decides
			// the scale, so the video fits inside the view with its aspect ratio kept.
			float hRatio = videoHeight / (float) getHeight();
			float wRatio = videoWidth / (float) getWidth();
			
			int viewWidth;
			int viewHeight;
			
			if (hRatio > wRatio) {
				// if video height is too larger than view height
				viewHeight = (int) Math.ceil(videoHeight / hRatio);
				viewWidth = (int) Math.ceil(videoWidth / hRatio);
				
			} else {
				viewHeight = (int) Math.ceil(videoHeight / wRatio);
				viewWidth = (int) Math.ceil(videoWidth / wRatio);
			}
			

            setMeasuredDimension(viewWidth, viewHeight);
		} else {
			
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public void start() {
		super.start();
		playing = true;
	}
	
}
