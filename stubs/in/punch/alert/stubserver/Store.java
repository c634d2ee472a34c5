// Stand-in for the app's server storage: in-memory tables of JSON records, seeded from seed.json.
package in.punch.alert.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * One generic store for every kind of record. A record is a JsonObject kept under its "ID" in a
 * named table; ids come from one counter so they are unique and numeric across tables, as the
 * app parses some of them as integers. Callers hold the server lock while they use it.
 */
final class Store {
    static final String DEFAULT_SEED = "stubs/in/punch/alert/stubserver/seed.json";

    private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    private long nextId = 5000;
    /** The seed's top-level values that are not tables (client pair, countries, providers). */
    final JsonObject settings = new JsonObject();

    /** Reads the seed from the system property punch.seed, or the default path under the project root. */
    static Store load() {
        String path = System.getProperty("punch.seed", DEFAULT_SEED);
        Path file = Paths.get(path);
        try {
            Store store = new Store();
            store.seed(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + file.toAbsolutePath() + ": " + e, e);
        }
    }

    private void seed(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!"tables".equals(e.getKey())) {
                settings.add(e.getKey(), e.getValue());
                continue;
            }
            for (Map.Entry<String, JsonElement> t : e.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    JsonObject record = row.getAsJsonObject();
                    if (!record.has("Created")) record.addProperty("Created", String.valueOf(System.currentTimeMillis()));
                    add(t.getKey(), record);
                }
            }
        }
        // Seed passwords are plain text in the file and hashed here, like every stored password.
        for (JsonObject user : all("users")) {
            user.addProperty("Password", hash(s(user, "Password")));
        }
    }

    // ---- tables ----

    private Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores the record, giving it a fresh "ID" when it has none. */
    JsonObject add(String table, JsonObject record) {
        String id = s(record, "ID");
        if (id.isEmpty()) {
            id = newId();
            record.addProperty("ID", id);
        } else if (id.matches("\\d+")) {
            nextId = Math.max(nextId, Long.parseLong(id));
        }
        table(table).put(id, record);
        return record;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    /** The record, or null when the table holds no such id. */
    JsonObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    JsonObject remove(String table, String id) {
        return table(table).remove(id);
    }

    List<JsonObject> all(String table) {
        return new ArrayList<>(table(table).values());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : table(table).values()) {
            if (test.test(o)) found.add(o);
        }
        return found;
    }

    /** Records whose field equals the value (as text). */
    List<JsonObject> where(String table, String field, String value) {
        return where(table, o -> value != null && value.equals(s(o, field)));
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = where(table, test);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- JSON helpers shared by the handlers ----

    /**
     * The field as text, matched without regard to case, trying each name in turn; "" when none is
     * present. Request models name the same field in different cases across the app.
     */
    static String s(JsonObject o, String... names) {
        if (o == null) return "";
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) {
                    return e.getValue().getAsString();
                }
            }
        }
        return "";
    }

    /** The child object, created empty when missing. */
    static JsonObject obj(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonObject()) o.add(name, new JsonObject());
        return o.getAsJsonObject(name);
    }

    /** The child array, created empty when missing. */
    static JsonArray arr(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        return list;
    }

    /** A new object from name/value pairs; null values become "". */
    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add((String) pairs[i], (JsonElement) v);
            else o.addProperty((String) pairs[i], v == null ? "" : String.valueOf(v));
        }
        return o;
    }

    /** Copies the named fields of src into a new object, "" for the ones src lacks. */
    static JsonObject pick(JsonObject src, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.addProperty(n, s(src, n));
        return o;
    }

    static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's date text, "MM/dd/yyyy hh:mm:ss a", in UTC or the local zone. */
    static String date(long millis, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        if (utc) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    // ---- geometry ----

    static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double r = 3958.8;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Points are [lat, lon] pairs, as the seed writes them. */
    static double[] centre(JsonArray points) {
        double lat = 0, lon = 0;
        int n = points.size();
        for (JsonElement p : points) {
            lat += p.getAsJsonArray().get(0).getAsDouble();
            lon += p.getAsJsonArray().get(1).getAsDouble();
        }
        return n == 0 ? new double[]{0, 0} : new double[]{lat / n, lon / n};
    }

    static boolean inside(JsonArray points, double lat, double lon) {
        boolean in = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            double yi = points.get(i).getAsJsonArray().get(0).getAsDouble(), xi = points.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = points.get(j).getAsJsonArray().get(0).getAsDouble(), xj = points.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** A bare GeoJSON Polygon geometry, [lon, lat] order, ring closed. */
    static JsonObject polygon(JsonArray points) {
        JsonArray ring = new JsonArray();
        for (JsonElement p : points) {
            JsonArray pos = new JsonArray();
            pos.add(p.getAsJsonArray().get(1));
            pos.add(p.getAsJsonArray().get(0));
            ring.add(pos);
        }
        if (ring.size() > 0) ring.add(ring.get(0).deepCopy());
        JsonArray rings = new JsonArray();
        rings.add(ring);
        JsonObject g = new JsonObject();
        g.addProperty("type", "Polygon");
        g.add("coordinates", rings);
        return g;
    }
}
