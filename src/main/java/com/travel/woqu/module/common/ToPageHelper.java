/*
 * Static helpers that build an Intent for a target screen, put in the extras that screen reads,
 * and hand it to JumpHelper to start it. Callers pass the current BaseActivity. Login and action
 * detail can take a request code to expect a result, while the other screens are started without
 * one. Extra keys differ between screens, so a key renamed here must match the one the target
 * reads.
 */
package com.travel.woqu.module.common;

import android.app.Activity;
import android.content.Intent;

import com.travel.woqu.module.action.ui.ActionDetailActivity;
import com.travel.woqu.module.action.ui.SignupListActivity;
import com.travel.woqu.module.action.ui.SignupManageListActivity;
import com.travel.woqu.module.login.ui.LoginActivity;
import com.travel.woqu.module.mine.ui.FansActivity;
import com.travel.woqu.module.mine.ui.MineActivity;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.dialog.WebViewActivity;

public class ToPageHelper {

    /**
     * 打开Webview
     * 
     * @param activity
     * @param title
     * @param url
     */
    public static void jump2Webview(BaseActivity activity, String title,
            String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Both url and title go through StringUtil.nullToEmpty before being put into the intent,
        // so a null argument is not passed on as is.
        intent.putExtra("url",
                StringUtil.nullToEmpty(url));
        intent.putExtra("title",
                StringUtil.nullToEmpty(title));
        JumpHelper.jump(activity, intent, false);
    }
    
    /**
     * 打开报名列表
     * 
     * @param activity
     * @param official
     * @param actionID
     */
    public static void toSignupList(BaseActivity activity, boolean official, int actionID) {
        // Official actions open the management list and other actions the plain list. Both read
        // the id under KEY_ACTIONID as an int, unlike toActionDetail, which puts a String under
        // KEY_ACTION_ID.
        if (official) {
            Intent intent = new Intent(activity, SignupManageListActivity.class);
            intent.putExtra("KEY_ACTIONID", actionID);
            JumpHelper.jump(activity, intent, false);
        } else {
            Intent intent = new Intent(activity, SignupListActivity.class);
            intent.putExtra("KEY_ACTIONID", actionID);
            JumpHelper.jump(activity, intent);
        }
    }
    
    /**
     * 查看个人资料
     * 
     * @param activity
     * @param userId
     */
    public static void toUserProfile(BaseActivity activity, String userId) {
        Intent intent = new Intent(activity, MineActivity.class);
        intent.putExtra("userId", userId);
        JumpHelper.jump(activity, intent);
    }
    
    /**
     * 查看粉丝
     * 
     * @param activity
     * @param userId
     */
    public static void toUserFans(BaseActivity activity, String userId) {
        Intent intent = new Intent(activity, FansActivity.class);
        intent.putExtra("userId", userId);
        JumpHelper.jump(activity, intent);
    }
    
    /**
     * 跳转登录
     * 
     * @param activity
     * @param reqCode
     */
    public static void toLoginPage(BaseActivity activity, int reqCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        JumpHelper.jumpForResult(activity, intent, reqCode, false);
    }
    
    /**
     * 跳转活动详情
     * 
     * @param activity
     * @param actionID
     * @param reqCode
     */
    public static void toActionDetail(BaseActivity activity, String actionID, int reqCode) {
        Intent intent = new Intent(activity, ActionDetailActivity.class);
        intent.putExtra("KEY_ACTION_ID", actionID);
        // A request code above zero asks for a result; zero or a negative code starts the detail
        // screen with no result expected.
        if (reqCode > 0) {
            // When this activity is embedded in a parent (getParent is non-null), the parent is
            // the activity handed to JumpHelper for the result launch.
            Activity parent = activity;
            if (activity.getParent() != null) {
                parent = activity.getParent();
            }
            JumpHelper.jumpForResult(parent, intent, reqCode, false);
        } else {
            JumpHelper.jump(activity, intent);
        }
    }
    
}
