/*
 * Drives the sign-up flow end to end against the stub backend. Each test publishes an activity,
 * signs a user in and opens its detail screen. It then checks the manage button's label and
 * enabled state as sign-up, online payment, cancellation and the participant list change them.
 * Results are checked on both sides: in the app through toasts and opened screens, and on the
 * server through the applies StubServer recorded under the activity id that publish returned.
 */
package com.travel.woqu.module.action.ui;

import static com.travel.woqu.module.action.ui.ActionJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.login.ui.LoginActivity;
import com.travel.woqu.module.mine.ui.MineActivity;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J16 sign up, J17 online payment stays unpaid, J18 cancel, J19 participant list (and J20 from a participant). */
@RunWith(AppTestRunner.class)
public class SignupJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test then publishes its own activity and reads only that
        // activity's applies.
        TestBackend.start();
    }

    /**
     * The detail screen's manage button, whose text and enabled state carry the sign-up state that
     * every test checks.
     */
    private static TextView manage(ActionDetailActivity detail) {
        return (TextView) detail.findViewById(R.id.actdetail_manage);
    }

    /**
     * Checks text and tappability together, e.g. after signing up the label is the signed-up
     * string and the button is disabled.
     */
    private static void label(ActionDetailActivity detail, int text, boolean enabled) {
        assertEquals(detail.getString(text), manage(detail).getText().toString());
        assertEquals(enabled, manage(detail).isEnabled());
    }

    /**
     * The title bar text that both the sign-up page and the participant list show under
     * root_title.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.root_title)).getText().toString();
    }

    /** Fills the name and submits, then waits for the tip. */
    private static void submit(SignupActivity signup, String tip) throws Exception {
        ((EditText) signup.findViewById(R.id.signup_realname)).setText("张三");
        signup.findViewById(R.id.signup_submit).performClick();
        // Waits for the given toast instead of reading the latest toast at once, because the
        // submit's answer comes back from the server.
        waitToast(tip);
    }

    @Test
    public void signUpWithRequiredFieldsThenDetailShowsSignedUpAndCancel() throws Exception {
        // The second argument is 0 here and 1 in the online-payment test; the last one names two
        // required fields, separated by a comma.
        int aid = publish("莫干山徒步", 0, "身份证,紧急联系人");
        TestBackend.signIn(MEMBER, PWD);
        ActionDetailActivity detail = openDetail(aid);
        label(detail, R.string.actiondetail_need_signup, true);
        manage(detail).performClick();
        SignupActivity signup = next(detail, SignupActivity.class);
        assertEquals(signup.getString(R.string.actiondetail_need_signup), title(signup));
        ViewGroup required = (ViewGroup) signup.findViewById(R.id.signup_required_layout);
        // One input per required field: the two names published above give two children, in the
        // same order.
        assertEquals(2, required.getChildCount());
        ((EditText) signup.findViewById(R.id.signup_realname)).setText("张三");
        ((EditText) required.getChildAt(0)).setText("330102");
        signup.findViewById(R.id.signup_submit).performClick();
        // This refusal needs no server round trip: the toast is there right after the click, and
        // the next line shows nothing was recorded.
        assertEquals(signup.getString(R.string.signup_info_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.applies(aid).isEmpty());
        ((EditText) required.getChildAt(1)).setText("李四");
        signup.findViewById(R.id.signup_submit).performClick();
        waitToast(signup.getString(R.string.signup_success));
        assertTrue(signup.isFinishing());
        StubServer.Apply apply = StubServer.applies(aid).get(0);
        assertEquals("张三", apply.truename);
        // The server keeps the required answers as name:value pairs joined by commas, in the order
        // the fields were published.
        assertEquals("身份证:330102,紧急联系人:李四", apply.required);

        // J16/J18: the detail shows the user as signed up; its menu cancels the sign-up.
        detail = openDetail(aid);
        // A second detail opened now still holds the signed-up state, so its later cancel reaches
        // the server after the first cancel has already removed the sign-up.
        ActionDetailActivity otherScreen = openDetail(aid);
        label(detail, R.string.actiondetail_signuped, false);
        cancelFromMenu(detail);
        waitToast("取消成功");
        // The same screen returns to the sign-up label after the cancel, without being reopened.
        label(detail, R.string.actiondetail_need_signup, true);
        assertTrue(StubServer.applies(aid).isEmpty());
        // A screen opened before the cancel: the server's refusal is shown.
        cancelFromMenu(otherScreen);
        waitToast("您未报名该活动");
    }

    /**
     * Opens the overflow menu, then calls the item listener Robolectric recorded on the latest
     * PopupMenu with the cancel item, as a tap on that item would.
     */
    private static void cancelFromMenu(ActionDetailActivity detail) {
        View more = detail.findViewById(R.id.more_icon);
        // The more icon must be visible before it can be clicked; the tests only expect it for a
        // user who has signed up.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.cancel_sign_up));
    }

    @Test
    public void onlinePaymentSignUpStaysUnpaidAndDetailOffersToPay() throws Exception {
        int aid = publish("千岛湖骑行", 1, "");
        TestBackend.signIn(MEMBER, PWD);
        ActionDetailActivity detail = openDetail(aid);
        manage(detail).performClick();
        submit(next(detail, SignupActivity.class), detail.getString(R.string.signup_success_unpaid));
        StubServer.Apply apply = StubServer.applies(aid).get(0);
        // An online-payment sign-up is stored unpaid (paystatus 0) but already carries a non-empty
        // order id.
        assertEquals(0, apply.paystatus);
        assertFalse(apply.orderid.isEmpty());

        detail = openDetail(aid);
        label(detail, R.string.actiondetail_goto_pay, true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.more_icon).getVisibility());
        manage(detail).performClick();
        // Going to pay opens the sign-up page again.
        next(detail, SignupActivity.class);
    }

    @Test
    public void signUpButtonRules() throws Exception {
        int aid = publish("一人小队", 0, "");
        // Only one place, so a single sign-up by another user fills the activity.
        StubServer.activity(aid).members = 1;
        // The organizer manages instead of signing up.
        ActionDetailActivity detail = openDetail(aid);
        label(detail, R.string.actiondetail_manage, true);
        // Nobody signed in: the button asks for login, after which the sign-up page opens.
        CApplication.getInstance().logout();
        detail = openDetail(aid);
        manage(detail).performClick();
        // Signed out, the button starts the login screen; the test signs in itself and delivers
        // RESULT_OK, after which the detail opens the sign-up page.
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestBackend.signIn(MEMBER, PWD);
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        SignupActivity signup = next(detail, SignupActivity.class);
        // Someone else takes the last place meanwhile: the server's refusal is shown, then the detail shows it full.
        UserInfo other = TestBackend.signIn("13800000003", PWD);
        // Fills the last place through the service directly while the member's sign-up page is
        // still open.
        ActionService.doSignup(aid, other.getUid(), other.getToken(), "王五", "13800000003", "M", "");
        // Switches back to the member so the submit below goes out in their name.
        TestBackend.signIn(MEMBER, PWD);
        submit(signup, "报名人数已满");
        // A refused sign-up keeps the page open so the user stays on it.
        assertFalse(signup.isFinishing());
        detail = openDetail(aid);
        label(detail, R.string.actiondetail_people_full, false);
    }

    @Test
    public void participantListShowsWhoSignedUpAndOpensTheirPage() throws Exception {
        int aid = publish("钱塘观潮", 0, "");
        UserInfo member = TestBackend.signIn(MEMBER, PWD);
        // The username on the server differs from the true name given at sign-up, so the list must
        // show the username.
        StubServer.user(MEMBER).username = "小张";
        ActionService.doSignup(aid, member.getUid(), member.getToken(), "张三", MEMBER, "M", "");
        ActionDetailActivity detail = openDetail(aid);
        ViewGroup joins = (ViewGroup) detail.findViewById(R.id.actdetail_joinlayout);
        // With one participant the layout holds two children; the last one opens the full list.
        assertEquals(2, joins.getChildCount());
        joins.getChildAt(joins.getChildCount() - 1).performClick();
        SignupListActivity list = next(detail, SignupListActivity.class);
        assertEquals(list.getString(R.string.signup_members_title), title(list));
        assertTrue(shows(list.getWindow().getDecorView(), "小张"));
        assertTrue(shows(list.getWindow().getDecorView(), list.getString(R.string.signup_status_success)));

        // J20 from a participant: the face opens the user's page.
        View face = TestBackend.find(list, R.id.signuplistitem_face);
        face.performClick();
        MineActivity page = next(list, MineActivity.class);
        assertTrue(shows(page.findViewById(R.id.mine_name), "小张"));
        CApplication.getInstance().logout();
        face.performClick();
        // The same face tapped after logout shows the login-first tip instead of opening a page.
        assertEquals(list.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
    }
}
