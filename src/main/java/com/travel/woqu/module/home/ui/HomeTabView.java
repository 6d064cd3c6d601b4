/*
 * Draws one tab for TabLayout. setParams must be called first, because initUI reads the context
 * and TabInfo that it stores. Selection state is written both to the TabInfo and to the root view;
 * a selected tab shows white text and its underline. Clicks are passed to the parent TabLayout
 * only when they could change something.
 */
package com.travel.woqu.module.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.util.ui.tab.ITabView;
import com.travel.woqu.util.ui.tab.TabInfo;
import com.travel.woqu.util.ui.tab.TabLayout;

public class HomeTabView implements ITabView, View.OnClickListener {
	
	private TextView tabNameTV = null;
	private View bottomLineView = null;
	
	public Context context = null;
	public View rootLayout = null;
	public TabInfo tabInfo = null;
	public TabLayout parent = null;
	
	@Override
	public void setParams(Context context, TabLayout parent, TabInfo tabinfo) {
		this.context = context;
		this.tabInfo = tabinfo;
		this.parent = parent;
		initUI();
		if (rootLayout != null) {
			rootLayout.setTag(this);
			rootLayout.setOnClickListener(this);
		}
	}
	
	public void initUI() {
		rootLayout = LayoutInflater.from(this.context).inflate(R.layout.home_tab_item, null);
		bottomLineView = rootLayout.findViewById(R.id.hometab_line);
		tabNameTV = (TextView) rootLayout.findViewById(R.id.hometab_title);
		refreshTab(tabInfo);
	}
	
	/**
	 * Needs initUI to have run first, because it writes into tabNameTV.
	 */
	public void refreshTab(TabInfo tabInfo) {
		this.tabInfo = tabInfo;
		tabNameTV.setText(tabInfo.getTabName());
		setSelected(tabInfo.isSelected());
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Also updating the TabInfo keeps the click check in onClick in step with what is drawn.
		if (tabInfo != null) {
			tabInfo.setSelected(selected);
		}
        rootLayout.setSelected(selected);
        if (selected) {
        	tabNameTV.setTextColor(context.getResources().getColor(R.color.WHITE));
        	bottomLineView.setVisibility(View.VISIBLE);
        } else {
        	tabNameTV.setTextColor(context.getResources().getColor(R.color.CBABABA));
        	// INVISIBLE rather than GONE, so the underline keeps its space and the tab does not
        	// change height.
        	bottomLineView.setVisibility(View.INVISIBLE);
        }
	}
	
	@Override
	public void setTipCount(int count) {
		
	}
	
	public View getRootLayout() {
		return rootLayout;
	}
	
	@Override
	public void onClick(View v) {
		if (parent != null && tabInfo != null) {
			// A tap on the tab that is already selected is ignored unless that tab has a pending
			// tip count.
			if (!tabInfo.isSelected() || tabInfo.getTipCount() > 0) {
				parent.onClick(tabInfo);
			}
		}
	}

}
