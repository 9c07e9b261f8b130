/*
 * Models the object build reply as Gson-mapped classes: registration time, a data block, rights
 * holders with their shares, and a transaction log. Gson fills the fields by reflection from the
 * JSON names, and trOthAttr goes through TrOthAttrDeserializer, which turns anything that is not a
 * JSON object into null. Two helpers turn raw values into display text: one re-serializes
 * trOthAttr with Jackson into plain key and value lines, the other turns a fractional contribution
 * weight into a percent string. Jackson takes property names from the public getters, not from the
 * Gson annotations.
 */
package com.telbetra.app.api.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.telbetra.app.api.tools.TrOthAttrDeserializer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SearchObjectResponse {

    @SerializedName("registeredOn")
    private String registeredOn;

    @SerializedName("data")
    private Data data;

    @SerializedName("iprights")
    private List<Iprights> iprights;

    @SerializedName("transactions")
    private List<Transactions> transactions;

    public String getRegisteredOn() {
        return registeredOn;
    }

    public Data getData() {
        return data;
    }

    public List<Iprights> getIprights() {
        return iprights;
    }

    public List<Transactions> getTransactions() {
        return transactions;
    }

    /**
     * Inner, non-static class; each field mirrors a key of the data object and is null when that
     * key is absent.
     */
    public class Data {
        @SerializedName("created")
        private String created;

        @SerializedName("description")
        private String description;

        @SerializedName("nameIP")
        private String nameIP;

        @SerializedName("typeIP")
        private String typeIP;

        public TrOthAttr getTrOthAttr() {
            return trOthAttr;
        }

        /**
         * A non-object value, such as an empty array, comes back as null through the adapter, so
         * getFormattedTrOthAttr then returns an empty string.
         */
        @JsonAdapter(TrOthAttrDeserializer.class) // Указываем кастомный десериализатор
        @SerializedName("trOthAttr")
        private TrOthAttr trOthAttr;

        public String getNameIP() {
            return nameIP;
        }

        public String getDescription() {
            return description;
        }

        public String getTypeIP() {
            return typeIP;
        }

        public String getCreated() {
            return created;
        }

        /**
         * Returns an empty string when trOthAttr is null, including the case where the reply sent
         * a non-object there.
         */
        public String getFormattedTrOthAttr() {
            if (trOthAttr == null) {
                return "";
            }

            // A new mapper per call; it reads TrOthAttr, Title and Description through their
            // public getters, so names such as descriptions, title, initial and lang become the
            // printed keys.
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // For example a title entry is printed as a line like "title" : "Song", which the
                // stream below reduces to title : Song.
                String formattedJson = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(trOthAttr);
                // The characters are stripped before empty lines are filtered, so a line holding
                // only braces or brackets is dropped. Quotes, commas and brackets inside values
                // are removed too.
                return Arrays.stream(formattedJson.split("\\r?\\n"))
                        .map(line -> line.replaceAll("[\",{}\\[\\]]", "")) // Удаляем ", {, }, [, ]
                        .map(String::trim)       // Удаляем пробелы в начале и конце каждой строки
                        .filter(line -> !line.isEmpty()) // Убираем пустые строки
                        .collect(Collectors.joining("\n"));
            } catch (JsonProcessingException e) {
                // The stack trace goes to standard error and the caller gets an empty string, the
                // same result as for a null trOthAttr.
                e.printStackTrace();
                return ""; // Возвращаем пустую строку в случае ошибки
            }
        }
    }

    /**
     * One rights holder; contributionWeight stays a string and is read as a fraction of one by
     * getContributionWeightPercent.
     */
    public class Iprights {

        @SerializedName("actorName")
        private String actorName;

        @SerializedName("actorType")
        private String actorType;

        @SerializedName("contributionWeight")
        private String contributionWeight;

        public String getActorName() {
            return actorName;
        }

        public String getActorType() {
            return actorType;
        }

        public String getContributionWeight() {
            return contributionWeight;
        }

        /**
         * Parses the weight and scales it by 100: "0.25" gives 25.0, which is whole and returns
         * "25"; "0.333" gives about 33.3, which is not whole and returns "33.30".
         */
        public String getContributionWeightPercent()
        {
            try {
                double weight = Double.parseDouble(contributionWeight);
                weight = weight * 100;
                // Если после умножения число целое
                if (weight == (int)weight) {
                    return String.valueOf((int)weight);
                } else {
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma.
                    return String.format("%.2f", weight); // Преобразуем в строку с двумя знаками после запятой
                }
            } catch (NullPointerException | NumberFormatException e) {
                return "0";
            }
        }
    }

    /**
     * One entry of the transaction log, kept as raw strings with no parsing of the timestamp.
     */
    public class Transactions {

        @SerializedName("id")
        private String id;

        @SerializedName("registeredOn")
        private String registeredOn;

        @SerializedName("type")
        private String type;

        @SerializedName("user")
        private String user;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getUser() {
            return user;
        }

        public String getRegisteredOn() {
            return registeredOn;
        }
    }

    /**
     * Either list may be null when its key is absent; Gson fills them by reflection, and the
     * setters are not needed for that.
     */
    public class TrOthAttr {

        @SerializedName("descriptions")
        private List<Description> descriptions;

        @SerializedName("titles")
        private List<Title> titles;

        public List<Description> getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(List<Description> descriptions) {
            this.descriptions = descriptions;
        }

        public List<Title> getTitles() {
            return titles;
        }

        public void setTitles(List<Title> titles) {
            this.titles = titles;
        }

        /**
         * initial is a boxed Boolean, so it is null rather than false when the key is missing.
         */
        public class Title {

            @SerializedName("title")
            private String title;

            @SerializedName("initial")
            private Boolean initial;

            @SerializedName("lang")
            private List<String> lang;

            // Геттеры и сеттеры
            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Boolean getInitial() {
                return initial;
            }

            public void setInitial(Boolean initial) {
                this.initial = initial;
            }

            public List<String> getLang() {
                return lang;
            }

            public void setLang(List<String> lang) {
                this.lang = lang;
            }
        }

        /**
         * Same shape as Title, with description text in place of the title.
         */
        public class Description {

            @SerializedName("description")
            private String description;

            @SerializedName("initial")
            private Boolean initial;

            @SerializedName("lang")
            private List<String> lang;

            // Геттеры и сеттеры
            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public Boolean getInitial() {
                return initial;
            }

            public void setInitial(Boolean initial) {
                this.initial = initial;
            }

            public List<String> getLang() {
                return lang;
            }

            public void setLang(List<String> lang) {
                this.lang = lang;
            }
        }

    }
}
