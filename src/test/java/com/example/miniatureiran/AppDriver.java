package com.example.miniatureiran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Drives the app under Robolectric as a phone would, against the stub server. */
public class AppDriver {

    public static void startStub() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, its clock moving on, until done holds; fails after 60 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Volley's network threads alive now: each request queue starts four. */
    public static int dispatcherThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof NetworkDispatcher) n++;
        return n;
    }

    /**
     * Runs the main looper until the stub server has been idle for half a second, so that no answer to
     * this test's requests reaches the main looper while Robolectric sets up the next test.
     */
    public static void settle() {
        waitFor(() -> StubServer.quietFor(500));
    }

    /** The intent that from starts next. */
    public static Intent nextIntent(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates and shows the activity that an intent names, as Android would on startActivity. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return (T) Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity that from starts next, created and shown. */
    public static <T extends Activity> T next(Activity from) {
        return open(nextIntent(from));
    }

    /** The launcher activity of the manifest, as the phone's launcher starts it. */
    public static Activity launch() {
        startStub();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher);
    }

    /** From the launcher to the home screen, once both its offer strips have loaded. */
    public static MenuActivity home() {
        MenuActivity menu = next(launch());
        waitFor(() -> ((ViewGroup) menu.findViewById(R.id.lay_main_offers_static_1)).getChildCount() > 0
                && ((ViewGroup) menu.findViewById(R.id.lay_main_offers_static_2)).getChildCount() > 0);
        return menu;
    }

    /** The dialog shown last, once it shows. */
    public static Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Saves a returning user's person as LoginActivity does: each key of R.string.personKeys from row, else "". */
    public static void signIn(Map<String, String> row) {
        JSONObject person = new JSONObject();
        try {
            for (String key : RuntimeEnvironment.getApplication().getString(R.string.personKeys).split(",")) {
                String value = row.get(key);
                person.put(key, value == null ? "" : value);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("MiniatureInfo", Context.MODE_PRIVATE).edit()
                .putString("personinfo", person.toString()).commit();
    }

    /** The text of the TextView with that id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of every shown TextView under v, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
