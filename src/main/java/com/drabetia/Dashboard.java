/*
 * Draws a half-circle gauge: a light grey track, a coloured arc over it in proportion to target,
 * and the number at the centre of the baseline. setTarget only stores the value, and onDraw
 * derives all geometry from the view's size on each pass, so a change shows on the next draw.
 */
package com.drabetia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Memory gauge of the dashboard: a half circle whose coloured arc follows the target, the
 * used-memory percentage from 0 to 100, with the percentage written under it.
 */
public class Dashboard extends View {

	int target;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public Dashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTarget(int target) {
		this.target = target;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getHeight() / 8f;
		// The radius fits both the width and three quarters of the height, less one stroke so the
		// thick line stays inside; for 400 by 200 pixels the stroke is 25, the radius 125 and the
		// centre (200, 160).
		float radius = Math.min(getWidth() / 2f, getHeight() * 0.75f) - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() * 0.8f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 180, 180, false, paint);
		// Green while most memory is free, orange past half, red past 80 percent.
		paint.setColor(target > 80 ? Color.RED : target > 50 ? 0xFFFF9800 : 0xFF2E7D32);
		// The sweep starts at the left end and runs clockwise, so target 60 gives a 108-degree
		// arc.
		canvas.drawArc(oval, 180, 180 * target / 100f, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextSize(radius / 3);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(target + "%", cx, cy, paint);
	}
}
