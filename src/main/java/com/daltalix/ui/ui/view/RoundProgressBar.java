package com.daltalix.ui.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a grey ring with a green arc from the top, clockwise, over a white
 * disc that shows the percentage in the middle.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private int progress = 0;

	private Paint paint = null;

	private RectF arcBounds = new RectF();

	private int discColor = Color.WHITE;
	private int ringColor = Color.rgb(0xdd, 0xdd, 0xdd);
	private int progressColor = Color.rgb(0x3b, 0xaa, 0x4a);
	private int textColor = Color.rgb(0x22, 0x22, 0x22);

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * Sets the percentage (0 to 100) and redraws; values outside that range are held at its ends.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > MAX) {
			progress = MAX;
		}
		this.progress = progress;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float centerX = getPaddingLeft() + width / 2f;
		float centerY = getPaddingTop() + height / 2f;
		float ringWidth = Math.max(2f, Math.min(width, height) / 10f);
		float radius = Math.min(width, height) / 2f - ringWidth / 2f;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(discColor);
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(ringColor);
		canvas.drawCircle(centerX, centerY, radius, paint);

		int current = getProgress();
		paint.setColor(progressColor);
		arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		canvas.drawArc(arcBounds, -90, 360f * current / MAX, false, paint);

		String text = current + "%";
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(radius * 0.6f);
		float textWidth = paint.measureText(text);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
		canvas.drawText(text, centerX - textWidth / 2f, baseline, paint);
	}
}
