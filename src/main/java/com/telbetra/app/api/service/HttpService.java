/*
 * Declares the Retrofit endpoints: object and actor searches by name, each with an overload that
 * adds take and skip paging, and a build lookup for one object whose channel fills a path segment.
 * The paths are relative to the base URL of the client that creates this interface.
 */
package com.telbetra.app.api.service;

import com.telbetra.app.api.model.SearchActorsResponse;
import com.telbetra.app.api.model.SearchObjectResponse;
import com.telbetra.app.api.model.SearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpService {
    @GET("search/objects/IPObject")
    Call<SearchResponse> search(@Query("name") String query);

    /**
     * take is the page size and skip the number of items to pass over; SearchService sends 10000
     * and 0 for both searches.
     */
    @GET("search/objects/IPObject")
    Call<SearchResponse> search(@Query("name") String query,@Query("take") int take, @Query("skip") int skip);

    @GET("api/v1/search/actors/groupByName")
    Call<SearchActorsResponse> searchActors(@Query("name") String query);

    @GET("api/v1/search/actors/groupByName")
    Call<SearchActorsResponse> searchActors(@Query("name") String query,@Query("take") int take, @Query("skip") int skip);

    /**
     * channel is substituted into the path, URL-encoded by Retrofit, while objID goes into the
     * query string.
     */
    @GET("api/v1/{channel}/objects/build")
    Call<SearchObjectResponse> searchObject(@Path("channel") String channel,@Query("objID") String objID);
}
