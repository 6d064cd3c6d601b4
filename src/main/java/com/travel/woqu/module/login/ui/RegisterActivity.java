/*
 * Registers a new account with a phone number, an SMS verification code and a password. The
 * get-code and submit clicks each validate their fields and start one background network task
 * through doOpt. doInBackground calls the matching UserService request. onPostExecute turns the
 * reply into a toast, into a 60-second countdown on the get-code button, or, after registration,
 * into a stored user and a jump to ImproveProfileActivity with the password. optTask allows one
 * request at a time and is cleared when a task finishes or is cancelled.
 */
package com.travel.woqu.module.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.login.bean.RespRegister;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

public class RegisterActivity extends RootActivity implements IBgProcessCallback {

	public static final String KEY_FOR = "KEY_FOR";
	public static final int FOR_REGIST = 3; //注册
	public static final int FOR_GETBACK_PWD = 4; //找回密码
	public static final int FOR_CHANGE_PWD = 5; //修改密码
	/**
	 * MSG_REMIND drives the countdown once a second; WAIT_TIME is the 60 000 ms during which the
	 * get-code button stays disabled.
	 */
	private final int MSG_REMIND = 2432;
	private final long WAIT_TIME = 60 * 1000;
	/**
	 * The request codes tell doInBackground and onPostExecute which operation a task carries.
	 */
	private final int REQCODE_GET_VERIFYCODE = 5434534;
	private final int REQCODE_REGISTER = 1111;
	private View rootView = null;
	private EditText phoneNoEt = null;
	private EditText verifyCodeEt = null;
	private EditText pwdEt =null;
	private TextView submitView = null;
	private TextView getCodeView = null;
	private CBgProcessTask optTask = null;
	/**
	 * isRegist is never reassigned here, so getVerifyCode always receives true.
	 */
	private boolean isRegist = true;
	/**
	 * lastClickTime is set by startWait and measured against in handleMessage; isDestory, set in
	 * back(), stops the countdown from rescheduling itself.
	 */
	private long lastClickTime = 0;
	private boolean isDestory = false;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The view is built only once; later calls return the same rootView.
		if(rootView == null) {
			addLeftBtn(getBackBtnBg(), -1);
			setTitle(R.string.login_regist);
			rootView = ViewHelper.loadXmlForView(this, R.layout.login_verifycode);
	
			phoneNoEt = (EditText) rootView.findViewById(R.id.verifycode_phone);
			verifyCodeEt = (EditText) rootView.findViewById(R.id.verifycode_code);
			pwdEt = (EditText) rootView.findViewById(R.id.login_repert_pwd);
			
			submitView = (TextView) rootView.findViewById(R.id.verifycode_get);
			submitView.setOnClickListener(this);
			getCodeView = (TextView) rootView.findViewById(R.id.get_verify_code);
			getCodeView.setOnClickListener(this);
		}
		
