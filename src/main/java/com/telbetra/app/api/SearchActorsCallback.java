/*
 * Reports an actor search result: the grouped items on success, or an error message.
 */
package com.telbetra.app.api;

import com.telbetra.app.api.model.SearchActorsResponse;

import java.util.List;

public interface SearchActorsCallback {
    void onSuccess(List<SearchActorsResponse.SearchItem> items);

    void onError(String message);
}
