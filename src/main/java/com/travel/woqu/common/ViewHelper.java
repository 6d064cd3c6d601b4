package com.travel.woqu.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.travel.woqu.R;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.http.GetHttpImage;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.dialog.BigphotoDialog;
import com.travel.woqu.util.ui.dialog.CTipDialog;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 界面辅助类：Toast、加载布局、显示网络图片、常用对话框
 */
public class ViewHelper {

	/**
	 * callbackType that showChooseDialog passes to its ICallback, with the chosen index.
	 */
	public static final int CALLBACK_CHOOSE = 60000;

	private static final String FILE_SCHEME = "file://";

	/**
	 * Loaded pictures by url, up to an eighth of the heap.
	 */
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts bytes, so the byte limit above bounds memory, not the number of pictures; a
			// 100x100 ARGB_8888 bitmap counts 40000.
			return value.getByteCount();
		}
	};

	/**
	 * The url last asked for each view. List rows reuse their views, so a picture that arrives
	 * late is set only if its view still wants it.
	 */
	private static final Map<ImageView, String> viewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * 加载布局
	 */
	public static View loadXmlForView(Context context, int layoutId) {
		// Inflated without a parent, so the layout parameters of the XML root are not applied
		// here.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public static void showToast(Context context, int msgId) {
		showToast(context, context.getString(msgId));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 信息不为空时才显示
	 */
	public static void showToastIfNotEmpty(Context context, String msg) {
		if (!StringUtil.isEmpty(msg)) {
			showToast(context, msg);
		}
	}

	/**
	 * 页面参数错误提示
	 */
	public static void showParamErrorTip(Activity activity) {
		showToast(activity, R.string.param_error);
	}

	/**
	 * 提示后关闭页面
	 */
	public static void showTipForFinish(final Activity activity, String tip) {
		new CTipDialog(activity, tip) {
			@Override
			public void confirm() {
				activity.finish();
			}
		}.show();
	}

	/**
	 * 选择对话框，选中项的序号以 callback(CALLBACK_CHOOSE, index) 返回
	 */
	public static void showChooseDialog(Context context, int title, String[] items,
			final ICallback callback) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.callback(CALLBACK_CHOOSE, which);
					}
				}).show();
	}

	/**
	 * 查看大图
	 */
	public static void showBigPhoto(Context context, String url) {
		// The context must be a BaseActivity; the cast fails for any other context.
		new BigphotoDialog((BaseActivity) context, url).show();
	}

	/**
	 * 默认的活动图片显示参数：加载中和加载失败时显示的图片
	 */
	public static Object getDefaultActionImgOptions() {
		// A drawable id boxed as Object; showImage uses options only when they are an Integer.
		return R.drawable.default_icon;
	}

	/**
	 * 显示图片，url 为网络地址或 file:// 本地文件
	 */
	public static void showImage(String url, ImageView imageView) {
		showImage(url, imageView, null);
	}

	/**
	 * @param options
	 *            getDefaultActionImgOptions() 的返回值，为空时不显示默认图片
	 */
	public static void showImage(String url, ImageView imageView, Object options) {
		// Recorded before any lookup, so a task still running for this view's older url cannot
		// overwrite the newer picture.
		viewUrls.put(imageView, url);
		// A null or empty url skips both the cache and the download; without options the view
		// keeps whatever it showed before.
		Bitmap bitmap = StringUtil.isEmpty(url) ? null : imageCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			if (options instanceof Integer) {
				imageView.setImageResource((Integer) options);
			}
			if (!StringUtil.isEmpty(url)) {
				new ImageTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	private static class ImageTask extends AsyncTask<Void, Void, Bitmap> {
		private String url;
		private ImageView imageView;

		ImageTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (url.startsWith(FILE_SCHEME)) {
				return BitmapFactory.decodeFile(url.substring(FILE_SCHEME.length()));
			}
			return GetHttpImage.getHttpBitmap(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				// Cached even when the view has moved on to another url, so a later request for
				// this url hits the cache; a failed load caches nothing and leaves the default
				// image.
				imageCache.put(url, bitmap);
				if (url.equals(viewUrls.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
