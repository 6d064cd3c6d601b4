/*
 * Makes a finite image list page endlessly by reporting Integer.MAX_VALUE pages and wrapping each
 * position modulo the list size. Each page is an ImageView inflated from a layout and reused
 * through a ViewHolder stored in its tag. isHotHeader chooses whether thumbnail or large URLs are
 * loaded, and every image view gets the click listener supplied at construction.
 */
package com.travel.woqu.module.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ImgInfo;
import com.travel.woqu.recyclingpageadapter.RecyclingPagerAdapter;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UnlimitedViewpageAdapter extends RecyclingPagerAdapter {

	private List<ImgInfo> imgList = null;
	private Context context = null;
	private View.OnClickListener mClick = null;
	private boolean isHotHeader = false;

	public UnlimitedViewpageAdapter(Context context, View.OnClickListener mClick) {
		this.context = context;
		this.mClick = mClick;
		imgList = new ArrayList<ImgInfo>();
	}

	public void changeList(List<ImgInfo> mList) {
		// The filtered list replaces the old one, and the pager is told to rebind its pages.
		imgList = CListUtil.filter(mList);
		notifyDataSetChanged();
	}
	
	public void setHotHeader(boolean isHot) {
		// No notify is sent here, so the flag only affects pages bound afterwards.
		isHotHeader = isHot;
	}

	@Override
	public int getCount() {
		// The huge count lets the user keep swiping in either direction without reaching an end.
		return Integer.MAX_VALUE;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * 生成图片imageView的模版
	 * 
	 * @param imgInfo
	 */
	private ImageView createImageView(ImgInfo imgInfo) {
		ImageView scrollImage = (ImageView) ViewHelper.loadXmlForView(context, R.layout.pb_actdetail_photo);
		scrollImage.setTag(imgInfo);
		scrollImage.setOnClickListener(mClick);
		ViewHelper.showImage(StringUtil.nullToEmpty(isHotHeader ? imgInfo.getThumbUrl() : imgInfo.getBigUrl()), scrollImage);
		return scrollImage;
	}

	/**
	 * 将position的值，循环在集合长度已内
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// Example: with 3 images, position 7 maps to index 1. The list must not be empty when
		// pages are requested, since a size of 0 makes the modulo throw.
		return position % imgList.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A fresh view is inflated only when there is no recycled one; otherwise the holder stored
		// in the tag supplies the ImageView.
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = createImageView(imgList.get(getPosition(position)));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Runs for every bind, so a recycled view always shows the image for its current wrapped
		// position.
		ViewHelper.showImage(StringUtil.nullToEmpty(isHotHeader ? imgList.get(getPosition(position)).getThumbUrl() : imgList.get(getPosition(position)).getBigUrl()), holder.imageView);
		return view;
	}
}
