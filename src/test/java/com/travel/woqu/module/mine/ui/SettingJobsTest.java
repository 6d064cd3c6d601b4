/*
 * Walks the settings area under Robolectric: the settings page, profile editing with its avatar,
 * gender, birthday and address pickers, a read-only view of another user's profile, feedback,
 * update checks, the about page and the contact page. The static helpers are shared with
 * MineJobsTest. next takes the last intent an activity started, checks its target class and builds
 * that activity from it, so a click must come before each call. toast polls Robolectric's latest
 * toast, and choose and popup work on the application's latest popup window. What the pages saved
 * is read back from StubServer's user and record stores.
 */
package com.travel.woqu.module.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.category.ui.CategorySearchJobsTest;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.login.ui.AboutActivity;
import com.travel.woqu.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J41 settings, J42 edit profile, J44 feedback, J45 check for updates, J46 about, J47 contact us. */
@RunWith(AppTestRunner.class)
public class SettingJobsTest {

    /**
     * Fails when the last started intent targets another class; the new activity is set up from
     * that very intent, so its extras reach the new page.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) TestBackend.find(a, id)).getText().toString();
    }

    /** Waits for the toast with the text of the string resource. */
    static boolean toast(Activity a, int res) throws Exception {
        // Only the most recent toast is compared, and the resource text is resolved again on each
        // poll.
        return TestBackend.waitFor(() -> a.getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Activity a, int id) {
        TestBackend.find(a, id).performClick();
    }

    /** Signed in, the mine tab of the home screen, its right button: the settings page. */
    static SettingActivity openSettings(String mobile) throws Exception {
        // Signs in before the home frame is built, then waits until MineActivity's static userInfo
        // is filled, so the settings button is clicked only after the mine page has the user.
        TestBackend.signIn(mobile, "pw1234");
        HomeFrameActivity home = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        Activity mine = CategorySearchJobsTest.clickTab(home, 4);
        assertTrue(TestBackend.waitFor(() -> MineActivity.userInfo != null));
        click(mine, R.id.root_right_txt);
        return next(home, SettingActivity.class);
    }

    /** Picks the row with the given text in the open ChoosePopupWindow. */
    static void choose(String text) {
        // Rows are built from the adapter with getView rather than taken from the list's children,
        // so items not laid out are found too; the click goes to that freshly built row view, not
        // through the list's item click.
        ListView rows = (ListView) popup().getContentView().findViewById(R.id.choose_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (TestBackend.texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + TestBackend.texts(rows));
    }

    static PopupWindow popup() {
        // Null when no popup was shown, which the read-only test asserts.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static int qrShown() {
        // Gives the drawable resource id the QR image of the latest dialog was made from, so the
        // two pictures are told apart by resource without comparing bitmaps.
        ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qrcode);
        return shadowOf(qr.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsThenEditProfileIsSavedAndShownAfterRestart() throws Exception {
        TestBackend.start();
        SettingActivity setting = openSettings("13900000001");
        // The user name shows the mobile with four stars after its first three digits.
        assertEquals("139****0001", text(setting, R.id.userName));

        click(setting, R.id.edit_profile);
        EditProfileActivity edit = next(setting, EditProfileActivity.class);
        assertTrue(TestBackend.waitFor(() -> "139****0001".equals(text(edit, R.id.userName))));
        // On one's own profile the right title button carries the edit label.
        assertEquals(edit.getString(R.string.pb_edit_btn), text(edit, R.id.root_right_txt));

        // avatar: a picture picked from the album is uploaded
        click(edit, R.id.headPic);
        // Item 1 of the avatar dialog is the album entry, which starts an ACTION_PICK for result.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A real 40 by 40 PNG is written so the Uri returned as the pick points at actual image
        // data.
        File picked = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(toast(edit, R.string.modify_avatar_success));
        // The stub user's head field is only filled once the upload has gone through.
        assertTrue(StubServer.user("13900000001").head.length() > 0);

        // gender, birthday and address pickers, real name and sign
        click(edit, R.id.view_sex);
        choose(edit.getString(R.string.fmale));
        assertEquals(edit.getString(R.string.fmale), text(edit, R.id.edit_sex));
        click(edit, R.id.view_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the page shows 1990-3-5 with
        // no zero padding.
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.waitFor(() -> "1990-3-5".equals(text(edit, R.id.edit_birthday))));
        click(edit, R.id.edit_address);
        // The address picker appears asynchronously; choose then runs twice, province then city,
        // each time on the latest popup.
        assertTrue(TestBackend.waitFor(() -> popup() != null && popup().isShowing()));
        choose("四川");
        choose("成都");
        // Province and city are joined with a single space.
        assertEquals("四川 成都", text(edit, R.id.edit_address));
        ((EditText) edit.findViewById(R.id.edit_tureName)).setText("张三");
        ((EditText) edit.findViewById(R.id.edit_sign)).setText("在路上");
        click(edit, R.id.root_right_txt);
        assertTrue(TestBackend.waitFor(edit::isFinishing));
        assertTrue(toast(edit, R.string.mine_save_userinfo_success));
        StubServer.User saved = StubServer.user("13900000001");
        // The female choice is stored as F, the address as its city alone, and the birthday as its
        // year among other fields, giving the joined text shown.
        assertEquals("F 张三 成都 1990", saved.sex + " " + saved.realname + " " + saved.city + " " + saved.year);

        // restart: the user comes back from the preferences and the page shows the saved profile
        CApplication.getInstance().onCreate();
        MineActivity.userInfo = CApplication.getInstance().getUserInfo();
        assertEquals("张三", MineActivity.userInfo.getRealName());
        // Built without extras, the page shows whoever MineActivity.userInfo holds.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> "张三".equals(text(again, R.id.edit_tureName))));
        assertEquals("在路上", text(again, R.id.edit_sign));
        assertEquals(again.getString(R.string.fmale), text(again, R.id.edit_sex));
        assertEquals("1990-3-5", text(again, R.id.edit_birthday));
        assertEquals("四川 成都", text(again, R.id.edit_address));
    }

    @Test
    public void someoneElsesProfileIsReadOnly() throws Exception {
        TestBackend.start();
        UserInfo me = TestBackend.signIn("13900000002", "pw1234");
        // The signed-in user's bean is changed locally so the test can show that loading another
        // profile leaves it untouched.
        me.setRealName("李四");
        // Pointing MineActivity.userInfo at another registered user turns the edit page into a
        // view of that user's profile.
        MineActivity.userInfo = TestBackend.register("13900000003", "pw1234");
        // Changed on the stub server only, so seeing this name proves the page fetched the profile
        // rather than reading the registered bean.
        StubServer.user("13900000003").realname = "王五";
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // the viewed user's fields, and the signed-in user's own stay as they were
        assertTrue(TestBackend.waitFor(() -> "王五".equals(text(edit, R.id.edit_tureName))));
        assertEquals("139****0003", text(edit, R.id.userName));
        // The phone field shows the full number, unlike the masked header name.
        assertEquals("13900000003", text(edit, R.id.edit_phone));
        assertEquals("李四 139****0002", me.getRealName() + " " + me.getUserName());
        assertTrue(edit.findViewById(R.id.root_right_txt).getVisibility() != View.VISIBLE);
        click(edit, R.id.view_sex);
        // No popup appears, so the gender row does nothing on a read-only profile.
        assertNull(popup());
        // signed out, the page still opens, read-only
        CApplication.getInstance().logout();
        // With nobody signed in, the page must still build and keep the edit button hidden.
        EditProfileActivity out = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertTrue(out.findViewById(R.id.root_right_txt).getVisibility() != View.VISIBLE);
    }

    @Test
    public void feedbackUpdatesAboutAndContact() throws Exception {
        TestBackend.start();
        SettingActivity setting = openSettings("13900000004");

        // J44: empty feedback is refused; a filled one is recorded and closes the page
        click(setting, R.id.woqu_set_feedback);
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        // Submitting with no text shows the hint toast, and no feedback record reaches the server.
        click(feedback, R.id.root_right_txt);
        assertTrue(toast(feedback, R.string.no_feedback_hint));
        assertTrue(StubServer.records("feedback").isEmpty());
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("地图打不开");
        // The format argument is 5, the length of the five-character text just typed.
        assertEquals(feedback.getString(R.string.feedback_hint_count, 5), text(feedback, R.id.count_hint));
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("qq 12345");
        click(feedback, R.id.root_right_txt);
        assertTrue(TestBackend.waitFor(feedback::isFinishing));
        assertTrue(toast(feedback, R.string.submit_feedback_success));
        assertEquals("地图打不开", StubServer.records("feedback").get(0).get("message"));

        // J45: a newer version on the server is offered when checked by hand
        StubServer.setVersion(2, "2.0", false);
        click(setting, R.id.woqu_set_upgrade);
        // getMessage gives a CharSequence, so it is turned into a String before comparing.
        assertTrue(TestBackend.waitFor(() -> setting.getString(R.string.splash_update_msg, "v2.0")
                .equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // J46: about shows the version
        click(setting, R.id.woqu_set_about);
        AboutActivity about = next(setting, AboutActivity.class);
        assertEquals(about.getString(R.string.version_name) + "1.0", text(about, R.id.woqu_about_banbenhao));
        // J45 from about: its 检查更新 offers a newer version too
        StubServer.setVersion(3, "3.0", false);
        click(about, R.id.about_jianchagengxin);
        assertTrue(TestBackend.waitFor(() -> about.getString(R.string.splash_update_msg, "v3.0")
                .equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // J47: dialer, mail and the two QR pictures
        click(setting, R.id.woqu_set_contact);
        ContactUsActivity contact = next(setting, ContactUsActivity.class);
        click(contact, R.id.contact_phone);
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number from the phone_number string is handed over as a tel: Uri in an ACTION_DIAL
        // intent; nothing is dialled directly.
        assertEquals("tel:" + contact.getString(R.string.phone_number), dial.getDataString());
        click(contact, R.id.contact_email);
        // The mail click starts a wrapping intent whose EXTRA_INTENT holds the real mail intent
        // and its address list.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(contact.getString(R.string.email_value), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(contact, R.id.contact_wechat);
        // Each QR click shows a new dialog, and qrShown always reads the latest one.
        assertEquals(R.drawable.wechat_qrcode_large, qrShown());
        click(contact, R.id.contact_weibo);
        assertEquals(R.drawable.weibo_qrcode_large, qrShown());
    }
}
