/*
 * Stand-in for the IP registry's HTTP API, which can't be had here. It serves the three calls that
 * HttpService names and computes every answer from the records in stubs/apistub/registry.json.
 * Run it alone as the README says; the tests start it on a free port.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistryApiServer {
    /** The port that ApiClient's default base URL names. */
    public static final int DEFAULT_PORT = 18080;

    private static final Pattern BUILD_PATH = Pattern.compile("/api/v1/([^/]+)/objects/build");

    private final JsonArray ipObjects;
    private final JsonArray actors;
    private final HttpServer server;

    private RegistryApiServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "apistub", "registry.json"))) {
            JsonObject registry = new Gson().fromJson(reader, JsonObject.class);
            ipObjects = registry.getAsJsonArray("ipObjects");
            actors = registry.getAsJsonArray("actors");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port; 0 takes a free one. */
    public static RegistryApiServer start(int port) throws IOException {
        return new RegistryApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        RegistryApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Registry API stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = queryParameters(exchange.getRequestURI().getRawQuery());
        Matcher build = BUILD_PATH.matcher(path);
        JsonObject answer = null;
        if (path.equals("/search/objects/IPObject")) {
            answer = searchObjects(params);
        } else if (path.equals("/api/v1/search/actors/groupByName")) {
            answer = groupActorsByName(params);
        } else if (build.matches()) {
            answer = buildObject(decode(build.group(1)), params.get("objID"));
        }
        byte[] body = (answer == null ? "{\"error\":\"Not found\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject searchObjects(Map<String, String> params) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement element : ipObjects) {
            JsonObject object = element.getAsJsonObject();
            if (nameMatches(object, params)) {
                JsonObject record = new JsonObject();
                record.add("name", object.get("name"));
                record.add("type", object.get("type"));
                JsonObject item = new JsonObject();
                item.add("Key", object.get("id"));
                item.add("channel", object.get("channel"));
                item.add("Record", record);
                items.add(item);
            }
        }
        return page(items, params);
    }

    private JsonObject groupActorsByName(Map<String, String> params) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement element : actors) {
            JsonObject actor = element.getAsJsonObject();
            if (nameMatches(actor, params)) {
                JsonObject object = new JsonObject();
                object.add("channelId", actor.get("channel"));
                object.add("id", actor.get("id"));
                object.add("name", actor.get("name"));
                object.add("type", actor.get("type"));
                groups.computeIfAbsent(actor.get("name").getAsString(), name -> new JsonArray()).add(object);
            }
        }
        List<JsonElement> items = new ArrayList<>();
        groups.forEach((name, objects) -> {
            JsonObject item = new JsonObject();
            item.addProperty("Key", name);
            item.add("objects", objects);
            items.add(item);
        });
        return page(items, params);
    }

    /** Any record, IP object or actor, by its channel and id; null when there is none. */
    private JsonObject buildObject(String channel, String id) {
        List<JsonElement> records = new ArrayList<>();
        ipObjects.forEach(records::add);
        actors.forEach(records::add);
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("channel").getAsString().equals(channel) && record.get("id").getAsString().equals(id)) {
                JsonObject data = new JsonObject();
                data.add("nameIP", record.get("name"));
                data.add("typeIP", record.get("type"));
                copy(record, data, "created", "description", "trOthAttr");
                JsonObject answer = new JsonObject();
                answer.add("data", data);
                copy(record, answer, "registeredOn", "iprights", "transactions");
                return answer;
            }
        }
        return null;
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            if (from.has(name)) {
                to.add(name, from.get(name));
            }
        }
    }

    /** Case-insensitive containment of the name parameter; no parameter matches every record. */
    private static boolean nameMatches(JsonObject record, Map<String, String> params) {
        String query = params.getOrDefault("name", "").toLowerCase(Locale.ROOT);
        return record.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query);
    }

    /** Skip, then take; total counts the items before paging. */
    private static JsonObject page(List<JsonElement> items, Map<String, String> params) {
        int from = Math.min(Integer.parseInt(params.getOrDefault("skip", "0")), items.size());
        int take = Integer.parseInt(params.getOrDefault("take", String.valueOf(items.size())));
        JsonArray page = new JsonArray();
        items.subList(from, Math.min(items.size(), from + take)).forEach(page::add);
        JsonObject answer = new JsonObject();
        answer.add("items", page);
        answer.addProperty("total", items.size());
        return answer;
    }

    private static Map<String, String> queryParameters(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
            }
        }
        return params;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
