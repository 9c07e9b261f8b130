/*
 * Reports an object search result: the found items, or an error message.
 */
package com.telbetra.app.api;

import com.telbetra.app.api.model.SearchResponse;

import java.util.List;

public interface SearchCallback {
    void onSuccess(List<SearchResponse.SearchItem> items);

    void onError(String message);
}
