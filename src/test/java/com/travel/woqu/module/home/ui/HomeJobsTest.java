/*
 * Covers the home screen: the version-check dialog and download, leaving the app with two back
 * presses, the hot, this-week and nearby lists, and a topic opened from the banner. Each test
 * starts the stub backend, usually publishes activities with publish, builds HomeFrameActivity
 * with home() and reaches its hosted pages through hosted(). hosted() collects the activities
 * tagged on views under the decor view in tree order. Private fields are read or set by
 * reflection, either to wait for background work or to put static timing state into a known value.
 */
package com.travel.woqu.module.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.action.ui.ActionDetailActivity;
import com.travel.woqu.module.action.ui.TopicActivity;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.stubserver.StubServer;
import com.travel.woqu.util.location.BaiduLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** J02-J07: update check, leaving with back, the hot / this week / nearby lists and a topic from the banner. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

    /** Publishes an activity (category 1) through the app's own service as the organizer; returns its id. */
    public static int publish(UserInfo organizer, String title, int startInDays) {
        // Starts startInDays days from now (86400000 ms per day) and ends an hour later; parseInt
        // throws if the service returns no numeric id.
        long start = System.currentTimeMillis() + startInDays * 86400000L;
        return Integer.parseInt(ActionService.postAction(0, organizer.getUid(), organizer.getToken(), title, "香山",
                start, start + 3600000L, "1", "", "", "25", "0", "", "", false, "一起爬山", 0).getActionID());
    }

    /** The home screen as the start screen opens it. */
    public static HomeFrameActivity home() {
        return Robolectric.buildActivity(HomeFrameActivity.class, new Intent()).setup().get();
    }

    /** The hosted activities of a class under a screen, in page order (each tags its decor view with itself). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> hosted(View root, Class<T> cls, List<T> out) {
        // The contains check keeps each hosted page once even if several views carry it; order is
        // the depth-first order of the tree.
        if (cls.isInstance(root.getTag()) && !out.contains(root.getTag())) {
            out.add((T) root.getTag());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                hosted(((ViewGroup) root).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    public static <T> T hosted(android.app.Activity screen, Class<T> cls, int index) {
        // Index counts hosted pages of that class in tree order; in these tests the this-week page
        // is BrowseActivity 0 and the nearby page is 1.
        return hosted(screen.getWindow().getDecorView(), cls, new ArrayList<T>()).get(index);
    }

    /** Taps the tab header showing that text. */
    public static void tapTab(android.app.Activity screen, int name) {
        tapText(screen.getWindow().getDecorView(), screen.getString(name));
    }

    static boolean tapText(View v, String text) {
        // Only a TextView that already has a parent counts; from it the walk climbs to the first
        // view with a click listener, which may be the text itself or a header above it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getParent() != null) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    // Stops at the first listener found, so only one view is clicked.
                    return p.performClick();
                }
            }
        }
        // Depth first: the first matching text in tree order is the one tapped, and true ends the
        // search.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The ActionItems a list shows (headers and footers left out). */
    public static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        // Walks adapter items, not child views, so rows scrolled out of view are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ActionItem) {
                out.add(((ActionItem) item).getTitle());
            }
        }
        return out;
    }

    public static ListView list(android.app.Activity hostedScreen) {
        return (ListView) TestBackend.find(hostedScreen, R.id.list);
    }

    /** The next screen a hosted page started (recorded on its host). */
    public static Intent next(android.app.Activity frame) {
        return shadowOf(frame).getNextStartedActivity();
    }

    @Test
    public void updateIsOfferedWhenTheServerHasANewerVersion() throws Exception {
        TestBackend.start();
        StubServer.setVersion(2, "2.0", false);
        HomeFrameActivity frame = home();
        assertTrue(TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message embeds the version name with a v prefix, e.g. 2.0 becomes v2.0.
        assertEquals(frame.getString(R.string.splash_update_msg, "v2.0"), shadowOf(dialog).getMessage().toString());
        // Accepting queues one DownloadManager request whose URI is the server root plus
        // download/woqu-<name>.apk.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DownloadManager dm = (DownloadManager) frame.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(StubServer.rootUrl() + "download/woqu-2.0.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void sameVersionShowsNothingAndRefusingAForcedUpdateCloses() throws Exception {
        TestBackend.start();
        HomeFrameActivity same = home();
        // checkTask going back to null marks the version check as finished, so the missing dialog
        // below is a result and not a check still running.
        Object ctrl = ReflectionHelpers.getField(same, "checkVersionCtrl");
        assertTrue(TestBackend.waitFor(() -> ReflectionHelpers.getField(ctrl, "checkTask") == null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Version 1 with the forced flag set, shown to a second home screen.
        StubServer.setVersion(1, "1.0", true);
        HomeFrameActivity forced = home();
        assertTrue(TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Refusing a forced update finishes only that screen; the earlier one stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(forced.isFinishing());
        assertFalse(same.isFinishing());
    }

    @Test
    public void backTwiceWithinFourSecondsLeavesTheApp() throws Exception {
        TestBackend.start();
        HomeFrameActivity frame = home();
        // lastClickBack is static and so outlives screens; it is set next so that this press opens
        // a new window whatever ran before.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // the last press was 5 s ago: this one, on the focused hot list, only shows the tip
        ReflectionHelpers.setStaticField(HomeFrameActivity.class, "lastClickBack", System.currentTimeMillis() - 5000);
        HotActivity hot = hosted(frame, HotActivity.class, 0);
        // true means the hot page consumed the key instead of passing it on.
        assertTrue(hot.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(frame.getString(R.string.back_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(hot.isFinishing());
        assertFalse(frame.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The second press calls System.exit; turning checkExit into an exception keeps the test
        // JVM alive and exposes the status, while checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            frame.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the press returned without exiting.
            throw new AssertionError("the second press did not leave");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored even on failure so later tests run without this security manager.
            System.setSecurityManager(before);
        }
        assertTrue(frame.isFinishing());
        // Besides the exit, the process was killed through Process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hotListShowsTopicBannerLoadsMoreRefreshesAndOpensARow() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.register("13800000001", "pass123");
        // Twelve activities: the first page holds ten, so loading more has two left to fetch.
        for (int i = 1; i <= 12; i++) {
            publish(org, "活动" + i, 2);
        }
        HomeFrameActivity frame = home();
        HotActivity hot = hosted(frame, HotActivity.class, 0);
        ListView list = list(hot);
        assertTrue(TestBackend.waitFor(() -> titles(list).size() == 10));
        // A row shows the title, the sign-up count (0) and the place.
        assertTrue(TestBackend.texts(list).containsAll(List.of("活动12", hot.getString(R.string.home_home_signup, "0"), "香山")));
        ViewPager banner = (ViewPager) TestBackend.find(hot, R.id.hot_viewpager);
        // The banner has one page, one topic.
        assertEquals(1, banner.getAdapter().getCount());

        // the bottom of the list loads the next page; pulling down loads page 1 again
        list.setSelection(list.getAdapter().getCount() - 1);
        // Selecting the last row and letting 500 ms of looper time pass triggers the next-page
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(TestBackend.waitFor(() -> titles(list).size() == 12));
        list.setSelection(0);
        // Waits until no page load is running before the refresh below is started.
        assertTrue(TestBackend.waitFor(() -> ReflectionHelpers.getField(hot, "queryTask") == null));
        publish(org, "新活动", 3);
        hot.onRefresh();
        // The refresh reloads page 1, where the newly published activity now comes first.
        assertTrue(TestBackend.waitFor(() -> titles(list).get(0).equals("新活动")));

        // a row opens its detail, also after the other lists were visited
        tapTab(frame, R.string.home_home_tab_thisweek);
        tapTab(frame, R.string.home_home_tab_hot);
        // Runs queued work from the tab switches before the list is used again.
        ShadowLooper.idleMainLooper();
        // Position 1 holds the first title, so position 0 is not an activity row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = next(frame);
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("新活动", ((ActionItem) detail.getSerializableExtra("KEY_ACTION_ITEM")).getTitle());

        // signed in, a like answered after its row was rebound to another activity marks the tapped one
        CApplication.getInstance().setUserInfo(org);
        ListAdapter rows = list.getAdapter();
        // Index of the first ActionItem, allowing for a non-item row at position 0.
        int first = rows.getItem(0) instanceof ActionItem ? 0 : 1;
        // Builds a row view for the first item and taps its like button.
        View row = rows.getView(first, null, list);
        row.findViewById(R.id.like_btn).performClick();
        // The same view is rebound to the next item before the like's answer comes back.
        rows.getView(first + 1, row, list);
        assertTrue(TestBackend.waitFor(() -> hot.getString(R.string.like_success).equals(ShadowToast.getTextOfLatestToast())));
        // The answer marks the tapped item (isFav 1) and leaves the item now bound to the row at
        // 0.
        assertEquals(1, ((ActionItem) rows.getItem(first)).getIsFav());
        assertEquals(0, ((ActionItem) rows.getItem(first + 1)).getIsFav());
    }

    @Test
    public void thisWeekListsThisWeeksActivitiesEmptyAndFailureShowTips() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.register("13800000001", "pass123");
        HomeFrameActivity frame = home();
        tapTab(frame, R.string.home_home_tab_thisweek);
        BrowseActivity week = hosted(frame, BrowseActivity.class, 0);
        ListView list = list(week);
        // With nothing published, the list shows the empty tip as its text.
        assertTrue(TestBackend.waitFor(() -> TestBackend.texts(list).contains(week.getString(R.string.home_home_actionempty))));

        // One activity two days out and one twenty days out: only the first is listed as this
        // week's.
        publish(org, "周末徒步", 2);
        publish(org, "下月骑行", 20);
        week.onRefresh();
        assertTrue(TestBackend.waitFor(() -> titles(list).equals(List.of("周末徒步"))));
        assertTrue(TestBackend.texts(list).contains("周末徒步"));

        // With the server stopped a refresh fails with a toast, and the list keeps its previous
        // rows.
        StubServer.stop();
        week.onRefresh();
        assertTrue(TestBackend.waitFor(() -> week.getString(R.string.get_data_failure).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of("周末徒步"), titles(list));
    }

    @Test
    public void nearbyListsTheNearestFirstFromTheLocationSdk() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.register("13800000001", "pass123");
        StubServer.Activity far = StubServer.activity(publish(org, "上海外滩", 2));
        far.lng = 121.4737;
        far.lat = 31.2304;
        StubServer.Activity near = StubServer.activity(publish(org, "天安门", 2));
        // The near activity sits at the coordinates the location is expected to report (from
        // system properties, with defaults), giving a distance of 0.
        near.lng = Float.parseFloat(System.getProperty("woqu.location.lng", "116.40399"));
        near.lat = Float.parseFloat(System.getProperty("woqu.location.lat", "39.91405"));
        // An activity with no coordinates set is listed last with an unknown distance.
        publish(org, "未知地点", 2);
        // a fresh process: the location manager's last request (static) was not in the last 5 s
        ReflectionHelpers.setStaticField(BaiduLocationManager.class, "lastRequest", 0L);
        HomeFrameActivity frame = home();
        // A non-zero longitude shows the location has arrived before the nearby tab is opened.
        assertTrue(TestBackend.waitFor(() -> frame.getJingDu() != 0));
        tapTab(frame, R.string.home_home_tab_nearby);
        BrowseActivity nearby = hosted(frame, BrowseActivity.class, 1);
        ListView list = list(nearby);
        assertTrue(TestBackend.waitFor(() -> titles(list).equals(List.of("天安门", "上海外滩", "未知地点"))));
        list.setSelection(0);
        // Only rows on screen exist as views, so each row is scrolled into view and laid out
        // before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> shown = TestBackend.texts(list);
        // The distance is the fourth text after a row's title: 0 m for the near one, and for the
        // far one kilometres with four digits and one decimal, e.g. 1067.3.
        assertEquals("0米", shown.get(shown.indexOf("天安门") + 4));
        assertTrue(shown.get(shown.indexOf("上海外滩") + 4).matches("1\\d{3}\\.\\d公里"));
        list.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shown = TestBackend.texts(list);
        assertEquals("未知", shown.get(shown.indexOf("未知地点") + 4));
    }

    @Test
    public void aBannerPictureOpensItsTopic() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.register("13800000001", "pass123");
        publish(org, "雪山徒步", 2);
        // Comments on activity id 1; the topic's list later shows this comment text.
        ActionService.comment(1, "想去", org.getUid(), org.getToken());
        ActivityController<HomeFrameActivity> home = Robolectric.buildActivity(HomeFrameActivity.class, new Intent()).setup();
        HomeFrameActivity frame = home.get();
        HotActivity hot = hosted(frame, HotActivity.class, 0);
        ViewPager banner = (ViewPager) TestBackend.find(hot, R.id.hot_viewpager);
        // Banner pages load after the screen is built, so the test waits for a child to click.
        assertTrue(TestBackend.waitFor(() -> banner.getChildCount() > 0));
        banner.getChildAt(0).performClick();
        Intent intent = next(frame);
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        TextView desc = (TextView) topic.findViewById(R.id.topic_desc);
        assertTrue(TestBackend.waitFor(() -> desc.getText().length() > 0));
        assertEquals("雪山、徒步与露营，和同好一起出发。", desc.getText().toString());
        assertTrue(TestBackend.texts(topic.getWindow().getDecorView()).containsAll(List.of("冬季户外精选", "雪山徒步")));
        ListView items = (ListView) topic.findViewById(R.id.topic_list);
        // Scrolls to the last item so the comment row is built before its texts are read.
        items.setSelection(items.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(TestBackend.texts(items).contains("想去"));
        items.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent detail = shadowOf(topic).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Position 1 opens the activity's detail with its aid, as a string, under KEY_ACTION_ID.
        assertEquals(String.valueOf(StubServer.activity("雪山徒步").aid), detail.getStringExtra("KEY_ACTION_ID"));

        // the banner's slideshow stops with the home screen
        home.destroy();
        // Checked through the hot page's scheduled executor, read by reflection, which must be
        // shut down once the home screen is destroyed.
        assertTrue(((ExecutorService) ReflectionHelpers.getField(hot, "scheduledExecutorService")).isShutdown());
    }
}
