/*
 * Base screen for the app: each instance adds itself to a shared static activity list on creation
 * and leaves it on finish or destroy, so static helpers can close one screen by class, or shut
 * down every tracked screen and service and then kill the process. onCreate forces a title-less
 * portrait window and builds a Handler whose callback is this activity, so background code can
 * post cancel, error and toast messages that handleMessage turns into toasts on the creating
 * thread. Login state, user info and location are read from and written to the CApplication
 * instance. Subclasses must supply dispose(), which onDestroy calls.
 */
package com.travel.woqu.util.ui.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.travel.woqu.R;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.IDispose;
import com.travel.woqu.util.exception.ExceptionCode;
import com.travel.woqu.util.ui.CToast;
import com.travel.woqu.util.ui.IToast;
import com.travel.woqu.util.ui.dialog.CConfirmDialog;
import com.travel.woqu.util.ui.dialog.CTipDialog;
import com.travel.woqu.util.ui.dialog.LongClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import roboguice.activity.RoboActivity;

/**
 * Activity基类
 */
abstract public class BaseActivity extends RoboActivity implements
		Handler.Callback, IToast, IDispose {

	/**
	 * Shared by all screens: add2Stack appends on create, and finish, onDestroy, closeActivity and
	 * closeAppNotConfirm remove entries.
	 */
	public static ArrayList<Activity> activityStack = new ArrayList<Activity>(0);
	/**
	 * Filled only through addService; closeAppNotConfirm empties it and stops each service in it.
	 */
	public static List<Service> serviceStack = new ArrayList<Service>();
	
	private CToast toast;
	private LongClickListener longClickListener = null;
	public Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
		
		add2Stack();
	}

	private void add2Stack() {
		activityStack.add(this);
	}
	
	/**
	 * 初始化组件
	 */
	private void initialize(){
		// Android only accepts window features requested before any content view is set, so
		// initialize runs right after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Handler(Callback) binds to the Looper of the thread running onCreate, so messages sent
		// from any thread are handled there by handleMessage.
		this.handler = new Handler(this);
		longClickListener = new LongClickListener(this);
		initToast();
	}
	
	/**
	 * 为控件添加长按 复制/粘贴 事件
	 * 
	 * @param view
	 */
	public void registLongClickListener(View view) {
		if (view != null && longClickListener != null) {
			view.setOnLongClickListener(longClickListener);
		}
	}
	
	/**
	 * 初始化Toast
	 */
	private void initToast() {
		if (this.toast == null) {
			this.toast = CToast.getInstance(this);
		}
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * 获取当前登录用户ID
	 * 
	 * @return
	 */
	public int getUserID() {
		UserInfo ui = getUserInfo();
		// -1 means no logged-in user; isSelf relies on this value.
		return ui != null ? ui.getUid() : -1;
	}
	
	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public float getJingDu() {
		return ((CApplication) getApplication()).getJingDu();
	}
	
	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public float getWeiDu() {
		return ((CApplication) getApplication()).getWeiDu();
	}

	/**
	 * 发起定位请求
	 */
	public void requestLocation() {
		((CApplication) getApplication()).requestLocation();
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public UserInfo getUserInfo() {
		CApplication app = (CApplication) getApplication();
		return app.getUserInfo();
	}

	/**
	 * @param userInfo
	 */
	public void setUserInfo(UserInfo userInfo) {
		CApplication app = (CApplication) getApplication();
		app.setUserInfo(userInfo);
	}

	/**
	 * 获取token
	 * 
	 * @return
	 */
	public String getToken() {
		// Looks up the user info twice and yields null when no user is stored.
		return getUserInfo() != null ? getUserInfo().getToken() : null;
	}

	/**
	 * 当前用户是否已经登录
	 * 
	 * @return
	 */
	public boolean isLogined() {
		// Login is judged only by a non-null token, so a stored user without a token counts as
		// logged out.
		return getToken() != null;
	}

	/**
	 * 当前用户是否是自己
	 * 
	 * @param targetUid
	 * @return
	 */
	public boolean isSelf(int targetUid) {
		int uid = getUserID();
		// The -1 check keeps the result false when nobody is logged in: with no user, uid is -1,
		// so isSelf(-1) still returns false.
		return uid != -1 && uid == targetUid;
	}
	
	/**
	 * 获取错误信息
	 * 
	 * @param errorCode
	 * @return
	 */
	private int getErrorMsg(int errorCode){
		// Any code other than CONNECTION_ERROR gets the generic error text. This includes -1, which is
		// used when msg.obj is not an Integer.
		int msg = R.string.query_error;
		switch(errorCode){
		// 连接错误
		case ExceptionCode.CONNECTION_ERROR:
			msg = R.string.query_connect_error;
			break;
		}
		return msg;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 1001 shows the cancel text, 1002 maps an Integer error code in obj to a message,
		// and 1003 shows a String obj; any other code is ignored.
		switch (msg.what) {
		// 请求取消
		case 1001:
			toastShow(R.string.query_canel);
			break;
		// 请求出错
		case 1002:
			int errorCode = -1;
			Object obj = msg.obj;
			// A null or non-Integer obj leaves errorCode at -1.
			if(obj instanceof Integer){
				errorCode = (Integer)obj;
			}
			toastShow(getErrorMsg(errorCode));
			break;
		// Toast 提示
		case 1003:
			if (msg.obj instanceof String) {
				toastShow((String) msg.obj);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	/**
	 * Usable from background threads: the tip is shown later on the handler's thread as message
	 * 1003. Does nothing before onCreate has created the handler.
	 */
	public void toastShowByHandler(String tip){
		if(handler != null){
			Message msg = Message.obtain();
			msg.obj = tip;
			msg.what = 1003;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Toast 保持显示
	 */
	@Override
	public void toastKeepShow(String msg) {
		if (msg != null) {
			// Fetches the CToast again if the field is still null.
			initToast();
			this.toast.startShowToast(msg);
		}
	}

	public void toastKeepShow(int msg) {
		toastKeepShow(this.getResources().getString(msg));
	}

	@Override
	public void toastDispose() {
		if (this.toast != null) {
			this.toast.dispose();
		}
	}
	
	/**
	 * 显示Toast
	 * 
	 * @param message
	 */
	public void toastShow(String message) {
		if (message != null) {
			initToast();
			this.toast.setMessage(message);
		}
	}

	public void toastShow(int resourceId) {
		toastShow(this.getResources().getString(resourceId));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and routed to back(), which subclasses can override; returning
		// true stops the framework's own back handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			back();
			
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	/**
	 * 返回键由 onKeyDown 处理，此处不做操作
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * 后退（点击左上角退回按钮）
	 */
	public void back() {
		// finish also removes this screen from activityStack.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// If an iterator in closeActivity or closeAppNotConfirm has already removed this screen,
		// this remove finds nothing.
		activityStack.remove(this);
	}

	@Override
	protected void onPause() {
		// The toast is disposed before the screen goes to the background.
		this.toastDispose();

		super.onPause();
		// Paired with MobclickAgent.onResume so Umeng analytics can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 关闭app
	 */
	public void closeApp() {
		// When this screen is hosted inside a parent activity, the dialog is attached to the
		// parent.
		Context context = this.getParent();
		if (context == null) {
			context = this;
		}

		new CConfirmDialog(context, R.string.close_app_confirm_message,
				R.string.alert_yes, R.string.alert_no) {

			@Override
			public void doResponse(int which) {
				// Only the positive button closes the app; any other button does nothing here.
				if (DialogInterface.BUTTON_POSITIVE == which) {
					closeAppNotConfirm();
				}
			}

		}.show();

	}
	

	/**
	 * 彻底退出App提示
	 */
	public void showTipForCloseApp(int tip) {
		// Any toast on screen is cleared before the tip dialog opens.
		this.toastDispose();

		new CTipDialog(this, tip) {

			@Override
			public void confirm() {
				closeAppNotConfirm();
			}

		}.show();
	}

	/**
	 * 关闭指定类名的页面
	 * 
	 * @param classPath
	 */
	public static void closeActivity(String classPath) {
		// classPath is compared with Class.toString(), which puts "class " before the full class
		// name, so callers must pass that form. Every matching instance is closed.
		if (activityStack != null && !StringUtil.isEmpty(classPath)) {
			for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
				Activity activity = it.next();
				if (activity != null && activity.getClass().toString().equals(classPath)) {
					// Removing through the iterator before finish() matters: BaseActivity.finish
					// removes from the same list, and a removal outside the iterator during the
					// loop would throw ConcurrentModificationException.
					it.remove();
					activity.finish();
				}
			}
		}
	}
	
	public static void closeAppNotConfirm() {
		if (serviceStack != null) {
			// Services are stopped first, then every tracked screen is finished, and then the
			// process is killed.
			for (Iterator<Service> it = serviceStack.iterator(); it.hasNext();) {
				Service service = it.next();
				if (service != null) {
					it.remove();
					service.stopSelf();
				}
			}
		}

		if (activityStack != null) {
			for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
				Activity activity = it.next();
				if (activity != null) {
					it.remove();
					activity.finish();
				}
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	public static void addService(Service service) {
		serviceStack.add(service);
	}
	
	@Override
	protected void onDestroy() {
		// Subclass cleanup runs before the toast is disposed and the screen is unregistered.
		this.dispose();
		this.toastDispose();

		activityStack.remove(this);
		super.onDestroy();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 界面资源释放
	 */
	abstract public void dispose();

	/**
	 * 左侧按钮点击
	 */
	public void onClickLeftBtn(){
		
	}
	
	/**
	 * 右侧按钮点击
	 */
	public void onClickRightBtn(){
		
	}
	
	/**
	 * 右侧第二按钮点击
	 */
	public void onClickSecRightBtn(){
		
	}

	public void onRightSecBtnClicked() {
	}

	public void onRight3rdBtnClicked() {
	}
	
	/**
	 * 重新加载
	 */
	public void reload() {
	}
}
