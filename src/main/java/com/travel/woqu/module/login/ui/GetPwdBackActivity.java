/*
 * The final step after the code check: either register (user name and password) or reset or change
 * the password (password only), for the phone number and code passed in the intent. A registration
 * sends REQ_REGIST, and on success chains a REQ_LOGIN task. That task logs in, fetches the
 * profile, stores it in CApplication, logs into the EMChatManager chat service, and saves the
 * contacts. A reset or change uses request code 44, which calls getPwdBack and closes the page on
 * success. registTask guards against overlapping requests and is kept set across the chained
 * login.
 */
package com.travel.woqu.module.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.travel.woqu.R;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.hx.bean.HXUser;
import com.travel.woqu.hx.db.HXUserDao;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPwdBackActivity extends RootActivity implements
		IBgProcessCallback {
	/** 手机号的Key */
	public final static String KEY_PHONENO = "KEY_PHONENO";
	/** 验证码的请求key */
	public final static String KEY_VERIFYCODE = "KEY_VERIFYCODE";

	/**
	 * Request code 44, used literally in the code, is the password reset or change request.
	 */
	private final static int REQ_REGIST = 42;
	private final static int REQ_LOGIN = 43;

	private View rootView = null;
	private EditText userNameEt = null;
	private EditText pwdEt = null;
	private EditText confirmPwdEt = null;
	private TextView optView = null;

	/**
	 * phoneNo and verifyCode come from the intent that CaptchaActivity builds.
	 */
	private String phoneNo;
	private String verifyCode;
	/**
	 * Filled by the login step in doInBackground and copied onto the profile response in
	 * onPostExecute.
	 */
	private String token = null;
	private String hxPwd = null;
	private int selfUid = -1;
	private String mobile;

	private CBgProcessTask registTask = null;
	/**
	 * Defaults to true, so a page opened without extras behaves as registration.
	 */
	private boolean isRegist = true;
	private boolean isChange = false;

	@Override
	public View initBody(Bundle savedInstanceState) {
		if (rootView == null) {
			addLeftBtn(getBackBtnBg());

			rootView = ViewHelper.loadXmlForView(this, R.layout.login_regist);
			userNameEt = (EditText) rootView.findViewById(R.id.regist_username);
			pwdEt = (EditText) rootView.findViewById(R.id.regist_pwd);
			confirmPwdEt = (EditText) rootView
					.findViewById(R.id.regist_repert_pwd);
			optView = (TextView) rootView.findViewById(R.id.regist_regist);
			optView.setOnClickListener(this);

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				phoneNo = bundle.getString(KEY_PHONENO);
				verifyCode = bundle.getString(KEY_VERIFYCODE);
				// A missing KEY_FOR reads as 0, which is not FOR_REGIST, so it selects reset mode.
				if (bundle.getInt(CaptchaActivity.KEY_FOR) == CaptchaActivity.FOR_REGIST) {
					isRegist = true;
				} else {
					isRegist = false;
				}
				
				 // With no "putstatus" extra the default "register" is used, so isChange stays
				 // false.
				 if(bundle.getString("putstatus","register").equals("change")){
					 isChange = true;
				 }
			}

			if (isRegist) {
				setTitle(R.string.regist_title);
				userNameEt.setVisibility(View.VISIBLE);
				optView.setText(R.string.regist_title);
			} else {
				// This branch runs only when extras exist, because isRegist becomes false only
				// inside the bundle check; "change" selects the change-password labels.
				if(bundle.getString("putstatus").equals("change")){
					 setTitle("修改密码");
						userNameEt.setVisibility(View.GONE);
						optView.setText("修改密码");
				}else{
					  setTitle(R.string.regist_getpwdback_title);
						userNameEt.setVisibility(View.GONE);
						optView.setText(R.string.regist_getpwdback_title);
				}
			
			}

			// Missing input only shows a tip; the page stays open and usable.
			if (StringUtil.isEmpty(phoneNo) || StringUtil.isEmpty(verifyCode)) {
				ViewHelper.showParamErrorTip(this);
			}
		}

		return rootView;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == optView) {
			doRegist();
		}
	}

	/** 检查输入框 */
	private boolean checkInput() {
		// The user name is checked only when registering and must be 3 to 10 characters; "ab" is
		// rejected.
		if (isRegist) {
			String userName = StringUtil.nullToEmpty(userNameEt.getText().toString());
			if (StringUtil.isEmpty(userName)) {
				userNameEt.setError(getString(R.string.login_empty_username_tip));
				userNameEt.requestFocus();
				return false;
			} else if (userName.length() < 3 || userName.length() > 10) {
				userNameEt
						.setError(getString(R.string.login_username_range_tip));
				userNameEt.requestFocus();
				return false;
			}
		}

		// The password must be 6 to 10 characters and match the confirmation; each failure marks
		// and focuses the field it concerns.
		String pwd = StringUtil.nullToEmpty(pwdEt.getText().toString());
		if (StringUtil.isEmpty(pwd)) {
			pwdEt.setError(getString(R.string.login_empty_pwd_tip));
			pwdEt.requestFocus();
		} else if (pwd.length() < 6 || pwd.length() > 10) {
			pwdEt.setError(getString(R.string.login_pwd_range_tip));
			pwdEt.requestFocus();
		} else {
			String confirmPwd = StringUtil
					.nullToEmpty(confirmPwdEt.getText().toString());
			if (!pwd.equals(confirmPwd)) {
				confirmPwdEt.setError(getString(R.string.login_pwd_not_confirm_tip));
				confirmPwdEt.requestFocus();
			} else {
				return true;
			}
		}

		return false;
	}

	/** 注册 */
	private void doRegist() {
		if (checkInput()) {
			String tip = getString(R.string.login_registing);
			if (registTask == null) {
				// Registration uses REQ_REGIST; every other mode uses 44, which doInBackground
				// sends to getPwdBack.
				if (isRegist)
					registTask = new CNetProcessTask(this, REQ_REGIST, tip,
							this);
				else
					registTask = new CNetProcessTask(this, 44, tip, this);
				registTask.execute();
			} else {
				ViewHelper.showToast(this, R.string.wait_tip);
			}
		}
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		RespBase base;
		if (reqCode == REQ_REGIST) {
			// The last argument is the value StringUtil.getMetadata reads under the
			// "UMENG_CHANNEL" key.
			base = UserService.doRegist(phoneNo, StringUtil
					.nullToEmpty(userNameEt.getText().toString()), StringUtil.nullToEmpty(pwdEt
					.getText().toString()), verifyCode, StringUtil.getMetadata(
					this, "UMENG_CHANNEL"));
		} else if (reqCode == REQ_LOGIN) {
			// On a successful login, the session values are kept in fields and the result is
			// replaced by the getUserInfo response for the same uid.
			UserInfo info = UserService.login(phoneNo,
					StringUtil.nullToEmpty(pwdEt.getText().toString()));
			base = info;
			if (base != null && info.isSuccess()) {
				token = info.getToken();
				hxPwd = info.getHxPwd();
				selfUid = info.getUid();
				mobile = info.getMobile();
				base = UserService.getUserInfo(info.getUid(), token,
						info.getUid());
			}

		} else {
			// Any other code, in practice 44, resets the password with the phone number and new
			// password; the verification code is not sent.
			base = UserService.getPwdBack(phoneNo,
					StringUtil.nullToEmpty(pwdEt.getText().toString()));
		}

		return base;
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

		if (reqCode == REQ_REGIST) {
			if (result instanceof RespBase) {
				RespBase resp = (RespBase) result;
				if (resp != null) {
					isSuccess = resp.isSuccess();
					if (isSuccess) {
						if (!isRegist) {
							tip = getString(R.string.regist_getpwdback_success);
						} else {
							tip = getString(R.string.regist_success);
						}
					} else {
						tip = resp.getMsg();
					}

				}
			}
		} else if (reqCode == REQ_LOGIN) {
			if (result instanceof UserInfo) {
				UserInfo resp = (UserInfo) result;
				if (resp != null) {
					isSuccess = resp.isSuccess();
					if (isSuccess) {
						// The profile response is given the token, hx password, uid and mobile
						// from the login before it is stored as the app's current user.
						resp.setToken(token);
						resp.setHxPwd(hxPwd);
						resp.setUid(selfUid);
						resp.setMobile(mobile);

						CApplication app = (CApplication) getApplication();
						app.setUserInfo(resp);

						if (!isRegist) {
							tip = getString(R.string.regist_getpwdback_success);
						} else {
							tip = getString(R.string.login_success);
						}
					} else {
						tip = resp.getMsg();
					}

				}
			}
		} else if (reqCode == 44) {
			// The reset/change result picks its success tip from isChange.
			if (result instanceof RespBase) {
				RespBase resp = (RespBase) result;
				if (resp != null) {
					isSuccess = resp.isSuccess();
					if (isSuccess) {
						if (!isRegist) {
							if(isChange){
								tip = getString(R.string.modify_pwd_success);
							}else{
								tip = getString(R.string.regist_getpwdback_success);
							}
						} else {
							tip = getString(R.string.regist_success);
						}
					} else {
						tip = resp.getMsg();
					}

				}
			}
		}

		if (!isSuccess) {
			// With no server message, reset mode always uses the get-back failure tip;
			// registration mode picks a tip by request code.
			if (StringUtil.isEmpty(tip)) {
				if (!isRegist) {
					tip = getString(R.string.regist_getpwdback_failure);
				} else {
					if (REQ_LOGIN == reqCode) {
						tip = getString(R.string.login_failure);
					} else if (REQ_REGIST == reqCode) {
						tip = getString(R.string.regist_failure);
					}
				}
			}
		} else {
			// A successful registration at once logs in with the same phone number and password,
			// reusing registTask for that task.
			if (REQ_REGIST == reqCode) {
				registTask = new CNetProcessTask(this, REQ_LOGIN,
						getString(R.string.login_loginning), this);
				registTask.execute();
			} else if (REQ_LOGIN == reqCode) {
				CApplication app = (CApplication) getApplication();
				// Logs into chat with the stored mobile number and the hx password, then swaps the
				// home page's login-required view.
				hXlogin(app.getUserInfo().getMobile(), hxPwd);
				// Hosted in a HomeFrameActivity parent, the page only updates that parent;
				// standalone, it updates the static home instance if one exists and then finishes.
				if (getParent() != null) {
						if (getParent() instanceof HomeFrameActivity) {
						hideSoftKeyboard();
						((HomeFrameActivity) getParent())
								.replaceNeedLoginPageView(false);
					}
				} else {
					if (HomeFrameActivity.homeFrameActivity != null) {
						hideSoftKeyboard();
						HomeFrameActivity.homeFrameActivity
								.replaceNeedLoginPageView(false);
					}
					finish();
				}
			}
		}
		ViewHelper.showToast(this, tip);
		// A successful reset or change closes the page after the toast.
		if (reqCode==44&&isSuccess&&!isRegist) {
			hideSoftKeyboard();
			this.finish();
		}
		// A successful registration keeps the guard on the login task it has just started.
		if (!(isSuccess && REQ_REGIST == reqCode)) {
			registTask = null;
		}
	}

	@Override
	public void onRespCancel(int reqCode) {
		// Clears the guard so the user can try again.
		registTask = null;
	}

	private void hideSoftKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			SoftInputUtil.hideSoftInput(this, focus);
		}
	}


	 /**
	  * Logs into EMChatManager with the given mobile number and hx password. On success it sets
	  * the nick and user name, then builds an HXUser for each contact name with a header letter.
	  * The map is stored and saved through HXUserDao after each contact is added, so the last pass
	  * holds the full list. Errors and progress are ignored, and a failure to read contacts is
	  * only printed.
	  */
	 protected void hXlogin(String username, String password) {
		 
			 Log.d("aaaa", "UserName:"+username);
		        EMChatManager.getInstance().login(username,password,new EMCallBack() {//回调
		          @Override
		          public void onSuccess() {
		        	   CApplication.currentUserNick = username;

		        	   EMChatManager.getInstance().updateCurrentUserNick(CApplication.currentUserNick);
		              CApplication.getInstance().setUserName(username);
		              try {
		                  List<String> usernames = EMChatManager.getInstance().getContactUserNames();
		                  Map<String, HXUser> userlist = new HashMap<String, HXUser>();
		                  for (String username : usernames) {
		                	  HXUser user = new HXUser();
		                      user.setUsername(username);
		                     setUserHearder(username, user);
		                      userlist.put(username, user);
		                      CApplication.getInstance().setContactList(userlist);
		                      HXUserDao dao = new HXUserDao(GetPwdBackActivity.this);
		                      List<HXUser> users = new ArrayList<HXUser>(userlist.values());
		                      dao.saveContactList(users);
		                  }
		                  
		                  
		              } catch (EaseMobException e) {
		                  e.printStackTrace();
		              }
		              
		          }

		          @Override
		          public void onProgress(int progress, String status) {

		          }

		          @Override
		          public void onError(int code, String message) {

		          }
		      });
	}

	/**
	 * Sets the index header: "item_new_friends" gets an empty header, a leading digit gets "#",
	 * and otherwise the upper-cased first letter of the first character's HanziToPinyin result is
	 * used. For example, "alice" gives "A", and a result outside a to z gives "#".
	 */
	protected void setUserHearder(String username, HXUser user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

}
