/*
 * Stands in for the web services and content hosts the client names, all on one HTTPS server (127.0.0.1:443; the
 * run's hosts file sends every name here): the character service (api.service.example/listCharacters), naming
 * and creation (api.studio.example/nameTaken, /createChar), the leaderboards (game-api.example/scoreLists,
 * /listScoreList, /showTopPlayer), the game server lookup (wyvern-valet.dalrodor.com/connect?name=) and the
 * content hosts (content.example images and arch/ listings, audio-content.example tracks), served from folders.
 * Written from what the client sends and reads; tests set its state through the public methods.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.SSLContext;

public class WebStandIn {

    /** A stored character; tests may change the public fields. */
    public static class Player {
        public String name, email, race, image, sex, guild, desc;
        public int level = 1, qp;
        public long xp, gold;
        public Integer daysToDeletion;
        public final long created = System.currentTimeMillis();
    }

    private static final int TOP = 10;
    // Leaderboards: list name, label, ranking.
    private static final String[][] LISTS = {
        {"level", "Top Adventurers"}, {"gold", "Richest Adventurers"}, {"quests", "Top Questers"}};

    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Path> contentRoots;
    private final Gson gson = new Gson();
    private volatile int lookupStatus = 200;
    private volatile String lookupError;
    private volatile String[] lookupHosts;
    private HttpsServer server;
    private Path store;

    public WebStandIn(List<Path> contentRoots, String gameHost) {
        this.contentRoots = contentRoots;
        this.lookupHosts = new String[] {gameHost, null, null};
    }

    public void start(SSLContext ssl, InetSocketAddress address) throws IOException {
        server = HttpsServer.create(address, 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    // ---- state for tests

    /** Keeps the characters in this file across runs: read now, written on each new character. */
    public synchronized void keepIn(Path file) throws IOException {
        store = file;
        if (Files.exists(file)) {
            for (Player p : gson.fromJson(Files.readString(file), Player[].class)) players.put(p.name, p);
        }
    }

    public synchronized Player addCharacter(String email, String name, String race, String image, String sex) {
        Player p = new Player();
        p.email = email.toLowerCase(Locale.ROOT);
        p.name = name.toLowerCase(Locale.ROOT);
        p.race = race;
        p.image = image;
        p.sex = sex;
        players.put(p.name, p);
        if (store != null) {
            try {
                Files.writeString(store, gson.toJson(players.values()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return p;
    }

    public synchronized Player character(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public synchronized List<Player> charactersOf(String email) {
        return players.values().stream().filter(p -> p.email.equalsIgnoreCase(email)).collect(Collectors.toList());
    }

    /** The lookup answers these hosts (any may be null) for a known character. */
    public void setLookupHosts(String current, String best, String sandbox) {
        lookupHosts = new String[] {current, best, sandbox};
    }

    /** The lookup answers this HTTP status (503: maintenance) instead of hosts. */
    public void setLookupStatus(int status) {
        lookupStatus = status;
    }

    /** The lookup answers this error field instead of hosts; null to clear. */
    public void setLookupError(String error) {
        lookupError = error;
    }

    /** The service (e.g. "listCharacters", "connect", "content") answers this status with no content; 0 clears. */
    public synchronized void fail(String service, int status) {
        if (status == 0) failures.remove(service);
        else failures.put(service, status);
    }

    /** Requests received, as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized void reset(String gameHost) {
        players.clear();
        failures.clear();
        requests.clear();
        lookupStatus = 200;
        lookupError = null;
        lookupHosts = new String[] {gameHost, null, null};
    }

    // ---- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            Map<String, String> params = params(query);
            String service = path.substring(1);
            boolean isService = Stream.of("listCharacters", "nameTaken", "createChar", "scoreLists", "listScoreList",
                "showTopPlayer", "connect").anyMatch(service::equals);
            Integer failure;
            synchronized (this) {
                failure = failures.get(isService ? service : "content");
            }
            if (failure != null) {
                reply(ex, failure, "text/plain", new byte[0]);
                return;
            }
            if (!isService) {
                content(ex, path);
                return;
            }
            JsonObject body = ex.getRequestMethod().equals("POST") ? readJson(ex.getRequestBody()) : null;
            JsonElement answer;
            synchronized (this) {
                answer = answer(ex, service, params, body);
            }
            if (answer != null) reply(ex, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of a service, or null when it has replied itself. */
    private JsonElement answer(HttpExchange ex, String service, Map<String, String> params, JsonObject body)
            throws IOException {
        switch (service) {
            case "listCharacters": return listCharacters(body);
            case "nameTaken": return result(players.containsKey(required(params, "name").toLowerCase(Locale.ROOT))
                ? "TAKEN" : "AVAILABLE");
            case "createChar": return createChar(body);
            case "scoreLists": return scoreLists();
            case "listScoreList": return listScoreList(ex, required(params, "name"));
            case "showTopPlayer": return showTopPlayer(ex, required(params, "name"));
            default: return lookup(ex, required(params, "name"));
        }
    }

    private JsonObject listCharacters(JsonObject req) {
        String email = string(req, "email");
        JsonObject out = new JsonObject();
        if (!signedIn(req, email)) {
            out.addProperty("errorMessage", "Invalid credentials");
            return out;
        }
        JsonArray list = new JsonArray();
        for (Player p : charactersOf(email)) {
            JsonObject c = new JsonObject();
            c.addProperty("name", p.name);
            c.addProperty("race", p.race);
            c.addProperty("level", p.level);
            c.addProperty("image", p.image);
            if (p.daysToDeletion != null) c.addProperty("daysToDeletion", p.daysToDeletion);
            list.add(c);
        }
        out.add("characters", list);
        return out;
    }

    private JsonObject createChar(JsonObject req) {
        String email = string(req, "email");
        String name = string(req, "name");
        if (!signedIn(req, email)) return error("Invalid credentials");
        if (name == null || !name.matches("\\p{L}{3,11}")) return error("A name has 3 to 11 letters");
        if (players.containsKey(name.toLowerCase(Locale.ROOT))) return error("That name is taken");
        String race = string(req, "race"), image = string(req, "image"), sex = string(req, "sex");
        if (race == null || image == null || !("M".equals(sex) || "F".equals(sex))) return error("Incomplete character");
        addCharacter(email, name, race, image, sex);
        return result("ok");
    }

    private JsonArray scoreLists() {
        JsonArray out = new JsonArray();
        for (String[] list : LISTS) {
            JsonObject o = new JsonObject();
            o.addProperty("name", list[0]);
            o.addProperty("label", list[1]);
            List<Player> ranked = ranking(list[0]);
            o.addProperty("image", ranked.isEmpty() ? "" : ranked.get(0).image);
            out.add(o);
        }
        return out;
    }

    private JsonArray listScoreList(HttpExchange ex, String name) throws IOException {
        if (Stream.of(LISTS).noneMatch(l -> l[0].equals(name))) {
            reply(ex, 404, "text/plain", new byte[0]);
            return null;
        }
        JsonArray out = new JsonArray();
        for (Player p : ranking(name)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.name);
            o.addProperty("image", p.image);
            o.addProperty("level", p.level);
            o.addProperty("race", p.race);
            o.addProperty("sex", p.sex);
            out.add(o);
        }
        return out;
    }

    private JsonObject showTopPlayer(HttpExchange ex, String name) throws IOException {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        if (p == null) {
            reply(ex, 404, "text/plain", new byte[0]);
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", p.name);
        o.addProperty("image", p.image);
        o.addProperty("xp", p.xp);
        o.addProperty("level", p.level);
        o.addProperty("qp", p.qp);
        o.addProperty("gold", p.gold);
        o.addProperty("race", p.race);
        o.addProperty("sex", p.sex);
        o.addProperty("guild", p.guild);
        o.addProperty("desc", p.desc);
        long days = (System.currentTimeMillis() - p.created) / 86_400_000L;
        o.addProperty("age", days == 1 ? "1 day" : days + " days");
        o.addProperty("bday", new SimpleDateFormat("MM-dd-yyyy", Locale.ROOT).format(new Date(p.created)));
        return o;
    }

    private List<Player> ranking(String list) {
        Comparator<Player> order;
        switch (list) {
            case "gold": order = Comparator.comparingLong((Player p) -> p.gold); break;
            case "quests": order = Comparator.comparingInt((Player p) -> p.qp); break;
            default: order = Comparator.comparingInt((Player p) -> p.level).thenComparingLong(p -> p.xp);
        }
        return players.values().stream().sorted(order.reversed()).limit(TOP).collect(Collectors.toList());
    }

    private JsonObject lookup(HttpExchange ex, String name) throws IOException {
        JsonObject o = new JsonObject();
        if (lookupStatus != 200) {
            String text = lookupStatus == 503 ? "Down for maintenance" : "No game servers";
            reply(ex, lookupStatus, "text/plain", text.getBytes(StandardCharsets.UTF_8));
            return null;
        }
        if (lookupError != null) {
            o.addProperty("error", lookupError);
        } else if (!players.containsKey(name.toLowerCase(Locale.ROOT))) {
            o.addProperty("error", "No character named " + name);
        } else {
            String[] hosts = lookupHosts;
            String[] keys = {"current-ip", "best-ip", "sandbox-ip"};
            for (int i = 0; i < keys.length; i++) {
                if (hosts[i] != null) o.addProperty(keys[i], hosts[i]);
            }
        }
        return o;
    }

    /** Files from the first content folder that has the path; a folder answers its listing. */
    private void content(HttpExchange ex, String path) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) {
            reply(ex, 405, "text/plain", new byte[0]);
            return;
        }
        for (Path root : contentRoots) {
            Path file = root.resolve(path.substring(1)).normalize();
            if (!file.startsWith(root.normalize())) break;
            if (Files.isDirectory(file)) {
                reply(ex, 200, "application/json", listing(root, file).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (Files.isRegularFile(file)) {
                String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg"
                    : path.endsWith(".ogg") ? "audio/ogg" : "application/octet-stream";
                reply(ex, 200, type, Files.readAllBytes(file));
                return;
            }
        }
        reply(ex, 404, "text/plain", new byte[0]);
    }

    /**
     * A folder's entries: {"path": ".../", "dir": true} for each sub-folder, and for each object file (name.json)
     * its fields with "path" (the file's path without .json).
     */
    private String listing(Path root, Path dir) throws IOException {
        JsonArray out = new JsonArray();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : files.sorted().collect(Collectors.toList())) {
                String rel = root.normalize().relativize(f).toString().replace('\\', '/');
                if (Files.isDirectory(f)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("path", rel + "/");
                    o.addProperty("dir", true);
                    out.add(o);
                } else if (rel.endsWith(".json")) {
                    JsonObject o = readJson(Files.newInputStream(f));
                    o.addProperty("path", rel.substring(0, rel.length() - ".json".length()));
                    out.add(o);
                }
            }
        }
        return gson.toJson(out);
    }

    // ---- helpers

    private static boolean signedIn(JsonObject req, String email) {
        JsonObject credentials = req.has("credentials") && req.get("credentials").isJsonObject()
            ? req.getAsJsonObject("credentials") : null;
        return email != null && credentials != null && string(credentials, "provider") != null
            && IdToken.names(string(credentials, "oauthToken"), email);
    }

    private static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = result("error");
        o.addProperty("message", message);
        return o;
    }

    private static String string(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String required(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("missing " + key);
        return value;
    }

    private static JsonObject readJson(InputStream in) throws IOException {
        try (InputStream body = in) {
            return JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> out = new HashMap<>();
        if (query == null) return out;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
