/*
 * Starts the camera or an image picker for a result, and turns a picked image's Uri into a file
 * path. Camera shots go to a path the caller chooses. Single picks use the system gallery;
 * multiple picks go through ImageChooserActivity along with the count already chosen.
 */
package com.travel.woqu.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.travel.woqu.imagechooser.ImageChooserActivity;
import com.travel.woqu.module.common.ui.TakePhotoDialog;

import java.io.File;

/**
 * 拍照、相册选图
 */
public class TakePhotoUtil {

	/**
	 * 拍照，照片存到 photoPath
	 */
	public static void takePhotoByCamera(Activity activity, String photoPath, int reqCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full picture to photoPath, and the caller
		// reads it from there once the result arrives.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		activity.startActivityForResult(intent, reqCode);
	}

	/**
	 * 从相册选图。单选用系统相册（结果为 data.getData()），多选用 ImageChooserActivity
	 * （结果为 "chosen_photos" 路径数组）
	 * 
	 * @param currentPhotoCount
	 *            已选照片数
	 */
	public static void takePhotoAlbum(Activity activity, int currentPhotoCount, int reqCode,
			boolean isSinglePick) {
		Intent intent;
		if (isSinglePick) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(activity, ImageChooserActivity.class);
			intent.putExtra(TakePhotoDialog.CURRENT_PHOTO_COUNT, currentPhotoCount);
		}
		activity.startActivityForResult(intent, reqCode);
	}

	/**
	 * 获取图片的绝对路径，找不到时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		String path = null;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			// A null cursor, or one with no rows, leaves path null.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return path;
	}
}
