/*
 * Binds one mixed list of search items into rows of a name and a type, for either subjects or
 * participants. updateData copies the given items into the adapter's own list, records which kind
 * they are and rebinds everything. onBindViewHolder then uses that kind to pick the cast and the
 * fields to read. It falls back to placeholder text for out-of-range positions, null items,
 * mismatched classes or exceptions while binding. Row taps go to the registered listener with the
 * item and the current data type.
 */
package com.telbetra.app;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbetra.app.api.model.SearchActorsResponse;
import com.telbetra.app.api.model.SearchResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ViewHolder> {

    private static final String TAG = "SearchResultsAdapter";

    public interface OnItemClickListener {
        /**
         * The item arrives as Object, so the receiver has to cast it according to the data-type
         * key.
         */
        void onItemClick(Object item, String dataType);
    }

    /**
     * The adapter's own list, refilled by updateData rather than shared with the caller.
     */
    private List<Object> searchResults;
    private OnItemClickListener onItemClickListener;
    /**
     * Chooses the cast in onBindViewHolder; it has to match the class of the items in
     * searchResults.
     */
    private String currentDataType = "subjects";

    public SearchResultsAdapter() {
        this.searchResults = new ArrayList<>();
        Log.d(TAG, "Adapter created");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setCurrentDataType(String dataType) {
        // Changes the type without notifying, so rows already bound keep their text until they are
        // rebound.
        this.currentDataType = dataType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position outside the list gets placeholder text and no click listener is attached.
        if (searchResults == null || searchResults.isEmpty() || position < 0 || position >= searchResults.size()) {
            Log.w(TAG, "Invalid position or empty list: position=" + position +
                    ", size=" + (searchResults != null ? searchResults.size() : "null"));
            holder.nameTextView.setText("No data");
            holder.typeTextView.setText("Unknown");
            return;
        }

        Object item = searchResults.get(position);

        if (item == null) {
            Log.w(TAG, "Null item at position: " + position);
            holder.nameTextView.setText("No data");
            holder.typeTextView.setText("Unknown");
            return;
        }

        try {
            if (currentDataType.equals("subjects") && item instanceof SearchResponse.SearchItem) {
                SearchResponse.SearchItem searchItem = (SearchResponse.SearchItem) item;
                Log.d(TAG, "Binding subject item " + position + ": " + searchItem.getRecord());

                // Subject rows read name and type from the record, or show "No name" and "No type"
                // when the record is null.
                holder.nameTextView.setText(searchItem.getRecord() != null ? searchItem.getRecord().getName() : "No name");
                holder.typeTextView.setText(searchItem.getRecord() != null ? searchItem.getRecord().getType() : "No type");

            } else if (currentDataType.equals("participants") && item instanceof SearchActorsResponse.SearchItem) {
                SearchActorsResponse.SearchItem actorsSearchItem = (SearchActorsResponse.SearchItem) item;
                Log.d(TAG, "Binding participant item " + position + ": " + actorsSearchItem.getObjects());

                String name = "No name";
                String type = "No type";

                // Participant rows use only the first entry of objects; a null or empty list, a
                // null entry or a null field each fall back to the placeholder.
                if (actorsSearchItem.getObjects() != null && !actorsSearchItem.getObjects().isEmpty()) {
                    SearchActorsResponse.Objects firstObject = actorsSearchItem.getObjects().get(0);
                    if (firstObject != null) {
                        name = firstObject.getName() != null ? firstObject.getName() : "No name";
                        type = firstObject.getType() != null ? firstObject.getType() : "No type";
                    }
                } else {
                    Log.w(TAG, "Empty or null objects list for participant at position: " + position);
                }

                holder.nameTextView.setText(name);
                holder.typeTextView.setText(type);

            } else {
                // Reached when the item class does not match the current type, for example
                // participant items still in the list while the type says "subjects".
                Log.w(TAG, "Unknown data type or item class: " + currentDataType + ", " + item.getClass().getSimpleName());
                holder.nameTextView.setText("Unknown data");
                holder.typeTextView.setText("Unknown type");
            }
        } catch (Exception e) {
            // Any exception while reading fields turns the row into an error placeholder instead
            // of stopping the whole list.
            Log.e(TAG, "Error binding item at position " + position, e);
            holder.nameTextView.setText("Error loading");
            holder.typeTextView.setText("Try again");
        }

        // Attached after binding; the item is fixed at bind time but currentDataType is read when
        // tapped, and taps are ignored while no listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, currentDataType);
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = searchResults != null ? searchResults.size() : 0;
        Log.d(TAG, "Item count: " + count);
        return count;
    }

    /**
     * Clears before copying, so a null newResults leaves the list empty; notifyDataSetChanged then
     * rebinds every row under the new type.
     */
    public void updateData(List<?> newResults, String dataType) {
        Log.d(TAG, "Updating data with " + (newResults != null ? newResults.size() : "null") +
                " items for type: " + dataType);

        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }

        searchResults.clear();

        if (newResults != null) {
            searchResults.addAll(newResults);
        }

        this.currentDataType = dataType;
        notifyDataSetChanged();
        Log.d(TAG, "Data updated, new item count: " + getItemCount());
    }

    /**
     * Caches the two text views of a row so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView typeTextView;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            typeTextView = itemView.findViewById(R.id.typeTextView);
        }
    }
}
