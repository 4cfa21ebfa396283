/*
 * Robolectric tests of the 我的应用 tab and of editing an app: lists of released and followed apps,
 * paging and refresh, field edits, store sync, ownership checks and screenshot editing. main keeps
 * the MainActivity controller, so a test can pause and resume the whole screen. That is what makes
 * the tab reload after a login or a change elsewhere. The static helpers next, returnTo, page and
 * picture chain screens the way the system would and are shared with FeedbackJobsTest. ownAll
 * changes owners on the ApiServer, which lets a test shape what each user's lists return.
 */
package com.lantevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lantevan.app.AppScreenShotEditActivity;
import com.lantevan.app.AppSettingActivity;
import com.lantevan.app.AppSettingEditActivity;
import com.lantevan.app.AppSinglePageActivity;
import com.lantevan.myapp.MyAppListActivity;
import com.yj.login.LoginActivity;
import com.yj.login.RegisterActivity;
import com.yj.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Jobs of the 我的应用 tab and of editing an app: my lists, an app's fields, sync, screenshots. */
@RunWith(RobolectricTestRunner.class)
public class MyAppsJobsTest extends JobsTest {
    /**
     * WEATHER is the key of the app these tests open. DEV owns it in the seed data, and only DEV
     * sees its edit button.
     */
    static final String DEV = "dev@example.com", USER = "user@example.com", WEATHER = "5cc304a01d65f6b5";
    ActivityController<MainActivity> main;

