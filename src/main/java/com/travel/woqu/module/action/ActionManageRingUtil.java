/*
 * Renders a square bitmap of concentric rings and a centred text label. Pixel sizes are converted
 * from dp once and cached in static fields that every draw helper reads, so getRingBitmap runs
 * initRadis before drawing anything. Layers are painted from the outer radius inward, and each
 * smaller shape covers the middle of the one before. The result is a set of bands: an outer
 * colour, a secRing band, a segmented band, another secRing band, a second segmented band and a
 * secRing-coloured centre holding the text.
 */
package com.travel.woqu.module.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.travel.woqu.module.action.bean.RingInfo;
import com.travel.woqu.util.DPUtil;

import java.util.ArrayList;

public class ActionManageRingUtil {
	
	/**
	 * Sizes here are in dp; initRadis turns them into pixels.
	 */
	private final static int TEXT_HEIGHT = 18;
	
	private final static float  RADIUS_FIRST = 109.5f;
	private final static float  RADIUS_SEC = 96f;
	private final static float  RADIUS_THIRD = 85.5f;
	private final static float  RADIUS_FOUR = 51.5f;
	private final static float  RADIUS_FIVE = 39.5f;
	private final static float  RADIUS_SIX = 32.5f;
	
	private final static float ANGLE_MAX = 360f;
	
	/**
	 * -1 marks "not yet converted"; once set, the values stay for the process, computed from the
	 * density of the first Context passed in.
	 */
	private static int firstRadius = -1;
	private static int secRadius = -1;
	private static int thirdRadius = -1;
	private static int fourRadius = -1;
	private static int fiveRadius = -1;
	private static int sixRadius = -1;
	private static int width = -1;
	private static int textHeight = -1;
	
	private static void initRadis(Context context) {
		if(firstRadius == -1) {
			firstRadius = DPUtil.dip2px(context, RADIUS_FIRST);
			secRadius = DPUtil.dip2px(context, RADIUS_SEC);
			thirdRadius = DPUtil.dip2px(context, RADIUS_THIRD);
			fourRadius = DPUtil.dip2px(context, RADIUS_FOUR);
			fiveRadius = DPUtil.dip2px(context, RADIUS_FIVE);
			sixRadius = DPUtil.dip2px(context, RADIUS_SIX);
			textHeight = DPUtil.dip2px(context, TEXT_HEIGHT);
			// The bitmap side is the outer diameter, so the centre of every circle sits at
			// (firstRadius, firstRadius).
			width = firstRadius*2;
		}
	}
	
	public static Bitmap getRingBitmap(Context context, RingInfo firstRing, RingInfo secRing, ArrayList<RingInfo> thirdRingsList, String text) {
		initRadis(context);
		// RGB_565 has no alpha channel, so the canvas is first filled white.
		Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
	    
	    Canvas canvas = new Canvas(output);
	     
	    Paint paint = new Paint();
	    //绘制最大圆
	    paint.setAntiAlias(true);
	    canvas.drawColor(Color.WHITE);
	    
	    // Order matters: each later, smaller shape paints over the centre of the previous one, so
	    // changing the order hides bands.
	    drawCycle(canvas, paint, firstRing.getColor(), firstRadius);
	    
	    drawCycle(canvas, paint, secRing.getColor(), secRadius);
	    
	    // The same segment list is drawn at two radii, giving two matching segmented bands.
	    drawOutSideArc(canvas, paint, thirdRadius, thirdRingsList);
	    
	    drawCycle(canvas, paint, secRing.getColor(), fourRadius);
	    
	    drawOutSideArc(canvas, paint, fiveRadius, thirdRingsList);
	    
	    drawCycle(canvas, paint, secRing.getColor(), sixRadius);
	    
	    drawText(canvas, paint, text);
	    return output;
	}

	private static void drawText(Canvas canvas, Paint paint, String text) {
		paint.setColor(Color.BLACK);
		paint.setTextSize(textHeight);
		
		float textLen = paint.measureText(text);	
		
		// Simplifies to firstRadius - textLen/2, centring the text horizontally; e.g. firstRadius
		// 219 and textLen 60 give startX 189.
		int startX = (firstRadius - sixRadius)+ sixRadius - (int)(textLen)/2;
		// The baseline is half the text size below the centre, which roughly centres the glyphs
		// vertically.
		int startY = (firstRadius - sixRadius) + sixRadius + textHeight/2;
		canvas.drawText(text, startX, startY, paint);
	}

	private static void drawCycle(Canvas canvas, Paint paint, int color, int radius) {
		// The inset centres a circle of the given radius in the bitmap; e.g. firstRadius 219 and
		// radius 171 give padding 48 and bounds 48..390 in a 438-pixel square.
		int globalPadding = firstRadius - radius;
		RectF rectOutSide = new RectF(globalPadding, globalPadding, width-globalPadding, width - globalPadding);
        paint.setStyle(Paint.Style.FILL);  
        paint.setColor(color);  
        
        // A 360-degree sweep with useCenter true paints a full filled disc.
        canvas.drawArc(rectOutSide, 0, ANGLE_MAX, true, paint);
	}
	
	private static void drawOutSideArc(Canvas canvas, Paint paint, int radius, ArrayList<RingInfo> thirdRingsList) {
		paint.setStyle(Paint.Style.FILL); 
		if(thirdRingsList!=null) {
			int globalPadding = firstRadius - radius;
			RectF rectOutSide = new RectF(globalPadding, globalPadding, width - globalPadding, width - globalPadding);
			// Segments start at 0 degrees (3 o'clock) and each begins where the last ended; if the
			// angles sum to under 360, the layer beneath shows through the gap. A null list draws
			// nothing.
			float offSet = 0;
	        for(RingInfo info:thirdRingsList) {
	        	paint.setColor(info.getColor());
	        	canvas.drawArc(rectOutSide, offSet, info.getAngle(), true, paint);
	        	offSet += info.getAngle();
	        }
		}
	}
	
}
