/*
 * Helpers that let the tests drive the app under Robolectric. Each test first calls fresh() to
 * reset the stub server and the app's shared state, and can then call login() before MainActivity
 * is built. tab() brings a tab's screen into MainActivity's window, so that text() can read
 * MainActivity to see what the tab shows. waitFor() spins the main looper until HTTP answers from
 * the server thread have been handled.
 */
package com.lantevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.yj.main.MainActivity;
import com.yj.model.User;
import com.yj.util.AppState;
import com.yj.util.GlobalConfig;
import com.yj.util.LoginPrefs;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** Test helpers: wait for the app's network answers, read what a screen shows, bring up a tab, log in. */
public final class Screens {
    private Screens() {
    }

    /**
     * Runs the main looper, its clock going on as the wall clock does, until the condition holds
     * (the HTTP answers arrive on it), at most 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, because the answers come from a server running in real
        // time, while the looper's own clock is Robolectric's paused clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass moves the looper's clock on 20 ms and runs whatever became due, so posted
            // timers fire and delivered answers are handled before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is checked only after the condition, so the last pass still gets its
            // check before the AssertionError.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The real sleep gives the server and network threads time to produce answers;
                // idleFor alone would only advance the looper's clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews (and hints of empty fields), one a line. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE skips its whole subtree, so children of a hidden group
        // are never read even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // Only an empty EditText falls back to its hint; an empty plain TextView yields an
            // empty string and adds no line. The walk is depth-first in child order, which fixes
            // the order of lines that tests compare.
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
            if (s != null && s.length() > 0) {
                out.append(s).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * MainActivity's tab i brought up as TabHost does (Robolectric's TabHost shadow only records the
     * tabs): its screen started in the LocalActivityManager, shown in the tab content, MainActivity
     * its parent.
     */
    public static Activity tab(MainActivity main, int i) {
        // setCurrentTab only selects the spec here; nothing is started, so the spec's tag and
        // intent are read back to start the screen by hand.
        main.tabHost.setCurrentTab(i);
        TabHost.TabSpec spec = shadowOf(main.tabHost).getCurrentTabSpec();
        // The tab's tag serves as the LocalActivityManager id, and the decor view is attached to
        // tabcontent so that text(main) reaches the tab's views.
        View view = main.getLocalActivityManager().startActivity(
                spec.getTag(), shadowOf(spec).getContentAsIntent()).getDecorView();
        ((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(view);
        Activity screen = main.getLocalActivityManager().getCurrentActivity();
        // Without a parent, getParent() in the tab screen would not give MainActivity.
        shadowOf(screen).setParent(main);
        // Runs what the new screen posted while starting, such as its first requests and list
        // setup.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Keeps the seeded user with that email as LoginResponseHandler does. */
    public static void login(String email) {
        // The fields are copied from the server's seeded user into the stored login, so this must
        // run before MainActivity is built for the screens to see a logged-in user.
        ApiServer.User u = ApiServer.get().userByEmail(email);
        User user = new User();
        user.setUserId(u.userId);
        user.setUserKey(u.userKey);
        user.setUserName(u.userName);
        user.setUserEmail(u.userEmail);
        user.setUserPassword(u.password);
        LoginPrefs.saveUser(user);
    }

    /** The app as on a fresh start: the server back at its seed, no user kept, no shared flag set. */
    public static ApiServer fresh() {
        // reset() brings the server back to its seed, so changes made by an earlier test do not
        // carry over.
        ApiServer server = ApiServer.start();
        server.reset();
        LoginPrefs.clearUser();
        AppState.getInstance().activityStack.clear();
        // The chained assignment sets all three flags to false.
        AppState.myAppsStale = AppState.appDetailStale = AppState.appListsStale = false;
        // Set by the splash and main screens, which every path into the app passes.
        GlobalConfig.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        return server;
    }
}
