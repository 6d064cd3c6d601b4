/*
 * Robolectric tests drive the app's organizer flows end to end against a back end started by
 * TestBackend and read back through StubServer. They cover publishing from the home screen's
 * publish tab, the publish form's checks, the organizer dashboard reached from an activity's
 * detail, and paging of the sign-up list. Each test starts the back end and signs in before
 * building any activity. It then clicks views, idles the main looper so posted work runs, and
 * polls with TestBackend.waitFor for asynchronous results before asserting on toasts, view text or
 * the server's stored records. galleryOf fills MediaStandIn's shared path list and registers that
 * provider under the MediaStore authority, so gallery queries list those files.
 */
package com.travel.woqu.module.action.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.imagechooser.ImageChooserActivity;
import com.travel.woqu.module.action.ActionTypeManager;
import com.travel.woqu.module.action.bean.PbItemIndex;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.GGService;
import com.travel.woqu.module.service.ImgService;
import com.travel.woqu.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

/** Issue "Jobs: organizing": J22-J29 through the publish tab, the detail page and the organizer's dashboard. */
@RunWith(AppTestRunner.class)
public class OrganizeJobsTest {

    /** J22 + J23: publish from the tab with a camera photo and a gallery photo; it shows in the hot list and its detail. */
    @Test
    public void publishFromTabWithCameraAndGalleryPhotos() throws Exception {
        // The back end must be running before sign-in, because every service call and screen below
        // talks to it.
        TestBackend.start();
        TestBackend.signIn("13800000101", "secret1");
        // The four pictures and the provider must exist before the image chooser queries media.
        // The returned paths are not needed in this test.
        galleryOf(4);
        // setup() takes the activity through create, start, resume and visible, so the tab host is
        // laid out and its tabs can be clicked.
        HomeFrameActivity home = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        PublishActivity pb = openPublishTab(home);

        input(pb, PbItemIndex.ACTION_NAME).setText("周末爬山");
        input(pb, PbItemIndex.ACTION_ADDRESS).setText("香山");
        input(pb, PbItemIndex.ACTION_POPLECOUNT).setText("20");
        input(pb, PbItemIndex.ACTION_DESC).setText("一起去爬山");
        // sub_content_1 is the start field and sub_content_2 the end field. January 10 and January
        // 11 of next year are both in the future, and the end falls after the start.
        pickDate(pb.findViewById(R.id.sub_content_1), 1, 10);
        pickDate(pb.findViewById(R.id.sub_content_2), 1, 11);
        ((EditText) pb.findViewById(R.id.fee_edit)).setText("50");
        // Choosing online payment here is what makes the server record paytype 1, as asserted
        // after publishing.
        pb.findViewById(R.id.online_btn).performClick();
        chooseFirstType(pb);

        // 更多信息: a tag from the chooser, the sign-up questions, approval and a number password
        pb.getPbItemViewByIndex(PbItemIndex.ACTION_LABEL).getRootView().findViewById(R.id.pbitem_righticon).performClick();
        View tagChooser = latestPopup().getContentView();
        // The cast requires the popup's background to be a ColorDrawable; any other drawable fails
        // here before the colour is compared.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) latestPopup().getBackground()).getColor());
        ListView tagRows = (ListView) tagChooser.findViewById(R.id.choose_listview);
        // Row index 1 is the second tag in the chooser. The server later stores this choice as the
        // single tag id "2".
        tagRows.getAdapter().getView(1, null, tagRows).performClick();
        // The label text is only read after the chooser's empty area is tapped and the looper
        // idles. The expected value ends with a comma after the one chosen tag.
        tagChooser.findViewById(R.id.choose_empty).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("登山,", input(pb, PbItemIndex.ACTION_LABEL).getText().toString());
        input(pb, PbItemIndex.ACTION_MUSTCHOOSE).setText("身份证,紧急联系人");
        // Clicking the approval row switches approval on, which the server later stores as verify
        // 1.
        pb.getPbItemViewByIndex(PbItemIndex.ACTION_APPROVE).getRootView().performClick();
        input(pb, PbItemIndex.ACTION_SECRET).setText("2468");

        // camera: the capture intent goes out from the tab host; the photo comes back through its onActivityResult
        addButton(pb).performClick();
        // Item 0 of the photo dialog is the camera, as the capture action asserted below confirms.
        // Item 1 opens the gallery chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The request for a result is recorded on home's shadow, not pb's. The result must also be
        // delivered to home so it reaches the embedded form.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real PNG is written at the output path the camera intent names. This way the app finds
        // a file when the result arrives with no data intent.
        writePicture(new File(out.getPath()));
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        // gallery: the multi-select chooser, which keeps the total at 4
        addButton(pb).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so the chooser is built by hand from the
        // intent that home started.
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, album.intent).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.image_grid);
        // The grid's adapter is attached only after the media query finishes, so the test polls
        // before touching cells.
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter() != null));
        // Confirming with nothing selected is refused with the choose_image_first toast and leaves
        // the chooser open.
        chooser.findViewById(R.id.root_right_txt).performClick();
        assertEquals(chooser.getString(R.string.choose_image_first), ShadowToast.getTextOfLatestToast());
        List<View> cells = new ArrayList<View>();
        // Selecting all four pictures on top of the one camera photo exceeds the limit of 4.
        // Confirming then reports that only 3 more may be added.
        for (int i = 0; i < 4; i++) {
            // The cell views are kept so that later clicks on the same views toggle the same
            // selections off.
            cells.add(grid.getAdapter().getView(i, null, grid));
            cells.get(i).performClick();
        }
        chooser.findViewById(R.id.root_right_txt).performClick();
        assertEquals(chooser.getString(R.string.choose_image_more, 3), ShadowToast.getTextOfLatestToast());
        // Cells 1 to 3 are deselected, leaving cell 0. The footer then reports a count of 1.
        for (int i = 1; i < 4; i++) {
            cells.get(i).performClick();
        }
        assertEquals(chooser.getString(R.string.choose_image_count, 1),
                ((TextView) chooser.findViewById(R.id.footer_hint)).getText().toString());
        chooser.findViewById(R.id.root_right_txt).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's own result code and intent are handed to home, just as the system would
        // return them.
        shadowOf(home).receiveResult(album.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Three children means the camera photo, the gallery photo and the add cell that addButton
        // takes as the last child. The server later stores 2 image ids.
        assertEquals(3, ((ViewGroup) pb.findViewById(R.id.pbitem_piclayout)).getChildCount());

        pb.findViewById(R.id.root_right_txt).performClick();
        // Publishing is asynchronous, so the test waits until the server holds an activity with
        // this title before reading its fields.
        assertTrue(TestBackend.waitFor(() -> StubServer.activity("周末爬山") != null));
        StubServer.Activity a = StubServer.activity("周末爬山");
        assertEquals(2, a.imageaids.size());
        assertEquals("香山", a.place);
        assertEquals("50", a.fee);
        assertEquals(1, a.paytype);
        assertEquals(20, a.members);
        assertEquals("一起去爬山", a.description);
        assertEquals(List.of("2"), a.tagids);
        assertEquals("身份证,紧急联系人", a.required);
        assertEquals(1, a.verify);
        assertEquals("2468", a.password);
        // The success toast may appear after the server has stored the activity, so it is polled
        // separately.
        assertTrue(TestBackend.waitFor(() -> pb.getString(R.string.pb_action_success).equals(ShadowToast.getTextOfLatestToast())));

        boolean listed = false;
        // The list is fetched through the service, not the UI. The loop ORs a flag over every
        // item, so the new activity may sit at any position.
        for (ActionItem item : GGService.getActionList(0, null, "1", 0, 0, true).getActionList()) {
            listed |= "周末爬山".equals(item.getTitle());
        }
        assertTrue(listed);

        // After a successful publish, home starts the detail screen. That intent is taken here and
        // used to build the detail.
        Intent toDetail = shadowOf(home).getNextStartedActivity();
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, toDetail).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.actdetail_acttitle);
        assertTrue(TestBackend.waitFor(() -> "周末爬山".equals(title.getText().toString())));
        // The detail shows the manage label because the user who published it is still signed in.
        assertEquals(detail.getString(R.string.actiondetail_manage),
                ((TextView) detail.findViewById(R.id.actdetail_manage)).getText().toString());

        // coming back from the detail returns to the tab the user came from
        shadowOf(home).receiveResult(toDetail, 7767, null);
        ShadowLooper.idleMainLooper();
        // Before publishing, openPublishTab asserted tab 2. After the detail returns, home is back
        // on tab 0.
        assertEquals(0, home.getCurrentTab());

        // J56: someone else is asked for the password; a wrong one is refused, the right one opens the detail
        TestBackend.signIn("13800000103", "secret1");
        ActionDetailActivity locked = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra(ActionDetailActivity.KEY_ACTION_ID, "" + a.aid)).setup().get();
        View pwdPanel = locked.findViewById(R.id.checkpwd_home);
        assertTrue(TestBackend.waitFor(() -> pwdPanel.getVisibility() == View.VISIBLE));
        ((EditText) locked.findViewById(R.id.checkpwd_pwd)).setText("1111");
        locked.findViewById(R.id.checkpwd_submit).performClick();
        assertTrue(TestBackend.waitFor(() -> locked.getString(R.string.pbitem_secret_hint3).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, pwdPanel.getVisibility());
        ((EditText) locked.findViewById(R.id.checkpwd_pwd)).setText("2468");
        locked.findViewById(R.id.checkpwd_submit).performClick();
        TextView lockedTitle = (TextView) locked.findViewById(R.id.actdetail_acttitle);
        // With the right password the detail loads its title, and the panel is then set to GONE.
        assertTrue(TestBackend.waitFor(() -> "周末爬山".equals(lockedTitle.getText().toString())));
        assertEquals(View.GONE, pwdPanel.getVisibility());
    }

    /** J22/J23 rules: required name, start and end time, no past date, end after start, a type, a photo, at most 4 photos. */
    @Test
    public void publishChecksFieldsDatesTypeAndPhotos() throws Exception {
        TestBackend.start();
        TestBackend.signIn("13800000102", "secret1");
        HomeFrameActivity home = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        PublishActivity pb = openPublishTab(home);
        // One publish button is clicked repeatedly. Each click stops at the first failing check,
        // so the fields are filled in the order the checks run: name, start, end, end after start,
        // type, photo.
        View publish = pb.findViewById(R.id.root_right_txt);

        publish.performClick();
        // An empty name is reported as the field's error, not as a toast. String.valueOf turns a
        // missing error into "null", so the assertion fails plainly.
        assertEquals(pb.getString(R.string.pb_itme_emptywarn), String.valueOf(input(pb, PbItemIndex.ACTION_NAME).getError()));
        input(pb, PbItemIndex.ACTION_NAME).setText("夜跑");
        input(pb, PbItemIndex.ACTION_ADDRESS).setText("奥森");
        assertToast(pb, publish, R.string.pbitem_setstarttime_hint);
        // Picking a date last year is refused by the date step itself with the actiondate warning.
        // The start time stays unset, so the next publish still asks for it.
        pickDate(pb.findViewById(R.id.sub_content_1), -1, 10);
        assertEquals(pb.getString(R.string.pbitem_actiondate_warn), ShadowToast.getTextOfLatestToast());
        assertToast(pb, publish, R.string.pbitem_setstarttime_hint);
        pickDate(pb.findViewById(R.id.sub_content_1), 1, 10);
        assertToast(pb, publish, R.string.pbitem_setendtime_hint);
        // January 5 is before the January 10 start, so publishing is refused with the
        // end-before-start tip.
        pickDate(pb.findViewById(R.id.sub_content_2), 1, 5);
        assertToast(pb, publish, R.string.pbitem_endtime_before_starttime);
        pickDate(pb.findViewById(R.id.sub_content_2), 1, 12);
        assertToast(pb, publish, R.string.pbitem_settype_hint);
        chooseFirstType(pb);
        assertToast(pb, publish, R.string.pbitem_addpic_hint);

        addButton(pb).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        // The chooser screen is skipped here. The result intent carries four gallery paths under
        // CHOSEN_PHOTOS, filling the form to the limit of 4.
        Intent chosen = new Intent().putExtra(PbAddPicView.CHOSEN_PHOTOS, galleryOf(4).toArray(new String[0]));
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, chosen);
        ShadowLooper.idleMainLooper();
        // With four photos present, tapping the last cell's picture only shows the max-count
        // toast, with 4 as its argument.
        addButton(pb).performClick();
        assertEquals(pb.getString(R.string.pbitem_photo_maxcount_warn, 4), ShadowToast.getTextOfLatestToast());

        // the back end cannot be reached: the publish failure tip
        StubServer.stop();
        publish.performClick();
        assertTrue(TestBackend.waitFor(() -> pb.getString(R.string.pb_action_failure).equals(ShadowToast.getTextOfLatestToast())));
        TestBackend.start();
        assertNull(StubServer.activity("夜跑"));
    }

    /** J24-J29: from the detail to the dashboard; sign-up figures, approve, notice, export, withdraw, edit. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void organizerDashboardJobs() throws Exception {
        TestBackend.start();
        UserInfo p1 = TestBackend.register("13800000201", "secret1");
        UserInfo p2 = TestBackend.register("13800000202", "secret1");
        // The two participants only register. The leader is signed in, so the detail below shows
        // the manage label to the leader.
        UserInfo leader = TestBackend.signIn("13800000200", "secret1");
        // Pay type 1 is online payment, which keeps the withdraw entry visible on this dashboard.
        int aid = publishForTest(leader, "湖边露营", 1);
        // Sign-ups go straight through the service. publishForTest requires approval, so both
        // start out waiting for approval.
        ActionService.doSignup(aid, p1.getUid(), p1.getToken(), "张三", "13800000201", "M", "");
        ActionService.doSignup(aid, p2.getUid(), p2.getToken(), "李四", "13800000202", "F", "");

        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra(ActionDetailActivity.KEY_ACTION_ID, "" + aid)).setup().get();
        TextView manageBtn = (TextView) detail.findViewById(R.id.actdetail_manage);
        // The manage label appears only once the detail has loaded, so the test polls for it
        // before clicking.
        assertTrue(TestBackend.waitFor(() -> detail.getString(R.string.actiondetail_manage).equals(manageBtn.getText().toString())));
        manageBtn.performClick();
        ManageActionActivity manage = Robolectric.buildActivity(ManageActionActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        // J24 figures
        TextView signups = (TextView) manage.findViewById(R.id.actmanage_signupcount);
        // The count is formatted into the tip as a String, "2", not as an int.
        assertTrue(TestBackend.waitFor(() -> manage.getString(R.string.actionmanage_signupcount_tip, "2").equals(signups.getText().toString())));
        assertEquals(manage.getString(R.string.actionmanage_passedcount_tip, "0"),
                ((TextView) manage.findViewById(R.id.actmanage_passedcount)).getText().toString());
        // With two sign-ups the cycle layout holds two children.
        assertEquals(2, ((ViewGroup) manage.findViewById(R.id.actmanage_cyclelayout)).getChildCount());

        // J28 the pending tab, approve the first row
        manage.findViewById(R.id.actmanage_managesignup).performClick();
        SignupManageListActivity list = Robolectric.buildActivity(SignupManageListActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        String empty = list.getString(R.string.signup_list_empty);
        // The list first shows its empty text. The title bar's right button is what brings up the
        // two rows waiting for approval.
        assertTrue(TestBackend.waitFor(() -> TestBackend.texts(rows).contains(empty)));
        list.findViewById(R.id.root_right_txt).performClick();
        // ListView's adapter count includes footer views, so they are subtracted to count only
        // sign-up rows.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 2));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(list.getString(R.string.signup_status_ARRPOVEING),
                ((TextView) row.findViewById(R.id.signuplistitem_status)).getText().toString());
        // Tapping the status text of a row that is waiting for approval approves that sign-up.
        row.findViewById(R.id.signuplistitem_status).performClick();
        assertTrue(TestBackend.waitFor(() -> list.getString(R.string.signup_approve_success).equals(ShadowToast.getTextOfLatestToast())));
        // Only one stored application should have status 1, which shows that the approval reached
        // the first sign-up alone.
        assertEquals(1, StubServer.applies(aid).stream().filter(ap -> ap.status == 1).count());
        assertEquals(list.getString(R.string.signup_status_success),
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.signuplistitem_status)).getText().toString());
        // The dashboard's figures do not update by themselves. onRefresh reloads them so the
        // passed count becomes 1.
        manage.onRefresh();
        TextView passed = (TextView) manage.findViewById(R.id.actmanage_passedcount);
        assertTrue(TestBackend.waitFor(() -> manage.getString(R.string.actionmanage_passedcount_tip, "1").equals(passed.getText().toString())));

        // J26 notice: empty is refused; sent to the "passed" tab
        manage.findViewById(R.id.actmanage_notify).performClick();
        View notify = latestPopup().getContentView();
        // on the screen: the tap-to-close area above, the tabs, the text box and 发送
        ShadowLooper.idleMainLooper();
        int[] sendAt = new int[2];
        notify.findViewById(R.id.notify_send).getLocationOnScreen(sendAt);
        // The send button's bottom edge must fit within the display height, 1280 pixels under the
        // configured qualifiers.
        assertTrue(sendAt[1] + notify.findViewById(R.id.notify_send).getHeight() <= manage.getResources().getDisplayMetrics().heightPixels);
        assertTrue(notify.findViewById(R.id.notify_empty).getHeight() > 0);
        assertTrue(notify.findViewById(R.id.notify_tabs).getHeight() > 0);
        // Sending with no text is refused with a toast, and the popup stays open.
        notify.findViewById(R.id.notify_send).performClick();
        assertEquals(manage.getString(R.string.notify_send_msg_empty), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) notify.findViewById(R.id.notify_tabs)).getChildAt(NotifyTabItemView.TAB_PASSED).performClick();
        ((EditText) notify.findViewById(R.id.notify_content)).setText("周六早上八点集合");
        notify.findViewById(R.id.notify_send).performClick();
        assertTrue(TestBackend.waitFor(() -> manage.getString(R.string.notify_send_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("周六早上八点集合", StubServer.records("notice").get(0).get("noticecontent"));
        assertEquals("2", StubServer.records("notice").get(0).get("noticetype"));
        assertEquals("1", StubServer.records("notice").get(0).get("recipients"));
        // A successful send closes the notice popup.
        assertFalse(latestPopup().isShowing());

        // J27 export: the server's message without an address on file, then the mail
        manage.findViewById(R.id.actmanage_export2email).performClick();
        // The toast text here comes from the server's reply when the leader has no email address
        // on file.
        assertTrue(TestBackend.waitFor(() -> "请先在个人资料中填写邮箱".equals(ShadowToast.getTextOfLatestToast())));
        // The address is set directly on the server's user record, so the next export succeeds
        // without editing the profile.
        StubServer.user("13800000200").email = "leader@example.com";
        manage.findViewById(R.id.actmanage_export2email).performClick();
        assertTrue(TestBackend.waitFor(() -> manage.getString(R.string.export2meail_export_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("leader@example.com", StubServer.lastMail().get("to"));
        // The mailed body carries the sign-ups, so a participant's name appears in it.
        assertTrue(StubServer.lastMail().get("body").contains("张三"));

        // J29 withdraw: the fields' checks, the request, the server refusing a second one
        assertEquals(View.VISIBLE, manage.findViewById(R.id.actmanage_withdrawal_request).getVisibility());
        manage.findViewById(R.id.actmanage_withdrawal_request).performClick();
        Intent toWithdraw = shadowOf(manage).getNextStartedActivity();
        WithdrawalActivity w = Robolectric.buildActivity(WithdrawalActivity.class, toWithdraw).setup().get();
        View submit = w.findViewById(R.id.root_right_txt);
        ((EditText) w.findViewById(R.id.realname_edit)).setText("");
        // An empty real name is refused first. Once the name is filled, the missing account is
        // refused next.
        assertToast(w, submit, R.string.withdrawal__realname_error);
        ((EditText) w.findViewById(R.id.realname_edit)).setText("王领队");
        assertToast(w, submit, R.string.withdrawal__account_error);
        ((EditText) w.findViewById(R.id.pay_account_edit)).setText("leader@alipay.com");
        submit.performClick();
        assertTrue(TestBackend.waitFor(() -> w.getString(R.string.withdraw_success).equals(ShadowToast.getTextOfLatestToast())));
        // A successful request finishes the withdrawal screen.
        assertTrue(w.isFinishing());
        assertEquals("leader@alipay.com", StubServer.records("withdraw").get(0).get("alipay"));
        // A second screen is built from the same intent and submits the same request again. The
        // server refuses it, and its message is shown as the toast.
        WithdrawalActivity again = Robolectric.buildActivity(WithdrawalActivity.class, toWithdraw).setup().get();
        ((EditText) again.findViewById(R.id.realname_edit)).setText("王领队");
        ((EditText) again.findViewById(R.id.pay_account_edit)).setText("leader@alipay.com");
        again.findViewById(R.id.root_right_txt).performClick();
        assertTrue(TestBackend.waitFor(() -> "提现申请处理中".equals(ShadowToast.getTextOfLatestToast())));

        // J25 edit: the form comes filled; the change shows in the detail
        manage.findViewById(R.id.actmanage_edit).performClick();
        PublishActivity edit = Robolectric.buildActivity(PublishActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // The edit form is filled asynchronously from the server, so the test polls until the name
        // appears.
        assertTrue(TestBackend.waitFor(() -> "湖边露营".equals(input(edit, PbItemIndex.ACTION_NAME).getText().toString())));
        // In edit mode the publish button reads as the edit button.
        assertEquals(edit.getString(R.string.pb_edit_btn), ((TextView) edit.findViewById(R.id.root_right_txt)).getText().toString());
        input(edit, PbItemIndex.ACTION_NAME).setText("湖边露营（改期）");
        input(edit, PbItemIndex.ACTION_ADDRESS).setText("西湖");
        edit.findViewById(R.id.root_right_txt).performClick();
        assertTrue(TestBackend.waitFor(() -> edit.getString(R.string.pb_edit_action_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("西湖", StubServer.activity(aid).place);
        // what the edit left alone stays: online payment and approval
        assertEquals(1, StubServer.activity(aid).paytype);
        assertEquals(1, StubServer.activity(aid).verify);
        assertEquals(1, StubServer.activity(aid).imageaids.size());
        ActionDetailActivity after = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra(ActionDetailActivity.KEY_ACTION_ID, "" + aid)).setup().get();
        TextView title = (TextView) after.findViewById(R.id.actdetail_acttitle);
        // A fresh detail screen, loaded by id, shows the edited title.
        assertTrue(TestBackend.waitFor(() -> "湖边露营（改期）".equals(title.getText().toString())));

        // an offline-payment activity has no withdraw entry
        int offline = publishForTest(leader, "线下收费", 2);
        // The dashboard is opened directly, with the id and pay type as extras. Pay type 2 hides
        // the withdraw entry.
        Intent toManage = new Intent().putExtra(ManageActionActivity.KEY_ACTIONID, offline).putExtra(ManageActionActivity.KEY_PAYTYPE, 2);
        ManageActionActivity m2 = Robolectric.buildActivity(ManageActionActivity.class, toManage).setup().get();
        assertEquals(View.GONE, m2.findViewById(R.id.actmanage_withdrawal_request).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Publishes through the app's services (set-up, not the job under test), with approval needed. */
    private static int publishForTest(UserInfo u, String title, int payType) throws Exception {
        // galleryOf(1) also resets MediaStandIn's list to this one picture, replacing any gallery
        // set up earlier.
        File pic = new File(galleryOf(1).get(0));
        // The picture is uploaded first, because the publish call takes the returned image ids.
        String ids = ImgService.uploadImgs(u.getUid(), u.getToken(), new File[] {pic}).getImgIds();
        // The first category returned by the service is used as the activity's type.
        String cate = ActionService.getActionTypeList().getTypeList().get(0).getCategoryID();
        // The start is 30 days ahead: 86400000 ms × 30 = 2592000000 ms. That exceeds the int
        // maximum of 2147483647, so the long literal is needed.
        long start = System.currentTimeMillis() + 86400000L * 30;
        // The end is two hours, 7200000 ms, after the start. The returned action ID is a String,
        // and parseInt throws NumberFormatException if it is not numeric.
        return Integer.parseInt(ActionService.postAction(-1, u.getUid(), u.getToken(), title, "杭州", start, start + 7200000L,
                cate, ids, null, "80", "10", null, null, true, "说明", payType).getActionID());
    }

    private static PublishActivity openPublishTab(HomeFrameActivity home) {
        // Idling first lets the tab host inflate its tabs before they are searched.
        ShadowLooper.idleMainLooper();
        // The label must exist with this id and text, or tab is null and the loop below fails.
        View tab = findText(home.getWindow().getDecorView(), R.id.home_tab_name, home.getString(R.string.home_tab_publish));
        // The label itself has no click listener, so the walk goes up the parents until it reaches
        // the view that handles the tap.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        ShadowLooper.idleMainLooper();
        // Tab index 2 is the publish tab.
        assertEquals(2, home.getCurrentTab());
        // The form runs embedded in the tab host, so the PublishActivity is reached through the
        // context of its pb_layout view.
        return (PublishActivity) TestBackend.find(home, R.id.pb_layout).getContext();
    }

    /** J28 paging: after a failed refresh, load-more goes on from the last page shown. */
    @Test
    public void signupListPagesOnAfterAFailedRefresh() throws Exception {
        TestBackend.start();
        UserInfo leader = TestBackend.signIn("13800000200", "secret1");
        // Pay type 2 gives an offline-payment activity.
        int aid = publishForTest(leader, "湖边露营", 2);
        // Both fields are set directly on the server's record before any of the sign-ups below are
        // made.
        StubServer.activity(aid).members = 0;
        StubServer.activity(aid).verify = 2;
        // i runs from 10 to 30, giving 21 users with 11-digit numbers from 13900000010 to
        // 13900000030, and so 21 sign-ups.
        for (int i = 10; i < 31; i++) {
            UserInfo p = TestBackend.register("139000000" + i, "secret1");
            ActionService.doSignup(aid, p.getUid(), p.getToken(), "队员" + i, "139000000" + i, "M", "");
        }
        // not laid out, so no page loads unless asked
        SignupManageListActivity list = Robolectric.buildActivity(SignupManageListActivity.class,
                new Intent().putExtra(SignupManageListActivity.KEY_ACTIONID, aid)).create().start().resume().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        // Footers are excluded so the count is sign-up rows only.
        IntSupplier shown = () -> rows.getAdapter().getCount() - rows.getFooterViewsCount();
        // The first page holds 10 rows, and each scroll to the bottom loads 10 more.
        assertTrue(TestBackend.waitFor(() -> shown.getAsInt() == 10));
        list.scroll2Bottom(rows);
        assertTrue(TestBackend.waitFor(() -> shown.getAsInt() == 20));
        // Marking the activity deleted makes the refresh fail with the server's message.
        StubServer.activity(aid).deleted = true;
        list.onRefresh();
        assertTrue(TestBackend.waitFor(() -> "活动不存在或已删除".equals(ShadowToast.getTextOfLatestToast())));
        StubServer.activity(aid).deleted = false;
        // After the failed refresh, the activity is restored and load-more is asked for again.
        list.scroll2Bottom(rows);
        assertTrue(TestBackend.waitFor(() -> shown.getAsInt() > 20));
        // Exactly 21 means the third page, holding the one remaining sign-up, was appended after
        // the 20 rows already shown.
        assertEquals(21, shown.getAsInt());
    }

    /**
     * Robolectric's application shadow records the most recently shown popup, so each call returns
     * whichever popup opened last, or null before any.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * A depth-first, pre-order search that returns the first view matching both id and text. Any
     * view with the id is cast to TextView, so a non-text view with that id would throw.
     */
    private static View findText(View root, int id, String text) {
        if (root.getId() == id && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), id, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The editable field is looked up as pbitem_input inside the view returned for the item at
     * this index.
     */
    private static EditText input(PublishActivity pb, PbItemIndex index) {
        return (EditText) pb.getPbItemViewByIndex(index).getRootView().findViewById(R.id.pbitem_input);
    }

    /**
     * The add cell is taken to be the pic layout's last child, and its picture view is the tap
     * target.
     */
    private static View addButton(PublishActivity pb) {
        ViewGroup pics = (ViewGroup) pb.findViewById(R.id.pbitem_piclayout);
        return pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.pbaddpic_pic);
    }

    /** Taps a time field and confirms the date-time dialog on day `day` of January, `years` from now. */
    private static void pickDate(View field, int years, int day) {
        // Tapping the field opens a dialog. It is read back as the latest dialog, and the date is
        // set on its ctime_date picker.
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.ctime_date)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + years, 0, day);
        // Month 0 is January. The negative button is the one this dialog uses to confirm, and
        // idling lets the form take the chosen time.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The types load asynchronously, so the test polls until a showing popup contains the choose
     * list before reading row 0.
     */
    private static void chooseFirstType(PublishActivity pb) throws Exception {
        pb.getPbItemViewByIndex(PbItemIndex.ACTION_TYPE).getRootView().findViewById(R.id.pbitem_righticon).performClick();
        assertTrue(TestBackend.waitFor(() -> {
            PopupWindow p = latestPopup();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.choose_listview) != null;
        }));
        ListView types = (ListView) latestPopup().getContentView().findViewById(R.id.choose_listview);
        types.getAdapter().getView(0, null, types).performClick();
        ShadowLooper.idleMainLooper();
        // The field shows the first type's toString(), matching the first row clicked.
        assertEquals(ActionTypeManager.getInstance().getActionTypeList().get(0).toString(),
                input(pb, PbItemIndex.ACTION_TYPE).getText().toString());
    }

    /**
     * The toast is read right after the click, so this suits only checks that toast without
     * waiting on the server.
     */
    private static void assertToast(Activity a, View button, int tip) {
        button.performClick();
        assertEquals(a.getString(tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Parent folders are created first because the camera's output path may point into a directory
     * that does not exist yet.
     */
    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // The picture is a 64x48 RGB PNG that is all black, since a new BufferedImage is all
        // zeros.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** `count` pictures in the app's cache dir, served by a MediaStore stand-in as the gallery (newest first). */
    private static List<String> galleryOf(int count) throws Exception {
        // The static list is cleared, so each call replaces the previous gallery. A provider is
        // registered again each time and reads the same list.
        MediaStandIn.paths.clear();
        for (int i = 0; i < count; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + i + ".png");
            writePicture(f);
            MediaStandIn.paths.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        return new ArrayList<String>(MediaStandIn.paths);
    }

    /** The device's media provider: lists the pictures as the gallery; a scan of a camera file keeps its file URI. */
    public static class MediaStandIn extends ContentProvider {
        /**
         * Shared between galleryOf, which fills it, and query, which lists it, because Robolectric
         * creates the provider instance separately.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, projection and sort order are ignored. Each path becomes a row with _ID
            // set to its position plus 1, so four paths give ids 1 to 4 in list order.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.size(); i++) {
                c.addRow(new Object[] {i + 1, paths.get(i)});
            }
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts store nothing and return no URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes remove nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }
}
