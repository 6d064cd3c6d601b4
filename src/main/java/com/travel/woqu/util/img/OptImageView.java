/*
 * Wraps a new ImageView that shows a default resource. loadImage decodes a local file or fetches
 * the picture over http off the main thread, then swaps in the bitmap. dispose clears the view and
 * recycles the bitmap, and its flag stops a late result from being shown.
 */
package com.travel.woqu.util.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.travel.woqu.util.http.GetHttpImage;

/**
 * Shows the picture at a url (http or file://) in its own ImageView. The default picture stays
 * until it arrives; if it cannot be loaded the callback gets CALLBACK_LOAD_FAILURE.
 */
public class OptImageView {

	/**
	 * 图片加载失败
	 */
	public static final int CALLBACK_LOAD_FAILURE = 30000;

	private static final String FILE_SCHEME = "file://";

	private ImageView imageView = null;
	private String url = null;
	private ICallback callback = null;
	private Bitmap bitmap = null;
	private boolean isDisposed = false;

	public OptImageView(Context context, String url, ICallback callback, int defaultImg) {
		this.url = url;
		this.callback = callback;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(defaultImg);
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * 开始加载图片
	 */
	public void loadImage() {
		// The thread-pool executor lets several images load in parallel.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				if (url != null && url.startsWith(FILE_SCHEME)) {
					return BitmapFactory.decodeFile(url.substring(FILE_SCHEME.length()));
				}
				return GetHttpImage.getHttpBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (isDisposed) {
					return;
				}
				if (result != null) {
					bitmap = result;
					imageView.setImageBitmap(bitmap);
				} else if (callback != null) {
					// The callback gets only the type, with no params.
					callback.callback(CALLBACK_LOAD_FAILURE);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 释放图片
	 */
	public void dispose() {
		isDisposed = true;
		imageView.setImageDrawable(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
