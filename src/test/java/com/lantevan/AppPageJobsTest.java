/*
 * Exercises the single-app page in Robolectric against the test server that the JobsTest base
 * keeps in server. It covers the page's header and tabs, its cache, the version and feedback lists
 * with their paged full lists, the large-picture viewer, following, sharing and installing. Each
 * test opens a page by app key through page() and waits with Screens.waitFor for what the server's
 * answer puts on screen. It then compares the newline-separated text from Screens.text. A tap that
 * starts another screen is read back with BrowseJobsTest.started and opened with
 * BrowseJobsTest.open, so a test can walk on across screens. Some tests change the server's
 * records first to set up their case.
 */
package com.lantevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevan.app.AppSinglePageActivity;
import com.lantevan.app.CommentListActivity;
import com.lantevan.app.ImageLargeActivity;
import com.lantevan.app.OtherAppListActivity;
import com.yj.login.LoginActivity;
import com.yj.util.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

/** Issue 9: an app's page, its versions, feedback and large pictures, follow, share and install. */
@RunWith(RobolectricTestRunner.class)
public class AppPageJobsTest extends JobsTest {
    /**
     * Two app keys on the test server. TQT shows as 天气通, with no other versions and 23 feedback
     * entries. FQSZ shows as 番茄时钟, with other versions, an update log and two feedback entries.
     */
    private static final String TQT = "5cc304a01d65f6b5", FQSZ = "93e5956cc5ecb1d0";

    /** The page of the app with key aKey, as a list row or a scan opens it, once the server answered. */
    private AppSinglePageActivity page(String aKey) {
        AppSinglePageActivity p = BrowseJobsTest.open(AppSinglePageActivity.class, new Intent().putExtra("aKey", aKey));
        String name = server.app(aKey).appName;
        // Waiting for the visible follow button and the server's current name means the fresh
        // answer, not only a cached page, has been shown.
        Screens.waitFor(() -> p.findViewById(R.id.btn_app_followApp).getVisibility() == View.VISIBLE
                && Screens.text(p).contains(name));
        return p;
    }

    /**
     * Clicks the tab with this id, waits once through Screens.waitFor and returns the whole
     * screen's text, all tab labels included.
     */
    private static String tab(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.waitFor(() -> true);
        return Screens.text(a);
    }

