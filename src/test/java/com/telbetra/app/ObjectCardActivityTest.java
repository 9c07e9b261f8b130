package com.telbetra.app;

import static com.telbetra.app.SearchResultsActivityTest.openStarResults;
import static com.telbetra.app.StandInApi.idleUntil;
import static com.telbetra.app.StandInApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjectCardActivityTest {

    @Before
    public void useStandInApi() throws IOException {
        StandInApi.use();
    }

    /** Taps row n of the results list and opens the card from the intent that the tap started. */
    private static Intent tapRow(SearchResultsActivity results, int n) {
        RecyclerView list = results.findViewById(R.id.resultsRecyclerView);
        // getChildAt counts the laid-out children, which in a list that has not scrolled are the
        // first rows. An index beyond them gives null, and the click then throws.
        list.getChildAt(n).performClick();
        // The tap only records the intent; the card is built from it by openCard.
        return shadowOf(results).getNextStartedActivity();
    }

    private static ObjectCardActivity openCard(Intent intent) {
        ObjectCardActivity card = Robolectric.buildActivity(ObjectCardActivity.class, intent).setup().get();
        // The toast condition lets the wait end for an id that does not exist, since the name then
        // stays "-".
        idleUntil(() -> !shown(card, R.id.nameTextView).equals("-") || ShadowToast.shownToastCount() > 0);
        return card;
    }

    private static ObjectCardActivity openCard(String channel, String id) {
        // Gives the same extras a row tap sends, for records that the "star" lists do not show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObjectCardActivity.class)
                .putExtra("ITEM_KEY", id).putExtra("CHANNEL_KEY", channel);
        return openCard(intent);
    }

    private static String shown(ObjectCardActivity card, int id) {
        return text(card.findViewById(id));
    }

    /** The cells of each transaction row, dividers left out. */
    private static List<List<String>> transactionRows(ObjectCardActivity card) {
        TableLayout table = card.findViewById(R.id.transactionsTable);
        List<List<String>> rows = new ArrayList<>();
        // Child 0 is left out, and so is any child that is not a TableRow, which leaves out the
        // dividers.
        for (int i = 1; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table.getChildAt(i);
                List<String> cells = new ArrayList<>();
                for (int c = 0; c < row.getChildCount(); c++) {
                    // Each cell is taken to be a TextView; any other view would fail the cast.
                    cells.add(text((TextView) row.getChildAt(c)));
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    @Test
    public void subjectRowOpensItsCard() {
        // Row 0 of the Subjects tab for "star" is Star Song.
        Intent intent = tapRow(openStarResults(), 0);
        assertEquals("music-0001", intent.getStringExtra("ITEM_KEY"));
        assertEquals("music", intent.getStringExtra("CHANNEL_KEY"));

        ObjectCardActivity card = openCard(intent);
        assertEquals("Star Song", shown(card, R.id.nameTextView));
        assertEquals("Song", shown(card, R.id.typeTextView));
        assertEquals("Song", shown(card, R.id.typeExtraTextView));
        assertEquals("A song about the stars", shown(card, R.id.shortDescriptionTextView));
        // Dates are shown as month name, day and year, as formatCreatedDate produces them.
        assertEquals("June 15, 2023", shown(card, R.id.createdTextView));
        assertEquals("March 1, 2024", shown(card, R.id.registeredTextView));
        // Each contributor takes one line, in the form "role — name (weight%)".
        assertEquals("Author — Anna Ivanova (40%)\nPerformer — Star Ensemble (60%)", shown(card, R.id.contributorsTextView));
        // Ids over 12 characters keep their first 8 and last 4; a divider stands between the rows.
        assertEquals(Arrays.asList(
                Arrays.asList("01/03/2024 14:05:09", "5f2c9a7e...8a90", "Anna Ivanova", "Registration"),
                Arrays.asList("10/05/2024 09:30:00", "tx-0002", "Star Ensemble", "Transfer")), transactionRows(card));
        // There are four children: the one skipped at index 0, the two rows and a single divider,
        // so no divider follows the last row.
        assertEquals(4, ((TableLayout) card.findViewById(R.id.transactionsTable)).getChildCount());
    }

    @Test
    public void participantRowOpensCardOfItsFirstObject() {
        SearchResultsActivity results = openStarResults();
        results.findViewById(R.id.participantsButton).performClick();
        // The tab switch uses results that are already kept, so running the looper once is enough
        // to lay out the participant rows.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = tapRow(results, 0);
        // The id and channel are those of the first object in the tapped group, not the group's
        // name key.
        assertEquals("actor-music-01", intent.getStringExtra("ITEM_KEY"));
        assertEquals("music", intent.getStringExtra("CHANNEL_KEY"));
        ObjectCardActivity card = openCard(intent);
        assertEquals("Star Ensemble", shown(card, R.id.nameTextView));
        assertEquals("Performer", shown(card, R.id.typeTextView));
    }

    @Test
    public void transactionRowShowsToastAndDetails() {
        ObjectCardActivity card = openCard("music", "music-0001");
        TableLayout table = card.findViewById(R.id.transactionsTable);

        // Child 1 is the first transaction row, because child 0 comes before the rows.
        table.getChildAt(1).performClick();
        // The wait is for the dialog; the toast checked below appears with it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("Transaction: Registration", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Transaction Details", text(dialog.findViewById(androidx.appcompat.R.id.alertTitle)));
        // The dialog shows the id in full, unlike the shortened form in the table cell.
        assertTrue(text(dialog.findViewById(android.R.id.message)).startsWith("ID: 5f2c9a7e1b3d4c6f8a90\n\nInitiator: Anna Ivanova"));
    }

    @Test
    public void objectWithoutTransactionsShowsEmptyText() {
        ObjectCardActivity card = openCard("music", "music-0002");

        assertEquals(View.VISIBLE, card.findViewById(R.id.emptyTransactionsText).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.transactionsTable).getVisibility());
    }

    @Test
    public void unknownIdShowsSearchError() {
        openCard("music", "no-such-id");

        assertEquals("Search error: Search failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdDateFormatsAndFallbacks() {
        // Built without extras, only to call formatCreatedDate; no load is waited for.
        ObjectCardActivity card = Robolectric.buildActivity(ObjectCardActivity.class).setup().get();

        // Input is trimmed first. Date-only input, a Z suffix, no zone and fractional seconds all
        // give the same long form. Null or blank input gives the fallback text. Text in a pattern
        // it does not know, like 15.06.2023, comes back trimmed but otherwise unchanged.
        assertEquals("June 15, 2023", card.formatCreatedDate(" 2023-06-15 "));
        assertEquals("March 1, 2024", card.formatCreatedDate("2024-03-01T12:00:00Z"));
        assertEquals("March 1, 2024", card.formatCreatedDate("2024-03-01T12:00:00"));
        assertEquals("March 1, 2024", card.formatCreatedDate("2024-03-01T12:00:00.123Z"));
        assertEquals("Date not available", card.formatCreatedDate(null));
        assertEquals("Date not available", card.formatCreatedDate("  "));
        assertEquals("15.06.2023", card.formatCreatedDate(" 15.06.2023 "));
    }

    @Test
    public void contributorsLineCoversEachWeightAndMissingPart() {
        // Fractional weights print with two decimals (12.50%). Any part that is missing is left
        // out together with its separator; an unparsable or zero weight is dropped along with its
        // brackets, and a weight with nothing else prints bare.
        ObjectCardActivity card = openCard("music", "music-0002");

        // Fractional, unparsable, "0" and a weight alone.
        assertEquals("Arranger — Boris Petrov (12.50%)\nClara Smirnova\nPerformer\n50%",
                shown(card, R.id.contributorsTextView));
    }

    @Test
    public void otherAttributesAsObjectAreFormattedAndAsArrayKeepLayoutText() {
        // When trOthAttr is an object, each of its entries becomes a "key : value" line.
        String formatted = shown(openCard("music", "music-0001"), R.id.additionalAttributesTextView);
        assertTrue(formatted, formatted.contains("description : Pop song"));
        assertTrue(formatted, formatted.contains("title : Star Song"));
        assertTrue(formatted, formatted.contains("lang :  en"));

        // The test's name says trOthAttr is an array in music-0002; the view then keeps its "-"
        // layout text.
        assertEquals("-", shown(openCard("music", "music-0002"), R.id.additionalAttributesTextView));
    }
}
