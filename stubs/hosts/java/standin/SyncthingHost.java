/*
 * Stand-in for the local Syncthing's REST API (the Syncthing binary itself is not run): a small working replacement
 * listening on 127.0.0.1. It keeps its own configuration (this device, devices, folders) that GET/POST
 * /rest/system/config read and replace, checks device ids (/rest/svc/deviceid), and reports what changes on
 * /rest/events (long polling): ConfigSaved for a new configuration, ItemStarted/ItemFinished for a file that a peer
 * synced into or deleted from a shared folder (fileSynced/fileDeleted, called by the run in place of a peer box).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SyncthingHost {

    private final String myId;
    private final String apiKey;
    private JsonObject config;
    private boolean configInSync = true;
    private int restarts;
    private final List<JsonObject> events = new ArrayList<>();
    private HttpServer server;
    private volatile boolean stopped;
    private ExecutorService threads;

    /** A Syncthing whose own device is myId, answering requests that carry apiKey (X-API-Key). */
    public SyncthingHost(String myId, String deviceName, String apiKey) {
        this.myId = myId;
        this.apiKey = apiKey;
        config = new JsonObject();
        config.addProperty("version", 28);
        JsonArray devices = new JsonArray();
        devices.add(device(myId, deviceName));
        config.add("devices", devices);
        config.add("folders", new JsonArray());
        JsonObject gui = new JsonObject();
        gui.addProperty("apiKey", apiKey);
        config.add("gui", gui);
        config.add("options", new JsonObject());
        event("Starting", new JsonObject());
    }

    public SyncthingHost start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "syncthing-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(threads);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            stopped = true;
            synchronized (this) {
                notifyAll();
            }
            server.stop(0);
            threads.shutdownNow();
        }
    }

    /** The GUI/REST address, as SyncthingService takes it from its settings. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String apiKey() {
        return apiKey;
    }

    public synchronized int restarts() {
        return restarts;
    }

    /** The folder with this id in the current configuration, or null. */
    public synchronized JsonObject folder(String id) {
        JsonObject f = find(config.getAsJsonArray("folders"), "id", id);
        return f == null ? null : f.deepCopy();
    }

    /** The device with this id in the current configuration, or null. */
    public synchronized JsonObject device(String id) {
        JsonObject d = find(config.getAsJsonArray("devices"), "deviceID", id);
        return d == null ? null : d.deepCopy();
    }

    /** Ids of the devices a folder is shared with (empty when there is no such folder). */
    public synchronized List<String> folderDevices(String folderId) {
        List<String> ids = new ArrayList<>();
        JsonObject f = find(config.getAsJsonArray("folders"), "id", folderId);
        if (f != null && f.has("devices")) {
            for (JsonElement d : f.getAsJsonArray("devices")) {
                ids.add(d.getAsJsonObject().get("deviceID").getAsString());
            }
        }
        return ids;
    }

    /**
     * An introducer device offered a folder and this Syncthing took it (as Syncthing does for an introducer's
     * shares): the device and the folder, shared with it, are added to the configuration.
     */
    public synchronized void share(String folderId, String label, String path, String deviceId, String deviceName) {
        JsonObject posted = config.deepCopy();
        JsonObject introducer = device(deviceId, deviceName);
        introducer.addProperty("introducer", true);
        posted.getAsJsonArray("devices").add(introducer);
        JsonObject folder = new JsonObject();
        folder.addProperty("id", folderId);
        folder.addProperty("label", label);
        folder.addProperty("path", path);
        folder.addProperty("type", "sendreceive");
        folder.addProperty("rescanIntervalS", 3600);
        JsonArray devices = new JsonArray();
        JsonObject shared = new JsonObject();
        shared.addProperty("deviceID", deviceId);
        devices.add(shared);
        folder.add("devices", devices);
        posted.getAsJsonArray("folders").add(folder);
        saveConfig(posted);
    }

    /**
     * A peer finished sending a file of a shared folder: it is written under the folder's path and the events
     * Syncthing reports for it are emitted. Returns the file written.
     */
    public File fileSynced(String folderId, String item, byte[] data) throws IOException {
        File file = new File(folderPath(folderId), item);
        event("ItemStarted", item(folderId, item, "update", false));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        event("ItemFinished", item(folderId, item, "update", true));
        return file;
    }

    /** A peer deleted a file of a shared folder: it is removed here too and reported. */
    public void fileDeleted(String folderId, String item) throws IOException {
        File file = new File(folderPath(folderId), item);
        event("ItemStarted", item(folderId, item, "delete", false));
        Files.deleteIfExists(file.toPath());
        event("ItemFinished", item(folderId, item, "delete", true));
    }

    private synchronized String folderPath(String folderId) throws IOException {
        JsonObject f = find(config.getAsJsonArray("folders"), "id", folderId);
        if (f == null) {
            throw new IOException("no folder " + folderId);
        }
        return f.get("path").getAsString();
    }

    private static JsonObject item(String folder, String item, String action, boolean finished) {
        JsonObject data = new JsonObject();
        data.addProperty("folder", folder);
        data.addProperty("item", item);
        data.addProperty("type", "file");
        data.addProperty("action", action);
        if (finished) {
            data.add("error", JsonNull.INSTANCE);
        }
        return data;
    }

    private synchronized void event(String type, JsonObject data) {
        JsonObject e = new JsonObject();
        e.addProperty("id", events.size() + 1);
        e.addProperty("globalID", events.size() + 1);
        e.addProperty("type", type);
        e.addProperty("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date()));
        e.add("data", data);
        events.add(e);
        notifyAll();
    }

    private void serve(HttpExchange x) throws IOException {
        int status = 200;
        String body;
        try {
            String key = x.getRequestHeaders().getFirst("X-API-Key");
            Map<String, String> q = StandInHosts.parseQuery(x.getRequestURI().getRawQuery() == null ? ""
                    : x.getRequestURI().getRawQuery());
            String path = x.getRequestURI().getPath();
            String method = x.getRequestMethod();
            if (apiKey != null && !apiKey.equals(key)) {
                status = 403;
                body = "Forbidden";
            } else if (path.equals("/rest/system/status")) {
                JsonObject s = new JsonObject();
                s.addProperty("myID", myId);
                body = s.toString();
            } else if (path.equals("/rest/system/config") && method.equals("GET")) {
                synchronized (this) {
                    body = config.toString();
                }
            } else if (path.equals("/rest/system/config") && method.equals("POST")) {
                String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement posted;
                try {
                    posted = new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    posted = null;
                }
                if (posted == null || !posted.isJsonObject()) {
                    status = 400;
                    body = "invalid configuration";
                } else {
                    saveConfig(posted.getAsJsonObject());
                    body = "";
                }
            } else if (path.equals("/rest/system/config/insync")) {
                JsonObject s = new JsonObject();
                synchronized (this) {
                    s.addProperty("configInSync", configInSync);
                }
                body = s.toString();
            } else if (path.equals("/rest/system/restart") && method.equals("POST")) {
                synchronized (this) {
                    restarts++;
                    configInSync = true;
                }
                event("Starting", new JsonObject());
                body = "{\"ok\":\"restarting\"}";
            } else if (path.equals("/rest/svc/deviceid")) {
                body = normalize(q.get("id")).toString();
            } else if (path.equals("/rest/events")) {
                body = events(parse(q.get("since"), 0L), parse(q.get("limit"), 0), parse(q.get("timeout"), 60));
            } else {
                status = 404;
                body = "404 page not found";
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    /**
     * Takes a posted configuration as Syncthing does: this device is always in the device list and in every folder,
     * a folder is shared only with devices of the device list, each id once. GUI or option changes need a restart.
     */
    private void saveConfig(JsonObject posted) {
        JsonArray devices = posted.has("devices") && posted.get("devices").isJsonArray()
                ? posted.getAsJsonArray("devices") : new JsonArray();
        Set<String> known = new LinkedHashSet<>();
        JsonArray keptDevices = new JsonArray();
        for (JsonElement d : devices) {
            if (d.isJsonObject() && d.getAsJsonObject().has("deviceID")
                    && known.add(d.getAsJsonObject().get("deviceID").getAsString())) {
                keptDevices.add(d);
            }
        }
        if (known.add(myId)) {
            keptDevices.add(device(myId, ""));
        }
        JsonArray folders = posted.has("folders") && posted.get("folders").isJsonArray()
                ? posted.getAsJsonArray("folders") : new JsonArray();
        JsonArray keptFolders = new JsonArray();
        Set<String> folderIds = new LinkedHashSet<>();
        for (JsonElement f : folders) {
            if (!f.isJsonObject() || !f.getAsJsonObject().has("id")
                    || !folderIds.add(f.getAsJsonObject().get("id").getAsString())) {
                continue;
            }
            JsonObject folder = f.getAsJsonObject();
            Set<String> shared = new LinkedHashSet<>();
            if (folder.has("devices") && folder.get("devices").isJsonArray()) {
                for (JsonElement d : folder.getAsJsonArray("devices")) {
                    String id = d.isJsonObject() && d.getAsJsonObject().has("deviceID")
                            ? d.getAsJsonObject().get("deviceID").getAsString() : null;
                    if (id != null && known.contains(id)) {
                        shared.add(id);
                    }
                }
            }
            shared.add(myId);
            JsonArray sharedJson = new JsonArray();
            for (String id : shared) {
                JsonObject d = new JsonObject();
                d.addProperty("deviceID", id);
                sharedJson.add(d);
            }
            folder.add("devices", sharedJson);
            keptFolders.add(folder);
        }
        posted.add("devices", keptDevices);
        posted.add("folders", keptFolders);
        synchronized (this) {
            if (!String.valueOf(posted.get("gui")).equals(String.valueOf(config.get("gui")))
                    || !String.valueOf(posted.get("options")).equals(String.valueOf(config.get("options")))) {
                configInSync = false;
            }
            config = posted;
        }
        event("ConfigSaved", posted.deepCopy());
    }

    /**
     * Syncthing's check of a device id: spaces and dashes of a Syncthing id (base32, 56 characters) are dropped
     * and it is written in groups of 7; other ids of this fork's boxes are kept as they are when they hold only
     * letters, digits, '_' and '-'.
     */
    private static JsonObject normalize(String id) {
        JsonObject r = new JsonObject();
        String s = id == null ? "" : id.trim();
        String compact = s.replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
        if (compact.length() == 56 && compact.matches("[A-Z2-7]+")) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 56; i += 7) {
                b.append(i == 0 ? "" : "-").append(compact, i, i + 7);
            }
            r.addProperty("id", b.toString());
        } else if (!s.isEmpty() && s.matches("[A-Za-z0-9_-]+")) {
            r.addProperty("id", s);
        } else {
            r.addProperty("error", "device ID invalid: " + s);
        }
        return r;
    }

    /** Events after since (the last limit of them when limit > 0), waiting up to timeout seconds for one. */
    private synchronized String events(long since, int limit, int timeout) {
        long end = System.currentTimeMillis() + timeout * 1000L;
        while (events.size() <= since && !stopped) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
        List<JsonObject> after = new ArrayList<>();
        for (JsonObject e : events) {
            if (e.get("id").getAsLong() > since) {
                after.add(e);
            }
        }
        if (limit > 0 && after.size() > limit) {
            after = after.subList(after.size() - limit, after.size());
        }
        JsonArray a = new JsonArray();
        for (JsonObject e : after) {
            a.add(e);
        }
        return a.toString();
    }

    private static JsonObject device(String id, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("deviceID", id);
        d.addProperty("name", name);
        JsonArray addresses = new JsonArray();
        addresses.add("dynamic");
        d.add("addresses", addresses);
        d.addProperty("compression", "metadata");
        d.addProperty("introducer", false);
        return d;
    }

    private static JsonObject find(JsonArray array, String key, String id) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.isJsonObject() && e.getAsJsonObject().has(key)
                        && e.getAsJsonObject().get(key).getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static long parse(String s, long dflt) {
        try {
            return s == null ? dflt : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static int parse(String s, int dflt) {
        return (int) parse(s, (long) dflt);
    }
}
