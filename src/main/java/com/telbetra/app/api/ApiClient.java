package com.telbetra.app.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit that SearchService creates HttpService from. The base URL is the system
 * property telbetra.api.url; by default it is the stand-in API server's address on this machine.
 */
public class ApiClient {
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        String baseUrl = System.getProperty("telbetra.api.url", DEFAULT_BASE_URL);
        // Built again only when the setting changes.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
