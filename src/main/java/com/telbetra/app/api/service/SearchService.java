/*
 * Runs the three API requests asynchronously and reports each result through its matching
 * callback. Every method creates an HttpService proxy from the shared ApiClient, enqueues the call
 * and returns at once, so results arrive later on Retrofit's callback thread. Per request, exactly
 * one of onSuccess or onError runs: a successful status with a body passes the decoded data on,
 * and anything else becomes an error message.
 */
package com.telbetra.app.api.service;

import com.telbetra.app.api.ApiClient;
import com.telbetra.app.api.SearchActorsCallback;
import com.telbetra.app.api.SearchCallback;
import com.telbetra.app.api.SearchObjectCallback;
import com.telbetra.app.api.model.SearchActorsResponse;
import com.telbetra.app.api.model.SearchObjectResponse;
import com.telbetra.app.api.model.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchService {

    public void searchObjects(String query, SearchCallback callback) {
        // take 10000 with skip 0 asks for up to ten thousand items from the start in a single
        // page; no further pages are fetched.
        Call<SearchResponse> call = ApiClient.getClient().create(HttpService.class).search(query, 10000, 0);

        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // A non-2xx status and an empty body both end in the same generic message; the
                // server's error body is not read.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body().getItems());
                } else {
                    callback.onError("Search failed");
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // Retrofit calls this for network failures and for errors while building the
                // request or converting the reply; getMessage can be null, and that null is passed
                // on.
                callback.onError(t.getMessage());
            }
        });
    }

    public void searchActors(String query, SearchActorsCallback callback) {
        Call<SearchActorsResponse> call = ApiClient.getClient().create(HttpService.class).searchActors(query, 10000, 0);

        call.enqueue(new Callback<SearchActorsResponse>() {
            @Override
            public void onResponse(Call<SearchActorsResponse> call, Response<SearchActorsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // items can be null when the reply lacks that key, and it is handed to the
                    // caller as is.
                    callback.onSuccess(response.body().getItems());
                } else {
                    callback.onError("Search failed");
                }
            }

            @Override
            public void onFailure(Call<SearchActorsResponse> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }

    public void searchObject(String channel,String objID, SearchObjectCallback callback) {
        // Unlike the searches, this request has no paging and returns one object for the given
        // channel and objID.
        Call<SearchObjectResponse> call = ApiClient.getClient().create(HttpService.class).searchObject(channel,objID);
        call.enqueue(new Callback<SearchObjectResponse>() {
            @Override
            public void onResponse(Call<SearchObjectResponse> call, Response<SearchObjectResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The whole response goes to the caller; its nested data and lists may still
                    // be null.
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("Search failed");
                }
            }

            @Override
            public void onFailure(Call<SearchObjectResponse> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }
}
