/*
 * Shows the results of one query split into two tabs, subjects and participants, each filled by
 * its own network search. onCreate builds the views, the list and the default subjects tab, then
 * starts both searches when the launching intent carries a SEARCH_QUERY. The two requests run side
 * by side. Each callback moves to the UI thread, stores its list, sets its loaded flag, updates
 * its tab label count and redraws only if its tab is selected. Two loaded flags, cleared by
 * resetCache, keep the progress bar up until both searches have answered, by success or error.
 * Leaving through back or up hands the typed text back as the activity result.
 */
package com.telbetra.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetra.app.api.SearchActorsCallback;
import com.telbetra.app.api.SearchCallback;
import com.telbetra.app.api.model.SearchActorsResponse;
import com.telbetra.app.api.model.SearchResponse;
import com.telbetra.app.api.service.SearchService;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsActivity extends AppCompatActivity {

    private TextView subjectsButton;
    private TextView participantsButton;
    private EditText searchEditTextAsr;
    private FrameLayout searchButtonAsr;
    private RecyclerView resultsRecyclerView;
    private ProgressBar progressBar;
    private TextView emptyTextView;

    /**
     * Key of the selected tab, "subjects" or "participants"; the same strings go to the adapter
     * and to ObjectCardActivity as the data type.
     */
    private String currentSelectedButton = "subjects";

    private SearchResultsAdapter adapter;
    private LinearLayout backButton;
    /**
     * Latest lists for each tab, replaced by the list a successful search returns and emptied in
     * place by resetCache.
     */
    private List<SearchResponse.SearchItem> searchResults;
    private List<SearchActorsResponse.SearchItem> actorsResults;

    /**
     * Set once the matching search has answered, whether it succeeded or failed; both must be true
     * before checkBothSearchesCompleted hides the progress bar.
     */
    private boolean isSubjectsDataLoaded = false;
    private boolean isActorsDataLoaded = false;

    /**
     * Query of the search in flight; each callback compares its own query with this to drop late
     * answers.
     */
    private String currentSearchQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        initializeViews();
        setupButtonListeners();
        setupRecyclerView();
        // Runs before any search, so with no data yet it shows "Subjects data not loaded yet";
        // performBothSearches then switches the screen to the progress bar.
        setInitialSelection();

        String searchQuery = getIntent().getStringExtra("SEARCH_QUERY");
        if (searchQuery != null && !searchQuery.isEmpty()) {
            searchEditTextAsr.setText(searchQuery);
            // Puts the cursor after the prefilled text.
            searchEditTextAsr.setSelection(searchQuery.length());
            currentSearchQuery = searchQuery;
        }

        // Without a query no search starts and the screen stays on the not-loaded message until
        // the user searches.
        if (searchQuery != null && !searchQuery.isEmpty()) {
            performBothSearches(searchQuery);
        }
    }

    private void initializeViews() {
        subjectsButton = findViewById(R.id.subjectsButton);
        participantsButton = findViewById(R.id.participantsButton);
        searchEditTextAsr = findViewById(R.id.searchEditTextAsr);
        searchButtonAsr = findViewById(R.id.searchButtonAsr);
        resultsRecyclerView = findViewById(R.id.resultsRecyclerView);
        progressBar = findViewById(R.id.progressBar);
        emptyTextView = findViewById(R.id.emptyTextView);
        backButton = findViewById(R.id.backButton);

        // Sends the on-screen back control through onBackPressed so the typed text is returned the
        // same way as with system back.
        backButton.setOnClickListener(v -> onBackPressed());

        setupListeners();
    }

    /**
     * Builds the activity result: the trimmed box text under SEARCH_TEXT with RESULT_OK.
     */
    private void returnSearchTextToMainActivity() {
        String searchText = searchEditTextAsr.getText().toString().trim();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SEARCH_TEXT", searchText);
        setResult(RESULT_OK, returnIntent);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        returnSearchTextToMainActivity();
        super.onBackPressed();
    }

    private void setInitialSelection() {
        setButtonSelection(currentSelectedButton);
        loadDataForSelectedButton();
    }

    private void setupListeners() {
        searchButtonAsr.setOnClickListener(v -> {
            // Passing null makes performBothSearches read the query from the text box.
            performBothSearches(null);
        });

        searchEditTextAsr.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is consumed; other actions return false so their
            // default handling still runs.
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                performBothSearches(null);
                return true;
            }
            return false;
        });
    }

    private void setupButtonListeners() {
        subjectsButton.setOnClickListener(v -> selectButtonAndLoadData("subjects"));
        participantsButton.setOnClickListener(v -> selectButtonAndLoadData("participants"));
    }

    private void selectButtonAndLoadData(String buttonType) {
        // Tapping the tab that is already selected does nothing, so the list is not rebound.
        if (currentSelectedButton.equals(buttonType)) return;

        setButtonSelection(buttonType);
        loadDataForSelectedButton();
    }

    private void loadDataForSelectedButton() {
        // Any key other than the two tab keys leaves the screen unchanged.
        switch (currentSelectedButton) {
            case "subjects":
                displaySubjectsData();
                break;
            case "participants":
                displayActorsData();
                break;
        }
    }

    private void displaySubjectsData() {
        // Three outcomes: not loaded yet or null, loaded but empty, or loaded with rows, which go
        // to the adapter under the "subjects" key and refresh the tab count.
        if (isSubjectsDataLoaded && searchResults != null) {
            if (searchResults.isEmpty()) {
                showEmptyState("No subjects found");
            } else {
                adapter.updateData(searchResults, "subjects");
                updateSubjectsCount(searchResults.size());
                showResults();
            }
        } else {
            showEmptyState("Subjects data not loaded yet");
        }
    }

    private void displayActorsData() {
        if (isActorsDataLoaded && actorsResults != null) {
            if (actorsResults.isEmpty()) {
                showEmptyState("No participants found");
            } else {
                adapter.updateData(actorsResults, "participants");
                updateParticipantsCount(actorsResults.size());
                showResults();
            }
        } else {
            showEmptyState("Participants data not loaded yet");
        }
    }

    private List<SearchResponse.SearchItem> convertActorsToSearchItems(List<SearchActorsResponse.SearchItem> actors) {
        List<SearchResponse.SearchItem> convertedList = new ArrayList<>();

        if (actors == null) {
            return convertedList;
        }

        for (SearchActorsResponse.SearchItem actor : actors) {
            if (actor != null && actor.getObjects() != null) {
                SearchResponse.SearchItem searchItem = new SearchResponse.SearchItem();
                searchItem.setKey(actor.getKey());

                SearchResponse.Record record = new SearchResponse.Record();
                record.name = actor.getObjects().get(0).getName();
                record.type = actor.getObjects().get(0).getType();

                searchItem.setRecord(record);
                convertedList.add(searchItem);
            }
        }

        return convertedList;
    }

    /**
     * For example 3 results give "Subjects (3)"; resetCache sets both labels to 0 at the start of
     * each search.
     */
    public void updateSubjectsCount(int count) {
        subjectsButton.setText("Subjects (" + count + ")");
    }

    public void updateParticipantsCount(int count) {
        participantsButton.setText("Participants (" + count + ")");
    }

    /**
     * Stores the key and paints the matching tab green and the other grey; a key matching neither
     * leaves both grey.
     */
    private void setButtonSelection(String selectedButton) {
        currentSelectedButton = selectedButton;

        subjectsButton.setBackgroundResource(
                selectedButton.equals("subjects") ?
                        R.drawable.button_border_green :
                        R.drawable.button_border_grey
        );

        participantsButton.setBackgroundResource(
                selectedButton.equals("participants") ?
                        R.drawable.button_border_green :
                        R.drawable.button_border_grey
        );
    }

    private void setupRecyclerView() {
        // Both lists start empty rather than null so resetCache can clear them before the first
        // search.
        searchResults = new ArrayList<>();
        actorsResults = new ArrayList<>();
        adapter = new SearchResultsAdapter();

        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultsRecyclerView.setAdapter(adapter);

        // Clicks come back with the data type the adapter holds at the moment of the tap.
        adapter.setOnItemClickListener((item, dataType) -> {
            openObjectCard(item, dataType);
        });
    }

    /**
     * Subject rows pass their own key and channel; participant rows pass the id and channel id of
     * their first object. An item whose class does not match its data type opens the card with no
     * extras.
     */
    private void openObjectCard(Object item, String dataType) {
        Intent intent = new Intent(this, ObjectCardActivity.class);

        if (dataType.equals("subjects") && item instanceof SearchResponse.SearchItem) {
            SearchResponse.SearchItem searchItem = (SearchResponse.SearchItem) item;
            intent.putExtra("ITEM_KEY", searchItem.getKey());
            intent.putExtra("CHANNEL_KEY", searchItem.getChannel());
            intent.putExtra("DATA_TYPE", "subjects");
        } else if (dataType.equals("participants") && item instanceof SearchActorsResponse.SearchItem) {
            SearchActorsResponse.SearchItem actorItem = (SearchActorsResponse.SearchItem) item;
            intent.putExtra("ITEM_KEY", actorItem.getObjects().get(0).getId());
            intent.putExtra("CHANNEL_KEY", actorItem.getObjects().get(0).getChannelId());
            intent.putExtra("DATA_TYPE", "participants");
        }

        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void performBothSearches(String searchQuery) {
        // A null or empty argument means the trimmed text of the box is searched instead.
        if (searchQuery == null || searchQuery.isEmpty()) {
            searchQuery = searchEditTextAsr.getText().toString().trim();
        }

        // Flags are cleared and currentSearchQuery replaced before the requests go out, so answers
        // to the previous query are rejected and the new ones start from zero counts.
        resetCache();
        currentSearchQuery = searchQuery;
        showLoading(true);

        performSubjectsSearch(searchQuery);
        performActorsSearch(searchQuery);
    }

    private void performSubjectsSearch(String searchQuery) {
        // A new SearchService is made for each request.
        SearchService searchService = new SearchService();
        searchService.searchObjects(searchQuery, new SearchCallback() {
            @Override
            public void onSuccess(List<SearchResponse.SearchItem> results) {
                runOnUiThread(() -> {
                    // An answer to an earlier query is dropped, so it cannot overwrite the
                    // results, counts and flags of the search that replaced it.
                    if (!searchQuery.equals(currentSearchQuery)) return;
                    searchResults = results;
                    isSubjectsDataLoaded = true;

                    // The count updates even while the other tab is showing, so both labels carry
                    // their totals.
                    updateSubjectsCount(results.size());

                    if (currentSelectedButton.equals("subjects")) {
                        displaySubjectsData();
                    }

                    // Whichever of the two callbacks arrives second is the one that hides the
                    // progress bar.
                    checkBothSearchesCompleted();
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(() -> {
                    if (!searchQuery.equals(currentSearchQuery)) return;
                    // An error still marks the search as answered, otherwise the progress bar
                    // would never be hidden; the list stays as resetCache left it, empty.
                    isSubjectsDataLoaded = true;
                    Toast.makeText(SearchResultsActivity.this, "Subjects search error: " + errorMessage, Toast.LENGTH_SHORT).show();

                    checkBothSearchesCompleted();
                });
            }
        });
    }

    private void performActorsSearch(String searchQuery) {
        SearchService searchService = new SearchService();
        searchService.searchActors(searchQuery, new SearchActorsCallback() {
            @Override
            public void onSuccess(List<SearchActorsResponse.SearchItem> results) {
                runOnUiThread(() -> {
                    if (!searchQuery.equals(currentSearchQuery)) return;
                    actorsResults = results;
                    isActorsDataLoaded = true;

                    updateParticipantsCount(results.size());

                    if (currentSelectedButton.equals("participants")) {
                        displayActorsData();
                    }

                    checkBothSearchesCompleted();
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(() -> {
                    if (!searchQuery.equals(currentSearchQuery)) return;
                    // Same handling as the subjects error: answered, list left empty, completion
                    // checked.
                    isActorsDataLoaded = true;
                    Toast.makeText(SearchResultsActivity.this, "Participants search error: " + errorMessage, Toast.LENGTH_SHORT).show();
                    System.out.println("ndm Participants search error: " + errorMessage );
                    checkBothSearchesCompleted();
                });
            }
        });
    }

    /**
     * Called after each answer but acts only once both flags are set. Example: subjects tab
     * selected, subjects search failed, participants returned 5 rows; the bar hides and, since
     * searchResults was emptied by resetCache, "No subjects found" shows while the other label
     * reads "Participants (5)".
     */
    private void checkBothSearchesCompleted() {
        if (isSubjectsDataLoaded && isActorsDataLoaded) {
            showLoading(false);

            if (currentSelectedButton.equals("subjects") && searchResults.isEmpty()) {
                showEmptyState("No subjects found");
            } else if (currentSelectedButton.equals("participants") && actorsResults.isEmpty()) {
                showEmptyState("No participants found");
            }
        }
    }



    /**
     * Clears the activity's lists in place; the adapter keeps its own copy, so old rows stay in
     * it, hidden behind the progress bar, until the next updateData.
     */
    private void resetCache() {
        isSubjectsDataLoaded = false;
        isActorsDataLoaded = false;
        searchResults.clear();
        actorsResults.clear();

        updateSubjectsCount(0);
        updateParticipantsCount(0);
    }

    /**
     * Showing hides both the list and the empty text; hiding only removes the bar and leaves the
     * choice of list or empty state to the caller.
     */
    private void showLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            resultsRecyclerView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showResults() {
        progressBar.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
        resultsRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyState(String message) {
        progressBar.setVisibility(View.GONE);
        resultsRecyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(message);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed so it also returns the search text; true
        // marks it handled.
        onBackPressed();
        return true;
    }
}
