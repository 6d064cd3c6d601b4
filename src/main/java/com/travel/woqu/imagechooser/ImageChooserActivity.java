/*
 * Lets the user pick pictures from the device's external image store and returns their file paths
 * to the calling screen. initBody builds the view once, reads how many photos the caller already
 * holds, and starts a background task. That task's doInBackground queries MediaStore, and
 * onPostExecute wraps the returned cursor in a grid adapter whose selection-count callback updates
 * the footer. The submit button checks the selection against a total of four photos and, if it
 * fits, returns the paths through setResult.
 */
package com.travel.woqu.imagechooser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.ui.PbAddPicView;
import com.travel.woqu.module.common.ui.TakePhotoDialog;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.Map;

/**
 * Allow the user to choose images.
 */
public class ImageChooserActivity extends RootActivity implements IBgProcessCallback, ImageCursorAdapter.ItemCountListener {

	private GridView gridView;
	private CBgProcessTask optTask;
	private ImageCursorAdapter adapter;
	private View rootView;
	private int currentPhotoCount;
	private TextView footerText;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// rootView is cached, so later initBody calls reuse the same view and do not start a
		// second image load.
		if (rootView == null) {
			setTitle(R.string.choose_image);
			addLeftBtn(getBackBtnBg(),  -1);
			addRightBtn(-1, R.string.submit_image_choose);
			rootView = ViewHelper.loadXmlForView(this, R.layout.activity_image_chooser);
			Intent intent = getIntent();
			if(intent!=null){
				// Defaults to 0 when the extra is absent, which sends onClickRightBtn into its
				// first branch.
				currentPhotoCount = intent.getIntExtra(TakePhotoDialog.CURRENT_PHOTO_COUNT, 0);
			}
			gridView = (GridView) rootView.findViewById(R.id.image_grid);
			gridView.setFastScrollEnabled(true);
			footerText = (TextView) rootView.findViewById(R.id.footer_hint);
			loadImage();
		}
		return rootView;
	}

	public void loadImage() {
		// The task runs doInBackground off the UI thread and delivers its return value to
		// onPostExecute.
		optTask = new CNetProcessTask(this, 42, getString(R.string.load_image), this);
		optTask.execute();
	}

	@Override
	public void dispose() {
		// changeCursor closes the media cursor the adapter holds.
		if (adapter != null) {
			// Swapping in null releases the old cursor; a null adapter means the query never
			// produced a cursor.
			adapter.changeCursor(null);
		}
	}

	@Override
	public void onPreExecute(int arg0) {
	}

	@Override
	public void onPostExecute(int optType, Object result) {
		// A null or non-cursor result leaves adapter null, so the submit button then does nothing.
		if (result instanceof Cursor) {
			Cursor cursor = (Cursor) result;
			adapter = new ImageCursorAdapter(this, cursor);
			adapter.setItemCountListener(this);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void onRespCancel(int optType) {
	}

	@Override
	public void onProgressUpdate(int optType, Object... params) {
	}

	@Override
	public Object doInBackground(int optType, Object... params) {
		return getAllMediaThumbnails(this);
	}

	public Cursor getAllMediaThumbnails(Context ctx) {
		String[] thumbColumns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Only the row id and the file path (DATA) are read, sorted by descending _ID so the
		// newest rows come first.
		Cursor thumbCursor = ctx.getContentResolver().query(uri, thumbColumns, null, null, MediaStore.Images.Media._ID + " DESC");
		return thumbCursor;
	}
	
	@Override
	public void onClickRightBtn() {
		if(adapter!=null){
			Map<Integer, String> map = adapter.getSelectedImages();
			int count = map.size();
			if(count == 0){
				ViewHelper.showToast(this, R.string.choose_image_first);
				return;
			}else{
				// With no photos already held, up to four may be chosen at once.
				if(currentPhotoCount==0){
					if(count>4){
						ViewHelper.showToast(this, R.string.choose_image_district);
						return;
					}else{
						Intent intent = new Intent();
						String[] photosCache = new String[count];
						// toArray fills the presized array in the map's value iteration order.
						map.values().toArray(photosCache);
						intent.putExtra(PbAddPicView.CHOSEN_PHOTOS, photosCache);
						setResult(RESULT_OK, intent);
						finish();
					}
				}else{
					// Example: currentPhotoCount 1 with 4 selected gives 5, over the limit, so the
					// toast reports 4 - 1 = 3 slots left.
					if(currentPhotoCount+count>4){
						ViewHelper.showToast(this, getString(R.string.choose_image_more, 4-currentPhotoCount));
						return;
					}else{
						Intent intent = new Intent();
						String[] photosCache = new String[count];
						map.values().toArray(photosCache);
						intent.putExtra(PbAddPicView.CHOSEN_PHOTOS, photosCache);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		}
	}

	@Override
	public void onSelectedImagesCount(int count) {
		// Invoked through the ItemCountListener set in onPostExecute.
		footerText.setText(getString(R.string.choose_image_count, count));
	}
}
