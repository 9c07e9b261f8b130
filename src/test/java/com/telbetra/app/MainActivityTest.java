package com.telbetra.app;

import static com.telbetra.app.SearchResultsActivityTest.awaitStarResults;
import static com.telbetra.app.SearchResultsActivityTest.label;
import static com.telbetra.app.SearchResultsActivityTest.shownRows;
import static com.telbetra.app.StandInApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void launch() throws IOException {
        StandInApi.use();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the text into the launcher's field, taps search and returns the request it made. */
    private ShadowActivity.IntentForResult search(String typed) {
        ((EditText) main.findViewById(R.id.searchEditText)).setText(typed);
        main.findViewById(R.id.searchButton).performClick();
        // Robolectric only records startActivityForResult; the result is null if the tap started
        // nothing.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void launchShowsSearchAndCopyrightOfThisYear() {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        assertEquals(View.VISIBLE, main.findViewById(R.id.searchEditText).getVisibility());
        // Only the start is checked, so any text after "TelbeTra" is free to change.
        assertTrue(text(main.findViewById(R.id.copyrightTextView)).startsWith("© 2017—" + year + " TelbeTra"));
    }

    @Test
    public void searchFromLauncherShowsBothResultSets() {
        // The spaces around the text test the trim that MainActivity applies before sending.
        Intent request = search("  star ").intent;
        assertEquals(SearchResultsActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("star", request.getStringExtra("SEARCH_QUERY"));

        SearchResultsActivity results = awaitStarResults(
                Robolectric.buildActivity(SearchResultsActivity.class, request).setup().get());
        assertEquals(View.GONE, results.findViewById(R.id.progressBar).getVisibility());
        assertEquals(Arrays.asList("Star Song / Song", "Star Poem / Poem", "Northern Star / Novel"), shownRows(results));
    }

    @Test
    public void emptyFieldOpensResultsWithoutSearch() {
        Intent request = search("").intent;
        assertEquals("", request.getStringExtra("SEARCH_QUERY"));

        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, request).setup().get();
        // No wait is needed: with an empty query no request is made, so the label is set as soon
        // as setup returns.
        assertEquals("Subjects data not loaded yet", label(results, R.id.emptyTextView));
    }

    @Test
    public void backFromResultsPutsItsTextIntoTheField() {
        ShadowActivity.IntentForResult request = search("");
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, request.intent).setup().get();
        ((EditText) results.findViewById(R.id.searchEditTextAsr)).setText(" poem ");

        results.findViewById(R.id.backButton).performClick();
        assertTrue(results.isFinishing());
        // Robolectric does not pass results back on its own. receiveResult gives the finishing
        // screen's code and intent to the launcher's onActivityResult.
        shadowOf(main).receiveResult(request.intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());
        // MainActivity copies SEARCH_TEXT into the field as it is, so the trim that turns " poem "
        // into "poem" must happen on the results screen.
        assertEquals("poem", text(main.findViewById(R.id.searchEditText)));
    }
}
