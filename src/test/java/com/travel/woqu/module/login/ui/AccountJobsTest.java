/*
 * Drives the app's account flows end to end under Robolectric against a stub backend: each test
 * builds the real activities, types into their EditTexts, clicks their buttons and follows each
 * started intent to build the next page. Results are checked in three places: the signed-in user
 * held by CApplication, the chat manager's current user, and the records the stub server stores.
 * TestBackend.register or signIn seeds an account where a flow needs one. Asynchronous steps are
 * awaited with TestBackend.waitFor on a toast, a started activity or a finishing page. Helpers
 * walk the view tree to reach the home ViewPager's pages and bottom tabs, and read the errors the
 * screens' input checks set on fields.
 */
package com.travel.woqu.module.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.mine.ui.SettingActivity;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.stubserver.StubServer;
import com.travel.woqu.util.ui.tab.BaseTabView;
import com.travel.woqu.util.ui.viewpager.ViewPagerAdapter;
import com.travel.woqu.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Accounts: log in (J33), register (J38) and complete the profile (J39), recover (J40) and change (J43) the password,
 * QQ (J34), WeChat (J35) and Weibo (J36) sign-in with the phone binding of a first one (J37), log out (J48).
 */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {
    /**
     * The one phone used by every test; assertSignedInAs expects each sign-in, including the QQ,
     * WeChat and Weibo ones, to end on this number.
     */
    private static final String MOBILE = "13800138000";
    /**
     * Indexes into the home pager's page list. Pages PUBLISH to MINE (2 to 4) show a login form
     * while nobody is signed in; pages 0 and 1 never do.
     */
    private static final int PUBLISH = 2, COLLECTION = 3, MINE = 4;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts against the stub backend and seeds any
        // account it needs itself.
        TestBackend.start();
    }

    // ---------------------------------------------------------------- J33

    @Test
    public void loginOnAGatedTabSwapsTheThreeGatedTabsToTheirPages() throws Exception {
        // Seeds the account on the server only; the app stays signed out, which is why all three
        // gated pages show the login form below.
        TestBackend.register(MOBILE, "secret1");
        HomeFrameActivity frame = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        // one page per tab, the three gated ones asking for the login
        assertEquals(5, pages(frame).size());
        // The expected value is false for i = 0 and 1 and true for 2, 3 and 4, because it is
        // computed as i >= PUBLISH.
        for (int i = 0; i < 5; i++) {
            assertEquals("tab " + i, i >= PUBLISH, showsLogin(pages(frame).get(i)));
        }
        // The login form filled below is the one embedded in the mine page, not a separate
        // LoginActivity.
        tab(frame, R.string.home_tab_mine).performClick();
        View login = pages(frame).get(MINE);
        type(login, R.id.login_username, MOBILE);
        type(login, R.id.login_pwd, "secret1");
        TestBackend.find(login, R.id.login_login).performClick();
        // Login reaches the stub server asynchronously, so the test polls until the mine page no
        // longer contains a login_username field, meaning its form has been replaced.
        assertTrue(TestBackend.waitFor(() -> !showsLogin(pages(frame).get(MINE))));

        UserInfo user = CApplication.getInstance().getUserInfo();
        assertEquals(MOBILE, user.getMobile());
        assertEquals(StubServer.user(MOBILE).token, user.getToken());
        assertEquals(MOBILE, EMChatManager.getInstance().getCurrentUser());
        // After the login the frame stays on the mine tab, and every gated page now carries its
        // own title in place of the form.
        assertEquals(MINE, frame.getCurrentTab());
        assertEquals(frame.getString(R.string.pb_title), title(pages(frame).get(PUBLISH)));
        assertEquals(frame.getString(R.string.home_tab_collection), title(pages(frame).get(COLLECTION)));
        assertEquals(frame.getString(R.string.home_tab_mine), title(pages(frame).get(MINE)));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersMessage() throws Exception {
        TestBackend.register(MOBILE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        // Each loginError call retypes both fields and taps login, then reads the tip from the
        // field given last. In order: empty name, a two-digit name that is too short, empty
        // password, a five-character password that is too short.
        assertEquals(login.getString(R.string.login_empty_username_tip), loginError(root, "", "secret1", R.id.login_username));
        assertEquals(login.getString(R.string.login_username_range_tip), loginError(root, "13", "secret1", R.id.login_username));
        assertEquals(login.getString(R.string.login_empty_pwd_tip), loginError(root, MOBILE, "", R.id.login_pwd));
        assertEquals(login.getString(R.string.login_pwd_range_tip), loginError(root, MOBILE, "12345", R.id.login_pwd));
        // No toast means none of the four rejected inputs reached the server.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The username field still holds MOBILE from the last loginError call, so only the
        // password is replaced; a wrong password must come back as the server's message in a
        // toast.
        type(root, R.id.login_pwd, "wrong12");
        TestBackend.find(root, R.id.login_login).performClick();
        assertTrue(TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(CApplication.getInstance().getUserInfo());
        // A failed login keeps the page open and leaves nobody signed in.
        assertFalse(login.isFinishing());
    }

    // ---------------------------------------------------------------- J38, J39

    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfileAndGetSignedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login page's right title text starts registration; next consumes that intent so
        // RegisterActivity can be built from it.
        TestBackend.find(login, R.id.root_right_txt).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
        View root = register.getWindow().getDecorView();
        // verifycode_get is the submit button here; with the phone empty, the phone hint is set as
        // that field's error before anything else is checked.
        TestBackend.find(root, R.id.verifycode_get).performClick();
        assertEquals(register.getString(R.string.login_verifycode_phone_hint), error(root, R.id.verifycode_phone));
        type(root, R.id.verifycode_phone, MOBILE);
        TestBackend.find(root, R.id.get_verify_code).performClick();
        // The stub server records the last code it issued per phone, and the test reads it back
        // instead of receiving an SMS.
        assertTrue(TestBackend.waitFor(() -> StubServer.lastVerifyCode(MOBILE) != null
                && register.getString(R.string.login_verifycode_sendsuccess).equals(ShadowToast.getTextOfLatestToast())));
        // The send button stays disabled right after a successful send.
        assertFalse(TestBackend.find(root, R.id.get_verify_code).isEnabled());
        TestBackend.find(root, R.id.verifycode_get).performClick();
        assertEquals(register.getString(R.string.login_verifycode_verycode_hint), error(root, R.id.verifycode_code));
        // Picks a code that surely differs from the issued one: if the issued code is 000000 it
        // types 111111, otherwise 000000.
        type(root, R.id.verifycode_code, "000000".equals(StubServer.lastVerifyCode(MOBILE)) ? "111111" : "000000");
        TestBackend.find(root, R.id.verifycode_get).performClick();
        // Once a code is present, the next missing input is the password, reported on
        // login_repert_pwd with the password hint.
        assertEquals(register.getString(R.string.login_pwd_hint), error(root, R.id.login_repert_pwd));
        type(root, R.id.login_repert_pwd, "secret1");
        TestBackend.find(root, R.id.verifycode_get).performClick();
        // A wrong code is refused by the server with a toast, and no account exists for the phone
        // afterwards.
        assertTrue(TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(StubServer.user(MOBILE));

        // With the real code, registration succeeds, starts ImproveProfileActivity and already
        // signs the new uid in before the profile is complete.
        type(root, R.id.verifycode_code, StubServer.lastVerifyCode(MOBILE));
        TestBackend.find(root, R.id.verifycode_get).performClick();
        assertTrue(TestBackend.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null));
        Intent improveIntent = next(register);
        // The password typed on the register page is passed on in the intent under
        // ImproveProfileActivity.PWD.
        assertEquals("secret1", improveIntent.getStringExtra(ImproveProfileActivity.PWD));
        assertEquals(StubServer.user(MOBILE).uid, CApplication.getInstance().getUserInfo().getUid());

        // J39: a picture from the album is uploaded at once; one the gallery cannot resolve is refused
        ImproveProfileActivity improve = Robolectric.buildActivity(ImproveProfileActivity.class, improveIntent).setup().get();
        View form = improve.getWindow().getDecorView();
        TestBackend.find(form, R.id.my_avatar).performClick();
        // Item 1 of the avatar chooser is the album entry; its started intent is reused as the
        // request for both results below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(improve).getNextStartedActivity();
        // A content URI that the test gallery cannot resolve is refused with a toast, and nothing
        // is uploaded.
        shadowOf(improve).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        // A real 40 by 30 PNG in the cache directory gives the page a file URI it can read; the
        // upload starts as soon as that result arrives.
        File picture = new File(improve.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(improve).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the stub user's head value is non-empty, meaning the server stored the
        // avatar, then waits for the success toast.
        assertTrue(TestBackend.waitFor(() -> !StubServer.user(MOBILE).head.isEmpty()));
        assertTrue(TestBackend.waitFor(() -> improve.getString(R.string.modify_avatar_success).equals(ShadowToast.getTextOfLatestToast())));

        // Finishing without a nickname sets the profile hint on the nickname field.
        TestBackend.find(form, R.id.finish).performClick();
        assertEquals(improve.getString(R.string.profile_hint), error(form, R.id.profile_nickname));
        // Choosing woman is stored as "F" on the server, checked below together with the nickname.
        TestBackend.find(form, R.id.woman_selection).performClick();
        type(form, R.id.profile_nickname, "小旅");
        TestBackend.find(form, R.id.finish).performClick();
        // Completing the profile opens the home screen, shows the login-success toast and updates
        // the local user's name; the chat user stays the phone number.
        assertTrue(TestBackend.waitFor(() -> shadowOf(improve).peekNextStartedActivity() != null));
        assertEquals(HomeFrameActivity.class.getName(), next(improve).getComponent().getClassName());
        assertEquals(improve.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("小旅", StubServer.user(MOBILE).username);
        assertEquals("F", StubServer.user(MOBILE).sex);
        assertEquals("小旅", CApplication.getInstance().getUserInfo().getUserName());
        assertEquals(MOBILE, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void registerThroughTheCodePageOpensTheRegistrationForm() throws Exception {
        // The code page's target is chosen by the KEY_FOR extra; FOR_REGIST makes its submit open
        // the registration form in GetPwdBackActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptchaActivity.class)
                .putExtra(CaptchaActivity.KEY_FOR, CaptchaActivity.FOR_REGIST);
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, intent).setup().get();
        View root = captcha.getWindow().getDecorView();
        type(root, R.id.captcha_phone, MOBILE);
        TestBackend.find(root, R.id.get_verifycode).performClick();
        assertTrue(TestBackend.waitFor(() -> captcha.getString(R.string.login_verifycode_sendsuccess).equals(ShadowToast.getTextOfLatestToast())));
        // The code typed is the one the stub server issued for this phone.
        type(root, R.id.captcha_code, StubServer.lastVerifyCode(MOBILE));
        TestBackend.find(root, R.id.root_right_txt).performClick();
        assertTrue(TestBackend.waitFor(() -> shadowOf(captcha).peekNextStartedActivity() != null));
        // GetPwdBackActivity serves registration here and shows a username field, which the
        // password flows hide.
        GetPwdBackActivity regist = Robolectric.buildActivity(GetPwdBackActivity.class, next(captcha)).setup().get();
        View form = regist.getWindow().getDecorView();
        type(form, R.id.regist_username, "小旅行者");
        type(form, R.id.regist_pwd, "secret1");
        type(form, R.id.regist_repert_pwd, "secret1");
        TestBackend.find(form, R.id.regist_regist).performClick();
        // The form finishes itself after a successful registration; the server then holds the
        // chosen name and the app is signed in with the phone.
        assertTrue(TestBackend.waitFor(regist::isFinishing));
        assertEquals("小旅行者", StubServer.user(MOBILE).username);
        assertEquals(MOBILE, CApplication.getInstance().getUserInfo().getMobile());
    }

    // ---------------------------------------------------------------- J40, J43

    @Test
    public void recoverAForgottenPasswordFromTheLoginPage() throws Exception {
        // Only the old password exists on the server, and the app stays signed out so the recovery
        // starts from the login page.
        TestBackend.register(MOBILE, "oldpwd1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The find-password link starts CaptchaActivity; its intent goes to the shared helper with
        // the input checks on.
        TestBackend.find(login, R.id.login_findpwd).performClick();
        newPasswordByCaptcha(next(login), "newpwd1", true);
        // UserService.login is called directly against the stub server to prove the password was
        // replaced: the new one succeeds and the old one gets the wrong-password message.
        assertTrue(UserService.login(MOBILE, "newpwd1").isSuccess());
        assertEquals("密码错误", UserService.login(MOBILE, "oldpwd1").getMsg());
    }

    @Test
    public void changeThePasswordFromTheSettings() throws Exception {
        // signIn creates the account and also signs the app in, which is required for the settings
        // page to be reachable.
        TestBackend.signIn(MOBILE, "oldpwd1");
        HomeFrameActivity frame = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        SettingActivity setting = openSettings(frame);
        TestBackend.find(setting, R.id.changepassword).performClick();
        // With checks off, the helper skips the invalid-input steps and expects the
        // change-password toast at the end.
        newPasswordByCaptcha(next(setting), "newpwd2", false);
        assertTrue(UserService.login(MOBILE, "newpwd2").isSuccess());
        assertFalse(UserService.login(MOBILE, "oldpwd1").isSuccess());
    }

    /** CaptchaActivity (phone, code, submit) then GetPwdBackActivity (new password twice); with the input checks. */
    private static void newPasswordByCaptcha(Intent captchaIntent, String pwd, boolean checks) throws Exception {
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, captchaIntent).setup().get();
        View root = captcha.getWindow().getDecorView();
        type(root, R.id.captcha_phone, MOBILE);
        TestBackend.find(root, R.id.get_verifycode).performClick();
        assertTrue(TestBackend.waitFor(() -> captcha.getString(R.string.login_verifycode_sendsuccess).equals(ShadowToast.getTextOfLatestToast())));
        // First submit with the code field empty; with checks on, the code hint must then be that
        // field's error.
        TestBackend.find(root, R.id.root_right_txt).performClick();
        if (checks) {
            assertEquals(captcha.getString(R.string.login_verifycode_verycode_hint), error(root, R.id.captcha_code));
            type(root, R.id.captcha_code, "000000".equals(StubServer.lastVerifyCode(MOBILE)) ? "111111" : "000000");
            TestBackend.find(root, R.id.root_right_txt).performClick();
            assertTrue(TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
            // A refused code must not open the next page; getNextStartedActivity also empties the
            // queue, so the wait below can only see a new start.
            assertNull(shadowOf(captcha).getNextStartedActivity());
        }
        type(root, R.id.captcha_code, StubServer.lastVerifyCode(MOBILE));
        TestBackend.find(root, R.id.root_right_txt).performClick();
        assertTrue(TestBackend.waitFor(() -> shadowOf(captcha).peekNextStartedActivity() != null));
        GetPwdBackActivity reset = Robolectric.buildActivity(GetPwdBackActivity.class, next(captcha)).setup().get();
        View form = reset.getWindow().getDecorView();
        // The username field is hidden in the password flows, unlike the registration use of the
        // same form.
        assertEquals(View.GONE, TestBackend.find(form, R.id.regist_username).getVisibility());
        if (checks) {
            TestBackend.find(form, R.id.regist_regist).performClick();
            assertEquals(reset.getString(R.string.login_empty_pwd_tip), error(form, R.id.regist_pwd));
            // A five-character password fails the range check, then a confirmation of pwd plus "x"
            // fails the match check; each error lands on its own field.
            type(form, R.id.regist_pwd, "12345");
            TestBackend.find(form, R.id.regist_regist).performClick();
            assertEquals(reset.getString(R.string.login_pwd_range_tip), error(form, R.id.regist_pwd));
            type(form, R.id.regist_pwd, pwd);
            type(form, R.id.regist_repert_pwd, pwd + "x");
            TestBackend.find(form, R.id.regist_regist).performClick();
            assertEquals(reset.getString(R.string.login_pwd_not_confirm_tip), error(form, R.id.regist_repert_pwd));
        }
        type(form, R.id.regist_pwd, pwd);
        type(form, R.id.regist_repert_pwd, pwd);
        TestBackend.find(form, R.id.regist_regist).performClick();
        // The page finishes once the server accepts, and the last toast shows which flow ran.
        assertTrue(TestBackend.waitFor(reset::isFinishing));
        // recovered from the login page (with the checks), changed from the settings
        assertEquals(reset.getString(checks ? R.string.regist_getpwdback_success : R.string.modify_pwd_success),
                ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- J34, J37

    @Test
    public void qqLoginAsksAFirstTimerToBindAPhoneThenSignsInDirectly() throws Exception {
        HomeFrameActivity frame = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        tab(frame, R.string.home_tab_publish).performClick();
        // The QQ button is in the publish page's embedded login form; the sign-in returns without
        // waiting and, for a first-time open id, starts the phone binding page.
        TestBackend.find(pages(frame).get(PUBLISH), R.id.login_qq).performClick();
        Intent bind = next(frame);
        assertEquals(NotSinaUserLoginActivity.class.getName(), bind.getComponent().getClassName());
        // The bindType extra marks the provider: 3 for QQ here, 2 for WeChat and 1 for Weibo in
        // the tests below.
        assertEquals(3, bind.getIntExtra("bindType", 0));
        assertEquals("qq-test-openid", bind.getStringExtra("uid"));

        NotSinaUserLoginActivity binding = Robolectric.buildActivity(NotSinaUserLoginActivity.class, bind).setup().get();
        // bindPhone returns the toast each time: a blank phone, a ten-digit number and an
        // eleven-character one holding a letter are each refused, and none of them signs anyone
        // in.
        assertEquals("电话号码不能为空", bindPhone(binding, " "));
        assertEquals("电话号码字数不对", bindPhone(binding, "1380013800"));
        assertEquals("手机号格式不正确", bindPhone(binding, "1380013800a"));
        assertNull(CApplication.getInstance().getUserInfo());
        // A valid phone binds the QQ account to MOBILE and opens home; the user's name is the one
        // from the QQ profile.
        bindPhone(binding, MOBILE);
        assertEquals(HomeFrameActivity.class.getName(), next(binding).getComponent().getClassName());
        assertSignedInAs("QQ测试用户");

        // After logout, a second QQ sign-in for the same open id skips binding, goes straight home
        // and closes the login page.
        CApplication.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestBackend.find(login, R.id.login_qq).performClick();
        assertEquals(HomeFrameActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertSignedInAs("QQ测试用户");
    }

    // ---------------------------------------------------------------- J35

    @Test
    public void wechatLoginAsksWeChatsApiThenBindsAndSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestBackend.find(login, R.id.login_wechat).performClick();
        Intent fromWeChat = next(login);
        // WeChat's API out of reach or an error reply (a stale code) closes the page; a sign-in cancelled in WeChat goes no further
        System.setProperty("woqu.wx_api_url", "http://127.0.0.1:1/");
        WXEntryActivity unreachable = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue(TestBackend.waitFor(unreachable::isFinishing));
        System.setProperty("woqu.wx_api_url", StubServer.rootUrl());
        // The error-code extra makes this entry a cancelled sign-in; the last line of the test
        // checks that it started nothing.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(fromWeChat).putExtra("woqu_wx_resp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        // A code the stub server rejects fails the exchange, so the page finishes without opening
        // anything.
        WXEntryActivity stale = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(fromWeChat).putExtra("woqu_wx_resp_token", "stale-code")).setup().get();
        assertTrue(TestBackend.waitFor(stale::isFinishing));
        assertNull(shadowOf(stale).getNextStartedActivity());
        // The plain intent carries a code the stub accepts; a first-time WeChat user goes to
        // binding with the name and sex taken from the WeChat profile.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue(TestBackend.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null));
        Intent bind = next(entry);
        assertEquals(NotSinaUserLoginActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getIntExtra("bindType", 0));
        assertEquals("wx-test-openid", bind.getStringExtra("uid"));
        assertEquals("微信测试用户", bind.getStringExtra("userName"));
        assertEquals("M", bind.getStringExtra("sex"));
        bindAndGoHome(bind);
        assertSignedInAs("微信测试用户");

        CApplication.getInstance().logout();
        // Once the binding is known to the server, a repeat entry goes straight home and finishes
        // itself.
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue(TestBackend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals(HomeFrameActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertSignedInAs("微信测试用户");
        // The cancelled entry has still started nothing after all the later steps.
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- J36

    @Test
    public void weiboLoginBindsAFirstTimerThenSignsInDirectly() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestBackend.find(login, R.id.login_sina).performClick();
        Intent sinaIntent = next(login);
        // Sinalogin completes the Weibo sign-in asynchronously; a first-time Weibo uid is sent to
        // binding.
        Sinalogin sina = Robolectric.buildActivity(Sinalogin.class, sinaIntent).setup().get();
        assertTrue(TestBackend.waitFor(() -> shadowOf(sina).peekNextStartedActivity() != null));
        Intent bind = next(sina);
        assertEquals(1, bind.getIntExtra("bindType", 0));
        assertEquals("1000000001", bind.getStringExtra("uid"));
        bindAndGoHome(bind);
        assertSignedInAs("微博测试用户");

        CApplication.getInstance().logout();
        // The same intent after logout now leads straight home, with no binding page in between.
        Sinalogin again = Robolectric.buildActivity(Sinalogin.class, sinaIntent).setup().get();
        assertTrue(TestBackend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals(HomeFrameActivity.class.getName(), next(again).getComponent().getClassName());
        assertSignedInAs("微博测试用户");
    }

    // ---------------------------------------------------------------- J48

    @Test
    public void logoutFromTheSettingsForgetsTheUserAlsoAfterARestart() throws Exception {
        // Seeds the account and signs in, so the mine page shows its content and not the form.
        TestBackend.signIn(MOBILE, "secret1");
        HomeFrameActivity frame = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        assertFalse(showsLogin(pages(frame).get(MINE)));
        SettingActivity setting = openSettings(frame);
        // Quitting logs out and closes settings; the home frame already built swaps all three
        // gated pages back to the login form without being rebuilt.
        TestBackend.find(setting, R.id.quitBtn).performClick();
        assertTrue(setting.isFinishing());
        assertNull(CApplication.getInstance().getUserInfo());
        for (int i = PUBLISH; i <= MINE; i++) {
            assertTrue("tab " + i, showsLogin(pages(frame).get(i)));
        }

        // Calling onCreate again on the same application stands for a restart: nothing saved may
        // sign the user back in, and a freshly built home frame shows the form.
        CApplication restarted = (CApplication) RuntimeEnvironment.getApplication();
        restarted.onCreate();
        assertNull(restarted.getUserInfo());
        HomeFrameActivity again = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        assertTrue(showsLogin(pages(again).get(MINE)));
    }

    // ---------------------------------------------------------------- helpers

    /** The mine tab's right title text opens SettingActivity. */
    private static SettingActivity openSettings(HomeFrameActivity frame) throws Exception {
        // The mine tab is opened first; its page's right title text is the link to settings.
        tab(frame, R.string.home_tab_mine).performClick();
        TestBackend.find(pages(frame).get(MINE), R.id.root_right_txt).performClick();
        return Robolectric.buildActivity(SettingActivity.class, next(frame)).setup().get();
    }

    /**
     * Every sign-in checked here ends on MOBILE with the token the server currently holds; the
     * chat user is the display name, unlike the password login test where it is the phone.
     */
    private static void assertSignedInAs(String name) {
        UserInfo user = CApplication.getInstance().getUserInfo();
        assertNotNull(user);
        assertEquals(MOBILE, user.getMobile());
        assertEquals(name, user.getUserName());
        assertEquals(StubServer.user(MOBILE).token, user.getToken());
        assertEquals(name, EMChatManager.getInstance().getCurrentUser());
    }

    /** Binds MOBILE in NotSinaUserLoginActivity, which then opens the home screen. */
    private static void bindAndGoHome(Intent bind) throws Exception {
        // Wraps the valid-phone path of bindPhone, which must end by opening the home screen.
        NotSinaUserLoginActivity binding = Robolectric.buildActivity(NotSinaUserLoginActivity.class, bind).setup().get();
        bindPhone(binding, MOBILE);
        assertEquals(HomeFrameActivity.class.getName(), next(binding).getComponent().getClassName());
    }

    /** Types a phone into NotSinaUserLoginActivity and taps the button; returns the toast shown (or null once the next page opens). */
    private static String bindPhone(NotSinaUserLoginActivity binding, String phone) throws Exception {
        // Clears earlier toasts so the text returned belongs to this attempt; after a successful
        // bind no toast appears and null is returned.
        ShadowToast.reset();
        View root = binding.getWindow().getDecorView();
        type(root, R.id.notSinaUserPhoneNum, phone);
        TestBackend.find(root, R.id.notSinaUserPhoneNum_get).performClick();
        // The result of the wait is ignored: either a toast or a started page ends it, and the
        // caller checks which one happened.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(binding).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps login with these inputs; the error shown on the field. */
    private static String loginError(View root, String name, String pwd, int field) {
        // type clears each field's old error, so the error read back can only have been set by
        // this click.
        type(root, R.id.login_username, name);
        type(root, R.id.login_pwd, pwd);
        TestBackend.find(root, R.id.login_login).performClick();
        return error(root, field);
    }

    private static void type(View root, int id, String text) {
        EditText field = (EditText) TestBackend.find(root, id);
        // Clearing the error before typing means any error read afterwards was raised by a later
        // click.
        field.setError(null);
        field.setText(text);
    }

    private static String error(View root, int id) {
        // Returns null when the field shows no error, so a check can tell "no error" apart from a
        // particular tip.
        CharSequence e = ((EditText) TestBackend.find(root, id)).getError();
        return e == null ? null : e.toString();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so repeated calls walk through
        // the starts in order; the assert names the activity when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started by " + activity.getClass().getSimpleName(), intent);
        return intent;
    }

    private static List<View> pages(Activity frame) {
        // Takes the first ViewPager in a depth-first walk of the decor view; its adapter holds one
        // view per tab, in tab order.
        ViewPager pager = find(frame.getWindow().getDecorView(), ViewPager.class);
        return ((ViewPagerAdapter) pager.getAdapter()).getViewList();
    }

    private static boolean showsLogin(View page) {
        // A page counts as showing the login form exactly when it contains a login_username view;
        // TestBackend.find gives null when the id is absent.
        return TestBackend.find(page, R.id.login_username) != null;
    }

    private static String title(View page) {
        // Reads the page's title bar text, which replaces the login form once someone is signed
        // in.
        return ((TextView) TestBackend.find(page, R.id.root_title)).getText().toString();
    }

    /** The bottom tab whose name is that string. */
    private static View tab(Activity frame, int name) {
        // Finds the tab-name label with that text, then climbs parents until it reaches the view
        // tagged with a BaseTabView, which is the clickable tab itself.
        View v = withText(frame.getWindow().getDecorView(), frame.getString(name));
        while (!(v.getTag() instanceof BaseTabView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View withText(View root, String text) {
        // Only TextViews with the home_tab_name id match, so the same text elsewhere is skipped;
        // for example, the mine page's title also reads home_tab_mine.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getId() == R.id.home_tab_name) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first search in child order; the first match wins, and null means no label
            // anywhere below root.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T find(View root, Class<T> type) {
        // Returns root itself when it is of the type, otherwise the first match in a depth-first
        // walk, or null if there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
