/*
 * Drives the comment screens against the stub back end. It posts from an activity's detail and
 * checks that the comment shows there, and it tests the comment page's input checks, server errors
 * and login gating. It also covers the activity's comment list, with its inline box and paging,
 * and a topic's comment box and list. setUp restarts the back end, publishes one activity as the
 * organizer and then signs in the member, so every test starts as that member on a fresh activity.
 */
package com.travel.woqu.module.action.ui;

import static com.travel.woqu.module.action.ui.ActionJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.action.bean.ImgInfo;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.login.ui.LoginActivity;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.GGService;
import com.travel.woqu.stubserver.StubServer;
import com.travel.woqu.util.pull.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntSupplier;

/** J13/J14 comments on an activity, J08/J09 comments on a topic. */
@RunWith(AppTestRunner.class)
public class CommentJobsTest {
    /**
     * Id of the activity setUp publishes; each test comments on it.
     */
    private int aid;

    @Before
    public void setUp() throws Exception {
        // Restarting first gives each test fresh seed data to register its users in.
        TestBackend.start();
        // Published while the organizer is signed in; the next line makes the member the app's
        // user.
        aid = publish("西湖夜游", 0, "");
        TestBackend.signIn(MEMBER, PWD);
    }

    @Test
    public void commentFromDetailShowsInDetail() throws Exception {
        ActionDetailActivity detail = openDetail(aid);
        // right_sec_btn is the detail's comment button. The member is already signed in, so it
        // starts PbCommentActivity directly.
        detail.findViewById(R.id.right_sec_btn).performClick();
        PbCommentActivity pb = next(detail, PbCommentActivity.class);
        ((EditText) pb.findViewById(R.id.addcomment_content)).setText("风景很好");
        pb.findViewById(R.id.root_right_txt).performClick();
        // The success toast is awaited first, and only then is the page expected to be finishing.
        waitToast(pb.getString(R.string.comment_pb_success));
        assertTrue(pb.isFinishing());

        // A new detail screen loads again from the server, so seeing the comment there shows it
        // was stored.
        ActionDetailActivity again = openDetail(aid);
        assertTrue(TestBackend.texts(again.findViewById(R.id.actdetail_commentslayout)).contains("风景很好"));
    }

    @Test
    public void commentPageChecksAndServerMessage() throws Exception {
        Intent intent = new Intent(CApplication.getInstance(), PbCommentActivity.class);
        intent.putExtra(PbCommentActivity.KEY_ACTION_ID, aid);
        PbCommentActivity pb = Robolectric.buildActivity(PbCommentActivity.class, intent).setup().get();
        EditText et = (EditText) pb.findViewById(R.id.addcomment_content);
        pb.findViewById(R.id.root_right_txt).performClick();
        // Tapping send with nothing typed sets an error on the field itself instead of showing a
        // toast.
        assertEquals(pb.getString(R.string.footmark_content_empty), et.getError().toString());
        // new char[501] holds 501 '\0' characters and replace turns each into 'a'. The page must
        // reject this length with the too-long error.
        et.setText(new String(new char[501]).replace('\0', 'a'));
        pb.findViewById(R.id.root_right_txt).performClick();
        assertEquals(pb.getString(R.string.footmark_content_tolong), et.getError().toString());

        // The same intent now carries an id the stub data does not hold. The post is sent, and the
        // reply's message comes back as a toast.
        intent.putExtra(PbCommentActivity.KEY_ACTION_ID, 9999);
        pb = Robolectric.buildActivity(PbCommentActivity.class, intent).setup().get();
        ((EditText) pb.findViewById(R.id.addcomment_content)).setText("hi");
        pb.findViewById(R.id.root_right_txt).performClick();
        // The test waits for any toast, then checks only that its text mentions the activity, not
        // its full wording.
        assertTrue(TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("活动"));
        // no activity given: no text box, and no 发布 to tap
        PbCommentActivity none = Robolectric.buildActivity(PbCommentActivity.class, new Intent(pb, PbCommentActivity.class)).setup().get();
        assertFalse(none.findViewById(R.id.root_right_txt).isShown());

        // Nobody signed in: the detail's comment button asks for login first.
        CApplication.getInstance().logout();
        ActionDetailActivity detail = openDetail(aid);
        detail.findViewById(R.id.right_sec_btn).performClick();
        // The login intent is kept so it can be handed back as a result below.
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed in there: the comment page opens.
        TestBackend.signIn(MEMBER, PWD);
        // The member is signed in first, as a finished login would leave it. RESULT_OK for that
        // same intent then makes the detail go on to the comment page.
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        next(detail, PbCommentActivity.class);
    }

