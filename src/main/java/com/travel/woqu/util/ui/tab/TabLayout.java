/*
 * Vertical container that pairs a row of tab header cells with a CViewPager, whose pages
 * ViewPagerManager builds from a list of activity classes. The constructor builds the header row
 * first, creating one cell per TabInfo reflectively from tabViewClass, then the pager. A header
 * click only moves the pager. The pager's onPageSelected calls changeTab, which highlights the
 * header, notifies the BaseTabActivity and reloads the new tab's activity, so clicks, swipes and
 * code all follow one path. Resume, activity results and title-button clicks are forwarded to the
 * activity of the current tab.
 */
package com.travel.woqu.util.ui.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.module.category.ui.SearchActionTabView;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.home.ui.HomeTabView;
import com.travel.woqu.module.mine.ui.MineActionTabView;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.DPUtil;
import com.travel.woqu.util.bgtask.IDispose;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.viewpager.CViewPager;
import com.travel.woqu.util.ui.viewpager.ViewPagerManager;

import java.util.ArrayList;

public class TabLayout extends LinearLayout implements ViewPager.OnPageChangeListener, IDispose {
	public static final int TABALIGN_TOP = 0;
	public static final int TABALIGN_BOTTOM = 1;

	private BaseActivity context = null;
	private ArrayList<TabInfo> tabHeaderList = null;
	private BaseTabActivity baseTabActivity = null;
	private LinearLayout tabTitleLayout = null;
	private CViewPager viewPager = null;
	private ViewPagerManager viewPagerManager = null;
	/**
	 * One activity class per page; its size bounds the indexes accepted by setCurrentTab and
	 * onClick.
	 */
	private ArrayList<Class> childList = null;
	private Bundle savedInstanceState = null;
	/**
	 * Last index given to changeTab, -1 before any change; the non-forced changeTab compares
	 * against it.
	 */
	private int preTab = -1; // 当前选中的tabIndex
	private Class tabViewClass = null;
	private int tabAlign = TABALIGN_BOTTOM;
	/**
	 * Passed to CViewPager.setCanScroll, which decides whether pages can be swiped.
	 */
	private boolean scrollable = false;

	public TabLayout(BaseActivity context, ArrayList<TabInfo> tabHeaderList, Class tabViewClass, Bundle savedInstanceState, ArrayList<Class> childList, boolean scrollable) {
		this(context, tabHeaderList, tabViewClass, savedInstanceState, childList, scrollable, TABALIGN_BOTTOM);
	}

	public TabLayout(BaseActivity context, ArrayList<TabInfo> tabHeaderList, Class tabViewClass, Bundle savedInstanceState, ArrayList<Class> childList,
			boolean scrollable, int align) {
		super(context);
		this.context = context;
		this.tabHeaderList = (ArrayList<TabInfo>) CListUtil.filter(tabHeaderList);
		this.tabViewClass = tabViewClass;
		this.childList = (ArrayList<Class>) CListUtil.filter(childList);
		this.savedInstanceState = savedInstanceState;
		this.scrollable = scrollable;
		this.tabAlign = align;
		// Runs inside the constructor, so baseTabActivity is still null while the cells are built.
		initUI();

	}

	/**
	 * Until this is called, changeTab(TabInfo) does nothing, and setCurrentTab skips hiding the
	 * option buttons.
	 */
	public void setBaseTabActivity(BaseTabActivity baseTabActivity) {
		this.baseTabActivity = baseTabActivity;
	}

	private void initUI() {

		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		initTabHeader();
		// The header is added first; with bottom alignment the pager is then inserted at index 0,
		// leaving the header below it.
		initTabContent();

	}

