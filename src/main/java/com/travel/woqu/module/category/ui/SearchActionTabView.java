/*
 * Renders one tab of the search screen's tab bar and reports taps back to its TabLayout. setParams
 * stores the context, owning layout and TabInfo, then inflates the view and shows the tab name and
 * selection state. It also makes the root view carry this object as its tag and click listener.
 * Selection is mirrored into the TabInfo so a later click can tell whether the tab is already
 * active.
 */
package com.travel.woqu.module.category.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.util.ui.tab.ITabView;
import com.travel.woqu.util.ui.tab.TabInfo;
import com.travel.woqu.util.ui.tab.TabLayout;

public class SearchActionTabView implements ITabView, View.OnClickListener {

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
		LayoutInflater inflater = LayoutInflater.from(context);
		rootLayout = inflater.inflate(R.layout.search_tab_view, null);
		bottomLineView = rootLayout.findViewById(R.id.hometab_line);
		tabNameTV = (TextView) rootLayout.findViewById(R.id.hometab_title);

		refreshTab(tabInfo);
	}

	public void refreshTab(TabInfo tabInfo) {
		this.tabInfo = tabInfo;
		// tabInfo must be non-null here, since its name is read directly.
		tabNameTV.setText(tabInfo.getTabName());

		setSelected(tabInfo.isSelected());
	}

	@Override
	public void setSelected(boolean selected) {
		if (tabInfo != null) {
			tabInfo.setSelected(selected);
		}

		// Selected tabs get black text and a visible underline. INVISIBLE rather than GONE keeps
		// the underline's space, so the tab's height does not change when it is deselected.
		rootLayout.setSelected(selected);

		if (selected) {
			tabNameTV.setTextColor(context.getResources().getColor(R.color.BLACK));
			bottomLineView.setVisibility(View.VISIBLE);
		} else {
			tabNameTV.setTextColor(context.getResources().getColor(R.color.CBABABA));
			bottomLineView.setVisibility(View.INVISIBLE);
		}
	}

	public View getRootLayout() {
		return rootLayout;
	}

	@Override
	public void onClick(View v) {
		if (parent != null && tabInfo != null) {

			// A tap on the active tab is ignored unless its TabInfo reports a tip count above
			// zero.
			if (!tabInfo.isSelected() || tabInfo.getTipCount() > 0) {
				parent.onClick(tabInfo);
			}
		}
	}

	@Override
	public void setTipCount(int count) {
	}
}
