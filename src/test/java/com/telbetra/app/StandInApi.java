package com.telbetra.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.RegistryApiServer;

/** Starts the stand-in API server from stubs/ once, and waits for the app's answers from it. */
final class StandInApi {
    private static RegistryApiServer server;

    private StandInApi() {
    }

    /** Points telbetra.api.url at the stand-in, which is started on a free port the first time. */
    static synchronized void use() throws IOException {
        if (server == null) {
            server = RegistryApiServer.start(0);
        }
        System.setProperty("telbetra.api.url", server.baseUrl());
    }

    /**
     * Retrofit calls back on OkHttp's threads and the activities post to the paused main looper,
     * so this runs the looper until the condition holds.
     */
    static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** The rows that the list shows, each as "name / type". */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTextView);
            TextView type = list.getChildAt(i).findViewById(R.id.typeTextView);
            rows.add(text(name) + " / " + text(type));
        }
        return rows;
    }
}
