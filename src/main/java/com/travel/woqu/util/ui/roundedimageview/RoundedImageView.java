/*
 * Image view with rounded corners. Each draw clips the canvas to a rounded rectangle the size of
 * the view before drawing the image. The radius, in pixels from a dimension resource, stays 0 (a
 * plain rectangle) until set.
 */
package com.travel.woqu.util.ui.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius = 0;
	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置圆角半径
	 * 
	 * @param resId
	 *            尺寸资源ID
	 */
	public void setCornerRadiusDimen(int resId) {
		cornerRadius = getResources().getDimension(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		// save and restore limit the clip to the image, so later drawing on this canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
