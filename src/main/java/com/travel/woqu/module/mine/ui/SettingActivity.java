/*
 * Settings screen: shows the user's name and avatar and sends each option tap to its page, a
 * version check, or logout. initBody builds the layout and CheckVersionCtrl once, initUI wires
 * every clickable view to this activity, and onClick sends each view id to its target. onResume
 * refreshes the header each time the screen returns, preferring MineActivity's static userInfo
 * over the one from getUserInfo().
 */
package com.travel.woqu.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.login.ui.AboutActivity;
import com.travel.woqu.module.login.ui.CaptchaActivity;
import com.travel.woqu.module.login.ui.RegisterActivity;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.img.CCycleImageView;
import com.travel.woqu.util.ui.activity.RootActivity;
import com.travel.woqu.util.version.CheckVersionCtrl;

public class SettingActivity extends RootActivity{

	private View profileV, changepwd;
	private TextView aboutTextView, feedbackTextView ;
	private Button quitBtn;
	private CheckVersionCtrl checkVersionCtrl;
	private TextView userNameTv, upgradeTv, contactTv;
	private CCycleImageView headImgIv;

	private View rootView;
	
	@Override
	public View initBody(Bundle savedInstanceState) {
        // The view tree is built only once; later calls return the cached rootView.
        if(this.rootView == null){
            if (this.rootView == null){
                setTitle(R.string.setting);
                addLeftBtn(getBackBtnBg(), -1);
                rootView = ViewHelper.loadXmlForView(this, R.layout.setting);
                checkVersionCtrl = new CheckVersionCtrl(this);
            }
            initUI();
            return this.rootView;
        }else{
            return this.rootView;
        }
	}
	
	@Override 
	public void onResume(){
		super.onResume();
        // MineActivity.userInfo is preferred; the value from getUserInfo() is used only when it is
        // null, and nothing is refreshed when both are null.
        if(MineActivity.userInfo != null){
            this.refreshView(MineActivity.userInfo);
        }else if(getUserInfo() != null){
            this.refreshView(getUserInfo());
        }
	}

    private void refreshView(UserInfo userInfo) {
        // The guard checks getUserInfo(), not the userInfo argument, so the header stays unchanged
        // when getUserInfo() is null even if MineActivity supplied a value.
        if(getUserInfo() != null){
            this.userNameTv.setText(userInfo.getUserName());
            // nullToEmpty makes a missing face URL reach showImage as an empty string rather than
            // null.
            ViewHelper.showImage( StringUtil.nullToEmpty(userInfo.getFaceUrl()), headImgIv, ViewHelper.getDefaultActionImgOptions());
        }
    }

    private void initUI(){
        userNameTv = (TextView) rootView.findViewById(R.id.userName);
        headImgIv = (CCycleImageView) rootView.findViewById(R.id.headImg);
		profileV = rootView.findViewById(R.id.edit_profile);
		// All the clickable views register this activity as their listener, so every tap arrives
		// in onClick below.
		profileV.setOnClickListener(this);

        upgradeTv = (TextView) rootView.findViewById(R.id.woqu_set_upgrade);
        upgradeTv.setOnClickListener(this);

        contactTv = (TextView) rootView.findViewById(R.id.woqu_set_contact);
        contactTv.setOnClickListener(this);
        quitBtn = (Button) rootView.findViewById(R.id.quitBtn);
        quitBtn.setOnClickListener(this);
        changepwd = rootView.findViewById(R.id.changepassword);
        changepwd.setOnClickListener(this);

        aboutTextView = (TextView) rootView.findViewById(R.id.woqu_set_about);
        aboutTextView.setOnClickListener(this);

        feedbackTextView = (TextView) rootView.findViewById(R.id.woqu_set_feedback);
        feedbackTextView.setOnClickListener(this);


	}
	
	@Override
	public void dispose() {
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch then handles only the ids bound in
		// initUI.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_profile:
			JumpHelper.jump(this, EditProfileActivity.class);
			break;
        case R.id.changepassword:
            Intent intent = new Intent(this, CaptchaActivity.class);
            // FOR_CHANGE_PWD gives the next page the password-change wording
            intent.putExtra(CaptchaActivity.KEY_FOR, RegisterActivity.FOR_CHANGE_PWD);
            JumpHelper.jump(this, intent);
            break;
        case R.id.woqu_set_about:
            Intent aboutIntent = new Intent(this, AboutActivity.class);
            JumpHelper.jump(this, aboutIntent);
            break;
        case R.id.woqu_set_upgrade:
            // The version check is started only on tap, through the CheckVersionCtrl made in
            // initBody.
            checkVersionCtrl.startCheck();
            break;
        case R.id.woqu_set_feedback:
            JumpHelper.jump(this, new Intent(this, FeedbackActivity.class));
            break;
        case R.id.woqu_set_contact:
            JumpHelper.jump(this, new Intent(this, ContactUsActivity.class));
            break;

		case R.id.quitBtn:
            // The home frame is switched to its login-required page and this screen closed before
            // the application-level logout runs.
            quitLogin();
            CApplication.getInstance().logout();
            break;
		}
	}

    private void quitLogin() {
        // The home frame is reached through its static instance, and the page switch is skipped
        // when that instance is null.
        if(HomeFrameActivity.homeFrameActivity != null){
            HomeFrameActivity.homeFrameActivity.replaceNeedLoginPageView(true);
        }
        this.finish();
    }

}
