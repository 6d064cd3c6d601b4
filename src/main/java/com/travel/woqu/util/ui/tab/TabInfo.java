/*
 * Mutable state of one tab header: its page index, icon resource, label, selection and tip count.
 * Unset fields keep index 0, icon -1, no name, unselected and zero tips. TabLayout.createTabInfo
 * fills every field.
 */
package com.travel.woqu.util.ui.tab;

public class TabInfo {
	private int tabIndex = 0;
	private int icon = -1;
	private String tabName = null;
	private boolean selected = false;
	private int tipCount = 0;

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getTipCount() {
		return tipCount;
	}

	public void setTipCount(int tipCount) {
		this.tipCount = tipCount;
	}

}
