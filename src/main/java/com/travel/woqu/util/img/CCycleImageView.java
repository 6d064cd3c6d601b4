package com.travel.woqu.util.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像），可带一圈边框
 */
public class CCycleImageView extends ImageView {

	private Path clipPath = new Path();
	private Paint cyclePaint = null;

	public CCycleImageView(Context context) {
		super(context);
	}

	public CCycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置外圈边框
	 * 
	 * @param width
	 *            边框宽度（像素）
	 * @param color
	 *            边框颜色
	 * @param isShow
	 *            是否显示
	 */
	public void setFirstCycle(int width, int color, boolean isShow) {
		if (isShow) {
			cyclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			cyclePaint.setStyle(Paint.Style.STROKE);
			cyclePaint.setStrokeWidth(width);
			cyclePaint.setColor(color);
		} else {
			cyclePaint = null;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (cyclePaint != null) {
			// The stroke is centred on its path, so the ring is drawn half its width inside.
			canvas.drawCircle(cx, cy, radius - cyclePaint.getStrokeWidth() / 2, cyclePaint);
		}
	}
}
