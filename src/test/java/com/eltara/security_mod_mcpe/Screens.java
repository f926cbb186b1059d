package com.eltara.security_mod_mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps for the screen tests. */
final class Screens {
    private Screens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper holds, ad results included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void disconnect() {
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("aokub1ovn", Context.MODE_PRIVATE);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Picks an item of the action bar's menu, as a tap on it would. */
    static void pickMenuItem(Activity activity, int id) {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(id, 0);
    }

    /** The ad requests logged so far, as "request unit=... npa=...". */
    static List<String> adRequests() {
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            requests.add(item.msg);
        }
        return requests;
    }

    /** The four extras that the item screens read and pass on. */
    static Intent itemIntent(Class<? extends Activity> screen, String set, String item, String name) {
        return new Intent(context(), screen).putExtra("h1xbyqmyh7", set)
                .putExtra("Llu7d40iniqt0u4", "for").putExtra("hynjyirqy9", item)
                .putExtra("V7esvkc6jo", name);
    }

    /**
     * Runs the main looper one task at a time, as the worker thread posts them, until the
     * condition holds; returns each text that the given view showed on the way.
     */
    static List<String> runUntil(BooleanSupplier done, TextView... watched)
            throws InterruptedException {
        List<String> seen = new ArrayList<>();
        int waits = 0;
        while (!done.getAsBoolean()) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else if (++waits > 4000) {
                throw new AssertionError("timed out");
            } else {
                Thread.sleep(5);
            }
            for (TextView view : watched) {
                seen.add(view.getText().toString());
            }
        }
        return seen;
    }
}
