/*
 * Covers sharing, chat and reaching a user's page from the activity detail and from search,
 * against the stub backend. setUp publishes one activity and renames its organizer on the stub
 * server, so every test opens the same detail and expects that name in rows, chats and pages. Chat
 * tests also log into the chat SDK with the phone number so messages belong to that account.
 * withText walks the view tree to find tabs and result rows by their visible text.
 */
package com.travel.woqu.module.action.ui;

import static com.travel.woqu.module.action.ui.ActionJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.hx.activity.HXChatActivity;
import com.travel.woqu.hx.activity.HXMainActivity;
import com.travel.woqu.module.category.ui.SearchActivity;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.mine.ui.MineActivity;
import com.travel.woqu.module.service.GGService;
import com.travel.woqu.stubserver.StubServer;
import com.travel.woqu.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J15 share, J21 chat and "my messages", J20 a user's page from the organizer row and a search result. */
@RunWith(AppTestRunner.class)
public class SocialJobsTest {
    /**
     * The activity published in setUp, opened by every test of this class.
     */
    private int aid;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        aid = publish("西溪露营", 0, "");
        // The name every later assertion about the organizer looks for.
        StubServer.user(ORGANIZER).username = "老王";
    }

    /** The chat account logs in with the phone number, as the phone login does. */
    private static void chatLogin(String mobile) {
        TestBackend.signIn(mobile, PWD);
        // Signs in to the app first, then to the chat service with the mobile as the account; the
        // callback ignores every outcome, so the tests check the chat screens instead.
        EMChatManager.getInstance().login(mobile, "", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String message) { }
            public void onProgress(int progress, String status) { }
        });
    }

    private static View leaderRow(ActionDetailActivity detail) {
        // The first row of the detail's item layout, used as the organizer row: tapping the row
        // opens the organizer's page, and its right icon opens chat.
        return ((ViewGroup) detail.findViewById(R.id.actdetail_itemlayout)).getChildAt(0);
    }

    private static View sharePopup(int item) {
        // Share opens a PopupWindow, taken as the latest one the application shadow recorded; the
        // isShowing check fails fast if the tap opened nothing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(item);
    }

    /** The TextView (not an input) with this text under root, or null. */
    static TextView withText(View root, String text) {
        // EditTexts are skipped because the search box holding the typed name would otherwise
        // match before the result row does.
        if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth first with children in order, so the first match in layout order wins; for a view
        // that is not a ViewGroup the loop does not run.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shareActivityToWeiboAndWechatAndShareTopic() throws Exception {
        ActionDetailActivity detail = openDetail(aid);
        detail.findViewById(R.id.root_right_btns).performClick();
        sharePopup(R.id.share_weibo).performClick();
        Intent weibo = shadowOf(detail).getNextStartedActivity();
        // The weibo intent's title starts with the activity name, an @ part and then a link.
        assertTrue(weibo.getStringExtra("title").startsWith("西溪露营 @西湖 http"));
        // The recorded intent is built into a real Sinashare so its share runs; after reporting
        // success it opens the home screen and finishes.
        final Sinashare sina = Robolectric.buildActivity(Sinashare.class, weibo).setup().get();
        waitToast("分享成功");
        assertEquals(HomeFrameActivity.class.getName(), shadowOf(sina).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sina.isFinishing());

        detail.findViewById(R.id.root_right_btns).performClick();
        sharePopup(R.id.share_moments).performClick();
        // Moments sharing goes through WXEntryActivity, which likewise returns to the home screen
        // and finishes.
        WXEntryActivity wx = next(detail, WXEntryActivity.class);
        assertEquals(HomeFrameActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wx.isFinishing());

        Intent intent = new Intent(detail, TopicActivity.class);
        // The first topic the service's action list returns is passed as the extra TopicActivity
        // reads.
        intent.putExtra(TopicActivity.TOPIC_INFO, GGService.getActionList(0, null, "1", 0, 0, true).getTopicList().get(0));
        final TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // The description loads after the screen is built, so its share title is only checked once
        // text is there.
        assertTrue(TestBackend.waitFor(() -> ((TextView) topic.findViewById(R.id.topic_desc)).length() > 0));
        topic.findViewById(R.id.root_right_btns).performClick();
        sharePopup(R.id.share_weibo).performClick();
        // A topic's share title starts with the topic's name followed by a link.
        assertTrue(shadowOf(topic).getNextStartedActivity().getStringExtra("title").startsWith("冬季户外精选 http"));
    }

    @Test
    public void chatWithOrganizerThenOrganizerSeesMyMessages() throws Exception {
        chatLogin(MEMBER);
        ActionDetailActivity detail = openDetail(aid);
        leaderRow(detail).findViewById(R.id.actdetailitem_righticon).performClick();
        HXChatActivity chat = next(detail, HXChatActivity.class);
        assertTrue(TestBackend.texts(chat.getWindow().getDecorView()).contains("老王"));
        ((EditText) chat.findViewById(R.id.hx_chat_input)).setText("几点集合？");
        chat.findViewById(R.id.hx_chat_send).performClick();
        // Sending clears the input and the message then appears in the chat list.
        assertEquals("", ((EditText) chat.findViewById(R.id.hx_chat_input)).getText().toString());
        assertTrue(shows(chat.findViewById(R.id.hx_chat_list), "几点集合？"));

        // the organizer's messages list the member by name, and the chat is titled so
        chatLogin(ORGANIZER);
        // Renamed after the message was sent, so the conversation list must show the server's
        // current name, not the phone number.
        StubServer.user(MEMBER).username = "小李";
        detail = openDetail(aid);
        // For the organizer the same icon opens the messages list rather than a chat.
        leaderRow(detail).findViewById(R.id.actdetailitem_righticon).performClick();
        HXMainActivity mine = next(detail, HXMainActivity.class);
        ListView conversations = (ListView) mine.findViewById(R.id.hx_conversation_list);
        assertTrue(shows(conversations, "小李"));
        List<String> shown = TestBackend.texts(conversations);
        // The member's phone number must not appear while the message text must; on failure the
        // message prints everything shown.
        assertTrue(shown.toString(), !shown.contains(MEMBER) && shown.contains("几点集合？"));
        // The first conversation opens a chat titled with the member's current name.
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        HXChatActivity reply = next(mine, HXChatActivity.class);
        assertEquals("小李", ((TextView) reply.findViewById(R.id.root_title)).getText().toString());

        // Nobody signed in: the chat icon asks to log in first.
        CApplication.getInstance().logout();
        detail = openDetail(aid);
        leaderRow(detail).findViewById(R.id.actdetailitem_righticon).performClick();
        assertEquals(detail.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userPageFromOrganizerRowAndSearchResult() throws Exception {
        TestBackend.signIn(MEMBER, PWD);
        ActionDetailActivity detail = openDetail(aid);
        leaderRow(detail).performClick();
        MineActivity page = next(detail, MineActivity.class);
        assertTrue(shows(page.findViewById(R.id.mine_name), "老王"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mine_follow).getVisibility());

        // J20 from a search result: the user tab of the search screen, then the row.
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The user tab is found by its label; the label itself may not take clicks, so the loop
        // climbs to the first clickable ancestor.
        View tab = withText(search.getWindow().getDecorView(), search.getString(R.string.user));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // Runs queued main-looper work so the tab switch is done before the name is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.searchEt)).setText("老王");
        search.findViewById(R.id.searchBtn).performClick();
        // Results arrive asynchronously; the search box is skipped by withText, so only a result
        // row satisfies this.
        assertTrue(TestBackend.waitFor(() -> withText(search.getWindow().getDecorView(), "老王") != null));
        View row = withText(search.getWindow().getDecorView(), "老王");
        // Climbs to the direct child of the ListView so the row can be clicked as an item at its
        // own position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
        MineActivity found = next(search, MineActivity.class);
        assertTrue(shows(found.findViewById(R.id.mine_name), "老王"));

        // Signed out, tapping the organizer row shows the login-first tip instead of opening a
        // page.
        CApplication.getInstance().logout();
        detail = openDetail(aid);
        leaderRow(detail).performClick();
        assertEquals(detail.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
    }
}
