/*
 * Draws the countdown as an arc that starts at the top and sweeps angle degrees clockwise, with
 * the text centred inside. Each setter stores its value and invalidates the view, so the next draw
 * shows the change.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The countdown ring of a video ad: an arc of the given angle with the seconds left in its middle.
 */
class CountdownView extends View {
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	int angle = 360;
	String text = "";

	CountdownView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		// Stroke width and text size scale with density: 3 dp and 14 dp.
		arcPaint.setStrokeWidth(3 * density);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * density);
	}

	void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}

	void setColor(int color) {
		arcPaint.setColor(color);
		invalidate();
	}

	void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by the stroke width, so the stroke, which is centred on the oval's
		// edge, is not clipped at the view's bounds.
		float inset = arcPaint.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// -90 starts the arc at twelve o'clock; an angle of 270 leaves a quarter open, as after
		// 1000 of a 4000 video in InterstitialVideoTest.
		canvas.drawArc(bounds, -90, angle, false, arcPaint);
		// Ascent is negative, so with an ascent of -11 and a descent of 3 the baseline sits 4
		// below the middle and the glyphs span middle-7 to middle+7.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
