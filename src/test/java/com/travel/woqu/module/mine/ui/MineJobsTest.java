/*
 * Drives the mine-module pages under Robolectric against the stub back end that TestBackend.start
 * brings up: each test first seeds users, activities and signups through TestBackend,
 * CategorySearchJobsTest and the services, then builds real activities and walks from page to
 * page. The helpers read texts from a view tree, find list rows by a text they contain, and poll
 * for results of background loads through TestBackend.waitFor. Page-to-page steps use
 * SettingJobsTest.click followed by SettingJobsTest.next, which reads the intent the clicked page
 * just started, so each next must follow the click that launched it.
 */
package com.travel.woqu.module.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.module.action.ui.ActionDetailActivity;
import com.travel.woqu.module.category.ui.CategorySearchJobsTest;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.home.ui.HomeJobsTest;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** J49 my and another user's activities, J50 fans, J51 follow / my follows / recommended users, J52 a user's feed. */
@RunWith(AppTestRunner.class)
public class MineJobsTest {

    /**
     * Texts are collected from the decor view down, so header and title-bar labels count as well
     * as the page content.
     */
    static boolean shows(Activity a, String text) {
        return TestBackend.texts(a.getWindow().getDecorView()).contains(text);
    }

    /**
     * Returns what TestBackend.waitFor returns for the repeated check, and callers assert on that
     * value, for content filled in by a background load.
     */
    static boolean waitShows(Activity a, String text) throws Exception {
        return TestBackend.waitFor(() -> shows(a, text));
    }

    /** The row of a list page that shows the text. */
    static View row(Activity page, String text) {
        // Only the list's current child views are searched, so a row scrolled out of view is not
        // found; the failure lists the texts that are present instead.
        ViewGroup list = (ViewGroup) TestBackend.find(page, R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestBackend.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + TestBackend.texts(list));
    }

    static String button(View row) {
        // The label of a user row's follow button; tests compare it with the attention and
        // attention_cancel strings to tell an unfollowed user from a followed one.
        return ((TextView) row.findViewById(R.id.attention)).getText().toString();
    }

    /** The list's bottom is reached: the next page is loaded. */
    static void loadMore(MineSubscribeActivity subs) throws Exception {
        // The page's bottom-reached hook is called directly instead of scrolling, and the wait on
        // the private queryTask field becoming null marks the end of the paging request, so checks
        // made right after do not race the load.
        subs.scroll2Bottom((ListView) TestBackend.find(subs, R.id.list));
        assertTrue(TestBackend.waitFor(() -> ReflectionHelpers.getField(subs, "queryTask") == null));
    }

