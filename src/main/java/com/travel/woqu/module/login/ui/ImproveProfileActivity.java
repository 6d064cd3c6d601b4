/*
 * Collects a gender, nickname and optional avatar from the user, sends them to the server, then
 * logs the user in and moves on to the home screen. Taps on the finish button start a background
 * profile update. Its success chains a login request using the password passed in the starting
 * intent. Avatar picks return through onActivityResult, are compressed into a cache file and
 * uploaded on their own. All background work goes through doInBackground and onPostExecute, which
 * route by request code and read the shared gender, nickname, avatarPath and password fields.
 */
package com.travel.woqu.module.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.travel.woqu.module.common.CacheManager;
import com.travel.woqu.module.common.ui.TakePhotoDialog;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.ImgService;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespModifyAvatar;
import com.travel.woqu.util.ImageUtils;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.TakePhotoUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImproveProfileActivity extends RootActivity implements IBgProcessCallback {
	/**
	 * Intent extra key for the password that initBody reads; the later login request sends it.
	 */
	public static final String PWD = "password";
	private View rootView;
	private ImageView avatarView;
	private ImageView manView;
	private ImageView womanView;
	private EditText nickNameEdit;
	private TextView finishView;
	/**
	 * Starts as "M", so a submit without tapping either gender icon sends "M"; chooseMan and
	 * chooseWoman switch it between "M" and "F".
	 */
	private String gender = "M";
	private String password;
	private String avatarPath;

	/**
	 * Holds only the most recently started task; each new request replaces it.
	 */
	private CBgProcessTask optTask;

	/**
	 * The three codes differ so doInBackground and onPostExecute can tell which request a call
	 * belongs to.
	 */
	private static int REQCODE_MODIFY_AVATAR = 1024;
	private static int REQCODE_MODIFY_PROFILE = 2048;
	private static int REQCODE_LOGIN = 4096;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The view is built only once; later calls return the same rootView, and the password
		// extra is read only on that first build.
		if (rootView == null) {
			setTitle(R.string.improve_profile);
			rootView = ViewHelper.loadXmlForView(this, R.layout.activity_improve_profile);
			avatarView = (ImageView) rootView.findViewById(R.id.my_avatar);
			avatarView.setOnClickListener(this);
			
			manView = (ImageView) rootView.findViewById(R.id.man_selection);
			manView.setOnClickListener(this);
			
			womanView = (ImageView) rootView.findViewById(R.id.woman_selection);
			womanView.setOnClickListener(this);
			
			nickNameEdit = (EditText) rootView.findViewById(R.id.profile_nickname);
			
			finishView = (TextView) rootView.findViewById(R.id.finish);
			finishView.setOnClickListener(this);
			
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				password = bundle.getString(PWD);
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
		// Views are matched by identity against the stored fields, so only these four registered
		// views trigger actions.
		if (v == avatarView) {
			addAvatar();
		} else if (v == manView) {
			chooseMan();
		} else if (v == womanView) {
			chooseWoman();
		} else if (v == finishView) {
			submit();
		}
	}
	
	private void addAvatar() {
		// The picked image comes back through onActivityResult with TakePhotoDialog's REQCODE_CAMERA
		// or REQCODE_ALBUM.
		new TakePhotoDialog(this).setSinglePick(true).show();
	}
	
	private void chooseMan() {
		gender = "M";
		manView.setImageResource(R.drawable.man_selected);
		womanView.setImageResource(R.drawable.woman_normal);
	}
	
	private void chooseWoman() {
		gender = "F";
		manView.setImageResource(R.drawable.man_normal);
		womanView.setImageResource(R.drawable.woman_selected);
	}
	
	private void submit() {
		// An empty nickname only marks the field with an error hint and sends no request.
		if (StringUtil.isEmpty(nickNameEdit.getText().toString())) {
			nickNameEdit.setError(getString(R.string.profile_hint));
		} else {
			// Reuses the avatar-uploading text as the progress message for the profile request.
			optTask = new CBgProcessTask(this, REQCODE_MODIFY_PROFILE, getString(R.string.avatar_uploading), this);
			optTask.execute();
		}
	}
	
	private void uploadAvatar() {
		// avatarPath must already be set, because doInBackground builds the upload File from it.
		optTask = new CBgProcessTask(this, REQCODE_MODIFY_AVATAR, getString(R.string.avatar_uploading), this);
		optTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks fall through and leave avatarPath and the displayed avatar unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// REQCODE_CAMERA reads the path stored in TakePhotoDialog.photoPath; REQCODE_ALBUM takes
			// a content Uri from data.
			if (requestCode == TakePhotoDialog.REQCODE_CAMERA) {
				// 从相机返回
				if (!StringUtil.isEmpty(TakePhotoDialog.photoPath)) {
					// A fresh cache path gets the compressed copy; that copy, not the camera file,
					// is uploaded and later shown in avatarView.
					avatarPath = CacheManager.getPhotoPath();
					ImageUtils.compressAndSaveBitmap(this, TakePhotoDialog.photoPath, avatarPath);
					uploadAvatar();
				}
			} else if (requestCode == TakePhotoDialog.REQCODE_ALBUM) {
				if (data != null && data.getData() != null) {
					String picPath = TakePhotoUtil.getPath(this, data.getData());
					// An unresolved album Uri shows a toast and returns before avatarPath is
					// touched or any upload starts.
					if (picPath == null) {
						ViewHelper.showToast(this, "图片不存在");
	                	return;
					}
					avatarPath = CacheManager.getPhotoPath();
					ImageUtils.compressAndSaveBitmap(this, picPath, avatarPath);
					uploadAvatar();
				}
			}
		}
	}
	
	private void respLogin(Object result) {
		boolean isSuccess = false;
		String tip = "";
		// Results that are not UserInfo are ignored entirely: no toast appears and optTask is left
		// as it was.
		if (result instanceof UserInfo) {
			UserInfo resp = (UserInfo) result;
			if (resp != null && resp.isSuccess()) {
				isSuccess = true;
				setUserInfo(resp);
				tip = getString(R.string.login_success);
			} else {
				tip = resp.getMsg();
			}
			if (isSuccess) {
				CApplication app = (CApplication) getApplication();
				// The chat login uses the mobile number from the application's user info and the
				// chat password returned in the login response.
				hXlogin(app.getUserInfo().getMobile(), resp.getHxPwd());
				// When hosted inside HomeFrameActivity the parent swaps its own page; otherwise
				// the home activity is started with FLAG_ACTIVITY_CLEAR_TOP.
				if (this.getParent() != null) {
					if (this.getParent() instanceof HomeFrameActivity) {
						((HomeFrameActivity) (this.getParent())).replaceNeedLoginPageView(false);
					}
				} else {
					Intent intent = new Intent(this, HomeFrameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			ViewHelper.showToast(this, tip);
			optTask = null;
		}
	}
	
	private void respModifyProfile(Object result) {
		boolean isSuccess = false;
		if (result instanceof RespBase) {
			RespBase resp = (RespBase) result;
			if (resp.isSuccess()) {
				isSuccess = true;
			}
		}

		String tip;
		if (isSuccess) {
			tip = getResources().getString(R.string.mine_save_userinfo_success);
			// Local sex and name change only after the server confirms, then the login request
			// follows as the next step.
			getUserInfo().setSex(gender);
			getUserInfo().setUserName(nickNameEdit.getText().toString());
			optTask = new CNetProcessTask(this, REQCODE_LOGIN, getString(R.string.login_loginning), this);
			optTask.execute();
		} else {
			tip = getResources().getString(R.string.mine_save_userinfo_failure);
			// On failure a non-blank server message is appended after a colon to the failure text.
			if (result instanceof RespBase) {
				RespBase resp = (RespBase) result;
				if (!StringUtil.isEmptyAndBlank(resp.getMsg())) {
					tip += (": " + resp.getMsg());
				}
			}
		}
		ViewHelper.showToastIfNotEmpty(this, tip);
	}
	
	private void respUserAvatar(Object result) {
		boolean isSuccess = false;
		RespModifyAvatar resp = (RespModifyAvatar) result;
		if (result instanceof RespModifyAvatar && resp.isSuccess()) {
			isSuccess = true;
		}

		String tip;
		if (isSuccess) {
			tip = getResources().getString(R.string.modify_avatar_success);
			// Shows the local compressed file rather than downloading the returned URL.
			avatarView.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
			// The returned image URL goes both into the in-memory user info and into private
			// preferences.
			getUserInfo().setFaceUrl(resp.getImgUrl());
			//保存用户到配置
    		SharedPreferences pref = getSharedPreferences("com.woqu.woqu.user", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = pref.edit();
    		editor.putString("com.woqu.woqu.user.faceurl", resp.getImgUrl());
    		// commit writes synchronously, so the URL is stored before the toast appears.
    		editor.commit();
		} else {
			tip = getResources().getString(R.string.modify_avatar_failure);
			if (result instanceof RespModifyAvatar && !StringUtil.isEmptyAndBlank(resp.getMsg())) {
				tip += (": " + resp.getMsg());
			}
		}
		ViewHelper.showToastIfNotEmpty(this, tip);
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		// Each branch reads the activity's current fields at the time the task runs, so nickname
		// and gender reflect the form at submit time.
		if (reqCode == REQCODE_MODIFY_PROFILE) {
			return UserService.completeInfo(getUserInfo().getUid(), getUserInfo().getToken(), gender, nickNameEdit.getText().toString());
		} else if (reqCode == REQCODE_MODIFY_AVATAR) {
			return ImgService.uploadHeadImg(getUserInfo().getUid(), getUserInfo().getToken(), new File(avatarPath));
		} else if (reqCode == REQCODE_LOGIN) {
			return UserService.login(getUserInfo().getMobile(), password);
		}
		// An unknown request code yields null, which onPostExecute then ignores.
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
		// Each result goes to the handler that matches the code it was started with.
		if (reqCode == REQCODE_MODIFY_PROFILE) {
			respModifyProfile(result);
		} else if (reqCode == REQCODE_MODIFY_AVATAR) {
			respUserAvatar(result);
		} else if (reqCode == REQCODE_LOGIN) {
			respLogin(result);
		}
	}

	@Override
	public void onRespCancel(int reqCode) {

	}

	/**
	 * Logs into the chat server and, on success, records the nick and fills the contact cache and
	 * database; progress and errors are ignored.
	 */
	protected void hXlogin(final String username, final String password) {
		Log.d("aaaa", "UserName:" + username);

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The username, which respLogin passes as the mobile number, also becomes the
				// displayed chat nick.
				CApplication.currentUserNick = username;
				EMChatManager.getInstance().updateCurrentUserNick(CApplication.currentUserNick);
				CApplication.getInstance().setUserName(username);
				try {
					//获取联系人列表
					List<String> usernames = EMChatManager.getInstance().getContactUserNames();
					Map<String, HXUser> userlist = new HashMap<String, HXUser>();
					for (String username : usernames) {
						HXUser user = new HXUser();
						user.setUsername(username);
						// 设置联系人的首字母索引
						setUserHearder(username, user);
						userlist.put(username, user);
						// 保存用户列表
						CApplication.getInstance().setContactList(userlist);
						// 保存用户列表组
						HXUserDao dao = new HXUserDao(ImproveProfileActivity.this);
						// The list is rebuilt from the map on each pass, so the last save holds
						// every contact.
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
	 * set user headerInfo
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, HXUser user) {
		// Computes a one-character index header, taken from the nick when present and otherwise
		// from the username.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The "item_new_friends" entry gets an empty header, so it sits apart from the lettered
		// groups.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		}else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Otherwise the first character is converted with HanziToPinyin, and the first letter
			// of its result is uppercased.
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			// The check uses a lowercased copy; any header outside a to z, such as a symbol, is
			// replaced by "#".
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
}
