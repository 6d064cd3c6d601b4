/*
 * Exercises the category tab and the search screen. Each test signs an organizer in and publishes
 * activities through the app's own ActionService with chosen category and tag ids. It then opens
 * the home screen's category tab and checks which titles the category, tag and search lists show.
 * Screens started by the app are not launched by Robolectric on their own, so the tests read the
 * recorded intent and build that activity from it.
 */
package com.travel.woqu.module.category.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.action.ui.ActionDetailActivity;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.mine.ui.MineActivity;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.util.ui.tab.BaseTabActivity;
import com.travel.woqu.util.ui.tab.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J30 categories and subject tags, J31 search activities, J32 search users. */
@RunWith(AppTestRunner.class)
public class CategorySearchJobsTest {

    /** Publishes through the app's own ActionService as the given organizer. */
    public static void publish(UserInfo u, String title, String cate, String tags) {
        // Starts three days from now (86400000 ms per day) and ends one day later, so it is still
        // upcoming when the lists load.
        long start = System.currentTimeMillis() + 86400000L * 3;
        // Category and tags are given as id strings; a failed post stops the test here instead of
        // surfacing as a missing row later.
        assertTrue(ActionService.postAction(0, u.getUid(), u.getToken(), title, "西湖", start, start + 86400000L,
                cate, "", tags, "0", "10", "", "", false, "一起走", 0).isSuccess());
    }

    /** A tab host's tab layout (built once; asking again returns it). */
    public static TabLayout tabs(Activity host) {
        // The cast fails for a host that is not a BaseTabActivity.
        return ((BaseTabActivity) host).initTabArea(null);
    }

    /** Clicks the header of tab i of the activity's tab host and returns that tab's page. */
    public static Activity clickTab(Activity host, int i) throws Exception {
        TabLayout t = tabs(host);
        // Tab headers sit in the LinearLayout children of the tab layout; child i of every such
        // row is clicked.
        for (int c = 0; c < t.getChildCount(); c++) {
            if (t.getChildAt(c) instanceof LinearLayout) {
                ((ViewGroup) t.getChildAt(c)).getChildAt(i).performClick();
            }
        }
        // The condition is already true; the call is made only to let waiting work run before the
        // page is returned.
        TestBackend.waitFor(() -> true);
        return t.getActivityByTab(i);
    }

    static ListView list(Activity page) {
        return (ListView) TestBackend.find(page, R.id.list);
    }

    static boolean shows(View v, String text) {
        // True only when some text under the view equals the string exactly, not when it merely
        // contains it.
        return TestBackend.texts(v).contains(text);
    }

    @Test
    public void categoryAndTagListTheirActivities() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.signIn("13800000001", "pw1234");
        // Category 1 with tag 1, then category 2 with tag 4, so the category 1 list must show only
        // the first.
        publish(org, "徒步西湖", "1", "1");
        publish(org, "骑行环湖", "2", "4");
        HomeFrameActivity home = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        Activity cat = clickTab(home, 1);
        GridView grid = (GridView) TestBackend.find(cat, R.id.categoryNum);
        assertTrue(TestBackend.waitFor(() -> shows(grid, "户外")));
        // The first grid cell is category 1, as the cateid extra below confirms.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("cateid"));
        CategoryActionActivity list = Robolectric.buildActivity(CategoryActionActivity.class, next).setup().get();
        assertTrue(TestBackend.waitFor(() -> shows(list(list), "徒步西湖")));
        assertFalse(shows(list(list), "骑行环湖"));
        list(list).performItemClick(list(list).getChildAt(0), 0, 0);
        assertEquals(ActionDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // a subject tag (seed: tag 1 徒步 first) lists the activities carrying it
        LinearLayout subjects = (LinearLayout) TestBackend.find(cat, R.id.subject_layout);
        // Two subject tags are shown; the first is the tag the first activity carries.
        assertEquals(2, subjects.getChildCount());
        subjects.getChildAt(0).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals("徒步", next.getStringExtra("catename"));
        CategoryActionActivity tag = Robolectric.buildActivity(CategoryActionActivity.class, next).setup().get();
        assertTrue(TestBackend.waitFor(() -> shows(list(tag), "徒步西湖")));

        // a category with no activity shows the empty tip
        Intent empty = new Intent(cat, CategoryActionActivity.class).putExtra("cateid", "5").putExtra("catename", "城市漫步");
        // Category 5 has no published activity in this test, so its list shows the empty tip.
        CategoryActionActivity none = Robolectric.buildActivity(CategoryActionActivity.class, empty).setup().get();
        assertTrue(TestBackend.waitFor(() -> shows(none.getWindow().getDecorView(), none.getString(R.string.home_home_actionempty))));
    }

    @Test
    public void searchActivitiesAndUsersFromTheCategoryTab() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.signIn("13800000002", "pw1234");
        publish(org, "雪山露营", "1", "3");
        publish(org, "古镇美食", "5", "11");
        HomeFrameActivity home = Robolectric.buildActivity(HomeFrameActivity.class).setup().get();
        Activity cat = clickTab(home, 1);
        // The search view is on a hosted page, but the started intent is recorded on the home
        // screen.
        TestBackend.find(cat, R.id.searchView).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        TestBackend.waitFor(() -> true);
        EditText key = (EditText) search.findViewById(R.id.searchEt);
        View go = search.findViewById(R.id.searchBtn);

        // J31: the action tab; Enter searches as the button does
        Activity actions = clickTab(search, 0);
        key.setText("雪山");
        // A full Enter press, down then up, starts the search just as the button does.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(TestBackend.waitFor(() -> shows(list(actions), "雪山露营")));
        assertFalse(shows(list(actions), "古镇美食"));
        list(actions).performItemClick(list(actions).getChildAt(0), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());

        // an empty or blank keyword is refused with the tip and sends nothing
        key.setText("  ");
        // Two spaces count as blank and give the same tip as an empty box.
        go.performClick();
        assertEquals(search.getString(R.string.search_empty_tip), ShadowToast.getTextOfLatestToast());

        // J32: the user tab lists users by name; a tap opens the profile, signed out it asks to log in
        UserInfo other = TestBackend.register("13800000003", "pw1234");
        Activity users = clickTab(search, 1);
        key.setText(other.getUserName());
        go.performClick();
        assertTrue(TestBackend.waitFor(() -> shows(list(users), other.getUserName())));
        // The organizer's name is not matched by the other user's name.
        assertFalse(shows(list(users), org.getUserName()));
        list(users).performItemClick(list(users).getChildAt(0), 0, 0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the uid as a string under userId.
        assertEquals("" + other.getUid(), profile.getStringExtra("userId"));
        CApplication.getInstance().logout();
        list(users).performItemClick(list(users).getChildAt(0), 0, 0);
        assertEquals("请您先登陆", ShadowToast.getTextOfLatestToast());
        // No screen was started by the refused tap.
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        key.setText("没有这个人");
        go.performClick();
        // A name that matches nobody shows the no-content tip on the user page.
        assertTrue(TestBackend.waitFor(() -> shows(users.getWindow().getDecorView(), users.getString(R.string.no_content_tip))));
    }
}
