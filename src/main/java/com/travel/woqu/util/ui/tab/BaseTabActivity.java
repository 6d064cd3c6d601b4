/*
 * Base tab screen activity. It stacks an optional top view, a TabLayout supplied by the subclass,
 * and an optional extra area in one vertical layout. It then forwards lifecycle and title-button
 * events to that TabLayout. initBody builds the layout once and hands the TabLayout a reference
 * back to this activity, so tab switches can call onPreCickTab and hideAllOptBtns. Resume,
 * activity results and left/right button clicks all reach the activity of the current tab through
 * TabLayout. Back is passed to a BaseActivity parent when this screen is hosted inside one.
 */
package com.travel.woqu.util.ui.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.activity.RootActivity;

public abstract class BaseTabActivity extends RootActivity {

	public static final int TABALIGN_TOP = 0;
	public static final int TABALIGN_BOTTOM = 1;
	/**
	 * Must be set before initBody runs. BOTTOM puts the initOtherArea view above everything else,
	 * and TOP puts it below the tabs.
	 */
	public int tabAlign = TABALIGN_BOTTOM;
	private LinearLayout rootLayout = null;
	private TabLayout tabLayout = null;

	public BaseTabActivity() {
		super();
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The view is built only on the first call; later calls return the cached rootLayout.
		if (rootLayout == null) {
			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// getTopView is called twice, so an override must return the same instance both times.
			if (getTopView() != null) {
				rootLayout.addView(getTopView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			tabLayout = initTabArea(savedInstanceState);
			if (tabLayout != null) {
				tabLayout.setBaseTabActivity(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Weight 1 lets the tab layout take all height the other children leave free.
				lp.weight = 1f;
				rootLayout.addView(tabLayout, lp);
			}

			View tabContentView = initOtherArea(savedInstanceState);

			if (tabContentView != null) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (tabAlign == TABALIGN_BOTTOM) {
					// Index 0 places the extra area even above the top view.
					rootLayout.addView(tabContentView, 0, lp);
				} else {
					rootLayout.addView(tabContentView, lp);
				}
			}
		}
		return rootLayout;
	}

	/**
	 * 将要显示的顶部视图
	 * 
	 * @return
	 */
	protected View getTopView() {
		return null;
	}

	public abstract TabLayout initTabArea(Bundle savedInstanceState);

	public void setCurrentTab(int tabIndex) {
		if (tabLayout != null) {
			tabLayout.changeTab(tabIndex);
		}
	}

	public void setTotalCount(int tabIndex, int totalCount) {// 设置某个tab的总数
		if (tabLayout != null) {
			tabLayout.setTabTip(tabIndex, totalCount);
		}
	}

	public int getCurrentTab() {
		// Returns 0, the first tab, when there is no tab layout.
		return tabLayout != null ? tabLayout.getCurrentTab() : 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (tabLayout != null) {
			tabLayout.dispatchOnResume();
		}
	}

	/**
	 * 初始化其他区域，如果tabAlign为bottom则放到上面，否则放到下面
	 * 
	 * @param savedInstanceState
	 * @return
	 */
	public View initOtherArea(Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onClickLeftBtn() {
		onRespBtnClick(true);
	}

	@Override
	public void onClickRightBtn() {
		onRespBtnClick(false);
	}

	public void onRespBtnClick(boolean left) {
		if (tabLayout != null) {
			tabLayout.dispatchOptBtnEvent(left);
		}
	}

	/**
	 * Hook that TabLayout calls on each tab switch, before the pager moves; empty by default.
	 */
	public void onPreCickTab(TabInfo tabInfo) { // 点击
	}

	/**
	 * 返回键
	 */
	@Override
	public void back() {
		// Inside a parent BaseActivity, back is handled by that parent instead of this activity.
		if (this.getParent() instanceof BaseActivity) {
			BaseActivity parent = (BaseActivity) (this.getParent());
			parent.back();
		} else {
			super.back();
		}
	}

	@Override
	public void dispose() {
		getWindow().getDecorView().setTag(null);

		if (tabLayout != null) {
			tabLayout.dispose();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (tabLayout != null) {
			tabLayout.dispatchOnActivityResult(requestCode, resultCode, data);
		}
	}

}
