/*
 * Shared steps of the activity tests in this package. They cover publishing through ActionService
 * as the organizer, opening a detail screen once it has loaded, building the next screen a screen
 * started, and polling through TestBackend.waitFor for a toast or a text. publish leaves the
 * organizer signed in, so a caller that wants another user signs in afterwards, as
 * CommentJobsTest.setUp does.
 */
package com.travel.woqu.module.action.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the taking-part job tests. */
final class ActionJobs {
    static final String ORGANIZER = "13800000001";
    static final String MEMBER = "13800000002";
    static final String PWD = "secret1";

    /** The organizer publishes an activity through the app's own service (the seed has none); returns its id. */
    static int publish(String title, int payType, String required) {
        UserInfo org = TestBackend.signIn(ORGANIZER, PWD);
        // The start is two days ahead and the end three: 2 * 86400000L is 172,800,000 ms, or 48 h,
        // so the activity always lies in the future.
        long now = System.currentTimeMillis();
        ActionService.postAction(0, org.getUid(), org.getToken(), title, "西湖", now + 2 * 86400000L,
                now + 3 * 86400000L, "1", "", "", "100", "10", required, "", false, "一起走", payType);
        // The new id is read back from the stub server by looking up the title just posted.
        return StubServer.activity(title).aid;
    }

    /** The detail as a list row opens it (KEY_ACTION_ID), loaded. */
    static ActionDetailActivity openDetail(int aid) throws Exception {
        Intent intent = new Intent(CApplication.getInstance(), ActionDetailActivity.class);
        intent.putExtra(ActionDetailActivity.KEY_ACTION_ID, "" + aid);
        final ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, intent).setup().get();
        // Loaded means actdetail_home turned visible. waitFor keeps running the main looper, where
        // the background reply lands, and gives up after 10 s, which fails the assertTrue.
        assertTrue(TestBackend.waitFor(() -> detail.findViewById(R.id.actdetail_home).getVisibility() == View.VISIBLE));
        return detail;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity takes the intent off the started list, so each call
        // returns the next one the screen started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitToast(String text) throws Exception {
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(),
                TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Waits until the view shows the text. */
    static boolean shows(View view, String text) throws Exception {
        // texts only collects visible TextViews with text, so text in a hidden or empty view never
        // matches.
        return TestBackend.waitFor(() -> TestBackend.texts(view).contains(text));
    }
}
