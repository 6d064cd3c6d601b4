/*
 * Fills one row of the collection list with a CollectionItem's title, thumbnail, place and a
 * status badge. A tap opens a detail screen chosen by the item's official flag. The badge shows
 * the first case that applies: out of date (grey), signed up, or 1 to 3 days left. Otherwise the
 * badge is hidden.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.CollectionItem;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.BaseActivity;

public class CollectionItemView implements IFillAdapterItem{

	private View rootView = null;
	private ImageView itemThumnail =null;
	private TextView itemTitle;
	private TextView itemLocation = null;
	private Context context = null;
	private CollectionItem collectionItem = null;
	private TextView actionStatus;
	@Override
	public View getItemView(Context context, int flag) {
		if(rootView == null)
		{
			this.context = context;
			rootView = ViewHelper.loadXmlForView(context, R.layout.collection_item);
			itemTitle = (TextView)rootView.findViewById(R.id.action_title);
			itemThumnail = (ImageView)rootView.findViewById(R.id.action_thumb);
			itemLocation = (TextView)rootView.findViewById(R.id.action_location);
			actionStatus = (TextView) rootView.findViewById(R.id.action_status);
		}
		return rootView;
	}

	@Override
	public void refreshView(int position, ViewGroup listView,BaseAdapter adapter) {
		// The item is shown only for an in-range position whose data is a CollectionItem.
		if(adapter != null && adapter.getCount() > position && position >= 0
				&& adapter.getItem(position) instanceof CollectionItem)
		{
			CollectionItem item = (CollectionItem)adapter.getItem(position);
			refresh(item);
		}
	}
	
	private void refresh(CollectionItem item)
	{
		if(item != null)
		{
			collectionItem = item;
			itemTitle.setText(collectionItem.getSubject());
			ViewHelper.showImage(StringUtil.nullToEmpty(collectionItem.getHeadpic()), itemThumnail, ViewHelper.getDefaultActionImgOptions());
			itemLocation.setText(collectionItem.getPlace());
			// The badge is made visible again each time because a reused row may have hidden it
			// for an earlier item.
			actionStatus.setVisibility(View.VISIBLE);
			if (item.isOutOfDate()) {
				actionStatus.setText(R.string.colletion_out_of_date);
				actionStatus.setBackgroundResource(R.drawable.action_status_grey);
			} else if (item.getIsapply() == 1) {
				actionStatus.setText(R.string.colletion_signed_up);
				actionStatus.setBackgroundResource(R.drawable.action_status_bg);
			} else {
				int leftDays = item.getLeftDays();
				// For example, leftDays 3 shows the count, while 0 or 4 hides the badge.
				if (leftDays > 0 && leftDays <= 3) {
					actionStatus.setText(context.getString(R.string.colletion_left_days, leftDays));
					actionStatus.setBackgroundResource(R.drawable.action_status_bg);
				}else{
					actionStatus.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {
		if(adapter != null && position >= 0 && position < adapter.getCount())
		{
			 CollectionItem item = (CollectionItem)adapter.getItem(position);
			 this.jump2ActionDetail(item);
		}
	}

	private void jump2ActionDetail(CollectionItem item)
	{
		Intent intent = null;
		// Official items open DetailActivity and all others open ActionDetailActivity; both
		// receive the id as a String under "KEY_ACTION_ID".
		if(item.getOfficial() == 1)
		{
			intent = new Intent(context, DetailActivity.class);
			intent.putExtra("KEY_ACTION_ID",item.getId()+"");
		}else{
			intent = new Intent(context, ActionDetailActivity.class);
			intent.putExtra("KEY_ACTION_ID", item.getId()+"");
		}
		
		// The context saved in getItemView is cast to BaseActivity here, so rows must be created
		// with such an activity.
		JumpHelper.jump((BaseActivity)this.context, intent, false);
	}
	@Override
	public void dispose() {
		
	}
	
	private void handleNumRes(int postion)
	{
		
	}
}
