/*
 * Each new cell is a square FrameLayout holding a thumbnail and a check mark, with a ViewHolder in
 * its tag and this adapter as its click listener. bindView copies the row's id and file path into
 * the holder, shows the check when that id is selected, clears the old picture and loads the
 * thumbnail on the thread pool. Taps toggle the id in selectedImages and report the new count to
 * the listener. The selection lives only in the adapter's map keyed by image id, so it survives
 * cell reuse while scrolling.
 */
package com.travel.woqu.imagechooser;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.travel.woqu.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Gallery grid over a cursor of (_ID, DATA) rows from MediaStore.Images.Media. Each cell shows
 * the picture's MediaStore thumbnail; a tap selects or unselects it and marks it with a check.
 */
public class ImageCursorAdapter extends CursorAdapter implements View.OnClickListener {

	public interface ItemCountListener {
		/**
		 * 已选图片数变化
		 */
		public void onSelectedImagesCount(int count);
	}

	/** 已选图片：图片ID -> 文件路径 */
	private Map<Integer, String> selectedImages = new HashMap<Integer, String>();
	private ItemCountListener itemCountListener = null;

	public ImageCursorAdapter(Context context, Cursor cursor) {
		// false turns off automatic requery, so the cursor is not reloaded when its data changes.
		super(context, cursor, false);
	}

	public void setItemCountListener(ItemCountListener listener) {
		this.itemCountListener = listener;
	}

	public Map<Integer, String> getSelectedImages() {
		// Returns the live map, not a copy; changes made through it show as checks on the next
		// bind.
		return selectedImages;
	}

	private static class ViewHolder {
		ImageView thumbIv;
		ImageView checkIv;
		int imageId;
		String path;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		FrameLayout cell = new FrameLayout(context);
		// Square cells, as wide as the grid's columns.
		int size = ((GridView) parent).getColumnWidth();
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));

		ViewHolder holder = new ViewHolder();
		holder.thumbIv = new ImageView(context);
		holder.thumbIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(holder.thumbIv, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		holder.checkIv = new ImageView(context);
		holder.checkIv.setImageResource(R.drawable.icon_choose_check);
		cell.addView(holder.checkIv, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.TOP));

		cell.setTag(holder);
		cell.setOnClickListener(this);
		return cell;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		holder.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		holder.checkIv.setVisibility(selectedImages.containsKey(holder.imageId) ? View.VISIBLE
				: View.INVISIBLE);
		// Cleared so a reused cell does not keep showing the previous picture while the new
		// thumbnail loads.
		holder.thumbIv.setImageDrawable(null);
		// One task is started per bind; results that arrive after the cell was rebound are dropped
		// in onPostExecute.
		new ThumbnailTask(context, holder, holder.imageId)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (selectedImages.containsKey(holder.imageId)) {
			// A second tap on the same picture unselects it.
			selectedImages.remove(holder.imageId);
			holder.checkIv.setVisibility(View.INVISIBLE);
		} else {
			selectedImages.put(holder.imageId, holder.path);
			holder.checkIv.setVisibility(View.VISIBLE);
		}
		if (itemCountListener != null) {
			// Reports the total after the change: selecting a third picture reports 3.
			itemCountListener.onSelectedImagesCount(selectedImages.size());
		}
	}

	/**
	 * Loads one thumbnail; the cell may have been reused for another picture by the time it
	 * arrives, and then the thumbnail is dropped.
	 */
	private static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
		private Context context;
		private ViewHolder holder;
		private int imageId;

		ThumbnailTask(Context context, ViewHolder holder, int imageId) {
			this.context = context;
			this.holder = holder;
			this.imageId = imageId;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
					imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Compares with the id captured when the task started; a rebind changes
			// holder.imageId, so the two differ.
			if (bitmap != null && holder.imageId == imageId) {
				holder.thumbIv.setImageBitmap(bitmap);
			}
		}
	}
}
