/*
 * Walks an activity's detail screens end to end against the stub back end, reaching them through
 * the home frame's hot list (via HomeJobsTest helpers) or by intent. Each test restarts the back
 * end and registers its users itself, so no data carries over between tests. The tests cover what
 * the detail shows, the full-size photo dialog, footmark paging after a failed refresh, photo taps
 * in reused rows, official activities and bad ids. They also cover collecting from the detail or
 * from a list row, with the collection tab listing the result.
 */
package com.travel.woqu.module.action.ui;

import static com.travel.woqu.module.home.ui.HomeJobsTest.home;
import static com.travel.woqu.module.home.ui.HomeJobsTest.hosted;
import static com.travel.woqu.module.home.ui.HomeJobsTest.list;
import static com.travel.woqu.module.home.ui.HomeJobsTest.next;
import static com.travel.woqu.module.home.ui.HomeJobsTest.publish;
import static com.travel.woqu.module.home.ui.HomeJobsTest.tapTab;
import static com.travel.woqu.module.home.ui.HomeJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.AppTestRunner;
import com.travel.woqu.R;
import com.travel.woqu.TestBackend;
import com.travel.woqu.module.action.bean.FootmarkItem;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.home.ui.HotActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.ImgService;
import com.travel.woqu.stubserver.StubServer;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.location.BaiduLocationManager;
import com.travel.woqu.util.ui.dialog.BigphotoDialog;
import com.travel.woqu.util.ui.dialog.CProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** J10, J55, J53, J11, J12: an activity's detail, its picture full-size, collecting, the collection tab. */
@RunWith(AppTestRunner.class)
public class DetailJobsTest {

    /** Opens the first row of the hot list and returns the screen it starts. */
    private static Intent openFirstHotRow(HomeFrameActivity frame) throws Exception {
        // The hot list is the frame's first hosted child, and titles stays empty until its first
        // page arrives.
        ListView list = list(hosted(frame, HotActivity.class, 0));
        assertTrue(TestBackend.waitFor(() -> !titles(list).isEmpty()));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Returns the intent the frame started, not a built screen; open builds it after checking
        // its class.
        return next(frame);
    }

