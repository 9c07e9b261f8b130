/*
 * Holds a decoded actor search reply: a total count and a list of items, each pairing a key with
 * the objects grouped under it. Gson fills the fields by reflection from the JSON names, so a
 * missing key leaves a reference field null and total at zero.
 */
package com.telbetra.app.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchActorsResponse {
    @SerializedName("items")
    private List<SearchItem> items;

    @SerializedName("total")
    private int total;

    public List<SearchItem> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One object inside a group; every field stays a raw string exactly as sent.
     */
    public static class Objects {
        @SerializedName("channelId")
        private String channelId;

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("type")
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    public static class SearchItem {
        /**
         * Gson matches names case-sensitively, so the reply must spell this key with a capital K
         * or key stays null.
         */
        @SerializedName("Key")
        private String key;

        @SerializedName("objects")
        private List<Objects> objects ;

        public List<Objects> getObjects() {
            return objects;
        }

        public String getKey() {
            return key;
        }
    }
}
