/*
 * Renders one tab of the action tab strip. setParams stores the context, parent layout and tab
 * info, inflates the layout and routes clicks on the root view to this object. Selection is
 * recorded in both the TabInfo and the view: a selected tab shows a white title with its
 * underline, and an unselected tab uses another colour and hides the underline. Clicks are passed
 * on to the parent TabLayout.
 */
package com.travel.woqu.module.mine.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.util.ui.tab.ITabView;
import com.travel.woqu.util.ui.tab.TabInfo;
import com.travel.woqu.util.ui.tab.TabLayout;

public class MineActionTabView implements ITabView,OnClickListener{

	private TextView tabNameTV=null;

	private View bottomLineView=null;
	public Context context = null;
	
	public View rootLayout = null;
	
	public TabInfo tabInfo = null;
	
	public  TabLayout parent = null;
	
	@Override
	public void setParams(Context context,TabLayout parent, TabInfo tabinfo) {
		
		this.context = context;
		this.tabInfo = tabinfo;
		this.parent = parent;
		
		// Must follow the assignments, because inflation uses context and refreshTab reads
		// tabInfo's name and selection.
		initUI();
		
		if(rootLayout != null){
			rootLayout.setTag(this);
			rootLayout.setOnClickListener(this);
		}
	}
	
	public void initUI(){
		rootLayout = LayoutInflater.from(context).inflate(R.layout.mine_action_tab_item, null);
		
		bottomLineView = rootLayout.findViewById(R.id.hometab_line);
		
		tabNameTV = (TextView) rootLayout.findViewById(R.id.hometab_title);
		
		refreshTab(tabInfo);
	}

	public void refreshTab(TabInfo tabInfo) {
		this.tabInfo = tabInfo;
		
		tabNameTV.setText(tabInfo.getTabName());
		setSelected(tabInfo.isSelected());
	}

	@Override
	public void setSelected(boolean isSelected) {
		if(tabInfo != null){
			tabInfo.setSelected(isSelected);
		}
		rootLayout.setSelected(isSelected);
		
		if(isSelected){
			tabNameTV.setTextColor(context.getResources().getColor(R.color.WHITE));
			bottomLineView.setVisibility(View.VISIBLE);
		}else{
			tabNameTV.setTextColor(context.getResources().getColor(R.color.color_title_bottom));
			// INVISIBLE rather than GONE keeps the line's space, so the tab height does not change
			// on selection.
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
		if(parent != null && tabInfo != null ){
//			ignore clicks on the selected tab unless it has tips
			if (!tabInfo.isSelected() || tabInfo.getTipCount() > 0){
			parent.onClick(tabInfo);
			}
		}
	}
}
