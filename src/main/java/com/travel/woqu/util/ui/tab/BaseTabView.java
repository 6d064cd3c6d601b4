/*
 * Default tab header cell. It inflates an icon, a label and a tip badge, fills them from a
 * TabInfo, and keeps that TabInfo's selected flag and tip count in step with what it shows.
 * setParams must run first: it stores the context, owning TabLayout and TabInfo that initUI and
 * the setters read. It then tags the root view with this object so TabLayout.getChildTabView can
 * find the cell. Clicks go back to the owning TabLayout.
 */
package com.travel.woqu.util.ui.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;

public class BaseTabView implements ITabView, View.OnClickListener {

	private ImageView tabIconIV = null;
	private TextView tabNameTV = null;
	private TextView tabRemainTV = null;

	public Context context = null;

	public View rootLayout = null;
	public TabInfo tabInfo = null;
	public TabLayout parent = null;

	public BaseTabView() {
		super();
	}

	@Override
	public void setParams(Context context, TabLayout parent, TabInfo tabinfo) {
		this.context = context;
		tabInfo = tabinfo;
		this.parent = parent;
		initUI();
		if (rootLayout != null) {
			rootLayout.setTag(this);
			rootLayout.setOnClickListener(this);
		}
	}

	public void initUI() {
		// Inflated without a parent; TabLayout supplies the layout params when it adds the view.
		rootLayout = LayoutInflater.from(context).inflate(R.layout.fw_home_tab_item, null);
		tabIconIV = (ImageView) rootLayout.findViewById(R.id.home_tab_icon);
		tabNameTV = (TextView) rootLayout.findViewById(R.id.home_tab_name);
		tabRemainTV = (TextView) rootLayout.findViewById(R.id.home_tab_tip);
		refreshTab(tabInfo);
	}

	/**
	 * tabInfo must be non-null, since its getters are called without a check.
	 */
	public void refreshTab(TabInfo tabInfo) {
		this.tabInfo = tabInfo;
		tabIconIV.setBackgroundResource(tabInfo.getIcon());
		tabNameTV.setText(tabInfo.getTabName());
		setTipCount(tabInfo.getTipCount());
		setSelected(tabInfo.isSelected());
	}

	@Override
	public void setTipCount(int tipCount) {
		if (tabInfo != null) {
			tabInfo.setTipCount(tipCount);
		}

		// The badge shows only for counts above zero; zero or negative counts hide it.
		if (tipCount > 0) {
			tabRemainTV.setVisibility(View.VISIBLE);
		} else {
			tabRemainTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void setSelected(boolean status) {
		if (tabInfo != null) {
			tabInfo.setSelected(status);
		}
		rootLayout.setSelected(status);
		// Selected and unselected tabs differ in label colour as well as in the view's selected
		// state.
		if (status) {
			tabNameTV.setTextColor(context.getResources().getColor(R.color.CFB5D24));
		} else {
			tabNameTV.setTextColor(context.getResources().getColor(R.color.C5D636F));
		}
	}

	public View getRootLayout() {
		return rootLayout;
	}

	@Override
	public void onClick(View v) {
		if (parent != null && tabInfo != null) {
			// A click is forwarded only when the tab is not selected or still has tips, so
			// re-tapping a selected tab with no tips does nothing.
			if (!(tabInfo.isSelected()) || tabInfo.getTipCount() > 0)
				parent.onClick(tabInfo);
		}
	}

}
