/*
 * Tab header cell that TabLayout sets up, selects and updates with tip counts.
 */
package com.travel.woqu.util.ui.tab;

import android.content.Context;

public interface ITabView {
	void setParams(Context context,TabLayout parent,TabInfo tabInfo);
	
	void setSelected(boolean status);
	
	void setTipCount(int tipCount);
	
	
}
