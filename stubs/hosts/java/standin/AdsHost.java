/*
 * Stand-in for the ad services (plain): the vendor ad server api-ads.vendor.example (ad/gentoken, ad/<function> with
 * its VAST documents and media files, ad/usedad, gift/getgift), the idle-screen ads server named by the prelink's
 * syrevio_idle_screen.aff_endpoint (/ads/get_idle_ads) and the Ureka tracking host. Served through StandInHosts.
 * Answers are plain well-formed replies made from the request: tokens it issued, the gifts and idle pages a test
 * sets, the confirmations it was sent.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdsHost {

    public static final String ADS = "api-ads.vendor.example";
    public static final String IDLE = "idle.karaoke-vendor.example";
    public static final String UREKA = "tracking.urekamedia.com";
    /** A few bytes standing for an ad's video file. */
    public static final byte[] MEDIA = "ftypmp42 stand-in ad video".getBytes(StandardCharsets.UTF_8);

    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** songcode -> gift banner (a link or HTML) */
    static final Map<String, String> GIFTS = new ConcurrentHashMap<>();
    /** rotation -> seconds the idle page asks to be shown */
    static final Map<String, Integer> IDLE_PAGES = new ConcurrentHashMap<>();
    static final List<String> CONFIRMED = Collections.synchronizedList(new ArrayList<>());
    /** "/api/getBannerBeatX" or "/api/getKTVAds" -> {link, seconds}: the banner each path answers */
    static final Map<String, String[]> BANNERS = new ConcurrentHashMap<>();
    static volatile long deliveries;

    private AdsHost() {
    }

    public static void clear() {
        TOKENS.clear();
        GIFTS.clear();
        IDLE_PAGES.clear();
        CONFIRMED.clear();
        BANNERS.clear();
    }

    /** The banner a Ureka path ("/api/getBannerBeatX", "/api/getKTVAds") answers with, shown for seconds. */
    public static void setBanner(String path, String link, int seconds) {
        BANNERS.put(path, new String[]{link, String.valueOf(seconds)});
    }

    public static void addGift(String songCode, String banner) {
        GIFTS.put(songCode, banner);
    }

    public static void addIdlePage(String rotation, int seconds) {
        IDLE_PAGES.put(rotation, seconds);
    }

    /** The ads a box confirmed, as "deliveryid|adid|songcode". */
    public static List<String> confirmed() {
        return new ArrayList<>(CONFIRMED);
    }

    public static StandInHosts install(StandInHosts hosts) {
        return hosts.host(ADS, AdsHost::ads).host(IDLE, AdsHost::idle).host(UREKA, AdsHost::ureka);
    }

    static StandInHosts.Response ads(StandInHosts.Request r) {
        String device = r.param("deviceid");
        String token = r.param("token");
        Matcher m;
        if (r.path.equals("/api/v1/ad/gentoken")) {
            if (device == null || device.isEmpty()) {
                return result(1, "deviceid is required", null);
            }
            token = VendorCloud.sha256("ads#" + device + "#" + System.nanoTime());
            TOKENS.put(token, device);
            return result(0, "", "[" + VendorCloud.q(token) + "]");
        }
        if ((m = Pattern.compile("/vast/(\\d+)\\.xml").matcher(r.path)).matches()) {
            return new StandInHosts.Response(200, "application/xml", vast(m.group(1)).getBytes(StandardCharsets.UTF_8));
        }
        if ((m = Pattern.compile("/vast/wrapper/(\\d+)\\.xml").matcher(r.path)).matches()) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + m.group(1)
                    + "\"><Wrapper><AdSystem>stand-in</AdSystem><VASTAdTagURI><![CDATA[https://" + ADS + "/vast/"
                    + m.group(1) + ".xml]]></VASTAdTagURI></Wrapper></Ad></VAST>";
            return new StandInHosts.Response(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
        if (r.path.matches("/media/\\d+(_\\d+)?\\.(mp4|webm)")) {
            return new StandInHosts.Response(200, r.path.endsWith(".mp4") ? "video/mp4" : "video/webm", MEDIA);
        }
        if (token == null || !TOKENS.containsKey(token)) {
            return result(401, "invalid token", null);
        }
        String song = r.param("songcode");
        if (r.path.equals("/api/v1/ad/usedad")) {
            if (r.param("deliveryid") == null || r.param("adid") == null || song == null) {
                return result(1, "deliveryid, adid and songcode are required", null);
            }
            CONFIRMED.add(r.param("deliveryid") + "|" + r.param("adid") + "|" + song);
            return result(0, "confirmed", null);
        }
        if (!TOKENS.get(token).equals(device)) {
            return result(401, "token of another device", null);
        }
        if (r.path.equals("/api/v1/gift/getgift")) {
            String gift = song == null ? null : GIFTS.get(song);
            return gift == null ? result(1, "no gift", "null") : result(0, "", VendorCloud.q(gift));
        }
        if (r.path.startsWith("/api/v1/ad/") && song != null) {
            long delivery = ++deliveries;
            long adId = 100 + Math.abs(song.hashCode() % 900);
            String range = r.param("timesong") == null ? "" : ",\"timerange\":{\"start\":" + r.param("timesong")
                    + ",\"end\":" + (Long.parseLong(r.param("timesong")) + 15) + "}";
            return result(0, "", "[{\"songcode\":" + VendorCloud.q(song) + ",\"deliveryId\":" + delivery
                    + ",\"adid\":" + adId + ",\"adurl\":\"https://" + ADS + "/vast/wrapper/" + adId + ".xml\","
                    + "\"adformat\":1" + range + "}]");
        }
        return StandInHosts.Response.notFound();
    }

    /** An inline VAST ad with its video in several sizes and types. */
    static String vast(String adId) {
        String base = "https://" + ADS + "/media/" + adId;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"><Ad id=\"" + adId + "\"><InLine>"
                + "<AdSystem>stand-in</AdSystem><AdTitle>Ad " + adId + "</AdTitle><Creatives><Creative><Linear>"
                + "<Duration>00:00:15</Duration><MediaFiles>\n"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">\n<![CDATA["
                + base + "_360.mp4]]>\n</MediaFile>\n"
                + "<MediaFile delivery=\"progressive\" type=\"video/webm\" width=\"1920\" height=\"1080\"><![CDATA["
                + base + "_1080.webm]]></MediaFile>\n"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\"><![CDATA["
                + base + "_720.mp4]]></MediaFile>\n"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    static StandInHosts.Response idle(StandInHosts.Request r) {
        String body = r.bodyText();
        String rotation = field(body, "rotation");
        if (!r.path.equals("/ads/get_idle_ads") || r.headers.get("authorization") == null
                || field(body, "deviceId") == null || rotation == null) {
            return new StandInHosts.Response(400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        }
        Integer seconds = IDLE_PAGES.get(rotation);
        String html = seconds == null ? "" : "<html><head><title>" + rotation + "</title></head><body>"
                + "<video src=\"idle/" + rotation + ".mp4\" autoplay></video>"
                + "<script>SyrevioBridge.onDataReceived(\"" + seconds + "\");</script></body></html>";
        return new StandInHosts.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static StandInHosts.Response ureka(StandInHosts.Request r) {
        if (r.path.startsWith("/api/getluckydraw")) {
            return StandInHosts.Response.json("{\"err\":\"0\",\"msg\":\"\",\"status\":0}");
        }
        String[] banner = BANNERS.get(r.path.replaceAll("/$", ""));
        if (banner != null && r.param("codeNumber") != null && r.param("ktv_id") != null) {
            return StandInHosts.Response.json("{\"err\":\"0\",\"link\":" + VendorCloud.q(banner[0]) + ",\"duration\":"
                    + banner[1] + "}");
        }
        if (r.path.startsWith("/api/getKTVAds") || r.path.startsWith("/api/getBannerBeatX")
                || r.path.startsWith("/api/getVideo")) {
            return StandInHosts.Response.json("{\"err\":\"1\",\"link\":\"\",\"duration\":0}");
        }
        return StandInHosts.Response.notFound();
    }

    /** The ad server's envelope {error, message[, data]}; data is JSON text or null. */
    static StandInHosts.Response result(int error, String message, String data) {
        return StandInHosts.Response.json("{\"error\":" + error + ",\"message\":" + VendorCloud.q(message)
                + (data == null ? "" : ",\"data\":" + data) + "}");
    }

    /** A string field of a flat JSON object. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
