/*
 * One tab in the notify popup's audience selector, showing a label and an underline when selected.
 * A tap reports this tab's id to the callback with type 30000; the callback owner then calls
 * select on every tab, and only the tab whose id matches is highlighted.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.img.ICallback;

/**
 * 通知活动参与者界面的标签项
 */
public class NotifyTabItemView implements View.OnClickListener {
	/**
	 * Tab ids double as array positions in the popup and as offsets added to
	 * ActionService.MSGTYPE_ALL to pick the receivers.
	 */
	public static final int TAB_ALL = 0;
	public static final int TAB_PASSED = 1;
	public static final int TAB_UNPASSED = 2;
	
	private View rootView = null;
	private View rightLine = null;
	private View selectLine = null;
	private TextView tabTv = null;
	private Context context = null;
	private ICallback callback = null;
	private int tabID = 0;
	/**
	 * Whether the divider on the right edge shows; the popup passes false only for the last tab.
	 */
	private boolean isShowRightLine = true;
	
	public NotifyTabItemView(Context context, ICallback callback, int tabID, boolean isShowRightLine) {
		this.context = context;
		this.callback = callback;
		this.tabID = tabID;
		this.isShowRightLine = isShowRightLine;
		
		initUI();
	}
	
	private void initUI() {
		rootView = ViewHelper.loadXmlForView(context, R.layout.notify_tab_item);
		rightLine = rootView.findViewById(R.id.notifyitem_rightline);
		selectLine = rootView.findViewById(R.id.notifyitem_selectline);
		tabTv = (TextView)rootView.findViewById(R.id.notifyitem_tab);
		
		rootView.setOnClickListener(this);
		
		if(isShowRightLine) {
			rightLine.setVisibility(View.VISIBLE);
		}
		else {
			rightLine.setVisibility(View.GONE);
		}
		
		tabTv.setText(getTabValue());
		rootView.setTag(this);
	}
	
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * A match gets the highlight colour and the underline; every other id gets black text and no
	 * underline.
	 */
	public void select(int selectedTab) {
		if(selectedTab == tabID) {
			tabTv.setTextColor(context.getResources().getColor(R.color.CFB5D24));
			selectLine.setVisibility(View.VISIBLE);
		}
		else {
			tabTv.setTextColor(context.getResources().getColor(R.color.BLACK));
			selectLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An id outside 0 to 2 falls back to the "all" label.
	 */
	private int getTabValue() {
		int i = R.string.notify_all;
		switch(tabID) {
		case TAB_ALL:				i = R.string.notify_all; break;
		case TAB_PASSED:			i = R.string.notify_passed; break;
		case TAB_UNPASSED:			i = R.string.notify_unpassed; break;
		}
		
		return i;
	}

	@Override
	public void onClick(View view) {
		// Without a callback a tap does nothing.
		if(view == rootView && callback != null) {
			callback.callback(30000, tabID);
		}
	}
}
