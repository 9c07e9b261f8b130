package com.telbetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

import apistub.RegistryApiServer;

/**
 * Starts the app as a user runs it, with Robolectric as its host: mvn -B test -Dtest=AppLauncher,
 * with -Dquery=<text> to type a search and tap search, and -Dopen=<n> to tap row n of the results.
 * Its name keeps it out of a plain mvn test. It prints the text that each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** The started activities, the current one first. */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /** The request code that started each of those above the launcher screen; -1 for no result. */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private int toastsShown;

    @Test
    public void run() throws Exception {
        if (System.getProperty("telbetra.api.url") == null) {
            RegistryApiServer.start(RegistryApiServer.DEFAULT_PORT);
        }
        screens.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        settleAndPrint();

        String query = System.getProperty("query");
        if (query != null) {
            ((EditText) screens.peek().findViewById(R.id.searchEditText)).setText(query);
            screens.peek().findViewById(R.id.searchButton).performClick();
            settleAndPrint();
        }
        String open = System.getProperty("open");
        if (open != null) {
            RecyclerView list = screens.peek().findViewById(R.id.resultsRecyclerView);
            list.getChildAt(Integer.parseInt(open)).performClick();
            settleAndPrint();
        }
    }

    /** Does the host's part until the screen's text stops changing, then prints it. */
    private void settleAndPrint() throws InterruptedException {
        String last = "";
        for (int stable = 0, tries = 0; stable < 5 && tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            host();
            String now = screenText(screens.peek().getWindow().getDecorView());
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
        System.out.println("=== " + screens.peek().getClass().getSimpleName() + "\n" + last);
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Starts the activity that the current one asked for, and hands back a finished one's result. */
    private void host() {
        Activity current = screens.peek();
        ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
        if (started != null) {
            Class<? extends Activity> type = classOf(started.intent.getComponent().getClassName());
            screens.push(Robolectric.buildActivity(type, started.intent).setup().get());
            requestCodes.push(started.requestCode);
        } else if (current.isFinishing() && screens.size() > 1) {
            screens.pop();
            int requestCode = requestCodes.pop();
            if (requestCode >= 0) {
                shadowOf(screens.peek()).callOnActivityResult(requestCode,
                        shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String screenText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return text.isEmpty() ? "" : text + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
