/*
 * Runs the app's launch flow twice in one Robolectric test on a fixed 360x640dp screen:
 * StartActivity hands off to the guide pager, and a click on its last page opens
 * HomeFrameActivity. A second start in the same test is then expected to go straight home. Because
 * of that, the two starts must keep their order.
 */
package com.travel.woqu.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.module.home.ui.HomeFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README's start command): StartActivity waits a second, a first run shows the guide
 * (two pictures and a last page that opens the home screen), a later run goes straight home.
 * Prints what each screen shows; with -Dwoqu.shot=DIR it also saves screenshots there.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void firstRunShowsGuideThenHomeAndLaterRunsGoHome() throws Exception {
        TestBackend.start();
        Intent next = startAndWait();
        assertEquals(ViewPagerActivity.class.getName(), next.getComponent().getClassName());

        ViewPagerActivity guide = Robolectric.buildActivity(ViewPagerActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Idling the main looper after the page change lets the pager lay out page 2 before its
        // image view is looked up and clicked.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View last = pager.findViewById(R.id.viewPager_ImageView);
        TestBackend.screenshot(guide.getWindow().getDecorView(), "guide");
        last.performClick();
        // Robolectric records the intent the click starts instead of launching it; this call takes
        // it from the activity's queue.
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeFrameActivity.class.getName(), home.getComponent().getClassName());

        HomeFrameActivity frame = Robolectric.buildActivity(HomeFrameActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = frame.getWindow().getDecorView();
        System.out.println("Home screen shows: " + TestBackend.texts(root));
        TestBackend.screenshot(root, "home");
        assertTrue(TestBackend.texts(root).contains(frame.getString(R.string.home_tab_home)));

        // The second launch must skip the guide and go straight home.
        assertEquals(HomeFrameActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    private static Intent startAndWait() throws InterruptedException {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Start screen shows: " + TestBackend.texts(start.getWindow().getDecorView()));
        Intent next = null;
        // Polls up to 50 times at 100 ms, about 5 s in all, to outlast the start screen's delay.
        // If nothing starts in that time, this returns null and the caller's getComponent()
        // throws.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            // Sleeping alone runs nothing, so each pass idles the main looper to run posted work.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
        }
        return next;
    }
}