    /**
     * Checks the target before building, so a wrong screen fails with both class names rather than
     * a cast error.
     */
    private static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Resolves the resource through the given screen and compares it with the latest toast; false
     * when no toast has been shown.
     */
    private static boolean toastIs(android.app.Activity a, int text) {
        return a.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensTheDetailWithTitleTimePlacePictureFeeAndOrganizer() throws Exception {
        TestBackend.start();
        // register does not set the app's user; only the returned uid and token are used to upload
        // and publish.
        UserInfo org = TestBackend.register("13800000001", "pass123");
        // Renames the organizer in the stub data, so the detail's organizer field is checked
        // against a known name.
        StubServer.user("13800000001").username = "山友老王";
        // An 8x8 PNG in the cache dir is uploaded as the activity's one picture, which the detail
        // counts as 1/1.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String pics = ImgService.uploadImgs(org.getUid(), org.getToken(), new File[] {png}).getImgIds();
        // The start is rounded down to whole seconds, then moved two days ahead. For example,
        // 1000700 ms gives 1000 s, plus 172800 s is 173800 s, times 1000 is 173800000 ms.
        long start = (System.currentTimeMillis() / 1000 + 2 * 86400) * 1000;
        ActionService.postAction(0, org.getUid(), org.getToken(), "长城徒步", "慕田峪", start, start + 7200000L, "1", pics,
                "", "88", "20", "", "", false, "带好水", 1);
        StubServer.Activity here = StubServer.activity("长城徒步");
        // The activity is placed at the test's own location, taken from the same system properties
        // and defaults, so the distance shown is 0米.
        here.lng = Double.parseDouble(System.getProperty("woqu.location.lng", "116.40399"));
        here.lat = Double.parseDouble(System.getProperty("woqu.location.lat", "39.91405"));

        // a fresh process: the location manager's last request (static) was not in the last 5 s
        ReflectionHelpers.setStaticField(BaiduLocationManager.class, "lastRequest", 0L);
        HomeFrameActivity frame = home();
        // getJingDu turns nonzero once the frame has a location, which the distance needs.
        assertTrue(TestBackend.waitFor(() -> frame.getJingDu() != 0));
        ActionDetailActivity detail = open(ActionDetailActivity.class, openFirstHotRow(frame));
        View root = detail.getWindow().getDecorView();
        // The title appearing is the sign that the detail has loaded.
        assertTrue(TestBackend.waitFor(() -> TestBackend.texts(root).contains("长城徒步")));
        List<String> shown = TestBackend.texts(root);
        // The expected time line joins DateUtil's start and end texts for the same two values with
        // " - ".
        String time = DateUtil.getStartTime(start, start + 7200000L) + " - " + DateUtil.getEndTime(start, start + 7200000L);
        // the distance from here, with its unit
        assertTrue(shown.toString(), shown.containsAll(List.of(time, "慕田峪", "山友老王", "1/1",
                detail.getString(R.string.actiondetail_address_subtitle, "0米"),
                detail.getString(R.string.actiondetail_cost_title) + "88", detail.getString(R.string.pay_online))));
        // an activity with no known position
        here.lng = here.lat = 0;
        // With both coordinates 0, the position counts as unknown, and the subtitle takes the
        // unknown wording instead of a distance. A new detail screen is opened so that it loads
        // again.
        assertTrue(ActionJobs.shows(ActionJobs.openDetail(here.aid).getWindow().getDecorView(),
                detail.getString(R.string.actiondetail_address_subtitle, "未知")));

        // J55: the picture opens full-size, a tap closes it and lets its picture go
        View photo = ((android.view.ViewGroup) detail.findViewById(R.id.actdetail_viewpager)).getChildAt(0);
        photo.performClick();
        BigphotoDialog big = (BigphotoDialog) ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        // The dialog's content view holds the full-size ImageView as its first child.
        ImageView full = (ImageView) ((android.view.ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
        full.performClick();
        // Both conditions are polled together, since the dismissal completes on the looper.
        assertTrue(TestBackend.waitFor(() -> !big.isShowing() && full.getDrawable() == null));
        // a waiting box closed once shows again
        CProgressDialog waiting = new CProgressDialog(detail) {};
        // close comes before any show, and the following show must still display the box.
        waiting.close();
        waiting.show();
        assertTrue(waiting.isShowing());
    }

    /** J53 + J55: the footmarks page on after a failed refresh; a photo opens its own picture, also in a reused row. */
    @Test
    public void footmarksPageOnAndAReusedRowOpensItsOwnPhoto() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.register("13800000001", "pass123");
        // HomeJobsTest.publish takes the registered organizer directly rather than signing anyone
        // in.
        int aid = publish(org, "足迹", 2);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int i = 0; i < 21; i++) {
            // Footmarks 19 and 20 each get one uploaded picture; the other 19 have none.
            String pic = i < 19 ? "" : ImgService.uploadImgs(org.getUid(), org.getToken(), new File[] {png}).getImgIds();
            ActionService.postFootmark(aid, org.getUid(), "第" + i + "天", pic, org.getToken());
        }
        // not laid out, so no page loads unless asked
        FootmarkActivity marks = Robolectric.buildActivity(FootmarkActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FootmarkActivity.class).putExtra(FootmarkActivity.KEY_ACTIONID, aid)).create().start().resume().get();
        ListView rows = list(marks);
        // Only footers are subtracted for this list; the first page holds 10 rows.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 10));
        marks.scroll2Bottom(rows);
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 20));
        StubServer.activity(aid).deleted = true;
        // The refresh runs while the activity is marked deleted, so it fails with the
        // deleted-activity toast.
        marks.onRefresh();
        assertTrue(TestBackend.waitFor(() -> "活动不存在或已删除".equals(ShadowToast.getTextOfLatestToast())));
        StubServer.activity(aid).deleted = false;
        marks.scroll2Bottom(rows);
        // Loading goes on from page 2, so the third page adds only the 21st footmark.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() > 20));
        assertEquals(21, rows.getAdapter().getCount() - rows.getFooterViewsCount());

        // Row 1 is built on row 0's view passed as convertView, as ListView reuses rows. The tap
        // must still open row 1's own photo.
        View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        ((ViewGroup) row.findViewById(R.id.footmarkitem_photo)).getChildAt(0).performClick();
        String url = ((FootmarkItem) rows.getAdapter().getItem(1)).getPhotoList().get(0).getUrl();
        // Reads the dialog's private url field and compares it with the item's first photo URL.
        assertEquals(url, ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "url"));
    }

    @Test
    public void anOfficialActivityOpensDetailActivityAndBadIdsShowTips() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.register("13800000001", "pass123");
        // Marked official in the stub data, its row opens DetailActivity instead of
        // ActionDetailActivity, as open checks.
        StubServer.activity(publish(org, "官方活动", 2)).official = 1;
        DetailActivity official = open(DetailActivity.class, openFirstHotRow(home()));
        assertTrue(TestBackend.waitFor(() -> TestBackend.texts(official.getWindow().getDecorView()).contains("官方活动")));
        // Id 999 is absent from this test's data, so the screen shows the deleted-activity toast.
        DetailActivity removed = open(DetailActivity.class,
                new Intent(official, DetailActivity.class).putExtra(DetailActivity.KEY_ACTION_ID, "999"));
        assertTrue(TestBackend.waitFor(() -> "活动不存在或已删除".equals(ShadowToast.getTextOfLatestToast())));
        // with nothing loaded, 全部评论 has no activity to open
        removed.findViewById(R.id.actdetail_alldiscuss).performClick();
        assertEquals(null, shadowOf(removed).getNextStartedActivity());

        // With no id extra at all, the screen shows param_error immediately, checked without
        // waiting.
        ActionDetailActivity none = open(ActionDetailActivity.class, new Intent(official, ActionDetailActivity.class));
        assertTrue(toastIs(none, R.string.param_error));
        ActionDetailActivity gone = open(ActionDetailActivity.class,
                new Intent(official, ActionDetailActivity.class).putExtra(ActionDetailActivity.KEY_ACTION_ID, "999"));
        assertTrue(TestBackend.waitFor(() -> "活动不存在或已删除".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void collectAndUncollectFromTheDetail() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.register("13800000001", "pass123");
        int aid = publish(org, "收藏我", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class)
                .putExtra(ActionDetailActivity.KEY_ACTION_ID, "" + aid);

        // nobody signed in: the detail does not ask to log in, the server refuses
        ActionDetailActivity anon = open(ActionDetailActivity.class, intent);
        View likeAnon = anon.findViewById(R.id.right_3rd_btn);
        // The collect button turns visible only once the detail has loaded.
        assertTrue(TestBackend.waitFor(() -> likeAnon.getVisibility() == View.VISIBLE));
        likeAnon.performClick();
        // Anonymous collecting is sent anyway, and the server's refusal comes back as
        // like_failure.
        assertTrue(TestBackend.waitFor(() -> toastIs(anon, R.string.like_failure)));

        // A second user, not the organizer, does the collecting.
        TestBackend.signIn("13800000002", "pass123");
        ActionDetailActivity detail = open(ActionDetailActivity.class, intent);
        View like = detail.findViewById(R.id.right_3rd_btn);
        assertTrue(TestBackend.waitFor(() -> like.getVisibility() == View.VISIBLE));
        like.performClick();
        assertTrue(TestBackend.waitFor(() -> toastIs(detail, R.string.like_success)));
        // Checked on the server: page 1 of the member's collection holds exactly one item.
        assertEquals(1, ActionService.getCollection(1, detail.getUserID(), detail.getToken()).getCollectionItems().size());
        // A second tap on the same button undoes the collect.
        like.performClick();
        assertTrue(TestBackend.waitFor(() -> toastIs(detail, R.string.unlike_success)));
        assertTrue(ActionService.getCollection(1, detail.getUserID(), detail.getToken()).getCollectionItems().isEmpty());
    }

    @Test
    public void collectFromAListRowThenTheCollectionTabListsIt() throws Exception {
        TestBackend.start();
        UserInfo org = TestBackend.register("13800000001", "pass123");
        publish(org, "周末露营", 2);

        // nobody signed in: the row asks to log in first
        HomeFrameActivity anon = home();
        ListView anonList = list(hosted(anon, HotActivity.class, 0));
        assertTrue(TestBackend.waitFor(() -> !titles(anonList).isEmpty()));
        // find returns the first like_btn in tree order, which sits on the first row that is laid
        // out.
        TestBackend.find(anonList, R.id.like_btn).performClick();
        // Checked without waiting: the login prompt comes at once.
        assertTrue(toastIs(anon, R.string.login_first));

        TestBackend.signIn("13800000002", "pass123");
        HomeFrameActivity frame = home();
        // Tabs are chosen by their label string, and the tab's hosted child is looked up after
        // switching.
        tapTab(frame, R.string.home_tab_collection);
        CollectionActivity tab = hosted(frame, CollectionActivity.class, 0);
        ListView collected = list(tab);
        // An empty collection shows the collection_empty text inside the list.
        assertTrue(TestBackend.waitFor(() -> TestBackend.texts(collected).contains(tab.getString(R.string.collection_empty))));

        tapTab(frame, R.string.home_tab_home);
        ListView hot = list(hosted(frame, HotActivity.class, 0));
        assertTrue(TestBackend.waitFor(() -> !titles(hot).isEmpty()));
        TestBackend.find(hot, R.id.like_btn).performClick();
        assertTrue(TestBackend.waitFor(() -> toastIs(frame, R.string.like_success)));

        tapTab(frame, R.string.home_tab_collection);
        // Refreshed by hand before looking for the new row.
        tab.onRefresh();
        assertTrue(TestBackend.waitFor(() -> TestBackend.texts(collected).contains("周末露营")));
        // The left-days text is formatted with 2 as its argument.
        assertTrue(TestBackend.texts(collected).contains(tab.getString(R.string.colletion_left_days, 2)));
        // Here the collected activity is at position 0 of this list.
        collected.performItemClick(collected.getChildAt(0), 0, 0);
        Intent detail = next(frame);
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a String extra and must equal the stub's aid for that title.
        assertEquals("" + StubServer.activity("周末露营").aid, detail.getStringExtra(ActionDetailActivity.KEY_ACTION_ID));
    }
}