    @Test
    public void myPagePublishedAndJoinedActivitiesAndFeed() throws Exception {
        TestBackend.start();
        // B registers and publishes first; A is signed in afterwards and is the user whose own
        // pages are opened below.
        UserInfo b = TestBackend.register("13700000002", "pw1234");
        CategorySearchJobsTest.publish(b, "湖边骑行", "2", "4");
        UserInfo a = TestBackend.signIn("13700000001", "pw1234");
        // Ten older activities plus the one published next make eleven by A, the count the created
        // list must reach once its next page has been added.
        for (int i = 1; i <= 10; i++) {
            CategorySearchJobsTest.publish(a, "旧活动" + i, "1", "1");
        }
        // Published last, so it is the newest and must head the created list.
        CategorySearchJobsTest.publish(a, "山谷徒步", "1", "1");
        // A signs up for B's activity through the service, which puts it under joined rather than
        // created and produces the signup entry checked in the feed.
        assertTrue(ActionService.doSignup(StubServer.activity("湖边骑行").aid, a.getUid(), a.getToken(),
                "张三", "13700000001", "M", "").isSuccess());

        HomeFrameActivity home = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        // Tab index 4 of the home frame is the mine tab.
        Activity mine = CategorySearchJobsTest.clickTab(home, 4);
        // J52: the feed on one's page, newest first
        assertTrue(waitShows(mine, "报名了活动「湖边骑行」"));

        // J49: published, then joined
        SettingJobsTest.click(mine, R.id.mine_action);
        // The started intent is read from the home frame, the activity that hosts the mine tab.
        MineActionActivity mineAction = SettingJobsTest.next(home, MineActionActivity.class);
        assertTrue(shows(mineAction, mineAction.getString(R.string.action_mine_create)));
        // Tab 0 of the action page holds created activities; tab 1 holds joined ones.
        Activity created = CategorySearchJobsTest.tabs(mineAction).getActivityByTab(0);
        ListView createdList = (ListView) TestBackend.find(created, R.id.list);
        // a full first page shows the list's bottom, which adds the next page below it
        assertTrue(TestBackend.waitFor(() -> HomeJobsTest.titles(createdList).size() == 11));
        assertEquals("山谷徒步", HomeJobsTest.titles(createdList).get(0));
        // Signing up does not make an activity one's own, so B's activity must be absent from A's
        // created list.
        assertFalse(HomeJobsTest.titles(createdList).contains("湖边骑行"));
        Activity joined = CategorySearchJobsTest.clickTab(mineAction, 1);
        assertTrue(waitShows(joined, "湖边骑行"));
        ListView list = (ListView) TestBackend.find(joined, R.id.list);
        View r = row(joined, "湖边骑行");
        // The position passed is the row's adapter position: its index among visible children plus
        // the first visible position.
        list.performItemClick(r, list.indexOfChild(r) + list.getFirstVisiblePosition(), 0);
        // The detail page launch is read from the hosting MineActionActivity, not from the tab's
        // child activity.
        assertEquals(ActionDetailActivity.class.getName(),
                shadowOf(mineAction).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherUsersPageFollowFansActivitiesAndFeed() throws Exception {
        TestBackend.start();
        UserInfo b = TestBackend.register("13700000004", "pw1234");
        CategorySearchJobsTest.publish(b, "湖边骑行", "2", "4");
        TestBackend.signIn("13700000003", "pw1234");
        // B's uid travels as a string in the userId extra; with it MineActivity shows B's page
        // instead of the signed-in user's.
        Intent toB = new Intent().putExtra("userId", "" + b.getUid());
        toB.setClassName("com.travel.woqu", MineActivity.class.getName());
        MineActivity page = Robolectric.buildActivity(MineActivity.class, toB).setup().get();
        assertTrue(waitShows(page, "发起了活动「湖边骑行」"));
        // The TA variant of the actions label is what marks this as another user's page.
        assertTrue(shows(page, page.getString(R.string.mine_action_ta)));

        // J50: no fans yet
        SettingJobsTest.click(page, R.id.mine_fans);
        FansActivity fans = SettingJobsTest.next(page, FansActivity.class);
        assertTrue(waitShows(fans, fans.getString(R.string.home_mine_nofans)));

        // J51: follow from the page, then B's fans list me
        SettingJobsTest.click(page, R.id.mine_follow);
        assertTrue(SettingJobsTest.toast(page, R.string.subsctibe_user_success));
        assertEquals(page.getString(R.string.attention_cancel), SettingJobsTest.text(page, R.id.mine_follow));
        SettingJobsTest.click(page, R.id.mine_fans);
        FansActivity fans2 = SettingJobsTest.next(page, FansActivity.class);
        // A fan is listed under the follower's mobile masked after its first three digits, here
        // the signed-in user.
        assertTrue(waitShows(fans2, "137****0003"));
        // reopened, the page knows that I follow B, and unfollows
        MineActivity again = Robolectric.buildActivity(MineActivity.class, toB).setup().get();
        assertTrue(waitShows(again, again.getString(R.string.attention_cancel)));
        SettingJobsTest.click(again, R.id.mine_follow);
        assertTrue(SettingJobsTest.toast(again, R.string.cancel_subsctibe_user_success));
        assertEquals(again.getString(R.string.attention), SettingJobsTest.text(again, R.id.mine_follow));

        // J49: B's published activities, under the "TA" tabs
        SettingJobsTest.click(page, R.id.mine_action);
        MineActionActivity hisAction = SettingJobsTest.next(page, MineActionActivity.class);
        assertTrue(shows(hisAction, hisAction.getString(R.string.action_ta_create)));
        Activity created = CategorySearchJobsTest.tabs(hisAction).getActivityByTab(0);
        assertTrue(waitShows(created, "湖边骑行"));
    }

    @Test
    public void myFollowsFromMyPageWithRecommendedUsersFirst() throws Exception {
        TestBackend.start();
        // The registered user exists only to be recommended; the signed-in user follows nobody
        // yet.
        TestBackend.register("13700000006", "pw1234");
        TestBackend.signIn("13700000005", "pw1234");
        HomeFrameActivity home = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        Activity mine = CategorySearchJobsTest.clickTab(home, 4);
        SettingJobsTest.click(mine, R.id.mine_subscribe);
        MineSubscribeActivity subs = SettingJobsTest.next(home, MineSubscribeActivity.class);
        // following nobody: recommended users, not yet followed
        assertTrue(waitShows(subs, "137****0006"));
        View other = row(subs, "137****0006");
        assertEquals(subs.getString(R.string.attention), button(other));
        other.findViewById(R.id.attention).performClick();
        assertTrue(SettingJobsTest.toast(subs, R.string.subsctibe_user_success));
        assertEquals(subs.getString(R.string.attention_cancel), button(row(subs, "137****0006")));
        // following oneself fails with the failure tip
        row(subs, "137****0005").findViewById(R.id.attention).performClick();
        assertTrue(SettingJobsTest.toast(subs, R.string.subsctibe_user_failure));
        // loading more (there is no more) leaves the recommended users' buttons as they are
        loadMore(subs);
        assertEquals(subs.getString(R.string.attention), button(row(subs, "137****0005")));

        // the list of whom I follow, and unfollowing
        SettingJobsTest.click(mine, R.id.mine_subscribe);
        MineSubscribeActivity mySubs = SettingJobsTest.next(home, MineSubscribeActivity.class);
        assertTrue(waitShows(mySubs, "137****0006"));
        assertFalse(shows(mySubs, "137****0005"));
        assertFalse(shows(mySubs, mySubs.getString(R.string.home_mine_subscribeempty)));
        row(mySubs, "137****0006").findViewById(R.id.attention).performClick();
        assertTrue(SettingJobsTest.toast(mySubs, R.string.cancel_subsctibe_user_success));
        // After unfollowing, the row stays in the list with its button switched back, and loading
        // more must not reset it.
        assertEquals(mySubs.getString(R.string.attention), button(row(mySubs, "137****0006")));
        loadMore(mySubs);
        assertEquals(mySubs.getString(R.string.attention), button(row(mySubs, "137****0006")));
    }
}
