/*
 * Hosts the app's five bottom tabs: home, category, then three pages that need a login. When
 * getUserInfo returns null, each of those three shows LoginActivity; replaceNeedLoginPageView
 * swaps them in either direction later. onCreate sets the static instance and tab alignment before
 * the base setup runs, selects the home tab and starts a version check. The back key only exits
 * when pressed twice within a short window.
 */
package com.travel.woqu.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.ui.CollectionActivity;
import com.travel.woqu.module.action.ui.PublishActivity;
import com.travel.woqu.module.category.ui.CategoryActivity;
import com.travel.woqu.module.home.bean.BottomMenuTab;
import com.travel.woqu.module.login.ui.LoginActivity;
import com.travel.woqu.module.mine.ui.MineActivity;
import com.travel.woqu.util.ui.tab.BaseTabActivity;
import com.travel.woqu.util.ui.tab.BaseTabView;
import com.travel.woqu.util.ui.tab.TabInfo;
import com.travel.woqu.util.ui.tab.TabLayout;
import com.travel.woqu.util.version.CheckVersionCtrl;

import java.util.ArrayList;

public class HomeFrameActivity extends BaseTabActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Back-press window in milliseconds (4000). A second press within it closes the app.
	 */
	private final long MAX_BACK_INTERVAL = 4 * 1000;
	/**
	 * Static, so the time of the last back press is shared by every instance of this activity in
	 * the process.
	 */
	private static long lastClickBack = 0;
	private TabLayout tabLayout = null;
	private ArrayList<Class> childList = null;
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static HomeFrameActivity homeFrameActivity;
	private CheckVersionCtrl checkVersionCtrl = null;
	
	/**
	 * Stays -1 until setPreTab receives an index other than the publish tab.
	 */
	private int preTab = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are assigned before super.onCreate so they are already set while the base class
		// does its setup.
		tabAlign = 1;
		homeFrameActivity = this;
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setTag(this);
		setTitleLayoutVisible(false);
		setCurrentTab(BottomMenuTab.INDEX_HOME.ordinal());
		checkVersionCtrl = new CheckVersionCtrl(this);
		checkVersionCtrl.startCheck();
	}

	public void refreshLeftBtn(boolean selected)
	{
		getLeftBtn().setSelected(selected);
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	public int getPreTab() {
		return preTab;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	public void setPreTab(int selectTabIndex) {
		// The publish tab is never recorded, so preTab keeps the last tab the user opened before
		// publish.
		if (selectTabIndex != BottomMenuTab.INDEX_PUBLISH.ordinal()) {
			preTab = selectTabIndex;
		}
	}

	public void changeTabTip(int index,int tipCount) {
		// Does nothing when called before initTabArea has built the layout.
		if (tabLayout != null) {
			tabLayout.setTabTip(index, tipCount);
		}
	}
	public void replaceNeedLoginPageView(boolean isShowLogin) {
		if(tabLayout != null)
		{
			// The current tab is read before the three pages are replaced and restored afterwards,
			// so the user stays on the same tab. Home and category are never replaced.
			int tab = tabLayout.getCurrentTab();
			if(isShowLogin)
			{
					tabLayout.replaceView(BottomMenuTab.INDEX_PUBLISH.ordinal(), LoginActivity.class);
					tabLayout.replaceView(BottomMenuTab.INDEX_SUBSCRIBE.ordinal(), LoginActivity.class);
					tabLayout.replaceView(BottomMenuTab.INDEX_MINE.ordinal(), LoginActivity.class);
			}else
			{
				tabLayout.replaceView(BottomMenuTab.INDEX_PUBLISH.ordinal(), PublishActivity.class);
				tabLayout.replaceView(BottomMenuTab.INDEX_SUBSCRIBE.ordinal(), CollectionActivity.class);
				tabLayout.replaceView(BottomMenuTab.INDEX_MINE.ordinal(), MineActivity.class);
			}
			tabLayout.setCurrentTab(tab);
		}
		
	}
	@Override
	public TabLayout initTabArea(Bundle savedInstanceState) {
		// Built only once; later calls return the same layout. childList must follow the order of
		// initTabList: home, category, then the three login-gated pages.
		if (tabLayout == null) {
			childList = new ArrayList<Class>();
			childList.add(HomeActivity.class);
			childList.add(CategoryActivity.class);
			if (getUserInfo() != null) {
				childList.add(PublishActivity.class);
				childList.add(CollectionActivity.class);
				childList.add(MineActivity.class);
			} else {
				childList.add(LoginActivity.class);
				childList.add(LoginActivity.class);
				childList.add(LoginActivity.class);
			}

			tabLayout = new TabLayout(this, initTabList(), BaseTabView.class,savedInstanceState, childList, false);
		}
		return tabLayout;
	}

	private ArrayList<TabInfo> initTabList() {
		// Only the home entry starts selected, which matches the tab that onCreate selects.
		ArrayList<TabInfo> tabList = new ArrayList<TabInfo>();
		tabList.add(TabLayout.createTabInfo(this, R.drawable.sel_tab_home, true, BottomMenuTab.INDEX_HOME.ordinal(),R.string.home_tab_home, -1));
		tabList.add(TabLayout.createTabInfo(this, R.drawable.sel_tab_category, false, BottomMenuTab.INDEX_CATEGORY.ordinal(),R.string.home_tab_category, -1));
		tabList.add(TabLayout.createTabInfo(this, R.drawable.sel_tab_publish, false, BottomMenuTab.INDEX_PUBLISH.ordinal(),R.string.home_tab_publish, -1));
		tabList.add(TabLayout.createTabInfo(this, R.drawable.sel_tab_subscribe, false, BottomMenuTab.INDEX_SUBSCRIBE.ordinal(),R.string.home_tab_collection, -1));
		tabList.add(TabLayout.createTabInfo(this, R.drawable.sel_tab_mine, false,BottomMenuTab.INDEX_MINE.ordinal(), R.string.home_tab_mine, -1));
		return tabList;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	
	@Override
	public void back() {
		long time = System.currentTimeMillis();
		// Because lastClickBack starts at 0, the first press always shows the tip. For example, a
		// press at t=10000 followed by one at 13000 gives 3000 ≤ 4000, so the app closes. A second
		// press at 15000 gives 5000 instead, so the tip is shown again and the window restarts.
		if (time - lastClickBack > MAX_BACK_INTERVAL) {
			lastClickBack = time;
			ViewHelper.showToast(this, R.string.back_tip);
		} else {
			closeAppNotConfirm();
		}
	}
	
	@Override
	public void onPreCickTab(TabInfo tabInfo) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
