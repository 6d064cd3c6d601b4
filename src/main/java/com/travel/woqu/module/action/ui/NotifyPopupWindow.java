/*
 * A full-screen popup for sending a group message to an action's participants. Three
 * NotifyTabItemView tabs choose the audience and report taps through callback, which stores
 * selectedTab and repaints every tab. The send button checks the text and starts one
 * CNetProcessTask; doInBackground sends text and audience through ActionService, and onPostExecute
 * toasts the outcome and closes the popup on success. Tapping the dimmed emptyView also closes it.
 */
package com.travel.woqu.module.action.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.dialog.BasePopupWindow;

/**
 * 通知活动参与者的发送群消息界面
 */
public class NotifyPopupWindow extends BasePopupWindow implements View.OnClickListener, IBgProcessCallback, ICallback {
	private View rootView = null;
	private EditText msgEt = null;
	private View sendView = null;
	private View emptyView = null;
	
	/** 发送消息的任务 */
	private CBgProcessTask sendTask = null;
	
	private int actionID;
	/** 通知对象Tab：全部、已通过、未通过 */
	private NotifyTabItemView[] tabs = new NotifyTabItemView[3];
	private int selectedTab = NotifyTabItemView.TAB_ALL;
	/**
	 * The user id and token are copied from the activity once, in the constructor, and used by the
	 * background send.
	 */
	private int uid;
	private String token;
	
	public NotifyPopupWindow(BaseActivity context, int actionID) {
		super(context, null);
		
		this.actionID = actionID;
		// The window is sized and the user id and token are read only when initUI returned a view.
		View contentView = initUI();
		
		if(contentView != null) {
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
			popupWindow.setContentView(rootView);
			
			uid = context.getUserID();
			token = context.getToken();
		}
	}
	
	@Override
	public View initUI() {
		// Views are built once; later calls return the same root.
		if(rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.notify_all, null);
			msgEt = (EditText)rootView.findViewById(R.id.notify_content);
			emptyView = rootView.findViewById(R.id.notify_empty);
			sendView = rootView.findViewById(R.id.notify_send);
			
			sendView.setOnClickListener(this);
			LinearLayout tabLayout = (LinearLayout)rootView.findViewById(R.id.notify_tabs);
			for(int i = 0; i < tabs.length; i++) {
				// Tab ids equal their array index 0 to 2; every tab but TAB_UNPASSED draws a right
				// divider.
				tabs[i] = new NotifyTabItemView(context, this, i, i != NotifyTabItemView.TAB_UNPASSED);
				// The tab row's height (notify_all) is the tabs' height; an inflated tab has none of its own.
				tabLayout.addView(tabs[i].getRootView(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			// Marks the initial "all" tab as selected through the same path a tap uses; callback
			// does not read the type value.
			callback(30000, selectedTab);
			emptyView.setOnClickListener(this);
			
			// emptyView is grey at alpha 60 of 255, dimming the area around the form, while the
			// root background is made fully transparent.
			emptyView.setBackgroundColor(Color.GRAY);
			emptyView.getBackground().setAlpha(60);
			
			rootView.getBackground().setAlpha(0);
		}
		
		return rootView;
	}

	@Override
	public void show(View parent) {
		if(parent != null) {
			// Anchored at the bottom, full width, with no offset; a null anchor shows nothing.
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public int getMaxHeight() {
		return 0;
	}

	@Override
	public int getMaxWidth() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v == sendView) {
			doSend();
		}
		
		else if(v == emptyView) {
			dismiss();
		}
	}
	
	private void doSend() {
		// Nothing is sent once the host activity is finishing.
		if(context.isFinishing()) {
			return;
		}
		
		String msg = msgEt.getText().toString().trim();
		int err = -1;
		// Whitespace-only text counts as empty after the trim.
		if(msg.length() == 0) {
			err = R.string.notify_send_msg_empty;
		}
		else if(StringUtil.isEmpty(msgEt.getText().toString())) {
			err = R.string.notify_send_msg_tolong;
		}
		
		if(err != -1) {
			ViewHelper.showToast(context, err);
			msgEt.requestFocus();
		}
		else if(sendTask == null) {
			sendTask = new CNetProcessTask(context, context.getString(R.string.notify_sending), this);
			sendTask.execute();
		}
		else {
			ViewHelper.showToast(context, R.string.wait_tip);
		}
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		// The tab picks the receivers: all, passed or not passed.
		int noticetype = ActionService.MSGTYPE_ALL + selectedTab;
		// Reads the text field again on the background thread, untrimmed.
		return ActionService.sendMsg(actionID, uid, noticetype, StringUtil.nullToEmpty(msgEt.getText().toString()), token);
	}

	@Override
	public void onPreExecute(int reqCode) {
		
	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {
		
	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		if(context.isFinishing()) {
			return;
		}
		
		// Success needs a RespBase with isSuccess true; then the success toast shows and the popup
		// closes. Otherwise the server message or the default failure text is shown and the popup
		// stays open with the text, so it can be sent again.
		boolean isSuccess = false;
		String tip = null;
		if(result instanceof RespBase) {
			RespBase resp = (RespBase)result;
			if(resp != null && resp.isSuccess()) {
				isSuccess = true;
			}
			else {
				tip = resp.getMsg();
			}
		}
		
		if(!isSuccess) {
			if(StringUtil.isEmpty(tip)) {
				tip = context.getString(R.string.notify_send_failure);
			}				
		}
		else {
			tip = context.getString(R.string.notify_send_success);
			dismiss();
		}
		
		if(!StringUtil.isEmpty(tip)) {
			ViewHelper.showToast(context, tip);
		}
		
		sendTask = null;
	}

	@Override
	public void onRespCancel(int reqCode) {
		sendTask = null;
	}

	@Override
	public void callback(int callbackType, Object... params) {
		// params[0] must be an Integer tab id; every tab gets the same value, so only the matching
		// tab is highlighted.
		selectedTab = (Integer) params[0];
		for(NotifyTabItemView tab : tabs) {
			tab.select(selectedTab);
		}
	}
}
