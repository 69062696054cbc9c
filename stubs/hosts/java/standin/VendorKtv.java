/*
 * Stand-in for the vendor's KTV registry and song lookup (api.vendor.example/pxo/KTV/..., /pxo/karaoke/song/
 * getSongFromFile): a small working replacement, served through StandInHosts. It keeps the KTVs with their boxes
 * and the songs it knows by data file name, and answers from them; a request must carry the sign the app makes
 * and come from a box of the KTV it names.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VendorKtv implements StandInHosts.Host {

    /** The text SyncNetService signs its requests with. */
    static final String SIGN_SECRET = "SIGN_SECRET";

    private final Map<String, JsonObject> ktvs = new LinkedHashMap<>();
    private final Map<String, JsonObject> songs = new LinkedHashMap<>();

    /** A KTV with no boxes yet. */
    public synchronized VendorKtv ktv(String ktvId, String name, int cityCode) {
        JsonObject k = new JsonObject();
        k.addProperty("KTVId", ktvId);
        k.addProperty("introductId", "KTV_" + ktvId);
        k.addProperty("KTVName", name);
        k.addProperty("cityCode", cityCode);
        k.add("devices", new JsonArray());
        ktvs.put(ktvId, k);
        return this;
    }

    /** A box registered to the KTV under introductId, with its serial (deviceId) and label. */
    public synchronized VendorKtv box(String ktvId, String introductId, String serial, String label,
                                      boolean autoUpdate) {
        JsonObject k = ktvs.get(ktvId);
        JsonObject d = new JsonObject();
        d.addProperty("introductId", introductId);
        d.addProperty("createBy", serial);
        d.addProperty("KTVId", ktvId);
        d.addProperty("label", label);
        d.addProperty("deviceId", serial);
        JsonObject settings = new JsonObject();
        settings.addProperty("isAutoUpdate", autoUpdate);
        settings.addProperty("isInKAM", false);
        settings.addProperty("cityCode", k.get("cityCode").getAsInt());
        settings.addProperty("loopTime", 0);
        settings.addProperty("endTime", 0);
        settings.addProperty("deltaVideo", 0);
        d.add("settings", settings);
        k.getAsJsonArray("devices").add(d);
        return this;
    }

    /** A song of the catalogue whose data file is fileName (song id, name, one singer). */
    public synchronized VendorKtv song(String fileName, String id, String name, int singerId, String singer) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("fullName", name);
        s.addProperty("shortName", initials(name));
        s.addProperty("nameOfSearch", name);
        s.addProperty("singerName", singer);
        s.addProperty("path", fileName);
        s.addProperty("fileDownload", fileName);
        s.addProperty("isActive", true);
        JsonArray singers = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("id", singerId);
        g.addProperty("fullName", singer);
        g.addProperty("shortName", initials(singer));
        g.addProperty("nameOfSearch", singer);
        singers.add(g);
        s.add("singers", singers);
        songs.put(fileName.toLowerCase(), s);
        return this;
    }

    public StandInHosts install(StandInHosts hosts) {
        return hosts.host("api.vendor.example", this);
    }

    @Override
    public synchronized StandInHosts.Response handle(StandInHosts.Request r) {
        String serial = r.param("deviceId");
        if (r.path.equals("/pxo/KTV/v2/getDevices")) {
            String ktvId = r.param("KTVId");
            String time = r.param("time");
            if (!StandInHosts.md5((ktvId + "_" + serial + "_" + time + "_" + SIGN_SECRET).getBytes(StandardCharsets.UTF_8)).equals(r.param("sign"))) {
                return answer(2, "Invalid sign", null);
            }
            JsonObject k = ktvs.get(ktvId);
            if (k == null || boxOf(k, serial) == null) {
                return answer(3, k == null ? "KTV not found" : "Device is not in this KTV", null);
            }
            return answer(0, "OK", k);
        }
        if (r.path.equals("/pxo/KTV/device")) {
            if (!StandInHosts.md5((serial + "_" + SIGN_SECRET).getBytes(StandardCharsets.UTF_8)).equals(r.param("sign"))) {
                return answer(2, "Invalid sign", null);
            }
            for (JsonObject k : ktvs.values()) {
                JsonObject box = boxOf(k, serial);
                if (box != null) {
                    return answer(0, "OK", box);
                }
            }
            return answer(4, "Device is not in a KTV", null);
        }
        if (r.path.equals("/pxo/karaoke/song/getSongFromFile")) {
            JsonObject k = ktvs.get(r.param("KTVId"));
            JsonObject song = songs.get(String.valueOf(r.param("fileName")).toLowerCase());
            JsonObject o = new JsonObject();
            boolean ok = k != null && boxOf(k, serial) != null && song != null;
            o.addProperty("status", ok ? "OK" : "FAIL");
            o.add("data", ok ? song : JsonNull.INSTANCE);
            return StandInHosts.Response.json(o.toString());
        }
        return null;
    }

    private static JsonObject boxOf(JsonObject ktv, String serial) {
        for (int i = 0; i < ktv.getAsJsonArray("devices").size(); i++) {
            JsonObject d = ktv.getAsJsonArray("devices").get(i).getAsJsonObject();
            if (d.get("deviceId").getAsString().equals(serial)) {
                return d;
            }
        }
        return null;
    }

    private static StandInHosts.Response answer(int error, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return StandInHosts.Response.json(o.toString());
    }

    private static String initials(String name) {
        StringBuilder b = new StringBuilder();
        for (String w : name.trim().split("\\s+")) {
            if (!w.isEmpty()) {
                b.append(w.charAt(0));
            }
        }
        return b.toString();
    }
}