    /**
     * Checks that the last started activity is of class c and opens it with that intent, so the
     * test can go on from the next screen.
     */
    private static <T extends Activity> T follow(Activity a, Class<T> c) {
        Intent i = BrowseJobsTest.started(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return BrowseJobsTest.open(c, i);
    }

    /** The 更多 row, n rows from the list's end. */
    private static View more(ListView lv, int n) {
        // n counts from the end: with 3 rows, n = 1 builds row 2 and n = 2 builds row 1.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - n, null, lv);
    }

    /**
     * Returns the drawable resource that the app_type view's background was created from, which
     * tells the platform flags apart.
     */
    private static int flag(Activity a) {
        return shadowOf(a.findViewById(R.id.app_type).getBackground()).getCreatedFromResId();
    }

    @Test
    public void appPageShowsTheAppAndItsSectionsAndIsCached() {
        AppSinglePageActivity p = page(TQT);
        String shown = Screens.text(p);
        // The expected text is the header, then the tab labels, then the content tab's
        // description, in that order.
        assertTrue(shown, shown.contains("天气通\n版本：1.0.0  8.0MB\n更新：2024-12-10\n安装\n关注\n内容提要\n历史版本\n意见反馈\n"
                + "应用描述\n天气通是一款简单好用的应用。\n主要功能：\n1. 打开即用\n2. 界面清爽\n"));
        // This app has no update log, so that section is left out.
        assertFalse(shown.contains("更新说明"));
        assertEquals(R.drawable.pgy_android_flag, flag(p));
        ImageView icon = p.findViewById(R.id.app_icon);
        // The icon's picture (72 px) replaces the 48 px placeholder.
        Screens.waitFor(() -> icon.getDrawable().getIntrinsicWidth() == 72);
        GridView shots = p.findViewById(R.id.grid);
        // Two screenshot cells appear once the pictures have loaded.
        Screens.waitFor(() -> shots.getChildCount() == 2);
        // Each tab shows its own section after the tab row, and switching back to content brings
        // the description back.
        assertTrue(tab(p, R.id.btn_tab_version).endsWith("意见反馈\n没有历史版本\n"));
        assertTrue(tab(p, R.id.btn_tab_feedback).contains("意见反馈\n共23条反馈\n我要反馈\n"));
        assertTrue(tab(p, R.id.btn_tab_content).endsWith("应用描述\n天气通是一款简单好用的应用。\n主要功能：\n1. 打开即用\n2. 界面清爽\n"));
        // The next visit shows the cached page before the server's answer replaces it.
        server.app(TQT).appName = "天气通Plus";
        // The activity is only created, not started. The server now answers 天气通Plus, so 天气通 here
        // can only come from the first visit's cache.
        AppSinglePageActivity again = Robolectric.buildActivity(AppSinglePageActivity.class, new Intent().putExtra("aKey", TQT)).create().get();
        assertEquals("天气通", ((TextView) again.findViewById(R.id.tv_app_name)).getText().toString());
        Screens.waitFor(() -> ((TextView) again.findViewById(R.id.tv_app_name)).getText().toString().equals("天气通Plus"));
    }

    @Test
    public void appPageSizesFlagsUpdateLogAndEmptySections() {
        AppSinglePageActivity p = page("74293f08d0f839db");
        // Sizes under 1 MB show in KB with one decimal.
        assertTrue(Screens.text(p).contains("相册管家\n版本：1.0.0  652.3KB\n"));
        // This app carries the iOS flag drawable, where TQT carries the Android one.
        assertEquals(R.drawable.pgy_ios_flag, flag(p));
        String fqsz = Screens.text(page(FQSZ));
        // FQSZ has an update log, so its 更新说明 section appears.
        assertTrue(fqsz, fqsz.contains("番茄时钟\n版本：1.2.0  3.8MB\n") && fqsz.contains("\n更新说明\n1. 修复若干问题\n"));
        // With the description emptied, the content tab shows its empty message instead.
        server.app("307f6bfcb18c612d").appDescription = "";
        p = page("307f6bfcb18c612d");
        assertTrue(Screens.text(p).endsWith("意见反馈\n没有内容提要\n"));
        assertTrue(tab(p, R.id.btn_tab_version).endsWith("意见反馈\n没有历史版本\n"));
        // An app without feedback still shows the zero count, the 我要反馈 button and the
        // pull-to-refresh hint text.
        assertTrue(tab(p, R.id.btn_tab_feedback).endsWith("意见反馈\n没有意见反馈\n共0条反馈\n我要反馈\n下拉刷新\n"));
    }

    @Test
    public void versionsTabListsOtherVersionsOpensOneAndMoreListsAllPaged() {
        AppSinglePageActivity p = page(FQSZ);
        // The versions tab lists FQSZ's other versions with version, build and update time.
        assertTrue(tab(p, R.id.btn_tab_version).contains("意见反馈\n版本：1.1.0  (build 2)\n更新：2024-10-25 17:35:00\n"));
        ListView versions = p.findViewById(R.id.otherapps);
        // Three rows, the last of them 更多, which stays hidden while every version fits.
        assertEquals(3, versions.getAdapter().getCount());
        assertEquals(View.GONE, more(versions, 1).getVisibility());
        // Tapping a version starts the page of that version's own key.
        versions.performItemClick(null, 0, 0);
        assertEquals("397de3e753bb1249", BrowseJobsTest.started(p).getStringExtra("aKey"));
        // With more versions than the page shows, 更多 lists all of them, 20 to a page.
        for (String key : new String[] { TQT, "ce2565b78c338b4c", "bbe77756be73fab0", "00caf2a6532b57af", "3385d5444001c729",
                "f64c8f00496dfcf9", "ace3fd4757f46d39", "3b917229e8179468", "74293f08d0f839db", "3678196f6346ca8e",
                "b62a15b0b2dc905d", "8e3e0f3cf454f090", "9bddd7cf2c949152", "ecf18fdf237f6426", "307f6bfcb18c612d",
                "5b18b50d5d6e4097", "773e72126354b963", "b7f8a498b3f78978", "0a2ddc4b0fbee428", "6d2ef86ecd9d3367" }) {
            server.app(key).group = server.app(FQSZ).group;
        }
        AppSinglePageActivity p2 = page(FQSZ);
        ListView versions2 = p2.findViewById(R.id.otherapps);
        Screens.waitFor(() -> more(versions2, 1).getVisibility() == View.VISIBLE);
        tab(p2, R.id.btn_tab_version);
        p2.findViewById(R.id.btn_loadmore).performClick();
        OtherAppListActivity all = follow(p2, OtherAppListActivity.class);
        ListView lv = all.findViewById(R.id.listView);
        // The full list opens with 22 rows; tapping row 21, its last, loads the next page and
        // brings the count to 24.
        Screens.waitFor(() -> lv.getAdapter().getCount() == 22);
        assertTrue(Screens.text(all).startsWith("返回\n历史版本\n"));
        lv.getAdapter().getView(21, null, lv).performClick();
        Screens.waitFor(() -> lv.getAdapter().getCount() == 24);
    }

    @Test
    public void feedbackTabListsCommentsWithPicturesAndMoreListsAllPaged() {
        AppSinglePageActivity p = page(TQT);
        tab(p, R.id.btn_tab_feedback);
        ListView comments = p.findViewById(R.id.comments);
        // Scrolls so the third row, a comment with pictures, becomes the first child that the
        // asserts read.
        comments.setSelection(2);
        Screens.waitFor(() -> true);
        assertTrue(Screens.text(p).contains("测试员小李\n2024-11-22 09:33:00\n能否支持横屏？\n"));
        GridView pictures = comments.getChildAt(0).findViewById(R.id.gv_img);
        assertEquals(2, pictures.getChildCount());
        // With 23 feedback entries the list holds more than the tab shows, so 更多, second from the
        // end, is visible.
        assertEquals(View.VISIBLE, more(comments, 2).getVisibility());
        more(comments, 2).findViewById(R.id.btn_loadmore).performClick();
        CommentListActivity all = follow(p, CommentListActivity.class);
        ListView lv = all.findViewById(R.id.listView);
        // 22 and then 25 rows match 20 comments and then all 23, each time with two rows that are
        // not comments.
        Screens.waitFor(() -> lv.getAdapter().getCount() == 22);
        assertTrue(Screens.text(all).contains("开发者小张\n2024-11-23 14:46:00\n截图见附件\n"));
        lv.getAdapter().getView(21, null, lv).performClick();
        Screens.waitFor(() -> lv.getAdapter().getCount() == 25);
        AppSinglePageActivity two = page(FQSZ);
        assertTrue(tab(two, R.id.btn_tab_feedback).contains("共2条反馈"));
        // Two feedback entries fit, so the 更多 row stays hidden.
        assertEquals(View.GONE, more(two.findViewById(R.id.comments), 2).getVisibility());
    }

    @Test
    public void largePicturesOpenOnTheTappedOneAndMoveThroughItsNeighbours() {
        AppSinglePageActivity p = page(TQT);
        GridView shots = p.findViewById(R.id.grid);
        Screens.waitFor(() -> shots.getChildCount() == 2);
        shots.getChildAt(1).findViewById(R.id.item_img).performClick();
        ImageLargeActivity large = follow(p, ImageLargeActivity.class);
        // The viewer opens on the tapped second picture, counted as 2 / 2.
        assertTrue(Screens.text(large).startsWith("返回\n2 / 2\n"));
        // Swiped to the right, it shows the one before.
        View pager = large.findViewById(R.id.pager);
        long t = SystemClock.uptimeMillis();
        // Down, three moves and up at y 100, 10 ms apart, drag from x 30 to 250, a rightward swipe
        // of 220 px.
        for (int[] e : new int[][] { { 0, 30 }, { 2, 80 }, { 2, 160 }, { 2, 240 }, { 1, 250 } }) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, e[0], e[1], 100, 0));
        }
        // The host's part: drawn frames run the pager's settling scroll.
        Screens.waitFor(() -> {
            pager.computeScroll();
            return Screens.text(large).startsWith("返回\n1 / 2\n");
        });
        // Prev on the first picture and next on the last one leave the count as it is; next in
        // between moves to 2 / 2.
        large.findViewById(R.id.photoview_prev).performClick();
        assertTrue(Screens.text(large).startsWith("返回\n1 / 2\n"));
        large.findViewById(R.id.photoview_next).performClick();
        assertTrue(Screens.text(large).startsWith("返回\n2 / 2\n"));
        large.findViewById(R.id.photoview_next).performClick();
        assertTrue(Screens.text(large).startsWith("返回\n2 / 2\n"));
        // A comment's picture opens among that comment's pictures.
        tab(p, R.id.btn_tab_feedback);
        ListView comments = p.findViewById(R.id.comments);
        comments.setSelection(2);
        Screens.waitFor(() -> true);
        GridView pictures = comments.getChildAt(0).findViewById(R.id.gv_img);
        // Opening a comment's picture puts that comment's folder in filePath and starts at 1 / 2
        // for the first of its two pictures.
        pictures.getChildAt(0).findViewById(R.id.img).performClick();
        Intent open = BrowseJobsTest.started(p);
        assertTrue(open.getStringExtra("filePath").contains("/comment_screenshot/cimg90250e6488c0/"));
        assertTrue(Screens.text(BrowseJobsTest.open(ImageLargeActivity.class, open)).startsWith("返回\n1 / 2\n"));
        // A cell the grid hands back for another position opens that position's picture.
        pictures.getAdapter().getView(1, pictures.getChildAt(0), pictures).findViewById(R.id.img).performClick();
        assertTrue(BrowseJobsTest.started(p).getStringExtra("filePath").contains("/cimg1bfe238b8d5b/"));
        // Back on the app's own screenshots, a tap opens among them, not among the comment's pictures.
        tab(p, R.id.btn_tab_content);
        shots.getChildAt(1).findViewById(R.id.item_img).performClick();
        open = BrowseJobsTest.started(p);
        assertTrue(open.getStringExtra("filePath").contains("/app_screenshots/"));
        assertTrue(Screens.text(BrowseJobsTest.open(ImageLargeActivity.class, open)).startsWith("返回\n2 / 2\n"));
    }

    @Test
    public void followFlipsTheButtonAndTheServerAndLoggedOutOpensLogin() {
        AppSinglePageActivity p = page(TQT);
        // Logged out, the follow button opens the login screen.
        p.findViewById(R.id.btn_app_followApp).performClick();
        assertEquals(LoginActivity.class.getName(), BrowseJobsTest.started(p).getComponent().getClassName());
        Screens.login("user@example.com");
        p = page(TQT);
        TextView button = p.findViewById(R.id.btn_app_followApp);
        // This user already follows TQT on the server, so the button offers 取消关注.
        Screens.waitFor(() -> button.getText().toString().equals("取消关注"));
        button.performClick();
        Screens.waitFor(() -> button.getText().toString().equals("关注"));
        // Each tap changes the server's record as well as the label.
        assertFalse(server.follows(LoginPrefs.loadUser().getUserKey(), TQT));
        button.performClick();
        Screens.waitFor(() -> button.getText().toString().equals("取消关注"));
        assertTrue(server.follows(LoginPrefs.loadUser().getUserKey(), TQT));
    }

    @Test
    public void shareOffersTheAppNameAndLink() {
        AppSinglePageActivity p = page(TQT);
        // btn_next is the page's share button; it goes through a system chooser that wraps
        // ACTION_SEND.
        p.findViewById(R.id.btn_next).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("天气通", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The app's link ends the body, after the share text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.appshare.example/tqt"));
    }

    @Test
    public void installDownloadsThePackageWithProgressAndStartsTheInstaller() throws Exception {
        AppSinglePageActivity p = page(TQT);
        // The host's part: the phone has its SD card in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        p.findViewById(R.id.btn_app_install).performClick();
        NotificationManager nm = (NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE);
        // The only notification so far is titled with the saved file's name, the app key plus
        // .apk.
        assertEquals(TQT + ".apk", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        assertEquals("正在下载", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        // The installer intent is started only after the download succeeds, and by then the same
        // notification reads 下载完成.
        Intent install = BrowseJobsTest.started(p);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("下载完成", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        File apk = new File(install.getData().getPath());
        // The package is saved under the download folder on external storage, as AppDownloader
        // builds the path.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "pgyer/cache/downFile/" + TQT + ".apk"), apk);
        // The package's own entry names the app, version and key, which shows the right package
        // was fetched.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("天气通 1.0.0 (" + TQT + ")\n", new String(zip.getInputStream(zip.getEntry("placeholder.txt")).readAllBytes(), "UTF-8"));
        }
    }
}
