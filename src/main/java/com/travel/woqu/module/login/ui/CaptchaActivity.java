/*
 * A page where the user enters a phone number, asks for a verification code, and then submits the
 * code. Both actions check their fields first and then go through doOpt, which starts one
 * CNetProcessTask with a request code. doInBackground sends that request through UserService, and
 * onPostExecute acts on the RespBase it returns. A sent code starts a 60-second countdown: handler
 * messages tick once a second and keep the get-code view disabled. A checked code opens
 * GetPwdBackActivity with the phone number and code. optTask is the shared guard that allows only
 * one request at a time.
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
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

/**
 * <br/> Class Name   : CaptchaActivity
 * <br/> Description  : 验证码获取和检查界面
 */
public class CaptchaActivity extends RootActivity implements
		IBgProcessCallback {

	/** ---用于打开该页面的调用方---- */
	public final static String KEY_FOR = "KEY_FOR";
	/** 注册 */
	public final static int FOR_REGIST = 3;
	/** 忘记密码 */
	public final static int FOR_GETBACK_PWD = 4;

	/** 根视图 */
	private View rootView;
	/** 输入手机号 */
	private EditText phoneNoEt = null;
	/** 输入验证码 */
	private EditText verifyCodeEt = null;
	/** 获取验证码 */
	private TextView getCodeView = null;

	/**
	 * Non-null while a request runs; onPostExecute and onRespCancel reset it so a new request can
	 * start.
	 */
	private CBgProcessTask optTask = null;

	/** 获取验证码 */
	private final int REQCODE_GET_VERIFYCODE = 2333;
	/** 提交 */
	private final int REQCODE_SUBMIT = 2444;

	/** --倒计时提醒--- */
	private final int MSG_REMIND = 2432;
	/** 等侍的总时间，60s */
	private final long WAIT_TIME = 60000;
	/** 上次点击时间 */
	private long lastClickTime = 0;

	/** 当前页面是否销毁了： */
	private boolean isDestory = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.ui.activity.RootActivity#initBody(android.os.Bundle
	 * )
	 */
	@Override
	public View initBody(Bundle savedInstanceState) {

		// Views are built on the first call only; later calls return the same rootView.
		if (rootView == null) {
			addLeftBtn(getBackBtnBg(), -1);
			addRightBtn(-1, R.string.login_verifycode_submit);
			setTitle(R.string.login_verifycode_getcode);

			rootView = ViewHelper
					.loadXmlForView(this, R.layout.activity_captcha);
			phoneNoEt = (EditText) rootView.findViewById(R.id.captcha_phone);
			verifyCodeEt = (EditText) rootView.findViewById(R.id.captcha_code);
			getCodeView = (TextView) rootView.findViewById(R.id.get_verifycode);

			getCodeView.setOnClickListener(this);
		}

		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.travel.woqu.util.ui.activity.RootActivity#dispose()
	 */
	@Override
	public void dispose() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.ui.activity.RootActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the get-code view starts a request here.
		super.onClick(v);
		if (v == getCodeView) {
			doGetVerifyCode();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.ui.activity.RootActivity#onClickRightBtn()
	 */
	@Override
	public void onClickRightBtn() {
		doCheckCode();
	}

	/** 获取验证码后，开始等侍流程 */
	private void startWait() {
		// The first tick comes one second later, and the view stays disabled so no second code can
		// be asked for during the wait.
		handler.sendEmptyMessageDelayed(MSG_REMIND, 1000);
		getCodeView.setEnabled(false);
		getCodeView.setTextColor(Color.GRAY);

		// The countdown is measured from here, after the server has confirmed the send, not from
		// the moment of the click.
		lastClickTime = System.currentTimeMillis();
		String txt = getString(R.string.login_verifycode_getcode) + "("
				+ (WAIT_TIME / 1000) + ")";
		getCodeView.setText(txt);
	}

	/**
	 * 停止等待流程，将界面还原
	 */
	private void stopWait() {
		getCodeView.setEnabled(true);
		getCodeView.setTextColor(Color.WHITE);
		getCodeView.setText(R.string.login_verifycode_getcode);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.travel.woqu.util.ui.activity.RootActivity#back()
	 */
	@Override
	public void back() {
		super.back();
		// Once this flag is set, handleMessage posts no further ticks, so the countdown chain
		// stops.
		isDestory = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.ui.activity.RootActivity#handleMessage(android.os
	 * .Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Counts the time elapsed since lastClickTime; after more than 60000 ms the view is
		// restored and no new tick is posted. Otherwise the seconds left are 60 minus whole
		// elapsed seconds; for example, 2500 ms elapsed shows 58.
		if (msg.what == MSG_REMIND) {
			long remindTime = System.currentTimeMillis() - lastClickTime;
			if (remindTime > WAIT_TIME) {
				stopWait();
				return super.handleMessage(msg);
			}
			if (!isDestory) {
				String txt = getString(R.string.login_verifycode_getcode);
				int remindS = (int) (WAIT_TIME / 1000) - (int) remindTime / 1000;
				getCodeView.setText(txt + "(" + remindS + ")");
				handler.sendEmptyMessageDelayed(MSG_REMIND, 1000);
			}
		}
		// Every message, including countdown ticks, is still passed to the base class.
		return super.handleMessage(msg);
	}

	/** 获取验证码 */
	public void doGetVerifyCode() {
		// Only checks that the number is not empty; its format is left to the server.
		if (StringUtil.isEmpty(phoneNoEt.getText().toString())) {
			phoneNoEt.setError(getString(R.string.login_verifycode_phone_hint));
			phoneNoEt.requestFocus();
		} else {
			doOpt(REQCODE_GET_VERIFYCODE);
		}
	}

	/** 提交检查 */
	public void doCheckCode() {
		if (StringUtil.isEmpty(phoneNoEt.getText().toString())) {
			phoneNoEt.setError(getString(R.string.login_verifycode_phone_hint));
			phoneNoEt.requestFocus();
		} else if (StringUtil.isEmpty(verifyCodeEt.getText().toString())) {
			verifyCodeEt.setError(getString(R.string.login_verifycode_verycode_hint));
			verifyCodeEt.requestFocus();
		} else {
			doOpt(REQCODE_SUBMIT);
		}
	}

	/**
	 * If a request is still running, a wait tip is shown instead of starting a second task.
	 */
	private void doOpt(int reqCode) {
		if (optTask == null) {
			optTask = new CNetProcessTask(this, reqCode,
					getString(R.string.login_verifycode_sending), this);
			optTask.execute();
		} else {
			ViewHelper.showToast(this, R.string.wait_tip);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.bgtask.IBgProcessCallback#doInBackground(int,
	 * java.lang.Object[])
	 */
	@Override
	public Object doInBackground(int reqCode, Object... params) {
		if (reqCode == REQCODE_GET_VERIFYCODE) {
			// The registration flag is true only when KEY_FOR is FOR_REGIST; a missing extra reads
			// as 0 and so counts as not registration.
			return UserService.getVerifyCode(getIntent().getIntExtra(KEY_FOR, 0) == FOR_REGIST,
					StringUtil.nullToEmpty(phoneNoEt.getText().toString()));
		} else if (reqCode == REQCODE_SUBMIT) {
			return UserService.checkVerifyCode(getIntent().getIntExtra(KEY_FOR, 0) == FOR_REGIST,
					StringUtil.nullToEmpty(phoneNoEt.getText().toString()),
					StringUtil.nullToEmpty(verifyCodeEt.getText().toString()));
		}
		// An unknown request code returns null, which onPostExecute treats as a failure with no
		// tip.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.bgtask.IBgProcessCallback#onPreExecute(int)
	 */
	@Override
	public void onPreExecute(int reqCode) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.bgtask.IBgProcessCallback#onProgressUpdate(int,
	 * java.lang.Object[])
	 */
	@Override
	public void onProgressUpdate(int reqCode, Object... values) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.bgtask.IBgProcessCallback#onPostExecute(int,
	 * java.lang.Object)
	 */
	@Override
	public void onPostExecute(int reqCode, Object result) {
		boolean isSuccess = false;
		String tip = null;

		// Success is decided only by a RespBase result; null or any other type counts as failure.
		if (result instanceof RespBase) {
			RespBase resp = (RespBase) result;
			isSuccess = resp.isSuccess();
			if (!isSuccess) {
				// The server message is kept only on failure, so it can become the toast text.
				tip = resp.getMsg();
			}
		}
		if (isSuccess) {
			if (reqCode == REQCODE_GET_VERIFYCODE) {
				tip = getString(R.string.login_verifycode_sendsuccess);
				// The countdown starts only after the server confirms that the code was sent.
				startWait();
			} else if (reqCode == REQCODE_SUBMIT) {
				Intent baseintent = getIntent();
				Intent intent = new Intent(this, GetPwdBackActivity.class);
				// A page opened for registration opens the next page in registration mode; any
				// other caller gets FOR_GETBACK_PWD.
				intent.putExtra(KEY_FOR, baseintent.getIntExtra(KEY_FOR, 0) == FOR_REGIST ? FOR_REGIST : FOR_GETBACK_PWD);
				// GetPwdBackActivity reads "putstatus" and uses "change" to show its
				// change-password title.
				if(baseintent.getIntExtra(KEY_FOR, 0)==RegisterActivity.FOR_CHANGE_PWD){
				     intent.putExtra("putstatus", "change");
				}else{
					 intent.putExtra("putstatus", "register");
				}
				intent.putExtra(GetPwdBackActivity.KEY_PHONENO,
						StringUtil.nullToEmpty(phoneNoEt.getText().toString()));
				intent.putExtra(GetPwdBackActivity.KEY_VERIFYCODE,
						StringUtil.nullToEmpty(verifyCodeEt.getText().toString()));
				JumpHelper.jump(this, intent, true);
				
			}
		} else {
			// Falls back to a per-request failure tip when the server gave no message.
			if (StringUtil.isEmpty(tip)) {
				if (reqCode == REQCODE_GET_VERIFYCODE) {
					tip = getString(R.string.login_verifycode_sendfailure);
				} else if (reqCode == REQCODE_SUBMIT) {
					tip = getString(R.string.login_verifycode_verify_failure);
				}
			}
		}
		// After a successful submit, tip is still null, so no toast appears.
		ViewHelper.showToastIfNotEmpty(this, tip);
		SoftInputUtil.hideSoftInput(this, phoneNoEt);
		
		// Reset after every result, success or failure, so the user can retry.
		optTask = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.bgtask.IBgProcessCallback#onRespCancel(int)
	 */
	@Override
	public void onRespCancel(int reqCode) {
		optTask = null;
	}

}