    @Test
    public void commentListOfActivityAndInlineComment() throws Exception {
        // The member signed in by setUp.
        UserInfo me = CApplication.getInstance().getUserInfo();
        // Posted through the service, so the list already has a row when the screen opens.
        ActionService.postComment(aid, me.getUid(), "第一条", me.getToken());
        ActionDetailActivity detail = openDetail(aid);
        // actdetail_alldiscuss opens the full comment list of the activity.
        detail.findViewById(R.id.actdetail_alldiscuss).performClick();
        final CommentListActivity list = next(detail, CommentListActivity.class);
        assertTrue(shows(list.findViewById(R.id.template_list), "第一条"));

        EditText et = (EditText) list.findViewById(R.id.edit_comment);
        list.findViewById(R.id.pub_comment_btn).performClick();
        assertEquals(list.getString(R.string.footmark_content_empty), et.getError().toString());
        et.setText("第二条");
        list.findViewById(R.id.pub_comment_btn).performClick();
        waitToast(list.getString(R.string.comment_pb_success));
        // After success the box is cleared, and the new comment appears in the list on the same
        // screen.
        assertEquals("", et.getText().toString());
        assertTrue(shows(list.findViewById(R.id.template_list), "第二条"));

        // The list stays open while the user logs out. The same button then shows login_first at
        // once, which is asserted without waiting.
        CApplication.getInstance().logout();
        et.setText("第三条");
        list.findViewById(R.id.pub_comment_btn).performClick();
        assertEquals(list.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
    }

    /** J14 paging: after a failed refresh, load-more goes on from the last page shown. */
    @Test
    public void commentListPagesOnAfterAFailedRefresh() throws Exception {
        UserInfo me = CApplication.getInstance().getUserInfo();
        // 21 comments make two full pages of 10 plus one row on a third page.
        for (int i = 0; i < 21; i++) {
            ActionService.postComment(aid, me.getUid(), "评论" + i, me.getToken());
        }
        // not laid out, so no page loads unless asked
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, new Intent(CApplication.getInstance(),
                CommentListActivity.class).putExtra(CommentListActivity.KEY_ACTIONID, aid)).create().start().resume().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.template_list)).getRefreshableView();
        // The pull-to-refresh list adds its own header and footer views, so rows shown are the
        // adapter count minus both.
        IntSupplier shown = () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
        assertTrue(TestBackend.waitFor(() -> shown.getAsInt() == 10));
        // scroll2Bottom asks for the next page, as reaching the end of the list would.
        list.scroll2Bottom(rows);
        assertTrue(TestBackend.waitFor(() -> shown.getAsInt() == 20));
        // With the activity marked deleted, the refresh fails with the deleted-activity toast.
        StubServer.activity(aid).deleted = true;
        list.onRefresh(0);
        waitToast("活动不存在或已删除");
        // Once the activity is restored, loading more goes on from page 2. The third page holds
        // only comment 20, so the count ends at exactly 21.
        StubServer.activity(aid).deleted = false;
        list.scroll2Bottom(rows);
        assertTrue(TestBackend.waitFor(() -> shown.getAsInt() > 20));
        assertEquals(21, shown.getAsInt());
    }

    @Test
    public void topicCommentThenTopicCommentList() throws Exception {
        // Takes the first topic from the home list reply of the seed data and hands it to the
        // topic page whole.
        ImgInfo banner = GGService.getActionList(0, null, "1", 0, 0, true).getTopicList().get(0);
        Intent intent = new Intent(CApplication.getInstance(), TopicActivity.class);
        intent.putExtra(TopicActivity.TOPIC_INFO, banner);
        final TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // A filled topic_desc means the topic's details have loaded.
        assertTrue(TestBackend.waitFor(() -> ((TextView) topic.findViewById(R.id.topic_desc)).length() > 0));

        EditText et = (EditText) topic.findViewById(R.id.edit_comment);
        topic.findViewById(R.id.pub_comment_btn).performClick();
        assertEquals(topic.getString(R.string.footmark_content_empty), et.getError().toString());
        et.setText("想去");
        topic.findViewById(R.id.pub_comment_btn).performClick();
        waitToast(topic.getString(R.string.comment_pb_success));
        assertEquals("", et.getText().toString());

        // all_discuss opens this topic's comments in the same CommentListActivity that activities
        // use.
        topic.findViewById(R.id.all_discuss).performClick();
        final CommentListActivity list = next(topic, CommentListActivity.class);
        assertTrue(shows(list.findViewById(R.id.template_list), "想去"));
        ((EditText) list.findViewById(R.id.edit_comment)).setText("同去");
        list.findViewById(R.id.pub_comment_btn).performClick();
        waitToast(list.getString(R.string.comment_pb_success));
        assertTrue(shows(list.findViewById(R.id.template_list), "同去"));

        // et still belongs to the topic page, which stays open under the list. After logout, its
        // button refuses with login_first at once.
        CApplication.getInstance().logout();
        et.setText("再说");
        topic.findViewById(R.id.pub_comment_btn).performClick();
        assertEquals(topic.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
    }
}
