/*
 * Fills one footmark row for CBaseAdapter. getItemView inflates the layout once and caches its
 * child views, and getItemView must run before refresh because refresh uses those fields.
 * refreshView looks up the item at the given position, and refresh binds the face, name, time,
 * content and photos. The photo strip reuses its existing ImageView children, hides any spare
 * ones, and adds new ones only when a list is longer than the strip, so the strip grows but never
 * loses children.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.FootmarkImgInfo;
import com.travel.woqu.module.action.bean.FootmarkItem;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.DPUtil;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.img.CCycleImageView;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;

import java.util.ArrayList;

public class FootmarkItemView implements IFillAdapterItem {
	private final int MAX_CLOUMN = 3;

	private View rootView = null;
	private CCycleImageView faceIv = null;
	private TextView nameTv = null;
	private TextView timeTv = null;
	private LinearLayout photoLayout = null;
	private TextView contentTv = null;

	private Context context = null;
	private FootmarkItem item = null;

	@Override
	public View getItemView(Context context, int flag) {
		if (rootView == null) {
			this.context = context;
			rootView = ViewHelper.loadXmlForView(context, R.layout.footmark_item);
			faceIv = (CCycleImageView) rootView.findViewById(R.id.footmarkitem_face);
			nameTv = (TextView) rootView.findViewById(R.id.footmarkitem_name);
			timeTv = (TextView) rootView.findViewById(R.id.footmarkitem_time);
			photoLayout = (LinearLayout) rootView.findViewById(R.id.footmarkitem_photo);
			contentTv = (TextView) rootView.findViewById(R.id.footmarkitem_content);

			// The strip stays hidden until an item with photos is bound.
			photoLayout.setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
		// A null adapter, a position out of range or an item of another type leaves the row as it
		// was.
		if (base != null && base.getCount() > position && position >= 0 && base.getItem(position) instanceof FootmarkItem) {
			refresh((FootmarkItem) base.getItem(position));
		}
	}

	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {

	}

	public void refresh(FootmarkItem item) {
		if (item != null) {
			this.item = item;

			ViewHelper.showImage(StringUtil.nullToEmpty(item.getFaceUrl()), faceIv);
			nameTv.setText(StringUtil.nullToEmpty(item.getUserName()));
			timeTv.setText(DateUtil.getDayByMS(item.getPostTime()));
			contentTv.setText(StringUtil.nullToEmpty(item.getContent()));

			initPhotoList(item.getPhotoList());
		}
	}

	private void initPhotoList(ArrayList<FootmarkImgInfo> photoList) {
		if (CListUtil.isEmpty(photoList)) {
			photoLayout.setVisibility(View.GONE);
		} else {
			photoLayout.setVisibility(View.VISIBLE);

			// For example, with 4 children and 2 photos, children 0 and 1 show photos 0 and 1, and
			// children 2 and 3 are hidden.
			for (int i = 0; i < photoLayout.getChildCount(); i++) {
				if (i > photoList.size() - 1) {
					photoLayout.getChildAt(i).setVisibility(View.GONE);
				} else {
					ImageView iv = (ImageView) photoLayout.getChildAt(i);
					iv.setVisibility(View.VISIBLE);
					FootmarkImgInfo imgInfo = photoList.get(i);
					// Children added by createPhoto keep their click listener, which reads this
					// tag, so resetting the tag makes a click open the new photo.
					iv.setTag(imgInfo);

					ViewHelper.showImage(imgInfo.getThumbUrl(), iv);
				}
			}

			// For example, with 2 children and 5 photos, remain is 3 and start is 2, so photos 2
			// to 4 are added as new 81dp squares with a 2dp right margin.
			int remain = photoList.size() - photoLayout.getChildCount();
			if (remain > 0) {

				int width = DPUtil.dip2px(context, 81);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
				lp.rightMargin = DPUtil.dip2px(context, 2);

				int start = photoList.size() - remain;
				for (int i = start; i < photoList.size(); i++) {
					ImageView iv = createPhoto(photoList.get(i));
					photoLayout.addView(iv, lp);
				}
			}
		}
	}

	private ImageView createPhoto(final FootmarkImgInfo imgInfo) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewHelper.showImage(imgInfo.getThumbUrl(), iv);
		iv.setTag(imgInfo);

		// The listener reads the view's tag when clicked rather than the captured imgInfo, so it
		// follows later re-tagging in initPhotoList.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHelper.showBigPhoto(context, ((FootmarkImgInfo) v.getTag()).getUrl());
			}
		});

		return iv;
	}

	@Override
	public void dispose() {

	}

}
