/*
 * A Gson model of a subjects search answer: a list under "items", where each item has "Key",
 * "channel" and a nested "Record" with name and type. The JSON keys differ in case from the field
 * names, so each field is mapped by @SerializedName. A key that is absent from the answer leaves
 * its field null, and that includes items itself.
 */
package com.telbetra.app.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the subjects search (IP objects).
 */
public class SearchResponse {
    @SerializedName("items")
    private List<SearchItem> items;

    /**
     * Returns null, not an empty list, when the answer had no items key.
     */
    public List<SearchItem> getItems() {
        return items;
    }

    public static class SearchItem {
        @SerializedName("Key")
        private String key;

        @SerializedName("channel")
        private String channel;

        @SerializedName("Record")
        private Record record;

        public SearchItem() {
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getChannel() {
            return channel;
        }

        public Record getRecord() {
            return record;
        }

        public void setRecord(Record record) {
            this.record = record;
        }
    }

    public static class Record {
        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