		return rootView;
	}
	
	@Override
	public void dispose() {
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == MSG_REMIND) {
			// Example: 12 500 ms after startWait, remindS is 60 − 12 = 48, so the button shows the
			// label followed by (48). Past 60 000 ms the button is re-enabled and no new message
			// is queued.
			long remindTime =  System.currentTimeMillis() - lastClickTime;
			if(remindTime > WAIT_TIME) {
				stopWait();
				
			} else {
				if(!isDestory) {
					String txt = getString(R.string.login_verifycode_getcode);
					int remindS = (int) (WAIT_TIME/1000 - remindTime/1000);
					getCodeView.setText(txt + "(" + remindS + ")");
					handler.sendEmptyMessageDelayed(MSG_REMIND, 1000);
				}
			}
		}
		// Every message, MSG_REMIND included, is still passed on to the base handler.
		return super.handleMessage(msg);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == submitView) {
			doRegister();
			
		} else if(v == getCodeView) {
			doGetVerifyCode();
		}
	}
	
	private void doRegister() {
		// The fields are checked in the order phone, code, password; only the first empty one gets
		// an error and the focus.
		if(StringUtil.isEmpty(phoneNoEt.getText().toString())) {
			phoneNoEt.setError(getString(R.string.login_verifycode_phone_hint));
			phoneNoEt.requestFocus();
			
		} else if(StringUtil.isEmpty(verifyCodeEt.getText().toString())) {
			verifyCodeEt.setError(getString(R.string.login_verifycode_verycode_hint));
			verifyCodeEt.requestFocus();
		
		} else if(StringUtil.isEmpty(pwdEt.getText().toString())) {
			pwdEt.setError(getString(R.string.login_pwd_hint));
			pwdEt.requestFocus();
		
		} else {
			doOpt(REQCODE_REGISTER);
		}
	}
	
	public void doGetVerifyCode() {
		if(StringUtil.isEmpty(phoneNoEt.getText().toString())) {
			phoneNoEt.setError(getString(R.string.login_verifycode_phone_hint));
			phoneNoEt.requestFocus();
			
		} else {
			doOpt(REQCODE_GET_VERIFYCODE);
		}
	}
	
	private void doOpt(int reqCode) {
		// A second click while a task runs only shows the wait tip; optTask is reset to null in
		// onPostExecute and onRespCancel.
		if(optTask == null) {
			optTask = new CNetProcessTask(this, reqCode, getString(R.string.login_verifycode_sending), this);
			optTask.execute();
			
		} else {
			ViewHelper.showToast(this, R.string.wait_tip);
		}
	}
	
	
	private void startWait() {
		// The first tick is queued one second out, so the starting label shows the full 60.
		handler.sendEmptyMessageDelayed(MSG_REMIND, 1000);
		getCodeView.setEnabled(false);
		getCodeView.setTextColor(Color.GRAY);
		this.lastClickTime = System.currentTimeMillis();
		
		String txt = getString(R.string.login_verifycode_getcode) + "(" + (WAIT_TIME/1000) + ")";
		getCodeView.setText(txt);
	}
	
	private void stopWait() {
		getCodeView.setEnabled(true);
		getCodeView.setTextColor(Color.WHITE);
		getCodeView.setText(R.string.login_verifycode_getcode);
	}
	
	@Override
	public void back() {
		super.back();
		this.isDestory = true;
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		if(reqCode == REQCODE_GET_VERIFYCODE) {
			return UserService.getVerifyCode(isRegist, StringUtil.nullToEmpty(phoneNoEt.getText().toString()));
			
		} else if(reqCode == REQCODE_REGISTER) {
			// This runs off the main thread with the field texts as they are at that moment,
			// untrimmed; the channel comes from the UMENG_CHANNEL manifest metadata.
			return UserService.doNewRegist(phoneNoEt.getText().toString(), pwdEt.getText().toString(), verifyCodeEt.getText().toString(), StringUtil.getMetadata(this, "UMENG_CHANNEL"));
		}
		return null;
	}

	@Override
	public void onPreExecute(int reqCode) {
		
	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {
		
	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		boolean isSuccess = false;
		String tip = null;
		// A result that is not a RespBase, such as null, counts as a failure with no server
		// message.
		if(result instanceof RespBase) {
			RespBase resp = (RespBase) result;
			if(resp.isSuccess()) {
				isSuccess = true;
				
			} else {
				tip = resp.getMsg();
			}
		}
		
		if(isSuccess) {
			if(reqCode == REQCODE_GET_VERIFYCODE) {
				tip = getString(R.string.login_verifycode_sendsuccess);
				startWait();
				
			} else if(reqCode == REQCODE_REGISTER) {
				// A successful registration also needs a RespRegister; a plain RespBase leads to
				// no navigation and no tip.
				if(result instanceof RespRegister) {
					RespRegister resp = (RespRegister) result;
					
					UserInfo info = new UserInfo();
					info.setMobile(phoneNoEt.getText().toString());
					info.setUid(resp.getUid());
					info.setToken(resp.getUsertoken());
					setUserInfo(info);
					
					// The password is not stored in the UserInfo; it goes to
					// ImproveProfileActivity as an extra.
					Intent intent = new Intent(RegisterActivity.this, ImproveProfileActivity.class);
					intent.putExtra(ImproveProfileActivity.PWD, pwdEt.getText().toString());
					startActivity(intent);
					
				}
			}
			
		} else {
			// The server message is shown when present; otherwise a default failure text for the
			// request type is used.
			if(StringUtil.isEmpty(tip)) {
				if(reqCode == REQCODE_GET_VERIFYCODE) {
					tip = getString(R.string.login_verifycode_sendfailure);
					
				} else if(reqCode == REQCODE_REGISTER) {
					tip = getString(R.string.regist_failure);
				}
			}
		}
		ViewHelper.showToastIfNotEmpty(this, tip);
		SoftInputUtil.hideSoftInput(this, phoneNoEt);
		// Clearing optTask lets the next click start a new request.
		optTask = null;
	}

	@Override
	public void onRespCancel(int reqCode) {
		optTask = null;
	}
}
