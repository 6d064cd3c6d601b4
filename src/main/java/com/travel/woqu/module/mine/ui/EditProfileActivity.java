/*
 * Shows a user's profile and, when the shown user is the one logged in, lets that user edit it.
 * initUserState decides ownership by comparing the uid of MineActivity.userInfo with the logged-in
 * user's uid. Only for one's own profile does the right-hand save button appear, and only then do
 * clicks open the avatar, sex, birthday and address pickers. All edits collect in tempUserInfo,
 * which is seeded from the logged-in user and then replaced by the server's reply to the fetch
 * started in initData. The fetch, save, avatar upload and address list run through CBgProcessTask
 * and return through onPostExecute by request code, picker choices return through callback, and a
 * successful save or avatar upload copies tempUserInfo into the logged-in user object.
 */
package com.travel.woqu.module.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.ui.ChoosePopupWindow;
import com.travel.woqu.module.common.CacheManager;
import com.travel.woqu.module.common.ui.TakePhotoDialog;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.mine.ui.bean.AddressItem;
import com.travel.woqu.module.mine.ui.bean.BaseAddressItem;
import com.travel.woqu.module.mine.ui.bean.DateParam;
import com.travel.woqu.module.mine.ui.bean.RespAddress;
import com.travel.woqu.module.service.ImgService;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespModifyAvatar;
import com.travel.woqu.util.ImageUtils;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.TakePhotoUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.activity.RootActivity;
import com.travel.woqu.util.ui.dialog.DateChooseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditProfileActivity extends RootActivity implements IBgProcessCallback,
		ICallback {

	private ImageView headIv;
	private EditText userNameTv, signTv;
	private TextView sexTv, birthdayTv, addressTv;
	private TextView phoneTv;
	private EditText trueNameTv;
	private EditText emailTv;
	private View trueNameV, sexV, birthdayV, signV;

	private UserInfo userInfo;
	private View rootView;// 主布局
	private String avatarPath;

	/**
	 * These request codes must stay distinct: background results arrive in onPostExecute and
	 * picker or dialog choices arrive in callback, and both tell requests apart by code alone.
	 */
	private final int REQUEST_BIRTHDAY = 1234;
	private final int REQUEST_SEX = 1235;
	private static int REQCODE_GET_USERINFO = 1236;
	private static int REQCODE_SAVE_USERINFO = 1237;
	private final int REQUEST_JOBS = 1238;
	private final int REQUEST_HOBBY = 1239;

	private static int REQCODE_MODIFY_AVATAR = 1240;
	private final int REQ_ADDRESS = 1241;
	private final int REQUEST_PROVINCE = 1242;
	private final int REQUEST_CITY = 1243;

	private ChoosePopupWindow choosePopupWindow = null;
	private ChoosePopupWindow chooseAddressWindow = null;
	private CBgProcessTask optTask = null;
	/**
	 * The working copy that the screen shows, edits and sends on save. It starts empty, may be
	 * swapped for MineActivity.userInfo in initUserState, and is replaced by the server reply in
	 * respGetUserInfo.
	 */
	private UserInfo tempUserInfo = new UserInfo();

	private ArrayList<JobItem> jobList = null;
	private ArrayList<HobbyItem> hobbyList = null;
	/**
	 * Names of the hobbies picked last; it is cleared and refilled on every hobby pick.
	 */
	private ArrayList<String> selectHobbyList = new ArrayList<String>();
	private ArrayList<String> sexList;
	/**
	 * Maps province name to its city names, rebuilt from each address response and read when a
	 * province is picked.
	 */
	private Map<String, ArrayList<String>> addressMap;
	/**
	 * These hold the pending address between the province step and the city step; province is
	 * needed again to build the label once the city arrives.
	 */
	private String province;
	private String city;

	/**
	 * 是否是自己
	 */
	private boolean isMyIndex = false;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The body is built only once; later calls return the cached view without repeating setup
		// or the fetch.
		if (rootView == null) {
			initUserState();
			if (rootView == null) {
				setTitle(R.string.profile);
				addLeftBtn(getBackBtnBg(), -1);
				rootView = ViewHelper.loadXmlForView(this,
						R.layout.edit_profile);
				// The save button exists only on one's own profile, so onClickRightBtn cannot fire
				// for another user's.
				if (isMyIndex) {
					addRightBtn(-1, R.string.pb_edit_btn);
				}
			}
			initUI();
			initData();
			return rootView;
		} else {
			return rootView;
		}
	}

	private void initUserState() {
		// If either user is missing, the screen stays read-only.
		if (MineActivity.userInfo == null || getUserInfo() == null) {
			isMyIndex = false;
		} else {
			// From here tempUserInfo is the same object as MineActivity.userInfo, so writes
			// through it, including initUserInfo's copy, change that object too until
			// respGetUserInfo replaces the reference.
			tempUserInfo = MineActivity.userInfo;
			if (tempUserInfo.getUid() == getUserInfo().getUid()) {
				isMyIndex = true;
			} else {
				isMyIndex = false;
			}
		}

	}

	private void initUI() {
		headIv = (ImageView)rootView.findViewById(R.id.headPic);
		headIv.setOnClickListener(this);
		userNameTv = (EditText) rootView.findViewById(R.id.userName);
		// The user name field is display-only, so checkInput sends back the name as it was shown.
		userNameTv.setEnabled(false);
		trueNameTv = (EditText) rootView.findViewById(R.id.edit_tureName);
		phoneTv = (TextView) rootView.findViewById(R.id.edit_phone);// 手机号
		addressTv = (TextView) rootView.findViewById(R.id.edit_address);
		addressTv.setOnClickListener(this);
		emailTv = (EditText) rootView.findViewById(R.id.edit_email);
		sexTv = (TextView) rootView.findViewById(R.id.edit_sex);
		birthdayTv = (TextView) rootView.findViewById(R.id.edit_birthday);
		signTv = (EditText) rootView.findViewById(R.id.edit_sign);
		trueNameV = rootView.findViewById(R.id.view_tureName);
		trueNameV.setOnClickListener(this);
		sexV = rootView.findViewById(R.id.view_sex);
		sexV.setOnClickListener(this);
		birthdayV = rootView.findViewById(R.id.view_birthday);
		birthdayV.setOnClickListener(this);
		signV = rootView.findViewById(R.id.view_sign);
		signV.setOnClickListener(this);

	}
	

	private void refreshUI() {
		if (tempUserInfo != null) {
			userNameTv.setText(tempUserInfo.getUserName());
			ViewHelper.showImage(
					StringUtil.nullToEmpty(tempUserInfo.getFaceUrl()),
					headIv, ViewHelper.getDefaultActionImgOptions());//显示头像
			trueNameTv.setText(tempUserInfo.getRealName());
			emailTv.setText(tempUserInfo.getEmail());
			phoneTv.setText(tempUserInfo.getMobile());
			signTv.setText(tempUserInfo.getSign());

			// Uses the same "province city" format that the city pick in callback writes.
			addressTv
					.setText(tempUserInfo.getProvince() + " " + tempUserInfo.getCity());
			refreshBirthday();
			refreshSex();
		}

	}

	private void refreshBirthday() {
		// A birth year of 0 means no birthday is set. The month is stored 0-based as
		// Calendar.MONTH gives it, so year 1990, month 2, day 5 shows as "1990-3-5".
		if (tempUserInfo.getBirthYear() != 0) {
			birthdayTv.setText(tempUserInfo.getBirthYear() + "-"
					+ (tempUserInfo.getBirthMonth() + 1) + "-"
					+ tempUserInfo.getBirthDay());
		}

	}

	@Override
	public void onClickRightBtn() {
		saveUserInfo();
	}

	private void uploadAvatar() {
		optTask = new CBgProcessTask(this, REQCODE_MODIFY_AVATAR,
				getString(R.string.avatar_uploading), this);
		optTask.execute();
	}

	// 保存用户信息
	private void saveUserInfo() {
		// 检查用户名是否正确
		checkInput();
		// checkInput must run first so that the request carries the values now on screen.
		optTask = new CBgProcessTask(this, REQCODE_SAVE_USERINFO,
				getString(R.string.save_userinfo), this);
		optTask.execute();
	}

	
	private void fetchAddress() {
		optTask = new CBgProcessTask(this, REQ_ADDRESS,
				getString(R.string.fetch_address), this);
		optTask.execute();
	}

	private void checkInput() {
		// A blank field keeps its previous value, but the email is always taken, so clearing it
		// sends an empty email.
		if (!StringUtil.isEmptyAndBlank(userNameTv.getText().toString())) {
			tempUserInfo.setUserName(userNameTv.getText().toString());
		}
		if (!StringUtil.isEmptyAndBlank(signTv.getText().toString())) {
			tempUserInfo.setSign(signTv.getText().toString());
		}
		if (!StringUtil.isEmptyAndBlank(trueNameTv.getText().toString())) {
			tempUserInfo.setRealName(trueNameTv.getText().toString());
		}
		if (!StringUtil.isEmptyAndBlank(addressTv.getText().toString())) {
			// Stores the combined "province city" label text as the address.
			tempUserInfo.setAddress(addressTv.getText().toString());
		}
		//不判断邮箱的合法性
		tempUserInfo.setEmail(emailTv.getText().toString());

		
	}
	
	private void refreshSex() {
		
		
		String sex = tempUserInfo.getSex();
		// "N", or none at all (no user to show), means no sex is set, and the field is left as it is.
		if(sex != null && !sex.equals("N")){
			sexTv.setText(changeSexCode(sex));
		}
	}

	private void initData() {
		// On one's own profile the screen is filled from the stored login data before the fetch
		// returns. The fetch itself starts for any profile.
		if (isMyIndex) {
			initUserInfo();
		}
		refreshUI();
		optTask = new CBgProcessTask(this, REQCODE_GET_USERINFO,
				getString(R.string.profile_get), this);
		optTask.execute();

	}

	private void initUserInfo() {
		// Copies identity, token and profile fields from the logged-in user; if no user is logged
		// in, nothing is copied.
		if(getUserInfo()!=null){
		tempUserInfo.setUid(getUserInfo().getUid());
		tempUserInfo.setToken(getUserInfo().getToken());
		tempUserInfo.setBirthDay(getUserInfo().getBirthDay());
		tempUserInfo.setBirthMonth(getUserInfo().getBirthMonth());
		tempUserInfo.setBirthYear(getUserInfo().getBirthYear());
		tempUserInfo.setHobby(getUserInfo().getHobby());
		tempUserInfo.setJobs(getUserInfo().getJobs());
		tempUserInfo.setUserName(getUserInfo().getUserName());
		tempUserInfo.setRealName(getUserInfo().getRealName());
		tempUserInfo.setEmail(getUserInfo().getEmail());
		tempUserInfo.setSign(getUserInfo().getSign());
		tempUserInfo.setFaceUrl(getUserInfo().getFaceUrl());
		tempUserInfo.setProvince(getUserInfo().getProvince());
		tempUserInfo.setCity(getUserInfo().getCity());
		}
	}

	@Override
	public void dispose() {

	}

	@Override
	public Object doInBackground(int reqCode, Object... objects) {
		// Picks the service call for the request code. The avatar upload reads avatarPath, which
		// onActivityResult sets before uploadAvatar runs, and it takes its token from tempUserInfo
		// rather than getToken(). Unknown codes yield null.
		return reqCode == REQCODE_GET_USERINFO ? UserService.getUserInfo(
				tempUserInfo.getUid(), getToken(), tempUserInfo.getUid())
				: reqCode == REQCODE_SAVE_USERINFO ? UserService.saveUserInfo(
						getToken(), tempUserInfo)
						: reqCode == REQCODE_MODIFY_AVATAR ? ImgService
								.uploadHeadImg(tempUserInfo.getUid(),
										tempUserInfo.getToken(), new File(
												avatarPath))
								: reqCode == REQ_ADDRESS ? UserService
										.fetchAddress() : null;

	}

	@Override
	public void onPreExecute(int reqCode) {

	}

	@Override
	public void onProgressUpdate(int reqCode, Object... objects) {

	}

	@Override
	public void onPostExecute(int reqCode, Object resp) {
		// Routes each finished background request to its handler by the code it was started with.
		if (reqCode == REQCODE_GET_USERINFO) {
			respGetUserInfo(resp);
		}
		else if (reqCode == REQCODE_SAVE_USERINFO) {
			respSaveUserInfo(resp);
		}
		else if (reqCode == REQCODE_MODIFY_AVATAR) {
			respUserAvatar(resp);
		}else if (reqCode == REQ_ADDRESS) {
			respAddress(resp);
		}

	}

	private void respGetUserInfo(Object o) {

		boolean isSuccess = false;
		UserInfo resp = (UserInfo) o;
		if (resp != null && resp.isSuccess()) {
			isSuccess = true;
		}
		// The failure tip is the base message, with ": " and the server message added when that
		// message is not blank.
		if (isSuccess) {
			// On success the response replaces tempUserInfo. On one's own profile it is then copied
			// into the logged-in user object before the screen is redrawn.
			tempUserInfo = resp;

			if (isMyIndex) {
				refreshUserInfo();
			}
			refreshUI();

		} else {
			String tip = getResources().getString(R.string.get_data_failure);
			if (resp != null && !StringUtil.isEmptyAndBlank(resp.getMsg())) {
				tip += ": " + resp.getMsg();
			}
			ViewHelper.showToastIfNotEmpty(this, tip);
		}

	}

	
	private void respAddress(Object o) {

		boolean isSuccess = false;
		RespAddress resp = (RespAddress) o;
		if (resp != null && resp.isSuccess()) {
			isSuccess = true;
		}
		if (isSuccess) {
			// 保存区域列表
			parseAddress(resp);
			popAddressPopWindow(addressMap);
			

		} else {
			String tip = getResources().getString(
					R.string.fetch_address_failure);
			if (resp != null && !StringUtil.isEmptyAndBlank(resp.getMsg())) {
				tip += ": " + resp.getMsg();
			}
			ViewHelper.showToastIfNotEmpty(this, tip);
		}

	}

	private void popAddressPopWindow(Map<String, ArrayList<String>> addressMap) {
		if (chooseAddressWindow != null) {
			chooseAddressWindow.dismiss();
		}
		ArrayList<String> provinceList = new ArrayList<String>();
		// Provinces come out in HashMap iteration order, not in the order of the response.
		for (Map.Entry<String, ArrayList<String>> entry : addressMap
				.entrySet()) {
			provinceList.add(entry.getKey());
		}
		
		ArrayList<String> selectList = new ArrayList<String>();
		chooseAddressWindow = new ChoosePopupWindow(this, provinceList,
				REQUEST_PROVINCE, false, selectList, this);
		// The first step keeps the window open. When a province is picked, callback swaps in its
		// cities, sets the dismiss tag to true and changes the callback code to REQUEST_CITY, so
		// the next pick in the same window comes back as a city.
		chooseAddressWindow.setDismissTag(false);
		chooseAddressWindow.show(rootView);
	}

	private void parseAddress(RespAddress addressResp) {
		addressMap = new HashMap<String, ArrayList<String>>();
		ArrayList<AddressItem> list = addressResp.getDataList();
		// Each top-level item becomes a province key holding its sub-item names as cities; a
		// repeated province name overwrites the earlier entry.
		for (AddressItem addressItem : list) {
			addressMap.put(addressItem.getName(),
					parseAddressItemList(addressItem.getSubList()));
		}

	}

	private ArrayList<String> parseAddressItemList(
			ArrayList<BaseAddressItem> dataList) {
		ArrayList<String> list = new ArrayList<String>();
		for (BaseAddressItem baseAddressItem : dataList) {
			list.add(baseAddressItem.getName());
		}
		return list;
	}

	private void respUserAvatar(Object o) {
		boolean isSuccess = false;
		RespModifyAvatar resp = (RespModifyAvatar) o;
		// Success needs a non-null RespModifyAvatar whose success flag is set.
		if (o != null && o instanceof RespModifyAvatar && resp.isSuccess()) {
			isSuccess = true;
		}

		String tip;
		if (isSuccess) {
			tip = getResources().getString(R.string.modify_avatar_success);
			// The new head is shown from the local compressed file, while the uploaded image URL
			// returned by the server goes into the profile.
			headIv.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
			tempUserInfo.setFaceUrl(resp.getImgUrl());

			// The new face URL is also kept in private preferences, and refreshUserInfo then
			// pushes all of tempUserInfo into the logged-in user.
			SharedPreferences pref = getSharedPreferences(
					"com.woqu.woqu.user", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("com.woqu.woqu.user.faceurl", resp.getImgUrl());
			editor.commit();
			refreshUserInfo();

		} else {
			tip = getResources().getString(R.string.modify_avatar_failure);

			if (o != null && o instanceof RespModifyAvatar
					&& !StringUtil.isEmptyAndBlank(resp.getMsg())) {
				tip += ": " + resp.getMsg();
			}
		}
		ViewHelper.showToastIfNotEmpty(this, tip);
	}

	private void respSaveUserInfo(Object o) {

		boolean isSuccess = false;
		if (o != null && o instanceof RespBase) {
			RespBase resp = (RespBase) o;
			if (resp.isSuccess()) {
				isSuccess = true;
			}
		}

		String tip;
		if (isSuccess) {
			tip = getResources().getString(R.string.mine_save_userinfo_success);
			// On success the logged-in user gets the edits, CApplication persists them and the
			// screen closes. The toast below is still shown in both cases.
			refreshUserInfo();
			CApplication.getInstance().saveUserInfoToPref(tempUserInfo);
			finish();
		} else {
			tip = getResources().getString(R.string.mine_save_userinfo_failure);
			if (o != null && o instanceof RespBase) {
				RespBase resp = (RespBase) o;
				if (!StringUtil.isEmptyAndBlank(resp.getMsg())) {
					tip += ": " + resp.getMsg();
				}
			}
		}
		ViewHelper.showToastIfNotEmpty(this, tip);
	}

	

	/**
	 * Writes tempUserInfo back into the logged-in user. Besides the fields initUserInfo seeds, it
	 * also writes sex and address. getUserInfo() must be non-null here.
	 */
	private void refreshUserInfo() {
		getUserInfo().setBirthDay(tempUserInfo.getBirthDay());
		getUserInfo().setBirthMonth(tempUserInfo.getBirthMonth());
		getUserInfo().setBirthYear(tempUserInfo.getBirthYear());
		getUserInfo().setHobby(tempUserInfo.getHobby());
		getUserInfo().setJobs(tempUserInfo.getJobs());
		getUserInfo().setUserName(tempUserInfo.getUserName());
		getUserInfo().setRealName(tempUserInfo.getRealName());
		getUserInfo().setEmail(tempUserInfo.getEmail());
		getUserInfo().setSign(tempUserInfo.getSign());
		getUserInfo().setFaceUrl(tempUserInfo.getFaceUrl());
		getUserInfo().setSex(tempUserInfo.getSex());
		getUserInfo().setAddress(tempUserInfo.getAddress());
		getUserInfo().setProvince(tempUserInfo.getProvince());
		getUserInfo().setCity(tempUserInfo.getCity());
	}

	@Override
	public void onRespCancel(int reqCode) {

	}

	private void showSexDialog() {
		if (choosePopupWindow != null) {
			choosePopupWindow.dismiss();
		}
		// The two labels are built once and reused on later openings.
		if (sexList == null || sexList.size() == 0) {
			sexList = new ArrayList<String>();
			sexList.add(getResources().getString(R.string.male));
			sexList.add(getResources().getString(R.string.fmale));
		}

		ArrayList<String> selectList = new ArrayList<String>();
		// The stored sex code is turned into its label so that the current choice shows as
		// selected; an unknown code gives "".
		selectList.add(changeSexCode(tempUserInfo.getSex()));
		
		choosePopupWindow = new ChoosePopupWindow(this, sexList, REQUEST_SEX,
				false, selectList, this);
		choosePopupWindow.show(rootView);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// On another user's profile, clicks stop after the base class has handled them.
		if (isMyIndex == false) {
			return;
		}
		switch (v.getId()) {
		case R.id.headPic:// 修改头像
			// The chosen photo comes back through onActivityResult, which compresses and uploads
			// it.
			new TakePhotoDialog(this).setSinglePick(true).show();
			break;
		case R.id.view_sex:// 性别
			showSexDialog();
			break;
		case R.id.edit_address:// 地址
			// The address list is fetched on every click, and the picker opens only when that
			// fetch succeeds.
			showAddressDialog();
			break;
		case R.id.view_birthday:// 出生年月
			showBirthdayDialog();
			break;
		
		default:
			break;
		}
	}

	private void showAddressDialog() {
		fetchAddress();
	}

	private void showBirthdayDialog() {
		if (getUserInfo() == null) {
			return;
		} else {
			DateParam dataParam = null;
			// The dialog is preset from the logged-in user's stored birthday, not from
			// tempUserInfo, and gets no preset when the year is 0.
			if (getUserInfo().getBirthYear() != 0) {
				dataParam = new DateParam(getUserInfo().getBirthYear(),
						getUserInfo().getBirthMonth(), getUserInfo()
								.getBirthDay());
			}

			DateChooseDialog dateChooseDialog = new DateChooseDialog(this,
					getString(R.string.tip_set_birthday), REQUEST_BIRTHDAY,
					dataParam, this);
			dateChooseDialog.showDateChooseDialog();
		}
	}

	@Override
	public void callback(int callbackType, Object... objects) {
		if (callbackType == REQUEST_BIRTHDAY) {// 生日选择
			// The picked date is split into fields, with the month kept 0-based for
			// refreshBirthday.
			Date date = (Date) objects[0];
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			tempUserInfo.setBirthYear(cal.get(Calendar.YEAR));
			tempUserInfo.setBirthMonth(cal.get(Calendar.MONTH));
			tempUserInfo.setBirthDay(cal.get(Calendar.DAY_OF_MONTH));
			refreshBirthday();
		} else if (callbackType == REQUEST_SEX) {// 性别
			ArrayList<String> resultList = (ArrayList<String>) objects[0];
			if (resultList != null && resultList.size() > 0) {
				// The picked label is stored as its code, for example the male label becomes
				// male_code, and refreshSex turns it back into the label.
				tempUserInfo.setSex(changeSexCode(resultList.get(0)));

				refreshSex();
			}
		} else if (callbackType == REQUEST_JOBS) {// 职业
			ArrayList<JobItem> resultList = (ArrayList<JobItem>) objects[0];
			if (resultList != null && resultList.size() > 0) {
				// Only the first job picked is kept, as its jid.
				tempUserInfo.setJobs(resultList.get(0).getJid());
			}
		} else if (callbackType == REQUEST_HOBBY) {// 爱好
			ArrayList<HobbyItem> resultList = (ArrayList<HobbyItem>) objects[0];
			if (resultList != null && resultList.size() > 0) {
				String ids = "";
				String hobbys = "";
				selectHobbyList.clear();
				// The ids are joined with commas; picks with sids 3 and 7 give "3,7," and then
				// "3,7" after the last comma is cut. The list is non-empty here, so the cut is in
				// range.
				for (HobbyItem hobbyItem : resultList) {
					ids += hobbyItem.getSid() + ",";
					hobbys += hobbyItem.getsName() + ",";
					selectHobbyList.add(hobbyItem.getsName());
				}
				ids = ids.substring(0, ids.length() - 1);
				hobbys = hobbys.substring(0, hobbys.length() - 1);
				tempUserInfo.setHobby(ids);
			}
		} else if (callbackType == REQUEST_PROVINCE) {
			ArrayList<String> resultList = (ArrayList<String>) objects[0];
			if (resultList != null && resultList.size() > 0) {
				// The province is stored at once, and the same popup then moves on to that
				// province's cities.
				province = resultList.get(0);
				tempUserInfo.setProvince(province);
				chooseAddressWindow.setDataList(addressMap.get(province));
				chooseAddressWindow.setDismissTag(true);
				chooseAddressWindow.setCallbackCode(REQUEST_CITY);
			}
		} else if (callbackType == REQUEST_CITY) {
			ArrayList<String> resultList = (ArrayList<String>) objects[0];
			if (resultList != null && resultList.size() > 0) {
				// Completes the address; both parts are now in tempUserInfo and shown in the
				// label.
				city = resultList.get(0);
				tempUserInfo.setCity(city);
				addressTv.setText(province + " " +city );
			}
			
		}

	}

	/**
	 * Maps both ways between each display label and its code: the male label gives male_code,
	 * male_code gives the male label, and likewise for female. Any other value gives "", and sex
	 * must not be null.
	 */
	private String changeSexCode(String sex) {
		return sex.equals(getResources().getString(R.string.male)) ? getResources().getString(R.string.male_code) :
			sex.equals(getResources().getString(R.string.male_code)) ? getResources().getString(R.string.male) :
			sex.equals(getResources().getString(R.string.fmale)) ? getResources().getString(R.string.fmale_code) :
			sex.equals(getResources().getString(R.string.fmale_code)) ? getResources().getString(R.string.fmale) : "";
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album pick is ignored.
		if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}
		if (requestCode == TakePhotoDialog.REQCODE_CAMERA) {// 拍照修改头像
			// The camera writes to TakePhotoDialog.photoPath; nothing is uploaded if that path is
			// empty.
			if (!StringUtil.isEmpty(TakePhotoDialog.photoPath)) {
				// Each pick gets a fresh cache path. The photo is compressed into it before the
				// upload reads avatarPath.
				avatarPath = CacheManager.getPhotoPath();
				ImageUtils.compressAndSaveBitmap(this,
						TakePhotoDialog.photoPath, avatarPath);
				uploadAvatar();
			}
		} else if (requestCode == TakePhotoDialog.REQCODE_ALBUM) {// 从相册选择修改头像
			String photoPath = null;

			if (data != null && data.getData() != null) {
				// The returned content Uri is resolved to a file path; if no path is found, a
				// toast is shown and nothing is uploaded.
				photoPath = TakePhotoUtil.getPath(this, data.getData());// 获取图片的绝对路径
				if (photoPath == null) {
					ViewHelper.showToast(this, "图片不存在");
					return;
				}
				avatarPath = CacheManager.getPhotoPath();

				ImageUtils.compressAndSaveBitmap(this, photoPath,
						avatarPath);
				uploadAvatar();
			}

		}
	}

}
