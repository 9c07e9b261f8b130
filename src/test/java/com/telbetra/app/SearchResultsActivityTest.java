package com.telbetra.app;

import static com.telbetra.app.StandInApi.idleUntil;
import static com.telbetra.app.StandInApi.rows;
import static com.telbetra.app.StandInApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbetra.app.api.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {

    @Before
    public void useStandInApi() throws IOException {
        StandInApi.use();
    }

    static SearchResultsActivity openResults(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
        // With null, no extra is put at all, which differs from the "" that the launcher sends for
        // an empty field.
        if (query != null) {
            intent.putExtra("SEARCH_QUERY", query);
        }
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    /** Opens the results of "star" and waits until both searches have answered. */
    static SearchResultsActivity openStarResults() {
        return awaitStarResults(openResults("star"));
    }

    /** Waits until both searches for "star" have answered with the stand-in's counts. */
    static SearchResultsActivity awaitStarResults(SearchResultsActivity activity) {
        // The two answers arrive separately and in either order, so the wait needs both labels.
        idleUntil(() -> label(activity, R.id.subjectsButton).equals("Subjects (3)")
                && label(activity, R.id.participantsButton).equals("Participants (2)"));
        return activity;
    }

    static String label(SearchResultsActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    static List<String> shownRows(SearchResultsActivity activity) {
        return rows(activity.findViewById(R.id.resultsRecyclerView));
    }

    @Test
    public void withoutQueryNothingIsLoaded() {
        SearchResultsActivity activity = openResults(null);

        // Without a query no request is made. The empty text then says nothing is loaded and names
        // the current tab.
        assertEquals("Subjects data not loaded yet", label(activity, R.id.emptyTextView));
        activity.findViewById(R.id.participantsButton).performClick();
        // Switching tabs changes the empty text without starting a request.
        assertEquals("Participants data not loaded yet", label(activity, R.id.emptyTextView));
    }

    @Test
    public void tabsSwitchBetweenKeptResultsWithoutNewRequest() {
        SearchResultsActivity activity = openStarResults();

        // Only the main looper runs after each tap, so an answer from the server could not be
        // waited for: the rows come from the results already kept.
        activity.findViewById(R.id.participantsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Star Ensemble / Performer", "Starlight Press / Publisher"), shownRows(activity));

        activity.findViewById(R.id.subjectsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Star Song / Song", "Star Poem / Poem", "Northern Star / Novel"), shownRows(activity));
    }

    @Test
    public void newSearchRunsByButtonAndByKeyboardAction() {
        SearchResultsActivity activity = openResults(null);
        EditText field = activity.findViewById(R.id.searchEditTextAsr);
        TextView empty = activity.findViewById(R.id.emptyTextView);

        // Only the Subjects label is waited on; the Participants count for "poem" is not checked.
        field.setText("poem");
        activity.findViewById(R.id.searchButtonAsr).performClick();
        idleUntil(() -> label(activity, R.id.subjectsButton).equals("Subjects (1)"));
        assertEquals(Arrays.asList("Star Poem / Poem"), shownRows(activity));

        field.setText("no such name");
        // This fires the field's editor-action listener, as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty text belongs to the current tab, so each tab is opened before its message is
        // checked.
        activity.findViewById(R.id.participantsButton).performClick();
        idleUntil(() -> text(empty).equals("No participants found"));
        activity.findViewById(R.id.subjectsButton).performClick();
        idleUntil(() -> text(empty).equals("No subjects found"));
        // A search that finds nothing still sets the label, with a count of 0.
        assertEquals("Subjects (0)", label(activity, R.id.subjectsButton));
    }

    @Test
    public void lateAnswersOfAnEarlierSearchAreDropped() throws IOException {
        SearchResultsActivity activity = openResults(null);
        EditText field = activity.findViewById(R.id.searchEditTextAsr);
        field.setText("star");
        activity.findViewById(R.id.searchButtonAsr).performClick();
        // Retrofit made this OkHttpClient itself. It is taken now, because after the property
        // changes getClient builds a new Retrofit with a new client.
        OkHttpClient starClient = (OkHttpClient) ApiClient.getClient().callFactory();

        // The second search goes to a server that never answers, so it is still running when the
        // answers of the first come in.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket is bound but never accepted, so a connection gets no answer and the
            // request hangs.
            System.setProperty("telbetra.api.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            field.setText("poem");
            activity.findViewById(R.id.searchButtonAsr).performClick();
            // Once no call of the first search is running, its answers have been delivered, and
            // idling has run what they posted.
            idleUntil(() -> starClient.dispatcher().runningCallsCount() == 0);

            // Had the "star" answers been applied, the labels would read 3 and 2. The newer search
            // has reset them to 0 and still shows its spinner.
            assertEquals("Subjects (0)", label(activity, R.id.subjectsButton));
            assertEquals("Participants (0)", label(activity, R.id.participantsButton));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

            OkHttpClient silentClient = (OkHttpClient) ApiClient.getClient().callFactory();
            // Cancelling makes the hanging calls fail. The last idle runs what those failures
            // post, before the socket closes.
            silentClient.dispatcher().cancelAll();
            idleUntil(() -> silentClient.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unreachableServerShowsBothErrorsAndHidesSpinner() throws IOException {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The socket was bound and then closed, so nothing listens on that port and connections to
        // it are refused.
        System.setProperty("telbetra.api.url", "http://127.0.0.1:" + closedPort + "/");

        SearchResultsActivity activity = openResults("star");
        // One toast comes from each search. Their order is not fixed, so they are matched by
        // prefix below.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);

        List<String> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .map(toast -> (String) ReflectionHelpers.getField(Shadow.extract(toast), "text"))
                .collect(Collectors.toList());
        assertTrue(toasts.toString(), toasts.stream().anyMatch(t -> t.startsWith("Subjects search error: ")));
        assertTrue(toasts.toString(), toasts.stream().anyMatch(t -> t.startsWith("Participants search error: ")));
        // The spinner hides once both searches have failed.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
