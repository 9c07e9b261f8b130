package com.telbetra.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telbetra.app.api.tools.DateUtils;

/**
 * The launcher screen: a search field, the search button and the copyright line. The results
 * screen hands its search text back, and it goes into the field.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The request code that onActivityResult matches, so that only answers to this launch fill the
     * field.
     */
    private static final int SEARCH_REQUEST = 1;

    private EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        searchEditText = findViewById(R.id.searchEditText);
        TextView copyrightTextView = findViewById(R.id.copyrightTextView);
        copyrightTextView.setText(DateUtils.getCopyrightYears());

        findViewById(R.id.searchButton).setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchResultsActivity.class);
            // Spaces at both ends are dropped, so "  star " is sent as "star". An empty field
            // still opens the results screen, with "" as the query.
            intent.putExtra("SEARCH_QUERY", searchEditText.getText().toString().trim());
            startActivityForResult(intent, SEARCH_REQUEST);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK, or that has no intent, leaves the field as it was.
        if (requestCode == SEARCH_REQUEST && resultCode == RESULT_OK && data != null) {
            searchEditText.setText(data.getStringExtra("SEARCH_TEXT"));
        }
    }
}
