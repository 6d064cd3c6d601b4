package com.travel.woqu.recyclingpageadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * PagerAdapter that reuses the views of removed pages, like a ListView adapter: subclasses
 * implement getView(position, convertView, container).
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final LinkedList<View> scrapViews = new LinkedList<View>();

	/**
	 * @param convertView
	 *            可复用的旧页面，可能为null
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, scrapViews.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, so a changed list shows at once.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
