/*
 * Fills one row of the action list from an ActionItem: header date, title, time range, place,
 * picture and a status label. getItemView inflates the layout once and caches its child views,
 * then refreshView binds a row by position from the adapter. The status label depends on the
 * item's pay type, pay and cash status and expiry. It also depends on two shared preferences:
 * "isMyIndex" and the "current_tab" index saved by MineActionActivity. A click on any row in range
 * opens ActionDetailActivity with that item.
 */
package com.travel.woqu.module.mine.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.module.action.ui.ActionDetailActivity;
import com.travel.woqu.module.action.ui.SignupActivity;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.BaseActivity;

public class MineActionItemView implements IFillAdapterItem {

	/**
	 * Stored on first inflate and used later for preferences, drawables and intents, so refresh
	 * and onItemClick need getItemView to have run first.
	 */
	private Context context = null;
	private View rootView = null;
	
	
	private TextView timeHeadTv = null; 
	private View topLine;
	private TextView titleTV = null;
	private TextView timeDetailTv = null;
	private TextView locationTv = null;
	private TextView signUpStatusTv = null;
	private ImageView picIv = null;
	
	private ActionItem actionItem = null;
	
	@Override
	public View getItemView(Context context, int flag) {

		// Later calls return the cached view, and flag is not used.
		if (rootView == null) {
			this.context = context;
			rootView = ViewHelper.loadXmlForView(context, R.layout.mine_action_item);
			timeHeadTv = (TextView) rootView.findViewById(R.id.time_text);
			topLine = rootView.findViewById(R.id.line_top);
			titleTV = (TextView) rootView.findViewById(R.id.tvTitle);
			timeDetailTv = (TextView) rootView.findViewById(R.id.time_content);
			locationTv = (TextView) rootView.findViewById(R.id.loc_content);
			signUpStatusTv = (TextView) rootView.findViewById(R.id.pay_status);
			picIv = (ImageView) rootView.findViewById(R.id.headImg);
		}

		return rootView;
	}
	
	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter sourceData) {
		// Ignores out-of-range positions and entries that are not ActionItem.
		if (sourceData != null && sourceData.getCount() > position && position >= 0) {
			Object obj = sourceData.getItem(position);
			if (obj instanceof ActionItem) {
				ActionItem item = (ActionItem) obj;
				refresh(item,position);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void refresh(ActionItem item,int position) {
		if (item == null) {
			return;
		}
		actionItem = item;
		if(position == 0){
			// The first row hides the connector line above it.
			topLine.setVisibility(View.INVISIBLE);
		}else{
			topLine.setVisibility(View.VISIBLE);
		}
		titleTV.setText(StringUtil.nullToEmpty(actionItem.getTitle()));
		// The apply time is split on "_" into month and day, so "3_15" shows as 3月15日. It needs at
		// least one underscore, or index 1 throws.
		String month = actionItem.getApplyTime().split("_")[0];
		String day = actionItem.getApplyTime().split("_")[1];
		timeHeadTv.setText(  month + "月" + day +  "日");
		// DateUtil builds the start and end text from both times, and the two are joined by "-".
		timeDetailTv.setText( DateUtil.getStartTime(actionItem.getActionStartTime(), actionItem.getActionEndTime()) + "-"+ DateUtil.getEndTime(actionItem.getActionStartTime(), actionItem.getActionEndTime()) );
		locationTv.setText(actionItem.getPosition());
		// When isMyIndex is false the label is cleared and only the picture below is set.
		if(readIndexPref()){
			// On the created tab only expired actions with pay type 1 show a withdrawal state.
			// Cash status 0, 1 and 2 map to withdrawable, withdrawing and withdrawed.
			if(readTabIndex() == MineActionTab.INDEX_CREATE.ordinal()){
				if(actionItem.isOutOfDate()){
		    		if(actionItem.getPayType() == 1){
		    			if(actionItem.getCashStatus() == 0){
		    				signUpStatusTv.setText(R.string.withdrawable);
		    				signUpStatusTv.setBackground(context.getResources().getDrawable(R.drawable.action_status_bg));
		    			}else if(actionItem.getCashStatus() == 1){
		    				signUpStatusTv.setText(R.string.withdrawing);
		    				signUpStatusTv.setBackground(context.getResources().getDrawable(R.drawable.action_status_bg));
		    			}else if(actionItem.getCashStatus() == 2){
		    				signUpStatusTv.setText(R.string.withdrawed);
		    				signUpStatusTv.setBackground(context.getResources().getDrawable(R.drawable.action_status_bg));
		    			}
		    		}else{
		    			signUpStatusTv.setText("");
		    			signUpStatusTv.setBackground(null);
		    		}
		    	}else{
		    		signUpStatusTv.setText("");
		    		signUpStatusTv.setBackground(null);
		    	}
			}else{
				// On the attended tab an expired action shows grey out-of-date text. Otherwise pay
				// type 1 with pay status 0 shows unpaid, while pay status 1 or any other pay type
				// shows success.
				if(actionItem.isOutOfDate()){
					signUpStatusTv.setText(R.string.sign_out_of_date);
					signUpStatusTv.setBackgroundResource(R.drawable.action_status_grey);
				}else{
	    			signUpStatusTv.setBackgroundResource(R.drawable.action_status_bg);
					if(actionItem.getPayType() == 1){
						if(actionItem.getPayStatus() == 1){
							signUpStatusTv.setText(R.string.sign_success);
						}else{
							signUpStatusTv.setText(R.string.sign_unpay);
						}
					}else{
						signUpStatusTv.setText(R.string.sign_success);
					}
				}
			}
		}else{
			signUpStatusTv.setText("");
			signUpStatusTv.setBackground(null);
		}
		ViewHelper.showImage(StringUtil.nullToEmpty(actionItem.getPicUrl()),picIv,ViewHelper.getDefaultActionImgOptions());
		
	}
	
	/**
	 * Returns 0 when no tab index has been saved yet.
	 */
	private int readTabIndex(){
    	return context.getSharedPreferences("current_tab", 0).getInt("current_tab", 0);
    }
	private boolean readIndexPref(){
    	return context.getSharedPreferences("isMyIndex", 0).getBoolean("isMyIndex",true);
    }
	@Override
	public void dispose() {
	}

	@Override
	public void onItemClick(CBaseAdapter sourceData, int position, long id) {
		if(sourceData!=null && position >= 0 && position < sourceData.getCount()) {
			// The cast assumes the adapter holds ActionItem objects, and anything else throws
			// ClassCastException.
			ActionItem info = (ActionItem) sourceData.getItem(position);
			// Every branch ends in jump2ActionDetail, so each row in range opens the detail screen
			// whatever its pay state or tab.
			if(info.getPayType()==1){
				if(info.getPayStatus()==1){
					jump2ActionDetail(info); 
				}else{
					if(info.isOutOfDate()){
						jump2ActionDetail(info); 
					}else{
						if(readTabIndex() != MineActionTab.INDEX_CREATE.ordinal()){
							if(readIndexPref()){
								jump2ActionDetail(info);
							}else{
								jump2ActionDetail(info); 
							}
						}else{
							jump2ActionDetail(info);
						}
					}
				}
			}else{
				jump2ActionDetail(info);
			}
		}
	}

	private void jump2MySignUp(ActionItem info){
		// Copies the row's fields into an ActionInfo for SignupActivity, appending "元" to the fee,
		// so fee 50 becomes "50元".
		ActionInfo oai = new ActionInfo();
		oai.setPayType(info.getPayType());
		oai.setThumbnail(info.getPicUrl());
		oai.setActionTitle(info.getTitle());
		oai.setActionStartTime(info.getActionStartTime());
		oai.setActionEndTime(info.getActionEndTime());
		oai.setAddress(info.getPosition());
		oai.setCost(info.getFee() + "元");
		oai.setActionID(info.getId());
		oai.setOrderId(info.getOrderId());
		Intent intent = new Intent(context, SignupActivity.class);
		intent.putExtra("KEY_ACTIONINFO", oai);
		// The cast requires the context passed to getItemView to be a BaseActivity.
		JumpHelper.jump((BaseActivity)context, intent, false);
	}
	
	private void jump2ActionDetail(ActionItem info){
		Intent intent = new Intent(context, ActionDetailActivity.class);
		// The whole item travels under "KEY_ACTION_ITEM" for ActionDetailActivity to read.
		intent.putExtra("KEY_ACTION_ITEM", info);
		JumpHelper.jump((BaseActivity)context, intent, false);
	}

}
