/*
 * Shrinks a picture file and saves it as JPEG at quality 80. It first decodes only the bounds to
 * choose a power-of-two sample size, then decodes at that reduced size, compresses to the
 * destination and recycles the bitmap.
 */
package com.travel.woqu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtils {

	/**
	 * Neither side of a saved picture is longer than this many pixels.
	 */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	/**
	 * 压缩图片并保存为 JPEG：按2的倍数缩小到边长不超过 MAX_SIDE
	 * 
	 * @param srcPath
	 *            原图路径
	 * @param destPath
	 *            保存路径
	 */
	public static void compressAndSaveBitmap(Context context, String srcPath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// Example: a 4000x3000 picture tries 1 (4000), then 2 (2000), then 4 (1000, which is
		// within 1280), so it decodes at 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// A source that cannot be decoded gives null, and nothing is written.
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}
}
