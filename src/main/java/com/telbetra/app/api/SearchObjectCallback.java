/*
 * Reports one object lookup: the whole decoded response, or an error message.
 */
package com.telbetra.app.api;

import com.telbetra.app.api.model.SearchObjectResponse;

public interface SearchObjectCallback {
    void onSuccess(SearchObjectResponse item);

    void onError(String message);
}
