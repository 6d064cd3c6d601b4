/*
 * Shows a chooser with a camera option and an album option and, as its own ICallback, starts the
 * chosen source when the choice comes back. Configure it through the chainable setters before
 * calling show, since the album launch reads the photo count and single-pick flag only at the
 * moment of choice. Choosing the camera first creates a new dated file path through CacheManager
 * and stores it in the static photoPath, so the path outlives this instance. Both launches are
 * made from the parent activity when this one is embedded, using REQCODE_CAMERA or REQCODE_ALBUM.
 */
package com.travel.woqu.module.common.ui;

import android.app.Activity;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.common.CacheManager;
import com.travel.woqu.util.TakePhotoUtil;
import com.travel.woqu.util.img.ICallback;

public class TakePhotoDialog implements ICallback {
	public static final String CURRENT_PHOTO_COUNT = "current_photo_count";
	public static final int REQCODE_ALBUM = 101;
	public static final int REQCODE_CAMERA = 100;
	public static final int REQCODE_CROP = 102;
    public static final int REQCODE_KITKAT_ALBUM = 103;// 4.4版本相册

	// ///////////////////////////////
	// 参数
	// ///////////////////////////////
	/**
	 * 上下文对象
	 */
	private Activity activity = null;
	/**
	 * 当前已选择照片数量
	 */
	private int currentPhotoCount;

	/**
	 * 是否单选
	 */
	private boolean isSinglePick = true;

	// ///////////////////////////////
	// 变量
	// ///////////////////////////////
	public static String photoPath = null;

	// ///////////////////////////////
	// 构造函数
	// ///////////////////////////////
	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            上下文对象
	 */
	public TakePhotoDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 设置已选照片数
	 * 
	 * @param currentPhotoCount
	 */
	public TakePhotoDialog setCurrentPhotoCount(int currentPhotoCount) {
		this.currentPhotoCount = currentPhotoCount;
		return this;
	}

	/**
	 * 是否单选
	 * 
	 * @param isSinglePick
	 */
	public TakePhotoDialog setSinglePick(boolean isSinglePick) {
		this.isSinglePick = isSinglePick;
		return this;
	}

	// ///////////////////////////////
	// 方法
	// ///////////////////////////////

	/**
	 * 展示选择对话框（拍照、相册）
	 */
	public void show() {
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
        String photo_carmera = activity
				.getString(R.string.photo_carmera);
        String photo_album = activity
				.getString(R.string.photo_album);
        String[] self_title_camera = { photo_carmera, photo_album };
		ViewHelper.showChooseDialog(activity, R.string.tip_pls_choose,
                self_title_camera, this);
	}

	@Override
	public void callback(int callbackType, Object... params) {
		// Only the choose callback is handled; any other type, or params that do not start with an
		// Integer, are ignored. Index 0 is the camera entry and 1 the album entry, matching the
		// order of the titles array built in initUI.
		if (callbackType == ViewHelper.CALLBACK_CHOOSE) {
			if (null != params && params.length > 0
					&& params[0] instanceof Integer) {
				int which = ((Integer) params[0]).intValue();
				if (which == 0) {
					photoPath = CacheManager.getPhotoPath();
					Activity parent = activity;
					if (null != activity.getParent()) {
						parent = activity.getParent();
					}
					TakePhotoUtil.takePhotoByCamera(parent, photoPath,
							REQCODE_CAMERA);
				} else if (which == 1) {
					Activity parent = activity;
					if (null != activity.getParent()) {
						parent = activity.getParent();
					}
					TakePhotoUtil.takePhotoAlbum(parent, currentPhotoCount
                            , REQCODE_ALBUM, isSinglePick);
				}
			}
		}
	}

}
