/*
 * Signs a user in with a Weibo account. onCreate starts SSO at once, onActivityResult hands the
 * SSO result back to the same handler, and AuthListener turns it into an access token used to
 * fetch the Weibo profile. mListener parses that profile and moves to a worker thread, where
 * loginWeibo asks the app back end about the Weibo uid read from the shared mAccessToken field.
 * From there the user is sent to binding, signed in to home (with a separate asynchronous chat
 * login), or shown a tip; each outcome branch ends by finishing this activity, which never sets a
 * content view.
 */
package com.travel.woqu.module.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.hx.bean.HXUser;
import com.travel.woqu.hx.db.HXUserDao;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.RespThird;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新浪微博登录：SSO授权后取微博用户信息，已绑定的直接登录，未绑定的（code -3）去NotSinaUserLoginActivity绑定手机号
 */
public class Sinalogin extends Activity {

    /** 微博授权接口实例 */
    private WeiboAuth mWeiboAuth;

    /** 存储授权信息。 */
    private Oauth2AccessToken mAccessToken;

    /** Sina Weibo SSO 认证实现。 注意：SSO 认证只适用于 Activity。 */
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are the app key, the OAuth redirect URL and the comma-separated list of
        // permissions asked for.
        mWeiboAuth = new WeiboAuth(Sinalogin.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Kept in a field because onActivityResult must pass the result to this same handler;
        // authorize reports through AuthListener.
        mSsoHandler = new SsoHandler(Sinalogin.this, mWeiboAuth);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Without this forwarding the SSO result never reaches AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博认证授权回调类。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // Stored in the field because loginWeibo later reads the Weibo uid from it on the
            // worker thread.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 获取用户信息接口
                long uid = Long.parseLong(mAccessToken.getUid());
                // The profile comes back as text to mListener, or as an exception to its
                // onWeiboException.
                new UsersAPI(mAccessToken).show(uid, mListener);
            } else {
                Toast.makeText(Sinalogin.this, "授权失败", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(Sinalogin.this, "取消授权", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(Sinalogin.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response or one User.parse cannot read yields null; the raw response is
            // then shown as the tip, and an empty one just finishes.
            final User user = TextUtils.isEmpty(response) ? null : User.parse(response);
            if (user == null) {
                showTipAndFinish(response);
                return;
            }
            // The app back end is asked off the main thread.
            new Thread() {
                @Override
                public void run() {
                    loginWeibo(user);
                }
            }.start();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is parsed into an ErrorInfo and its text shown before
            // finishing.
            showTipAndFinish(ErrorInfo.parse(e.getMessage()).toString());
        }
    };

    /**
     * Runs on the worker thread started in mListener, so any tip goes through showTipAndFinish,
     * which posts to the UI thread.
     */
    private void loginWeibo(User user) {
        String uid = mAccessToken.getUid();
        // Only exactly "m" maps to "M"; "f", any other value and null all map to "F".
        String sex = "m".equals(user.gender) ? "M" : "F";
        // A null result means the back end request itself failed.
        RespThird bean = UserService.loginWeibo(uid);
        if (bean == null) {
            showTipAndFinish("登录失败");
        } else if (-3 == bean.getCode()) {
            // 未注册：绑定手机号
            Intent intent = new Intent(this, NotSinaUserLoginActivity.class);
            // Passes the Weibo nickname, Weibo uid, avatar URL and mapped sex, plus the int
            // bindType 1, for the binding page to use.
            intent.putExtra("userName", user.screen_name).putExtra("uid", uid).putExtra("bindType", 1)
                    .putExtra("headUrl", user.profile_image_url).putExtra("sex", sex);
            startActivity(intent);
            finish();
        } else if (bean.isSuccess()) {
            // The logged-in user asks for their own profile, then the token and chat password from
            // the login reply are copied in before the object is stored as the app's user.
            UserInfo userInfo = UserService.getUserInfo(bean.getUid(), bean.getUserToken(), bean.getUid());
            userInfo.setToken(bean.getUserToken());
            userInfo.setHxPwd(bean.getHxPassword());
            ((CApplication) getApplication()).setUserInfo(userInfo);
            // Chat login is asynchronous; navigation below does not wait for it.
            HXlogin(bean.getUserName(), bean.getHxPassword());
            Intent intent = new Intent(this, HomeFrameActivity.class);
            // If HomeFrameActivity is already in the task, the activities above it are cleared
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Any other code that is not positive: the back end's message is shown.
            showTipAndFinish(bean.getMsg());
        }
    }

    /**
     * Safe to call from any thread since the work is posted to the UI thread; a null or empty tip
     * skips the toast but the activity still finishes.
     */
    private void showTipAndFinish(final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(tip)) {
                    Toast.makeText(Sinalogin.this, tip, Toast.LENGTH_LONG).show();
                }
                finish();
            }
        });
    }

    /**
     * 登录环信，保存昵称和联系人
     */
    private void HXlogin(final String username, String password) {
        // Uses the back end's user name and chat password; the callback runs once the chat server
        // answers.
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The nick is kept in the static field and sent to the chat server so other users
                // see it.
                CApplication.currentUserNick = username;
                EMChatManager.getInstance().updateCurrentUserNick(CApplication.currentUserNick);
                CApplication.getInstance().setUserName(username);
                try {
                    List<String> usernames = EMChatManager.getInstance().getContactUserNames();
                    // Keyed by user name, so a name listed twice yields one entry.
                    Map<String, HXUser> userlist = new HashMap<String, HXUser>();
                    for (String toAddUsername : usernames) {
                        HXUser user = new HXUser();
                        user.setUsername(toAddUsername);
                        userlist.put(toAddUsername, user);
                    }
                    // The same contacts go to the in-memory list and, as a list copy of the map
                    // values, to the local database.
                    CApplication.getInstance().setContactList(userlist);
                    new HXUserDao(Sinalogin.this).saveContactList(new ArrayList<HXUser>(userlist.values()));
                } catch (EaseMobException e) {
                    // A failure to read contacts is only printed; the nick and user name set above
                    // stay in place.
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
}
