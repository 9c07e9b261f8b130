/*
 * Shows a detail card for one object. onCreate reads an object ID and a channel from the launching
 * intent, and only when both are non-empty asks SearchService for that object. The callback
 * switches to the UI thread, and updateData spreads the response over four sections: registration
 * date, object data, rights holders and transactions. Each section leaves its views as the layout
 * set them when the matching field is null or blank. Transactions become table rows built in code,
 * and tapping a row shows a toast and then a details dialog.
 */
package com.telbetra.app;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telbetra.app.api.SearchObjectCallback;
import com.telbetra.app.api.model.SearchObjectResponse;
import com.telbetra.app.api.service.SearchService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ObjectCardActivity extends AppCompatActivity {

    private TextView typeTextView;
    private TextView nameTextView;
    private TextView shortDescriptionTextView;
    private TextView createdTextView;
    private TextView registeredTextView;
    private TextView contributorsTextView;
    private TextView typeExtraTextView;
    private TextView additionalAttributesTextView; // tr_oth_attr
    private LinearLayout backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_card);

        initializeViews();
        // Both extras must be present and non-empty; otherwise no search is made and every view
        // keeps the text from the layout.
        String objID = getIntent().getStringExtra("ITEM_KEY");
        String channel = getIntent().getStringExtra("CHANNEL_KEY");
        if (objID != null && !objID.isEmpty() && channel != null && !channel.isEmpty() ) {
            performSearch(channel, objID);
        }
    }


    private void initializeViews() {
        backButton = findViewById(R.id.backButtonAoc);
        typeTextView = findViewById(R.id.typeTextView);
        nameTextView = findViewById(R.id.nameTextView);
        shortDescriptionTextView = findViewById(R.id.shortDescriptionTextView);
        createdTextView = findViewById(R.id.createdTextView);
        registeredTextView = findViewById(R.id.registeredTextView);
        contributorsTextView = findViewById(R.id.contributorsTextView);
        typeExtraTextView = findViewById(R.id.typeExtraTextView);
        additionalAttributesTextView = findViewById(R.id.additionalAttributesTextView);

        // Setup button listeners
        backButton.setOnClickListener(v -> onBackPressed());
    }


    private void performSearch(String channel, String objID) {
        SearchService searchService = new SearchService();
        // Both callbacks wrap their work in runOnUiThread, so view updates and toasts run on the
        // main thread whichever thread SearchService calls back on.
        searchService.searchObject(channel, objID, new SearchObjectCallback() {
            @Override
            public void onSuccess(SearchObjectResponse results) {
                runOnUiThread(() -> {
                    System.out.println("ndm Search successful");
                    // A null response only shows a toast; none of the card's views are changed.
                    if (results == null) {
                        Toast.makeText(ObjectCardActivity.this, "No results found", Toast.LENGTH_SHORT).show();
                    } else {
                        updateData(results);
                        System.out.println("ndm Adapter updated");
                    }
                });
            }
            @Override
            public void onError(String errorMessage) {
                runOnUiThread(() -> {
                    Toast.makeText(ObjectCardActivity.this, "Search error: " + errorMessage, Toast.LENGTH_LONG).show();
                    System.out.println("ndm Search error: " + errorMessage);
                });
            }
        });
    }


    private void updateData(SearchObjectResponse results) {
        if (results == null) return;
        updateBasicInfo(results);
        updateDataSection(results.getData());
        updateIprightsSection(results.getIprights());
        // displayTransactions reads results without its own null check, so it relies on the guard
        // at the top of this method.
        displayTransactions(results);
    }


    private void updateBasicInfo(SearchObjectResponse results) {
        // The registration date uses the long month-name format from formatCreatedDate, not the
        // numeric format used in the transactions table.
        if (isValidText(results.getRegisteredOn())) {
            registeredTextView.setText(formatCreatedDate(results.getRegisteredOn()));
        }
    }


    private void updateDataSection(SearchObjectResponse.Data data) {
        if (data == null) return;

        // Update type
        if (isValidText(data.getTypeIP())) {
            // The same type text fills two views on the card.
            typeTextView.setText(data.getTypeIP());
            typeExtraTextView.setText(data.getTypeIP());
        }

        // Update name
        if (isValidText(data.getNameIP())) {
            nameTextView.setText(data.getNameIP());
        }

        // Update description
        if (isValidText(data.getDescription())) {
            shortDescriptionTextView.setText(data.getDescription());
        }

        // Update created date
        if (isValidText(data.getCreated())) {
            createdTextView.setText(formatCreatedDate(data.getCreated()));
        }

        // Update tr_oth_attr
        if (data.getTrOthAttr() != null) {
            String formattedAttributes = data.getFormattedTrOthAttr();
            if (isValidText(formattedAttributes)) {
                additionalAttributesTextView.setText(formattedAttributes);
            }
        }
    }


    private void updateIprightsSection(List<SearchObjectResponse.Iprights> ipRights) {
        // A null or empty list leaves the contributors view unchanged. Null entries and entries
        // that produce an empty line are skipped, so the view is set only if at least one line
        // survives.
        if (ipRights == null || ipRights.isEmpty()) return;

        List<String> rightLines = new ArrayList<>();
        for (SearchObjectResponse.Iprights right : ipRights) {
            if (right == null) continue;

            String rightLine = buildIprightLine(right);

            if (isValidText(rightLine)) {
                rightLines.add(rightLine);
            }
        }

        if (!rightLines.isEmpty()) {
            contributorsTextView.setText(TextUtils.join("\n", rightLines));
        }
    }


    private String buildIprightLine(SearchObjectResponse.Iprights right) {
        StringBuilder line = new StringBuilder();

        String actorType = getSafeString(right.getActorType());
        String actorName = getSafeString(right.getActorName());
        String weight = getSafeString(right.getContributionWeightPercent());

        // Example: type "Author", name "X", weight "50" gives "Author — X (50%)". A weight of "30"
        // with no type or name gives "30%". A weight of "0" is left out, so "Author — X" stays
        // bare.
        if (!actorType.isEmpty() && !actorName.isEmpty()) {
            line.append(actorType).append(" — ").append(actorName);
        } else if (!actorType.isEmpty()) {
            line.append(actorType);
        } else if (!actorName.isEmpty()) {
            line.append(actorName);
        }

        if (!weight.isEmpty() && !weight.equals("0")) {
            if (line.length() > 0) {
                line.append(" (").append(weight).append("%)");
            } else {
                line.append(weight).append("%");
            }
        }

        return line.toString();
    }


    private boolean isValidText(String text) {
        // Text made only of whitespace counts as invalid, the same as null.
        return text != null && !text.trim().isEmpty();
    }


    private String getSafeString(String value) {
        // Null becomes "" and other values are trimmed, so buildIprightLine can test emptiness
        // without null checks.
        return value != null ? value.trim() : "";
    }


    private void displayTransactions(SearchObjectResponse results) {
        // Check if there are transactions
        if (results.getTransactions() != null && !results.getTransactions().isEmpty()) {
            populateTransactionsTable(results.getTransactions());
        } else {
            findViewById(R.id.transactionsTable).setVisibility(View.GONE);
            findViewById(R.id.emptyTransactionsText).setVisibility(View.VISIBLE);
        }
    }


    private void populateTransactionsTable(List<SearchObjectResponse.Transactions> transactions) {
        TableLayout table = findViewById(R.id.transactionsTable);
        TextView emptyText = findViewById(R.id.emptyTransactionsText);

        // Loops backwards from the last child down to index 1, so the layout's first child stays.
        // This clears rows and dividers added by an earlier call, so repeated calls don't stack
        // rows.
        for (int i = table.getChildCount() - 1; i >= 1; i--) {
            table.removeViewAt(i);
        }

        if (transactions == null || transactions.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            table.setVisibility(View.GONE);
            return;
        }

        emptyText.setVisibility(View.GONE);
        table.setVisibility(View.VISIBLE);

        for (int i = 0; i < transactions.size(); i++) {
            SearchObjectResponse.Transactions transaction = transactions.get(i);
            // A divider goes before every row except the first, so n transactions produce n rows
            // and n−1 dividers.
            if (i > 0) {
                table.addView(createDivider());
            }
            TableRow row = new TableRow(this);
            TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT
            );
            row.setLayoutParams(rowParams);
            row.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
            // Cells are added in this order: numeric date, shortened ID, user, type.
            row.addView(createTableCell(formatDate(transaction.getRegisteredOn())));
            row.addView(createTableCell(truncateId(transaction.getId())));
            row.addView(createTableCell(transaction.getUser()));
            row.addView(createTableCell(transaction.getType()));
            row.setBackgroundResource(android.R.drawable.list_selector_background);
            // Each lambda captures its own iteration's transaction, so a tap opens that row's
            // details.
            row.setOnClickListener(v -> onTransactionRowClick(transaction));
            table.addView(row);
        }
    }


    private TextView createTableCell(String text) {
        TextView textView = new TextView(this);
        // Width 0 with weight 1 gives every cell an equal share of the row; with four cells, each
        // gets a quarter.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        textView.setLayoutParams(params);
        // Null text is shown as "-".
        textView.setText(text != null ? text : "-");
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dpToPx(4), dpToPx(8), dpToPx(4), dpToPx(8));
        textView.setTextSize(12);
        textView.setTextColor(Color.BLACK);
        return textView;
    }


    private View createDivider() {
        View divider = new View(this);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, 3);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(Color.parseColor("#CCCCCC"));
        return divider;
    }


    private String truncateId(String id) {
        // IDs longer than 12 characters keep their first 8 and last 4. For a 20-character ID that
        // gives 8 + 3 + 4 = 15 characters. IDs of 12 characters or fewer are returned unchanged.
        if (id != null && id.length() > 12) {
            return id.substring(0, 8) + "..." + id.substring(id.length() - 4);
        }
        return id != null ? id : "-";
    }


    private String formatDate(String dateString) {
        if (dateString == null || dateString.trim().isEmpty()) {
            return "-";
        }
        try {
            // No time zone is set, so parsing and formatting both use the device zone and the
            // clock time is carried across unchanged. SimpleDateFormat.parse(String) ignores text
            // after the matched pattern, so trailing fractions or a zone suffix still parse.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            Date date = inputFormat.parse(dateString);
            return outputFormat.format(date);
        } catch (ParseException e) {
            // Input that can't be parsed is shown exactly as received.
            return dateString;
        }
    }


    public String formatCreatedDate(String dateString) {
        if (dateString == null || dateString.trim().isEmpty()) {
            return "Date not available";
        }
        String trimmedDate = dateString.trim();
        // The patterns are tried in order and the first one that parses wins. Because parse
        // ignores trailing text, a string with milliseconds but no Z is matched by the second
        // pattern before the .SSS patterns are reached.
        String[] possibleFormats = {
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
        };
        for (String format : possibleFormats) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat(format, Locale.getDefault());
                // Every pattern with a time contains HH:mm, so only the date-only pattern is read
                // in the device zone. Timestamps are read as UTC and printed in the device zone,
                // so a time near midnight can show the neighbouring day.
                if (format.contains("'Z'") || format.contains("HH:mm")) {
                    inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                Date date = inputFormat.parse(trimmedDate);
                // The output is the full month name in the device locale, then the day without
                // padding, then the year.
                SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
                return outputFormat.format(date);
            } catch (ParseException e) {
                // Try the next format
            }
        }
        // When no pattern parses, the trimmed input is returned as it was received.
        return dateString.trim(); // Return original if no format works
    }


    private int dpToPx(int dp) {
        // The cast drops the fraction. For example, at density 2.75, 12 dp becomes 33 px and 4 dp
        // becomes 11 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }


    private void onTransactionRowClick(SearchObjectResponse.Transactions transaction) {
        // The toast appears first, then the dialog opens over it.
        Toast.makeText(this, "Transaction: " + transaction.getType(), Toast.LENGTH_SHORT).show();
        showTransactionDetails(transaction);
    }


    private void showTransactionDetails(SearchObjectResponse.Transactions transaction) {
        // The dialog shows the full, untruncated ID. Because string concatenation turns null into
        // "null", a missing field shows as "null" here, unlike the "-" used in the table.
        new AlertDialog.Builder(this)
                .setTitle("Transaction Details")
                .setMessage("ID: " + transaction.getId()
                        + "\n\nInitiator: " + transaction.getUser()
                        + "\n\nTransaction: " + transaction.getType()
                        + "\n\nRegistered: " + formatDate(transaction.getRegisteredOn()))
                .setPositiveButton("OK", null)
                .show();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button; returning true reports that the event
        // was handled.
        onBackPressed();
        return true;
    }

}
