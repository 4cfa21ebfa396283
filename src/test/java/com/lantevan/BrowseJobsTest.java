/*
 * Robolectric tests that drive the app list tab, the QR scanner and the push receiver against the
 * ApiServer that JobsTest makes fresh for every test. Screens open through Robolectric
 * controllers, and any result that arrives asynchronously is awaited with Screens.waitFor before
 * it is asserted. List rows are read by asking the adapter for new row views, so the tests see the
 * adapter's current data rather than what happens to be laid out. The scanner tests put pictures
 * into CameraManager and watch for the dialog the scanner then raises. The push tests send
 * broadcasts and read the intent the application starts next.
 */
package com.lantevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantevan.app.AppListActivity;
import com.lantevan.app.AppSinglePageActivity;
import com.lantevan.app.MipcaActivityCapture;
import com.yj.main.MainActivity;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the app list tab (cache, refresh, load more, search, row tap), scanning and push. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest extends JobsTest {
    /**
     * setup() runs the activity from create through resume, so its views exist and any load it
     * starts on resume is already under way when the test reads it.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The activity a started next, once it has started one. */
    static Intent started(Activity a) {
        // The start follows an asynchronous answer, so the test waits for it. peek leaves the
        // intent queued, and get then consumes it, so a later call sees only newer starts.
        Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The app name the list row at position shows (the list has two header rows). */
    private static String row(ListView lv, int position) {
        // Passing a null convertView makes the adapter inflate a new row each time, so the text
        // always comes from the adapter's current data.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.app_name)).getText().toString();
    }

    /**
     * The adapter count includes the two header rows and the 查看更多 footer. With a first page of 20
     * apps the adapter reports 23, and this returns 20.
     */
    private static int apps(ListView lv) {
        return lv.getAdapter().getCount() - 3;
    }

    /** Pulls the list down by dy pixels and lets go. */
    private static void pull(View v, int dy) {
        // All three events share one down time. They stay at x 50 while y goes from 10 to 10 + dy;
        // a dy of 300 ends at y 310.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 10 + dy }, { MotionEvent.ACTION_UP, 10 + dy } }) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void appListShowsServerAppsAndTapOpensThatApp() {
        AppListActivity list = open(AppListActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.listView);
        // The first page from the server holds 20 apps.
        Screens.waitFor(() -> apps(lv) == 20);
        String shown = Screens.text(list);
        // The screen text begins with the tab title, the scan button, the refresh header, the
        // search field and its button, and then the first app row with its version, size and
        // update line.
        assertTrue(shown, shown.startsWith("应用\n扫一扫\n下拉刷新\n搜索应用\n搜索\n测速大师\n版本：1.0.0\n, 2.4MB\n更新：2024-12-26\n安装\n计算器Pro\n"));
        // Position 1 is a header row, and tapping it must start nothing.
        lv.performItemClick(null, 1, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        // Position 3 is the second app row (计算器Pro), because app rows begin at position 2.
        lv.performItemClick(null, 3, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AppSinglePageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5ef4662c48b480a4", open.getStringExtra("aKey"));
    }

    @Test
    public void appListCachesPagesRefreshesLoadsMoreAndSearches() {
        AppListActivity list = open(AppListActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.listView);
        Screens.waitFor(() -> apps(lv) == 20);
        // 查看更多, the last row, loads page 2 (4 apps) and then hides.
        View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals("查看更多", ((TextView) more).getText());
        more.performClick();
        // 24 is the 20 apps of page 1 plus the 4 of page 2. The new rows are appended, not swapped
        // in.
        Screens.waitFor(() -> apps(lv) == 24);
        // With two header rows, 24 apps take positions 2 to 25, so 25 is the last app of page 2.
        assertEquals("闹钟", row(lv, 25));
        // The height is read from the same view that was clicked, so the test counts on getView
        // returning the list's own footer view, not a copy. A height of 0 is how that footer
        // hides.
        assertEquals(0, more.getLayoutParams().height);
        // A search after paging shows the first page of matches.
        EditText search = list.findViewById(R.id.et_search_input);
        search.setText("笔记");
        list.findViewById(R.id.btn_search).performClick();
        // The search replaces the 24 paged rows with its own first page of 2 matches.
        Screens.waitFor(() -> apps(lv) == 2);
        assertEquals("读书笔记", row(lv, 2));
        assertEquals("云笔记", row(lv, 3));
        // Pulled down with a keyword it searches again; no match leaves the list as it was.
        search.setText("没有这个");
        // Position 0 is the pull-to-refresh header, whose text and height follow the refresh
        // state.
        TextView header = (TextView) lv.getAdapter().getView(0, null, lv);
        pull(lv, 300);
        // This is read right after the release, before the search answer has come back.
        assertEquals("正在刷新...", header.getText());
        // The header shrinking back to height 0 marks the end of the refresh.
        Screens.waitFor(() -> header.getLayoutParams().height == 0);
        assertEquals(2, apps(lv));
        // Pulled down with no keyword, it shows the server's page 1 again.
        search.setText("");
        // Renaming the app on the server lets the test tell a fresh server answer apart from shown
        // or cached data.
        server.app("17385928a2be84d5").appName = "测速大师2";
        pull(lv, 300);
        Screens.waitFor(() -> row(lv, 2).equals("测速大师2"));
        assertEquals(20, apps(lv));
        // The next visit shows the cached page 1 before the server's answer replaces it.
        server.app("17385928a2be84d5").appName = "测速大师3";
        // Only create() runs, with no resume, so the row read at once must come from the cache
        // written by the earlier refresh.
        ActivityController<AppListActivity> again = Robolectric.buildActivity(AppListActivity.class).create();
        ListView lv2 = again.get().findViewById(R.id.listView);
        assertEquals("测速大师2", row(lv2, 2));
        Screens.waitFor(() -> row(lv2, 2).equals("测速大师3"));
    }

    private static Bitmap qr(String text) throws Exception {
        // The text is encoded into a real 120 by 120 QR matrix, and each module is copied to a
        // black or white pixel so that the scanner's decoder can read it.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return b;
    }

    /** Shows the camera the picture and gives the dialog the scanner then asks. */
    private static AlertDialog see(Bitmap picture) {
        // The current dialog is kept so that the wait ends only on a new one. Otherwise a dialog
        // left over from an earlier scan would satisfy it at once.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        CameraManager.get().setFrame(picture);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static MipcaActivityCapture scanner() {
        // ShadowMediaPlayer needs media info for each data source it is given. This provider
        // answers every source with a 150 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(150, 0));
        AppListActivity list = open(AppListActivity.class, new Intent());
        // btn_next on the list is the scan button, which starts MipcaActivityCapture.
        list.findViewById(R.id.btn_next).performClick();
        MipcaActivityCapture scan = open(MipcaActivityCapture.class, shadowOf(list).getNextStartedActivity());
        // The host's part: the window system makes the preview surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Every callback registered on the holder is told the surface exists, which is the signal
        // the scanner's preview waits for.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        return scan;
    }

    @Test
    public void scanningAnAppLinkOpensThatApp() throws Exception {
        MipcaActivityCapture scan = scanner();
        assertTrue(Screens.text(scan).contains("扫描二维码"));
        // A link that decodes cleanly brings up a confirmation dialog whose message is the link
        // itself.
        AlertDialog ask = see(qr("http://www.appshare.example/fqsz"));
        assertEquals("是否打开链接?", shadowOf(ask).getTitle());
        assertEquals("http://www.appshare.example/fqsz", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Opening the app behind the link needs the server's answer first, so the started intent
        // is awaited.
        Intent open = started(scan);
        assertEquals(AppSinglePageActivity.class.getName(), open.getComponent().getClassName());
        // The aKey is the one the server holds for that link's short name.
        assertEquals("93e5956cc5ecb1d0", open.getStringExtra("aKey"));
    }

    @Test
    public void scannerCancelScansOnAndUnknownLinkIsToldAndNoCodeAsksNothing() throws Exception {
        MipcaActivityCapture scan = scanner();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // A freshly created bitmap holds no code.
        CameraManager.get().setFrame(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        // takeFrame returning null shows that the scanner has taken the frame. The check below
        // then proves that no dialog came of it.
        Screens.waitFor(() -> CameraManager.get().takeFrame() == null);
        // An identity comparison: the latest dialog is still the one from before.
        assertTrue(first == ShadowAlertDialog.getLatestAlertDialog());
        // Cancelling must leave the scanner running, or the next see() would never find a new
        // dialog.
        see(qr("http://www.appshare.example/tqt")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This short link matches no app on the server, so confirming it gives a toast and no new
        // screen.
        see(qr("http://www.appshare.example/nosuch")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "找不到相关的应用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    private static Intent push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The category and package let the app's receiver match the broadcast. The extra carries
        // the JSON payload, and the message id is checked after the opened case.
        app.sendBroadcast(new Intent(action).addCategory("com.lantevan").setPackage("com.lantevan")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MSG_ID, "m1"));
        // The condition already holds, so this call is here only for the pending work that waitFor
        // runs before it checks. Any start from the receiver has to be queued by the time of the
        // read below.
        Screens.waitFor(() -> true);
        // null when the broadcast started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedPushOpensItsAppOrTheMainScreen() {
        Intent open = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"akey\":\"5cc304a01d65f6b5\"}");
        assertEquals(AppSinglePageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5cc304a01d65f6b5", open.getStringExtra("aKey"));
        // A payload without akey opens the main screen instead.
        assertEquals(MainActivity.class.getName(), push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}").getComponent().getClassName());
        // The opened notification was reported with its message id.
        assertTrue(JPushInterface.openedMessageIds.contains("m1"));
        // Received notifications and custom messages start no screen, whatever their payload.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"akey\":\"5cc304a01d65f6b5\"}"));
        assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{}"));
    }
}
