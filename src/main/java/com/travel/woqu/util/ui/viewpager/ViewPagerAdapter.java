package com.travel.woqu.util.ui.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器：每页为列表中的一个 View
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> viewList = null;

	public ViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	public List<View> getViewList() {
		return viewList;
	}

	/**
	 * 更换页面列表，调用方随后 notifyDataSetChanged
	 */
	public void changeList(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	/**
	 * The page given is removed, not the one now at position: replaceView swaps list entries
	 * while their old views are still in the pager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
