/*
 * Builds the action-management screen: sign-up, passed and browse counters, a column of ring
 * charts, and buttons to edit, notify, export by email, manage sign-ups and request withdrawal.
 * query() and the export button both go through doOpt, which runs at most one network task at a
 * time with this object as its callback. doInBackground picks the service call by request code,
 * and onPostExecute sends the result to respQuery or respExport2Email. A successful query feeds
 * refresh, which rewrites the counters and reuses or adds ManagePercentView children of
 * cycleLayout, one per percent entry.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ManageActionInfo;
import com.travel.woqu.module.action.bean.PercentInfo;
import com.travel.woqu.module.action.bean.PercentItem;
import com.travel.woqu.module.action.bean.RingInfo;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.DPUtil;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Random;

public class ManageActionView implements IBgProcessCallback, View.OnClickListener {
	/**
	 * Request codes handed to the task and passed back in each callback, so one callback set can
	 * tell a data query from an email export.
	 */
	private final int REQCODE_QUERY = 23432;
	private final int REQCODE_EXPORT2EMAIL = 23433;
	
	private ManageActionActivity parent = null;
	private View rootView = null;
	private TextView signUpCountTv = null;
	private TextView passedCountTv = null;
	private TextView browseCountTv = null;
	private LinearLayout cycleLayout = null;
	private TextView editActionTv = null;
	private TextView notifyTv = null;
	private TextView exportTv = null;
	private TextView manageSignUpTv = null;
	private TextView withdrawalRequestTv;
	private View withDrawLine;
	/**
	 * The running task, or null when idle; doOpt refuses to start another while it is set, and
	 * only onPostExecute and onRespCancel reset it.
	 */
	private CBgProcessTask optTask = null;
	
	private int actionID = 0;
	private boolean isLoaded = false;
	private MultiSwipeRefreshLayout swipeRefreshLayout = null;
	private int payType = 0;
	
	private ManagePercentView firstPV = null;
	private ManagePercentView secPV = null;
	
	public ManageActionView(ManageActionActivity parent, MultiSwipeRefreshLayout swipeRefreshLayout, int actionID, int payType) {
		this.parent = parent;
		this.swipeRefreshLayout = swipeRefreshLayout;
		this.actionID = actionID;
		this.payType = payType;
		// initUI runs last because it reads payType to decide whether the withdrawal row and its
		// divider line stay visible.
		initUI();
	}
	
	private void initUI() {
		rootView = ViewHelper.loadXmlForView(parent, R.layout.action_manage);
		signUpCountTv = (TextView)rootView.findViewById(R.id.actmanage_signupcount);
		passedCountTv = (TextView)rootView.findViewById(R.id.actmanage_passedcount);
		browseCountTv = (TextView)rootView.findViewById(R.id.actmanage_browsecount);
		cycleLayout = (LinearLayout)rootView.findViewById(R.id.actmanage_cyclelayout);
		editActionTv = (TextView)rootView.findViewById(R.id.actmanage_edit);
		notifyTv = (TextView)rootView.findViewById(R.id.actmanage_notify);
		exportTv = (TextView)rootView.findViewById(R.id.actmanage_export2email);
		manageSignUpTv = (TextView)rootView.findViewById(R.id.actmanage_managesignup);
		withdrawalRequestTv = (TextView) rootView.findViewById(R.id.actmanage_withdrawal_request);
		withDrawLine = rootView.findViewById(R.id.withdraw_line);
		
		editActionTv.setOnClickListener(this);
		notifyTv.setOnClickListener(this);
		exportTv.setOnClickListener(this);
		manageSignUpTv.setOnClickListener(this);
		withdrawalRequestTv.setOnClickListener(this);
		
		if(payType != 1) {//payType不为1时不显示提现请求
			withdrawalRequestTv.setVisibility(View.GONE);
			withDrawLine.setVisibility(View.GONE);
		}
		
		// The counters start at "0" so the screen has text before the first query returns.
		signUpCountTv.setText(parent.getString(R.string.actionmanage_signupcount_tip, "0"));
		passedCountTv.setText(parent.getString(R.string.actionmanage_passedcount_tip, "0"));
		browseCountTv.setText(parent.getString(R.string.actionmanage_browsecount_tip, "0"));
	}
	
	/**
	 * Adds a chart view to the vertical chart column with fixed margins of 26.5dp above and 20.5dp
	 * below, converted to pixels for this device; a null view or missing column is ignored.
	 */
	public void addPercentView(View percentView) {
		if(cycleLayout != null && percentView != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = DPUtil.dip2px(parent, 26.5f);
			lp.bottomMargin = DPUtil.dip2px(parent, 20.5f);
			cycleLayout.addView(percentView, lp);
		}
	}
	
	/**
	 * A null info leaves the current counters and charts as they were.
	 */
	public void refresh(ManageActionInfo manageInfo) {
		if(manageInfo != null) {
			signUpCountTv.setText(parent.getString(R.string.actionmanage_signupcount_tip, "" + manageInfo.getSignupCount()));
			passedCountTv.setText(parent.getString(R.string.actionmanage_passedcount_tip, "" + manageInfo.getPassedCount()));
			browseCountTv.setText(parent.getString(R.string.actionmanage_browsecount_tip, "" + manageInfo.getBrowseCount()));
			
			refreshPercentView(manageInfo.getPercentList());
		}
	}
	
	private void initDemoData() {
		ArrayList<RingInfo> thirdRingsList = new ArrayList<RingInfo>();
		int percent = new Random().nextInt(45) + 1;
		int secPercent = new Random().nextInt(30) + 1;
		int thirdPercent = new Random().nextInt(100 - secPercent - 1) + 1;
		int otherPercent = 100 - percent - secPercent - thirdPercent;
		thirdRingsList.add(new RingInfo("#ff794c", percent, "26岁 " + percent + "%"));
		thirdRingsList.add(new RingInfo("#fcac2f", secPercent, "27岁 " + secPercent + "%"));
		thirdRingsList.add(new RingInfo("#40cad4", thirdPercent, "28岁 " + thirdPercent + "%"));
		thirdRingsList.add(new RingInfo("#dc8eca", otherPercent, "29岁 " + otherPercent + "%"));
		firstPV.refresh(new RingInfo("#fff9f2", 0, null), new RingInfo("#fff5e7", 0, null), 
				thirdRingsList, "年龄");
		
		ArrayList<RingInfo> thirdRingsList1 = new ArrayList<RingInfo>();
		percent = new Random().nextInt(45) + 1;
		secPercent = new Random().nextInt(30) + 1;
		otherPercent = 100 - percent - secPercent;
		thirdRingsList1.add(new RingInfo("#fc5664", percent, "Android " + percent + "%"));
		thirdRingsList1.add(new RingInfo("#7e76c9", secPercent, "IOS " + secPercent + "%"));
		thirdRingsList1.add(new RingInfo("#4d7cd6", otherPercent, "Winphone " + otherPercent + "%"));
		secPV.refresh(new RingInfo("#f4f7fd", 0, null), new RingInfo("#ecf0fb", 0, null),
				thirdRingsList1, "职业");
	}

	/**
	 * Reconciles the chart column with the list: existing children up to the entry count are shown
	 * and refreshed, surplus children are hidden, and missing ones are created. Example: 3
	 * existing views and 5 entries refresh 3 and add 2; 3 existing views and 1 entry refresh 1 and
	 * hide 2. Views are never removed, so hidden ones come back on a later, longer list.
	 */
	private void refreshPercentView(ArrayList<PercentInfo> percentList) {
		int percentCount = CListUtil.filter(percentList).size();
		
		//..显示已有的
		int exitViewCount = cycleLayout.getChildCount();
		int i=0;
		for(i=0; i<exitViewCount; i++) {
			View view = cycleLayout.getChildAt(i);
			if(i >= percentCount) {
				view.setVisibility(View.GONE);
			}
			else {
				view.setVisibility(View.VISIBLE);
				// Only children tagged with a ManagePercentView get refreshed (that constructor
				// sets the tag on its root); other children are just made visible.
				if(view.getTag() instanceof ManagePercentView) {
					refreshPercentInfo(percentList.get(i), (ManagePercentView)view.getTag());
				}
			}
		}
		
		//..解决不够的
		if(exitViewCount < percentCount) {
			// New views are appended in order, so child i of the column always pairs with entry i
			// of percentList.
			for(i=exitViewCount; i<percentCount; i++) {
				ManagePercentView pv = new ManagePercentView(parent);
				addPercentView(pv.getRootView());
				refreshPercentInfo(percentList.get(i), pv);
			}
		}
	}
	
	/**
	 * Each item becomes a ring segment labelled with its title directly followed by the percent,
	 * e.g. title "Age" and 40 give "Age40%". The two inner rings get fixed colours, zero percent
	 * and no label. An empty item list still refreshes the view, which then hides all its legend
	 * rows.
	 */
	private void refreshPercentInfo(PercentInfo percentInfo, ManagePercentView pv) {
		if(percentInfo == null || pv == null) {
			return;
		}
		
		ArrayList<RingInfo> ringList = new ArrayList<RingInfo>();
		if(!CListUtil.isEmpty(percentInfo.getItemList())) {
			for(PercentItem item : percentInfo.getItemList()) {
				ringList.add(new RingInfo(item.getColor(), item.getPercent(), 
						StringUtil.nullToEmpty(item.getTitle()) + item.getPercent() + "%"));
			}
		}
		
		pv.refresh(new RingInfo("#fff9f2", 0, null), new RingInfo("#fff5e7", 0, null), 
				ringList, StringUtil.nullToEmpty(percentInfo.getTitle()));
	}
	
	@Override
	public void onClick(View view) {
		// Views are matched by identity. Edit opens PublishActivity in edit mode for this action,
		// notify shows the popup anchored on this root view, export starts the email task, manage
		// opens the sign-up list, and withdrawal opens WithdrawalActivity with the action id.
		if(view == editActionTv) {
			Intent intent = new Intent(parent, PublishActivity.class);
			intent.putExtra("KEY_EDIT", true);
			intent.putExtra("KEY_ACTIONID", actionID);
			JumpHelper.jump(parent, intent);
		}
		else if(view == notifyTv) {
			NotifyPopupWindow notifyAllView = new NotifyPopupWindow(parent, actionID);
			notifyAllView.show(rootView);
		}
		else if(view == exportTv) {
			doOpt(REQCODE_EXPORT2EMAIL);
		}
		else if(view == manageSignUpTv) {
			ToPageHelper.toSignupList(parent, true, actionID);
		}
		else if(view == withdrawalRequestTv) {
			Intent i = new Intent(parent, WithdrawalActivity.class);
			i.putExtra("key_action_id", actionID);
			JumpHelper.jump(parent, i);
		}
	}

	public View getRootView() {
		return rootView;
	}

	public void query() {
		doOpt(REQCODE_QUERY);
	}
	
	/**
	 * A second request while one is running only shows a wait toast, so a pull-to-refresh during
	 * an export starts no query. Only the export passes a wait message; a query shows the swipe
	 * spinner through onPreExecute instead.
	 */
	private void doOpt(int reqCode) {
		if(optTask == null) {
			String waitMsg = null;
			if(reqCode == REQCODE_EXPORT2EMAIL) {
				waitMsg = parent.getString(R.string.export2meail_exporting);
			}
			
			optTask = new CNetProcessTask(parent, reqCode, waitMsg, this);
			optTask.execute();
		}
		else {
			ViewHelper.showToast(parent, R.string.wait_tip);
		}
	}
	
	/**
	 * Builds an info object with random counts: sign-ups 0 to 39, browses 0 to 99, passed 0 to 19.
	 */
	private ManageActionInfo justForDemo() {
		ManageActionInfo info = new ManageActionInfo();
		info.setSignupCount(new Random().nextInt(40));
		info.setBrowseCount(new Random().nextInt(100));
		info.setPassedCount(new Random().nextInt(20));
		return info;
	}

	/**
	 * Runs off the UI thread; any code other than REQCODE_QUERY is treated as an export.
	 */
	@Override
	public Object doInBackground(int reqCode, Object... params) {
		if(REQCODE_QUERY == reqCode) {
			return ActionService.getActionManageInfo(actionID, parent.getUserID(), parent.getToken());
		}
		else {
			return ActionService.export2Email(actionID, parent.getUserID(), parent.getToken());
		}
	}

	@Override
	public void onPreExecute(int reqCode) {
		// Only queries turn on the refresh spinner; an export relies on the wait message given to
		// the task.
		if(REQCODE_QUERY == reqCode) {
			swipeRefreshLayout.setRefreshing(true);
		}
	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {
	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		switch(reqCode) {
		case REQCODE_QUERY:
			respQuery(result);
			swipeRefreshLayout.setRefreshing(false);
			break;
			
		case REQCODE_EXPORT2EMAIL:
			respExport2Email(result);
			// A pull made while the export ran started no query; its spinner stops here.
			swipeRefreshLayout.setRefreshing(false);
			break;
		}
		
		// Clearing the task last re-enables doOpt for the next request of either kind.
		optTask = null;
	}

	@Override
	public void onRespCancel(int reqCode) {
		// A cancel stops the spinner whichever request was running.
		swipeRefreshLayout.setRefreshing(false);
		optTask = null;
	}
	
	/**
	 * Success needs a ManageActionInfo whose isSuccess is true. Otherwise the server message is
	 * toasted, falling back to the generic failure text when that message is empty or the result
	 * has another type, such as null.
	 */
	private void respQuery(Object result) {
		boolean isSuccess = false;
		String tip = null;
		
		if(result instanceof ManageActionInfo) {
			ManageActionInfo resp = (ManageActionInfo)result;
			if(resp != null && resp.isSuccess()) {
				isSuccess = true;
				refresh(resp);
			}
			else {
				tip = resp.getMsg();
			}
		}
		
		if(!isSuccess) {
			if(StringUtil.isEmpty(tip)) {
				tip = parent.getString(R.string.get_data_failure);
			}
			ViewHelper.showToast(parent, tip);
		}
	}
	
	/**
	 * Same check against RespBase. Success shows the export-success text and failure shows the
	 * server message or a default, so every outcome ends in a toast.
	 */
	private void respExport2Email(Object result) {
		boolean isSuccess = false;
		String tip = null;
		
		if(result instanceof RespBase) {
			RespBase resp = (RespBase)result;
			if(resp != null && resp.isSuccess()) {
				isSuccess = true;
				tip = parent.getString(R.string.export2meail_export_success);
			}
			else {
				tip = resp.getMsg();
			}
		}
		
		if(!isSuccess && StringUtil.isEmpty(tip)) {
			tip = parent.getString(R.string.export2meail_export_failure);
		}
		
		ViewHelper.showToastIfNotEmpty(parent, tip);
	}
}
