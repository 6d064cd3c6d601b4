/*
 * Adds nothing to ViewPagerAdapter: each view in the given list becomes one page.
 */
package com.travel.woqu.viewpageradapter;

import android.view.View;

import com.travel.woqu.util.ui.viewpager.ViewPagerAdapter;

import java.util.List;

/**
 * 引导页适配器，即 ViewPagerAdapter
 */
public class MyPagerAdapter extends ViewPagerAdapter {

	public MyPagerAdapter(List<View> views) {
		super(views);
	}
}