	private void initTabContent() {
		if (viewPager == null) {
			viewPager = (CViewPager) LayoutInflater.from(context).inflate(R.layout.fw_tab_content, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 makes the pager fill the height left over by the header row.
			lp.weight = 1f;
			if (tabAlign == TABALIGN_BOTTOM) {
				addView(viewPager, 0, lp);
			} else if (tabAlign == TABALIGN_TOP) {
				addView(viewPager, lp);
			}

			viewPager.setCanScroll(scrollable);
			viewPagerManager = new ViewPagerManager(context, viewPager, savedInstanceState, childList);
			// Every page change, swiped or set in code, now runs through onPageSelected into
			// changeTab.
			viewPager.setOnPageChangeListener(this);
		}

	}

	public void replaceView(int tabIndex, Class newClass) {
		if (viewPagerManager != null) {
			viewPagerManager.replaceView(tabIndex, newClass);
		}
	}

	public void setCurrentTab(int currentTab) {
		// Out-of-range indexes are ignored: with three child classes, -1 or 3 does nothing.
		if (viewPager != null && childList != null && currentTab >= 0 && currentTab < childList.size()) {
			viewPager.setCurrentItem(currentTab);
			if (baseTabActivity != null) {
				baseTabActivity.hideAllOptBtns();
			}
			// The activity behind the new page is reloaded each time it is selected.
			BaseActivity temp = viewPagerManager.getActivityByIndex(currentTab);
			if (temp != null) {
				temp.reload();
			}
		}
	}

	public void dispatchOnResume() {
		if (viewPagerManager != null) {
			// Only the current tab's activity is resumed.
			viewPagerManager.dispatchOnresume(getCurrentTab());
		}
	}

	private void initTabHeader() {
		if (tabTitleLayout == null) {
			tabTitleLayout = new LinearLayout(context);
			tabTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tabTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
			tabTitleLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(tabTitleLayout, lp);
		}

		// Each TabInfo gets a fresh instance of tabViewClass, which therefore needs a no-argument
		// constructor. Instances of any type not tested below are created but never added.
		if (tabViewClass != null) {
			// The try wraps the whole loop, so an exception on one cell leaves the later cells
			// uncreated without any report.
			try {
				for (TabInfo tabInfo : tabHeaderList) {
					Object obj = tabViewClass.newInstance();
					if (obj instanceof BaseTabView) {
						BaseTabView tabView = (BaseTabView) obj;
						tabView.setParams(context, this, tabInfo);
						// Plain cells share the width equally through weight 1.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp.weight = 1f;
						tabTitleLayout.addView(tabView.getRootLayout(), lp);
					} else if (obj instanceof HomeTabView) {
						HomeTabView itemView = (HomeTabView) obj;
						itemView.setParams(context, this, tabInfo);
						// Home cells have a fixed 70 x 48 dp size on a coloured bar, with a
						// divider drawn between neighbouring cells.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DPUtil.dip2px(context, 70f), DPUtil.dip2px(context, 48f));
						tabTitleLayout.setBackgroundColor(getResources().getColor(R.color.CFB5D24));
						tabTitleLayout.setDividerDrawable(getResources().getDrawable(R.drawable.tab_title_spacing));
						tabTitleLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
						tabTitleLayout.addView(itemView.getRootLayout(), lp);
					} else if (obj instanceof MineActionTabView) {
						MineActionTabView itemView = (MineActionTabView) obj;
						itemView.setParams(context, this, tabInfo);
						// These action cells are 40.5 dp high and share the width equally.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DPUtil.dip2px(context, 40.5f));
						lp.weight = 1f;
						tabTitleLayout.setBackgroundColor(getResources().getColor(R.color.CFB5D24));
						tabTitleLayout.addView(itemView.getRootLayout(), lp);
					}else if (obj instanceof SearchActionTabView) {
						SearchActionTabView itemView = (SearchActionTabView) obj;
						itemView.setParams(context, this, tabInfo);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DPUtil.dip2px(context, 40.5f));
						lp.weight = 1f;
						tabTitleLayout.setBackgroundColor(getResources().getColor(R.color.CFB5D24));
						tabTitleLayout.addView(itemView.getRootLayout(), lp);
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 获取tab view
	 * 
	 * @param index
	 * @return
	 */
	public ITabView getChildTabView(int index) {
		// The index is a child position in the header row. A cell is found only if its root view
		// is tagged with its ITabView, as BaseTabView.setParams does.
		if ((index >= 0) && (index < tabTitleLayout.getChildCount())) {
			Object tag = tabTitleLayout.getChildAt(index).getTag();
			if (tag instanceof ITabView) {
				return (ITabView) tag;
			}
		}

		return null;
	}

	/**
	 * 设置计数
	 * 
	 * @param index
	 * @param tipCount
	 */
	public void setTabTip(int index, int tipCount) {
		// Indexes without a tagged cell are ignored.
		ITabView tabview = getChildTabView(index);
		if (tabview != null) {
			tabview.setTipCount(tipCount);
		}
	}

	/**
	 * 选择tab
	 * 
	 * @param tabIndex
	 */
	public void selectTab(int tabIndex) {
		boolean selected;

		if (tabTitleLayout != null) {
			// Every cell is updated, and only the one at tabIndex ends up selected; an
			// out-of-range index deselects all cells.
			for (int i = 0; i < tabTitleLayout.getChildCount(); i++) {
				selected = false;
				ITabView tabView = getChildTabView(i);
				if (tabView != null) {
					if (i == tabIndex) {
						selected = true;
					}
					tabView.setSelected(selected);
				}

			}
		}
	}

	public void onClick(TabInfo tabInfo) {
		// Only the pager moves here; selection, the hook and the reload follow through
		// onPageSelected.
		if (viewPager != null && tabInfo != null && childList != null && tabInfo.getTabIndex() >= 0 && tabInfo.getTabIndex() < childList.size()) {
			viewPager.setCurrentItem(tabInfo.getTabIndex());
		}
	}

	public void changeTab(int tabIndex) {
		changeTab(tabIndex, true);
	}

	/**
	 * 改变tab,不管是通过点击tab还是通过代码改变tab都需要如此处理
	 * 
	 * @param tabIndex
	 * @param forceChange
	 */
	public void changeTab(int tabIndex, boolean forceChange) {
		// Indexes not below the header count do nothing.
		if (tabHeaderList != null && tabHeaderList.size() > tabIndex) {
			boolean isNeedChanged = false;
			// A non-forced change is skipped when the index equals preTab: with preTab 2,
			// changeTab(2, false) only records the index, while changeTab(1, false) switches.
			if (!forceChange) {
				if (preTab != tabIndex) {
					isNeedChanged = true;
				}
			} else {
				isNeedChanged = true;
			}

			// HomeFrameActivity is given the previous index before preTab is overwritten.
			if ( context instanceof HomeFrameActivity) {
				((HomeFrameActivity) context).setPreTab(preTab);
			}

			// preTab is recorded even when no switch happens.
			preTab = tabIndex;

			if (isNeedChanged) {
				changeTab(tabHeaderList.get(tabIndex));
			}

		}
	}

	public int getCurrentTab() {
		return viewPager != null ? viewPager.getCurrentItem() : 0;
	}

	private void changeTab(TabInfo tabInfo) {
		// Needs baseTabActivity. The order is: highlight the header, call the activity's hook,
		// then move the pager and reload the page.
		if (baseTabActivity != null && tabInfo != null) {
			selectTab(tabInfo.getTabIndex());
			baseTabActivity.onPreCickTab(tabInfo);
			setCurrentTab(tabInfo.getTabIndex());
		}
	}

	private BaseActivity getCurrentActivity() {
		return viewPagerManager != null ? viewPagerManager.getCurrentTabActivity() : null;
	}

	public BaseActivity getActivityByTab(int tabIndex) {
		return viewPagerManager != null ? viewPagerManager.getActivityByIndex(tabIndex) : null;
	}

	public void dispatchOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the activity of the current page receives the result.
		BaseActivity target = getCurrentActivity();
		if (target != null) {
			target.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void dispatchOptBtnEvent(boolean left) {
		if (viewPagerManager != null) {
			BaseActivity target = viewPagerManager.getCurrentTabActivity();
			if (target != null) {
				if (left) {
					target.onClickLeftBtn();
				} else {
					target.onClickRightBtn();
				}
			}
		}
	}

	@Override
	public void dispose() {

		// After this, changeTab, setCurrentTab and onClick all stop at their null checks.
		CListUtil.clear(tabHeaderList);
		tabHeaderList = null;

		if (viewPagerManager != null) {
			viewPagerManager.dispose();
		}

		CListUtil.clear(childList);
		childList = null;

	}

	@Override
	public void onPageSelected(int tabIndex) {

		// Forced, so a selection always runs the full switch even for the index already in preTab.
		changeTab(tabIndex, true);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * tabName is a string resource id, resolved through context into the label text.
	 */
	public static TabInfo createTabInfo(Context context, int icon, boolean selected, int index, int tabName, int tipCount) {
		TabInfo temp = new TabInfo();
		temp.setIcon(icon);
		temp.setSelected(selected);
		temp.setTabIndex(index);
		String name = context.getString(tabName);
		temp.setTabName(name);
		temp.setTipCount(tipCount);
		return temp;
	}

}
