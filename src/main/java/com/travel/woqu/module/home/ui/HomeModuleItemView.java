/*
 * Inflates one home module row and shows its module name. The root view is tagged with this
 * wrapper, so code that holds the view can get the wrapper back and read its module index.
 */
package com.travel.woqu.module.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.module.home.bean.HomeModuleItem;

public class HomeModuleItemView {
	
	private LinearLayout rootLayout = null;
	private HomeModuleItem item = null;
	private Context context = null;
	private TextView moduleNameTV = null;
	
	public HomeModuleItemView(Context context, HomeModuleItem item) {
		this.item = item;
		this.context = context;
		initUI();
	}
	
	public View getItemView() {
		return rootLayout;
	}
	
	public int getModuleIndex() {
		// Returns -1 when there is no item.
		return (item == null) ? -1 : item.getModuleIndex();
	}
	
	private void initUI() {
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_module_item, null);
		rootLayout.setTag(this);
		moduleNameTV = (TextView) rootLayout.findViewById(R.id.home_module_name);
		// The module name is a string resource id; -1 means none, and the layout's own text is
		// left in place.
		if (item != null && item.getModuleName() != -1) {
			moduleNameTV.setText(item.getModuleName());
		}
	}
	
}
