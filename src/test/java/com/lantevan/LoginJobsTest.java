/*
 * Robolectric tests of starting up, logging in, registering, password reset, third-party sign-in,
 * logging out, and back and home handling, all against a fresh ApiServer. Each test also resets
 * the static alias and tags on JPushInterface. follow reads the next intent the application
 * started, checks its class and brings that screen up with the intent. In this way one flow passes
 * from screen to screen as the system would. click returns the latest toast and suits checks the
 * screen makes at once. Checks that wait for a server answer use waitToast instead.
 */
package com.lantevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantevan.app.AppListActivity;
import com.lantevan.database.UserDatabaseHelper;
import com.lantevan.myapp.MyAppListActivity;
import com.lantevan.setting.SettingActivity;
import com.yj.login.ForgetPasswordActivity;
import com.yj.login.LoginActivity;
import com.yj.login.RegisterActivity;
import com.yj.login.StaticWebActivity;
import com.yj.main.MainActivity;
import com.yj.main.SplashActivity;
import com.yj.model.User;
import com.yj.util.AppState;
import com.yj.util.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.ApiServer;

/** Issue 8: start, log in, register, forgot password, QQ/Weibo, log out, back and home. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobsTest {
    /**
     * DEV is a seeded account, and DEV_KEY is the user key the server holds for it.
     */
    private static final String DEV = "dev@example.com", DEV_KEY = "585db59bad7f01daf6a9209a763c26ae";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These JPushInterface fields are static and outlive a test, so they are cleared to stop
        // tags or an alias from an earlier test counting here.
        JPushInterface.alias = null;
        JPushInterface.tags.clear();
    }


    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private Intent next() {
        // Read from the application's shadow, so starts from any activity or receiver are seen.
        // Each call consumes the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activity the app started next, which must be of class c, brought up. */
    private <T extends Activity> T follow(Class<T> c) {
        Intent i = next();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private void waitStarted() {
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    private static void waitToast(String text) {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the button and gives the toast it shows. */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        // If the click shows its toast later, this returns whatever toast came before.
        return ShadowToast.getTextOfLatestToast();
    }


    @Test
    public void startOpensLoginWithoutUserAndTabsWithOne() {
        SplashActivity splash = open(SplashActivity.class);
        // At 450 ms the splash has not moved on yet. The wait below then runs until it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertFalse(splash.isFinishing());
        Screens.waitFor(splash::isFinishing);
        follow(LoginActivity.class);

        // With a stored login, the splash goes to the tabs instead of the login screen.
        Screens.login(DEV);
        splash = open(SplashActivity.class);
        Screens.waitFor(splash::isFinishing);
        MainActivity main = follow(MainActivity.class);
        String[] labels = {"应用", "我的应用", "设置"};
        Class<?>[] screens = {AppListActivity.class, MyAppListActivity.class, SettingActivity.class};
        for (int i = 0; i < 3; i++) {
            // Screens.tab switches to tab i and returns the activity that tab hosts. The indicator
            // read below belongs to the tab that is now current.
            Activity screen = Screens.tab(main, i);
            View indicator = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getIndicatorAsView();
            assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.title)).getText().toString());
            assertEquals(screens[i], screen.getClass());
            // Each tab's screen runs as a child of MainActivity.
            assertEquals(main, screen.getParent());
        }
    }

    @Test
    public void logInKeepsUserSetsPushTagsAndOpensMain() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_email, DEV);
        type(login, R.id.et_pwd, "dev123456");
        click(login, R.id.btn_login);
        waitStarted();
        follow(MainActivity.class);
        User kept = LoginPrefs.loadUser();
        assertEquals(DEV_KEY, kept.getUserKey());
        assertEquals("开发者小张", kept.getUserName());
        assertEquals("dev123456", kept.getUserPassword());
        // prefs is private, so it is read by reflection. The raw stored value must be non-empty
        // and must not contain the plain key, while loadUser still returns the key.
        Field prefs = LoginPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        String raw = ((SharedPreferences) prefs.get(null)).getString("userkey", "");
        assertFalse(raw.isEmpty() || raw.contains(DEV_KEY));
        assertEquals(DEV_KEY, JPushInterface.alias);
        // Logging in sets the push alias to the user's key and adds the "all" and "android" tags.
        assertTrue(JPushInterface.tags.contains("all") && JPushInterface.tags.contains("android"));
    }

    @Test
    public void logInRefusesBadInput() {
        LoginActivity login = open(LoginActivity.class);
        // The checks run in order: empty email, email format, then password. A password of a
        // single space counts as empty.
        assertEquals("邮件不能为空", click(login, R.id.btn_login));
        type(login, R.id.et_email, "dev@");
        type(login, R.id.et_pwd, "dev123456");
        assertEquals("邮件格式不正确", click(login, R.id.btn_login));
        type(login, R.id.et_email, DEV);
        type(login, R.id.et_pwd, " ");
        assertEquals("密码不能为空", click(login, R.id.btn_login));
        // Failed checks never reach the point where a dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // A valid-looking but wrong password for DEV is refused by the server.
        type(login, R.id.et_pwd, "user123456");
        click(login, R.id.btn_login);
        waitToast("用户名或密码错误");
        assertNull(next());
        // With no user stored, loadUser gives an empty key, not null.
        assertEquals("", LoginPrefs.loadUser().getUserKey());
    }

    @Test
    public void registerCreatesAndKeepsUserAndOpensMain() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_reg);
        RegisterActivity reg = follow(RegisterActivity.class);
        type(reg, R.id.et_name, "新用户");
        type(reg, R.id.et_email, "new@example.com");
        type(reg, R.id.et_pwd, "pw123456");
        type(reg, R.id.et_re_pwd, "pw123456");
        click(reg, R.id.btn_reg);
        waitStarted();
        follow(MainActivity.class);
        ApiServer.User made = server.userByEmail("new@example.com");
        assertEquals("新用户", made.userName);
        assertEquals("pw123456", made.password);
        assertEquals(made.userKey, LoginPrefs.loadUser().getUserKey());
        User row = UserDatabaseHelper.getInstance(reg).getUser();
        assertEquals(made.userId, row.getUserId());
        assertEquals("new@example.com", row.getUserEmail());
        assertEquals("新用户", row.getUserName());
        assertEquals("pw123456", row.getUserPassword());
        // The raw column must differ from the typed password, while getUser above returned it in
        // plain form.
        Cursor stored = UserDatabaseHelper.getInstance(reg).getReadableDatabase().rawQuery("select userpassword from User", null);
        assertTrue(stored.moveToFirst());
        assertNotEquals("pw123456", stored.getString(0));
        stored.close();
    }

    @Test
    public void registerChecksInputTermsAndTakenEmail() throws Exception {
        // The registration checks run in the order of the messages below: name, email, email
        // format, password, matching repeat, then terms.
        RegisterActivity reg = open(RegisterActivity.class);
        assertEquals("用户名不能为空", click(reg, R.id.btn_reg));
        type(reg, R.id.et_name, "小王");
        assertEquals("邮件不能为空", click(reg, R.id.btn_reg));
        type(reg, R.id.et_email, "user.example.com");
        assertEquals("邮件格式不正确", click(reg, R.id.btn_reg));
        type(reg, R.id.et_email, "user@example.com");
        assertEquals("密码不能为空", click(reg, R.id.btn_reg));
        type(reg, R.id.et_pwd, "abc12345");
        type(reg, R.id.et_re_pwd, "abc1234");
        assertEquals("两次输入密码不一致", click(reg, R.id.btn_reg));
        type(reg, R.id.et_re_pwd, "abc12345");
        // The terms box starts ticked: the first click unticks it, and the second ticks it again.
        click(reg, R.id.img_check);
        assertEquals("请在同意注册条款后注册", click(reg, R.id.btn_reg));
        assertNull(ShadowDialog.getLatestDialog());
        click(reg, R.id.img_check);
        // The email belongs to an existing user. The server refuses it, and the stored user's name
        // stays the same.
        click(reg, R.id.btn_reg);
        waitToast("该邮箱已被注册");
        assertNull(next());
        assertEquals("测试员小李", server.userByEmail("user@example.com").userName);

        click(reg, R.id.btn_policy);
        StaticWebActivity terms = follow(StaticWebActivity.class);
        assertEquals("服务条款", ((TextView) terms.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) terms.findViewById(R.id.webview);
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
        // The bundled terms page must hold at least one byte.
        assertTrue(terms.getAssets().open("agreement.html").read() > 0);
    }

    @Test
    public void forgotPasswordMailsAKnownEmailAndCloses() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_forget_pwd);
        ForgetPasswordActivity forgot = follow(ForgetPasswordActivity.class);
        type(forgot, R.id.et_email, DEV);
        click(forgot, R.id.btn_submit);
        waitToast("邮件发送成功");
        // A successful send closes the screen by itself.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesBadAndUnknownEmail() {
        ForgetPasswordActivity forgot = open(ForgetPasswordActivity.class);
        assertEquals("邮件不能为空", click(forgot, R.id.btn_submit));
        type(forgot, R.id.et_email, "nobody");
        assertEquals("邮件格式不正确", click(forgot, R.id.btn_submit));
        type(forgot, R.id.et_email, "nobody@example.com");
        click(forgot, R.id.btn_submit);
        waitToast("该邮箱未注册");
        // An unregistered email leaves the screen open so the user can correct it.
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void qqAndWeiboSignInDeclineAndLoginStays() {
        LoginActivity login = open(LoginActivity.class);
        // Both sign-in buttons fail with a toast, and nothing is stored or started.
        assertTrue(click(login, R.id.btn_loginQQ).startsWith("QQ登录失败"));
        assertTrue(click(login, R.id.btn_loginWeibo).startsWith("新浪微博登录失败"));
        // Runs anything queued on the main looper, so a late start would show up in next().
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
        assertFalse(login.isFinishing());
        assertEquals("", LoginPrefs.loadUser().getUserKey());
    }

    /** The settings tab's footer button. */
    private static TextView logoutButton(MainActivity main) {
        // Tab 2 is the settings tab. Its list is wrapped in a HeaderViewListAdapter, and the last
        // row is the footer that holds the logout button.
        ListView list = (ListView) Screens.tab(main, 2).findViewById(R.id.listView);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        return (TextView) rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.btn_logout);
    }

    @Test
    public void logOutFromSettingsClearsUserAndOpensLogin() {
        Screens.login(DEV);
        TextView button = logoutButton(open(MainActivity.class));
        assertEquals("退出登录", button.getText().toString());
        button.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要退出登陆?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout finishes on the main looper before the stored user and the start are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", LoginPrefs.loadUser().getUserKey());
        follow(LoginActivity.class);
        // The same button instance is relabelled once no user is stored.
        assertEquals("登录", button.getText().toString());
    }

    @Test
    public void logOutNoKeepsUserAndLoggedOutButtonLogsIn() {
        Screens.login(DEV);
        TextView button = logoutButton(open(MainActivity.class));
        button.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing no only dismisses the dialog: the user stays stored and nothing starts.
        assertFalse(ask.isShowing());
        assertEquals(DEV_KEY, LoginPrefs.loadUser().getUserKey());
        assertNull(next());

        // With no user stored, the button opens login directly. The latest dialog is still the old
        // one, so no confirmation was asked.
        LoginPrefs.clearUser();
        button = logoutButton(open(MainActivity.class));
        assertEquals("登录", button.getText().toString());
        button.performClick();
        follow(LoginActivity.class);
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backTwiceInATabFinishesAllAndHomeReachesTheListener() {
        Screens.login(DEV);
        MainActivity main = open(MainActivity.class);
        Activity tab = Screens.tab(main, 0);
        // The first back only warns with a toast. A second back finishes both the tab and
        // MainActivity.
        tab.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing() || tab.isFinishing());
        tab.onBackPressed();
        assertTrue(main.isFinishing() && tab.isFinishing());

        // A close-system-dialogs broadcast clears the flag only when its reason is "homekey". The
        // "recentapps" reason leaves it set.
        AppState.isPaused = true;
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppState.isPaused);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppState.isPaused);
    }
}