    /** The app's start, then its 我的应用 tab as TabHost hosts it (Robolectric's TabHost only records tabs). */
    private Activity myTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity my = Screens.tab(main.get(), 1);
        assertTrue(my instanceof MyAppListActivity);
        return my;
    }

    private String shown() {
        // 100 ms of idling lets UI updates posted by earlier answers run before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Screens.text(main.get());
    }

    /** The screen the last started intent opens, as the system would start it. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
        // Consumes the next started intent, so successive calls follow successive starts.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup();
    }

    /** The finished child's result, handed back to the screen that started it. */
    static void returnTo(Activity from, Activity child) {
        // The child's own start intent is handed back, so the result matches the request the
        // parent made when it started the child.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static ActivityController<AppSinglePageActivity> page(String aKey) {
        ActivityController<AppSinglePageActivity> c = Robolectric.buildActivity(AppSinglePageActivity.class,
                new Intent().putExtra("aKey", aKey)).setup();
        // The version line appears only once the app's details have loaded.
        Screens.waitFor(() -> Screens.text(c.get()).contains("版本："));
        return c;
    }

    /** A real small picture in the app's external files folder, as a gallery holds one. */
    static File picture(Activity a, String name) throws Exception {
        // The picture is 40 by 30 so that later checks can recognise it by its 40-pixel width.
        File f = new File(a.getExternalFilesDir(null), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static void touch(View v, int action, int x, int y, long down) {
        // The down time stays fixed across one gesture, and each event is stamped with the current
        // time.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void ownAll(String email) throws Exception {
        // Reads every app key in the seed file found under the stubs.dir property and gives that
        // app to the email's user on the server.
        for (JsonElement a : JsonParser.parseReader(new FileReader(System.getProperty("stubs.dir") + "/seed.json"))
                .getAsJsonObject().getAsJsonArray("apps")) {
            server.app(a.getAsJsonObject().get("appKey").getAsString()).userKey = server.userByEmail(email).userKey;
        }
    }

    @Test
    public void myAppsLoggedOutShowsLoginMaskThenTheUsersApps() throws Exception {
        ownAll(USER);
        Activity my = myTab();
        // Logged out, the tab shows an empty mask with login and register buttons.
        assertTrue(shown().contains("暂无应用\n登录\n注册"));
        my.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        my.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        Screens.login(USER);
        // The login is picked up only when the main screen resumes.
        main.pause().resume();
        Screens.waitFor(() -> shown().contains("测速大师"));
        assertFalse(shown().contains("登录"));
        // Each later return reloads page 1, so a second page is not appended again.
        ListView list = my.findViewById(R.id.listView);
        // Scrolling near the end loads the next page. The count includes two extra rows: 22 for
        // the first 20 apps, and 26 once 4 more arrive.
        list.setSelection(20);
        Screens.waitFor(() -> list.getCount() == 26);
        main.pause().resume();
        // Resuming reloads page 1 only, so the list falls back to 22 instead of growing.
        Screens.waitFor(() -> list.getCount() == 22);
    }

    @Test
    public void myPublishedAndFollowedAppsOpenAndFollowedOneShowsOnReturn() {
        Screens.login(USER);
        Activity my = myTab();
        Screens.waitFor(() -> shown().contains("测速大师\n版本：1.0.0"));
        assertFalse(shown().contains("天气通"));
        my.findViewById(R.id.btn_tab_followed).performClick();
        ListView list = my.findViewById(R.id.listView);
        // Five rows, with the same two extra rows as above.
        Screens.waitFor(() -> list.getCount() == 5);
        assertTrue(shown().contains("天气通"));
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(WEATHER, shadowOf(my).getNextStartedActivity().getStringExtra("aKey"));

        // Main is paused while another app's page follows an app. Resuming then reloads the
        // followed list, which grows from 5 to 6.
        main.pause();
        TextView follow = page("3b917229e8179468").get().findViewById(R.id.btn_app_followApp);
        follow.performClick();
        Screens.waitFor(() -> follow.getText().equals("取消关注"));
        main.resume();
        Screens.waitFor(() -> list.getCount() == 6);
        assertTrue(shown().contains("音乐盒"));
    }

    @Test
    public void myAppsRefreshPageByTwentyAndShowEmpty() throws Exception {
        ownAll(USER);
        Screens.login(USER);
        Activity my = myTab();
        ListView list = my.findViewById(R.id.listView);
        Screens.waitFor(() -> list.getCount() == 22);
        // The renamed app shows whether the pull brought back fresh data.
        server.app("17385928a2be84d5").appName = "测速大师Plus";
        // A pull of 290 pixels down, from y 10 to y 300, with one down time.
        long t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 10, 10, t);
        touch(list, MotionEvent.ACTION_MOVE, 10, 300, t);
        touch(list, MotionEvent.ACTION_UP, 10, 300, t);
        Screens.waitFor(() -> shown().contains("测速大师Plus"));
        // The refresh replaces page 1 and does not append it.
        assertEquals(22, list.getCount());
        list.setSelection(20);
        Screens.waitFor(() -> list.getCount() == 26);
        assertTrue(shown().contains("旅行计划"));

        // Every app now belongs to DEV, so USER's released list will come back empty.
        ownAll(DEV);
        my.findViewById(R.id.btn_tab_followed).performClick();
        // A touch before the answer arrives finds the emptied list.
        t = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 10, 100, t);
        touch(list, MotionEvent.ACTION_UP, 10, 100, t);
        Screens.waitFor(() -> list.getCount() == 5);
        my.findViewById(R.id.btn_tab_released).performClick();
        View empty = my.findViewById(R.id.emptyView);
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Only the two extra rows remain when the list is empty.
        assertEquals(2, list.getCount());
        assertTrue(shown().contains("暂无应用"));
    }

    @Test
    public void editAnAppFieldFromItsPage() {
        Screens.login(DEV);
        // A description with a line break, to check that it survives the round trip through the
        // edit screen.
        server.app(WEATHER).appDescription = "第一行\n第二行";
        ActivityController<AppSinglePageActivity> pc = page(WEATHER);
        View edit = pc.get().findViewById(R.id.app_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        AppSettingActivity set = next(pc.get(), AppSettingActivity.class).get();
        assertTrue(Screens.text(set).contains("应用名称\n天气通\n短链接\ntqt\n版本号\n1.0.0"));
        set.findViewById(R.id.lin_app_name).performClick();
        AppSettingEditActivity ed = next(set, AppSettingEditActivity.class).get();
        EditText input = ed.findViewById(R.id.et_input);
        assertEquals("天气通", input.getText().toString());
        input.setText("天气通Plus");
        // Saving sends the field to the server and closes the screen. The setting screen shows the
        // new value only after it gets the result.
        ed.findViewById(R.id.btn_next).performClick();
        Screens.waitFor(ed::isFinishing);
        assertEquals("天气通Plus", server.app(WEATHER).appName);
        returnTo(set, ed);
        assertTrue(Screens.text(set).contains("应用名称\n天气通Plus"));
        // A description's line breaks reach the edit screen and are saved with it.
        set.findViewById(R.id.lin_content).performClick();
        ed = next(set, AppSettingEditActivity.class).get();
        assertEquals("第一行\n第二行", ((EditText) ed.findViewById(R.id.et_input)).getText().toString());
        ed.findViewById(R.id.btn_next).performClick();
        Screens.waitFor(ed::isFinishing);
        assertEquals("第一行\n第二行", server.app(WEATHER).appDescription);
        // The app page reloads its details when it resumes.
        set.finish();
        pc.pause().resume();
        Screens.waitFor(() -> Screens.text(pc.get()).contains("天气通Plus"));
    }

    @Test
    public void syncReloadsTheAppAndSaysDone() {
        Screens.login(DEV);
        AppSinglePageActivity p = page(WEATHER).get();
        p.findViewById(R.id.app_edit).performClick();
        AppSettingActivity set = next(p, AppSettingActivity.class).get();
        // A changed version on the server must reach the setting screen through sync.
        server.app(WEATHER).appVersion = "1.0.1";
        set.findViewById(R.id.btn_syncAppStore).performClick();
        Screens.waitFor(() -> "同步完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.text(set).contains("版本号\n1.0.1"));
    }

    @Test
    public void editOnlyForTheOwnerAndRefusalsShowTheServersMessage() {
        // Neither a logged-out visitor nor USER, who does not own the app, sees the edit button.
        assertEquals(View.GONE, page(WEATHER).get().findViewById(R.id.app_edit).getVisibility());
        Screens.login(USER);
        assertEquals(View.GONE, page(WEATHER).get().findViewById(R.id.app_edit).getVisibility());

        Screens.login(DEV);
        AppSinglePageActivity p = page(WEATHER).get();
        p.findViewById(R.id.app_edit).performClick();
        AppSettingActivity set = next(p, AppSettingActivity.class).get();
        // Ownership moves on the server while DEV's screens are open, so the server refuses both
        // the sync and the edit. Its message is shown as a toast.
        server.app(WEATHER).userKey = server.userByEmail(USER).userKey;
        set.findViewById(R.id.btn_syncAppStore).performClick();
        Screens.waitFor(() -> "没有同步该应用的权限".equals(ShadowToast.getTextOfLatestToast()));
        set.findViewById(R.id.lin_appversion).performClick();
        AppSettingEditActivity ed = next(set, AppSettingEditActivity.class).get();
        ((EditText) ed.findViewById(R.id.et_input)).setText("2.0");
        ed.findViewById(R.id.btn_next).performClick();
        Screens.waitFor(() -> "没有修改该应用的权限".equals(ShadowToast.getTextOfLatestToast()));
        // A refused edit keeps the screen open, and the server's version stays unchanged.
        assertFalse(ed.isFinishing());
        assertEquals("1.0.0", server.app(WEATHER).appVersion);
    }

    @Test
    public void screenshotsUploadDeleteReorderAndSave() throws Exception {
        Screens.login(DEV);
        AppSinglePageActivity p = page(WEATHER).get();
        p.findViewById(R.id.app_edit).performClick();
        AppSettingActivity set = next(p, AppSettingActivity.class).get();
        set.findViewById(R.id.lin_screenshot).performClick();
        AppScreenShotEditActivity ed = next(set, AppScreenShotEditActivity.class).get();
        AdapterView<?> grid = ed.findViewById(R.id.dgv);
        // The app starts with two screenshots.
        Screens.waitFor(() -> grid.getChildCount() == 2);

        ed.findViewById(R.id.img_add).performClick();
        Intent pick = shadowOf(ed).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file is uploaded and added as a third screenshot.
        shadowOf(ed).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture(ed, "pick.png"))));
        Screens.waitFor(() -> grid.getChildCount() == 3);
        // A provider without a file path column adds nothing, and the screen stays.
        boolean[] closed = {false};
        // A provider cursor with no usable column. getColumnIndex gives -1 and
        // getColumnIndexOrThrow throws, yet moveToFirst succeeds. close records whether the screen
        // released the cursor.
        shadowOf(ed.getContentResolver()).setCursor(new BaseCursor() {
            @Override public int getColumnIndex(String column) { return -1; }
            @Override public int getColumnIndexOrThrow(String column) { throw new IllegalArgumentException(column); }
            @Override public boolean moveToFirst() { return true; }
            @Override public void deactivate() { }
            @Override public void close() { closed[0] = true; }
        });
        ed.findViewById(R.id.img_add).performClick();
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.photos/picked/1")));
        assertTrue(closed[0]);
        assertEquals(3, grid.getCount());
        // The upload was saved at once, so the server now holds three keys in grid order.
        String[] keys = server.app(WEATHER).appScreenshots.split(",");
        assertEquals(3, keys.length);
        ImageView shot = grid.getChildAt(2).findViewById(R.id.item_img);
        // An intrinsic width of 40 shows that the uploaded picture itself was loaded into the
        // third cell.
        Screens.waitFor(() -> shot.getDrawable() != null && shot.getDrawable().getIntrinsicWidth() == 40);

        grid.getChildAt(0).findViewById(R.id.item_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除这张图片吗？", shadowOf(dialog).getMessage());
        // Nothing is removed until the deletion is confirmed.
        assertEquals(3, server.app(WEATHER).appScreenshots.split(",").length);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> grid.getChildCount() == 2);
        // A confirmed deletion is saved to the server at once, leaving the second and third keys.
        assertEquals(keys[1] + "," + keys[2], server.app(WEATHER).appScreenshots);

        // The press lands at x 15 on the second item's row and is held for a second so it becomes
        // a long press. It is then dragged to 15 pixels inside that item's left edge and released,
        // which swaps the two screenshots.
        long t = SystemClock.uptimeMillis();
        View to = grid.getChildAt(1);
        touch(grid, MotionEvent.ACTION_DOWN, 15, to.getBottom() - 5, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_MOVE, to.getLeft() + 15, to.getBottom() - 5, t);
        touch(grid, MotionEvent.ACTION_UP, to.getLeft() + 15, to.getBottom() - 5, t);
        ed.findViewById(R.id.btn_next).performClick();
        Screens.waitFor(ed::isFinishing);
        // The new order reaches the server only when btn_next saves it.
        assertEquals(keys[2] + "," + keys[1], server.app(WEATHER).appScreenshots);
        returnTo(set, ed);
        AdapterView<?> shots = set.findViewById(R.id.grid);
        // The setting screen's grid holds the returned keys in their new order.
        assertEquals(keys[2], shots.getAdapter().getItem(0));
        assertEquals(keys[1], shots.getAdapter().getItem(1));

        // An app with no screenshots yet: its grid shows once the editor hands some back.
        server.app(WEATHER).appScreenshots = "";
        AppSinglePageActivity p2 = page(WEATHER).get();
        Screens.waitFor(() -> p2.findViewById(R.id.horizontal).getVisibility() == View.GONE);
        p2.findViewById(R.id.app_edit).performClick();
        AppSettingActivity set2 = next(p2, AppSettingActivity.class).get();
        View grid2 = set2.findViewById(R.id.grid);
        assertEquals(View.GONE, grid2.getVisibility());
        set2.findViewById(R.id.lin_screenshot).performClick();
        shadowOf(set2).receiveResult(shadowOf(set2).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("strImageKey", new String[] {keys[1]}));
        assertEquals(View.VISIBLE, grid2.getVisibility());
    }
}
