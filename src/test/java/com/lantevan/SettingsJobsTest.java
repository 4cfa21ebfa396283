/*
 * Robolectric tests of the settings tab, the in-app web pages and APK downloads, the QR code
 * screen and the account screen. Each test starts from Screens.fresh() and then builds screens. It
 * acts by tapping rows, clicking buttons, calling the web clients' callbacks or delivering
 * activity results. It then checks what was started, shown, toasted, notified or copied. Steps
 * that depend on the stub server, such as downloads, wait with Screens.waitFor.
 */
package com.lantevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevan.app.MipcaActivityCapture;
import com.lantevan.app.QRCodeActivity;
import com.lantevan.setting.AccountManagementActivity;
import com.lantevan.setting.WebActivity;
import com.yj.main.MainActivity;
import com.yj.main.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Scanner;
import java.util.zip.ZipFile;


/** Issue 11: settings tab, web pages and downloads, the QR code screen, the account screen, update checks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before app is read, so every test sees the server at its seed and no stored user.
        Screens.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs only the tasks due now; unlike Screens.waitFor, it never moves the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Scrolls the list to position p (at the top when it can), as the user scrolls. */
    private static View scrollTo(ListView list, int p) {
        list.setSelection(p);
        idle();
        // The child index counts from the first visible row. For example, near the end the list
        // may stop at first visible 3, and then p = 5 is child 2.
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    /** Taps the row labelled label and gives what it started. */
    private Intent tapRow(ListView list, String label) {
        // Positions 0 and getCount() - 1 are never tried, so only rows in between can be matched.
        for (int p = 1; p < list.getCount() - 1; p++) {
            View row = scrollTo(list, p);
            if (((TextView) row.findViewById(R.id.item_left)).getText().toString().equals(label)) {
                list.performItemClick(row, p, list.getItemIdAtPosition(p));
                // Takes the oldest started intent off the queue, or null if the tap started
                // nothing; the check that some rows start nothing relies on that null.
                return shadowOf(app).getNextStartedActivity();
            }
        }
        // A label that matches no row fails the test, so a null from tapRow always means the row
        // was found but started nothing.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void settingsTabShowsUserAndVersionAndOpensShareWebAndMail() {
        // Login comes before MainActivity is built, so the current-user row shows the seeded
        // user's name.
        Screens.login("dev@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the update checks (umeng, pgyer) have answered: nothing shown, nothing started
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The app opens on tab 0; settings is tab 2.
        assertEquals(0, main.tabHost.getCurrentTab());

        ListView list = Screens.tab(main, 2).findViewById(R.id.listView);
        String screen = Screens.text(main);
        // Each row contributes its left label and, when it has one, its value line.
        assertTrue(screen, screen.startsWith("设置\n当前用户\n开发者小张\n分享给好友\n关于\n版本\n1.0\n网站\nwww.appdist.example\n"));

        // Sharing goes through a chooser, so the actual SEND intent is nested in EXTRA_INTENT.
        Intent share = tapRow(list, "分享给好友");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("开发者的神器："));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("快快下载吧：http://www.appdist.example"));

        Intent mail = tapRow(list, "邮箱");
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent sendTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertEquals("mailto:service@appdist.example", sendTo.getDataString());

        // Pairs of row label and expected first URL, which is why the loop steps by 2.
        String[] pages = {"网站", "http://www.appdist.example/", "微博", "http://weibo.com/appdist",
                "常见问题", "http://www.appdist.example/doc/view/faq_dev"};
        for (int i = 0; i < pages.length; i += 2) {
            Intent open = tapRow(list, pages[i]);
            assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
            // The started intent is built into a real WebActivity to check that the extras became
            // the title and the loaded page.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
            assertEquals(pages[i], ((TextView) web.findViewById(R.id.title)).getText().toString());
            WebView view = web.findViewById(R.id.webview);
            assertEquals(pages[i + 1], shadowOf(view).getLastLoadedUrl());
            // a tapped link opens in the same page
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.appdist.example/doc"));
            assertEquals("http://www.appdist.example/doc", shadowOf(view).getLastLoadedUrl());
        }
        // These rows exist but start nothing.
        for (String none : new String[] {"当前用户", "关于", "版本", "客服", "QQ群(开发者)", "QQ群(用户)"}) {
            assertNull(none, tapRow(list, none));
        }
    }

    @Test
    public void settingsRowsLoggedOutAndAtTheEnd() {
        // No login here, so the current-user row has no name line under it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = Screens.tab(main, 2).findViewById(R.id.listView);
        String top = Screens.text(main);
        assertTrue(top, top.startsWith("设置\n当前用户\n分享给好友\n"));
        // The last position is the footer row, so the bottom rows come into view.
        scrollTo(list, list.getCount() - 1);
        assertTrue(Screens.text(main).contains("客服\n常见问题\nQQ群(开发者)\n100000001\nQQ群(用户)\n100000002\n"));
    }

    @Test
    public void webviewApkLinkAsksThenDownloadsAndInstalls() throws Exception {
        // Downloads are saved under external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, WebviewActivity.class).putExtra("jumpUrl", "http://www.appdist.example/doc");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals("http://www.appdist.example/doc", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // other links stay in the page
        assertFalse(client.shouldOverrideUrlLoading(view, "http://www.appdist.example/faq"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // a package the server does not have: the download fails and nothing is installed
        assertTrue(client.shouldOverrideUrlLoading(view, "http://www.appdist.example/dl/missing.apk"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载?", shadowOf(ask).getTitle().toString());
        assertEquals("missing.apk", shadowOf(ask).getMessage().toString());
        // The positive button starts the download off the main thread; the wait is for the
        // notification titled with the file name to show the failure text.
        answer(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> "下载失败".equals(text(nm, "missing.apk")));
        assertNull(shadowOf(app).getNextStartedActivity());
        File dir = new File(Environment.getExternalStorageDirectory(), "pgyer/cache/downFile");
        assertFalse(new File(dir, "missing.apk").exists());

        // 取消 downloads nothing
        String apk = "http://www.appdist.example/apiv1/app/install?aKey=5cc304a01d65f6b5&f=tqt.apk";
        client.shouldOverrideUrlLoading(view, apk);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling posts no notification for that file.
        assertNull(text(nm, "install"));

        client.shouldOverrideUrlLoading(view, apk);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The started install intent is the signal that the download finished.
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("下载完成", text(nm, "install"));
        File file = new File(dir, "install");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
        // The saved file must be the served package: a zip whose placeholder entry begins with the
        // expected app name.
        try (ZipFile zip = new ZipFile(file)) {
            String content = new Scanner(zip.getInputStream(zip.getEntry("placeholder.txt")), "UTF-8").nextLine();
            assertTrue(content, content.startsWith("天气通 "));
        }

        // already downloaded: installed at once
        client.shouldOverrideUrlLoading(view, apk);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(file.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs what the click posted, such as dismissing the dialog and starting the download.
        idle();
    }

    /** The text of the notification titled title, or null. */
    private static String text(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null", so notifications without
            // a title never match.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return null;
    }

    @Test
    public void webPagesShowLoadingAndOfflineError() {
        // The same intent with its extras is given to both web screens, so one loop checks both.
        Intent intent = new Intent(app, WebActivity.class).putExtra("jumpUrl", "http://www.appdist.example/").putExtra("title", "网站");
        Activity[] screens = {Robolectric.buildActivity(WebActivity.class, intent).setup().get(),
                Robolectric.buildActivity(WebviewActivity.class, intent).setup().get()};
        for (Activity a : screens) {
            WebView view = a.findViewById(R.id.webview);
            View bar = a.findViewById(R.id.progressBar1);
            WebViewClient client = shadowOf(view).getWebViewClient();
            // The progress bar is shown while a page loads and hidden once it has finished.
            client.onPageStarted(view, "http://www.appdist.example/", null);
            assertEquals(View.VISIBLE, bar.getVisibility());
            client.onPageFinished(view, "http://www.appdist.example/");
            assertEquals(View.GONE, bar.getVisibility());
            // A page's alert or confirm that the screen takes over is answered, so its script goes on.
            boolean[] answered = {false};
            // The receiver runs when the result is completed. The check also accepts a result the
            // screen cancelled.
            JsResult result = new JsResult(r -> answered[0] = true);
            boolean taken = a instanceof WebActivity
                    ? shadowOf(view).getWebChromeClient().onJsAlert(view, "http://www.appdist.example/", "好", result)
                    : shadowOf(view).getWebChromeClient().onJsConfirm(view, "http://www.appdist.example/", "好吗", result);
            assertTrue(taken && (answered[0] || shadowOf(result).wasCancelled()));
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline, and starting a page load must toast the network error
        // and keep the bar hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Activity a : screens) {
            // Clears the previous screen's toast, so each screen's own toast is checked.
            ShadowToast.reset();
            WebView view = a.findViewById(R.id.webview);
            shadowOf(view).getWebViewClient().onPageStarted(view, "http://www.appdist.example/", null);
            assertEquals("网络出错了", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
        }
    }

    @Test
    public void qrCodeScreenScansShowsAndOpensOrCopiesResult() {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // Before any scan only the back button, the title and the scan button show.
        assertEquals("返回\n扫描二维码\n扫描二维码\n", Screens.text(qr));
        TextView result = qr.findViewById(R.id.result);
        result.performClick(); // nothing scanned yet: nothing happens
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // The scan button opens the capture screen for a result; the same intent is later used to
        // deliver that result.
        qr.findViewById(R.id.btnQRCode).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A scanned https URL is shown with the scanned picture but not opened until the result
        // text is tapped.
        back(qr, scan, "https://www.apphost.example/tqt", picture);
        assertTrue(Screens.text(qr).contains("https://www.apphost.example/tqt\n"));
        assertSame(picture, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_bitmap)).getDrawable()).getBitmap());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Tapping a URL result opens it in WebviewActivity.
        result.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.apphost.example/tqt", page.getStringExtra("jumpUrl"));

        // Text that is not a URL is copied to the clipboard on tap, with a toast and no screen
        // started.
        back(qr, scan, "共享码 tqt", picture);
        result.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("共享码 tqt", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // A scanned link to the app's own site opens at once in WebActivity with a fixed title,
        // with no tap needed.
        back(qr, scan, "http://www.appdist.example/tqt", picture);
        Intent dist = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), dist.getComponent().getClassName());
        assertEquals("http://www.appdist.example/tqt", dist.getStringExtra("jumpUrl"));
        assertEquals("AppDist", dist.getStringExtra("title"));
    }

    /** The scanner's answer coming back to QRCodeActivity. */
    private static void back(QRCodeActivity qr, Intent scan, String text, Bitmap picture) {
        // Robolectric matches the scan intent to its start request and calls onActivityResult with
        // that request code.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", text).putExtra("bitmap", picture));
    }

    @Test
    public void accountScreenOpensWithItsTitle() {
        Activity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        // The account screen shows nothing but its title.
        assertEquals("设置\n", Screens.text(account));
    }
}
