/*
 * Builds and fills one row of the action search results list, and opens the matching detail screen
 * when the row is tapped. getItemView inflates the row layout once and caches its child views.
 * refreshView takes the adapter item at a position and writes its title, position text, picture
 * and expiry hint into those views. onItemClick reads the same adapter to launch a detail
 * activity. It reuses the context saved by the first getItemView call, so getItemView must run
 * before any click.
 */
package com.travel.woqu.module.category.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.ui.ActionDetailActivity;
import com.travel.woqu.module.action.ui.DetailActivity;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.BaseActivity;

public class SearchActionItemView implements IFillAdapterItem {

	private Context context = null;
	private View rootView = null;
	private ImageView headImg;
	private TextView titleTV;
	private TextView outOfDateTv;
	private TextView applyTv;
	private ActionItem actionItem;

	@Override
	public View getItemView(Context context, int flag) {
		// Inflation and view lookups happen only on the first call; later calls return the same
		// root and keep the first context.
		if (rootView == null) {
			this.context = context;
			rootView = ViewHelper.loadXmlForView(context, R.layout.search_action_item);
			headImg = (ImageView)rootView.findViewById(R.id.headImg);
			titleTV = (TextView)rootView.findViewById(R.id.tvTitle);
			outOfDateTv = (TextView)rootView.findViewById(R.id.out_of_date_hint);
			applyTv = (TextView)rootView.findViewById(R.id.tvApply);
		}

		return rootView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter base) {

		// A null adapter or an out-of-range position leaves the row unchanged, and items that are
		// not ActionItem are skipped too.
		if (base == null || base.getCount() <= position || position < 0) {
			return;
		}

		if (base.getItem(position) instanceof ActionItem) {
			ActionItem item = (ActionItem) base.getItem(position);
			refresh(item);
		}
	}

	private void refresh(ActionItem item) {
		// Null items and items whose isActionItem() is true return without touching the views, so
		// such rows keep whatever they showed before.
		if (item == null || item.isActionItem()) {
			return;
		}
		
		this.actionItem = item;
		
		titleTV.setText(StringUtil.nullToEmpty(actionItem.getTitle()));
		
		// Whole days left until the end time, truncated toward zero: an action that ended 12 hours
		// ago gives -43,200,000 / 86,400,000 = 0, so the hint appears only once a full day has
		// passed.
		int remindDay = (int) ((actionItem.getActionEndTime() - System.currentTimeMillis())/ONE_DAY);
		if (remindDay < 0) {
			outOfDateTv.setVisibility(View.VISIBLE);
		}else{
			outOfDateTv.setVisibility(View.GONE);
		}
		applyTv.setText(StringUtil.nullToEmpty(actionItem.getPosition()));
		ViewHelper.showImage(StringUtil.nullToEmpty(actionItem.getPicUrl()), headImg, ViewHelper.getDefaultActionImgOptions());
	}

	@Override
	public void dispose() {
	}

	/**
	 * 86,400,000 ms; the product fits in an int before widening to long.
	 */
	private final long ONE_DAY = 1000 * 60 * 60 * 24;
	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		
		ActionItem item = (ActionItem) adapter.getItem(position);
		jump2ActionDetail(item);
		
	}

	private void jump2ActionDetail(ActionItem item) {
		Intent intent = null;
		// 是否官方活动
		if (item.getOfficial() == 1) {
			intent = new Intent(context, DetailActivity.class);
			intent.putExtra("KEY_ACTION_ITEM", item);
		} else {
			intent = new Intent(context, ActionDetailActivity.class);
			intent.putExtra("KEY_ACTION_ITEM", item);
		}

		// The stored context must be a BaseActivity or this cast throws.
		JumpHelper.jump((BaseActivity)context, intent, false);
	}
}
