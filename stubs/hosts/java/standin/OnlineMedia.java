/*
 * Stand-in for the online music services and link servers the box plays from: the YouTube Data API search
 * (www.googleapis.com), the SoundCloud API search (api.soundcloud.com), YouTube DASH manifests
 * (manifest.googlevideo.com), the vendor's NewPipe link server (yt-link.vendor.example), the SS link server (the
 * prelink's youtubess domain, ss.karaoke-vendor.example), the IP link server (/getYT, /getSC at the settings'
 * youtube_server ip, 203.0.113.10:2241), the song partner's link server (www.song-partner.example), the Mixcloud
 * link call of v2-api and the API-key calls of api.karaoke-vendor.example, and the stream hosts the links point at.
 * A small working replacement served through StandInHosts: search results are built from the query, links from the
 * media id, each pointing at a small media file this stand-in serves; keys are issued per KTV and checked; a server
 * marked down answers with no link. Not part of the app.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class OnlineMedia {
    public static final String NEWPIPE = "yt-link.vendor.example";
    public static final String SS = "ss.karaoke-vendor.example";
    public static final String PARTNER = "www.song-partner.example";
    public static final String MANIFEST = "manifest.googlevideo.com";
    public static final String IP_SERVER = VendorCloud.SETTINGS_IP + ":2241";
    /** The salt the box signs link-server and key requests with (as its sources have it). */
    static final String LINK_SALT = "YOUR_LINK_SERVER_SALT";
    /** Host names (or "mixcloud") that answer with no link. */
    static final Set<String> DOWN = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private OnlineMedia() {
    }

    /** Makes a server answer with no link (NEWPIPE, SS, "203.0.113.10", PARTNER, "mixcloud"). */
    public static void down(String server) {
        DOWN.add(server);
    }

    /** The YouTube API key this service issues to a KTV. */
    public static String youtubeKey(String ktvId) {
        return "AIza" + VendorCloud.sha256("yt#" + ktvId).substring(0, 20);
    }

    /** The SoundCloud client id this service issues to a KTV. */
    public static String soundCloudKey(String ktvId) {
        return VendorCloud.sha256("sc#" + ktvId).substring(0, 24);
    }

    /** Hosts of the media files the links point at (YouTube, SoundCloud, Mixcloud streams). */
    public static final String YT_MEDIA = "rr1---sn-standin.googlevideo.com";
    public static final String SC_MEDIA = "cf-media.soundcloud.example";
    public static final String MC_MEDIA = "stream.mixcloud.example";

    /** A link to a media file this stand-in serves: the stream of one media id, as one server gave it. */
    public static String media(String server, String kind, String id) {
        if (server.equals(MC_MEDIA) || server.equals(SC_MEDIA)) {
            return "https://" + server + "/" + kind + "/" + id + ".m4a";
        }
        return "https://" + YT_MEDIA + "/videoplayback?id=" + id + "&itag=" + kind + "&src=" + server;
    }

    /** The id of the stream behind a Mixcloud page link. */
    public static String mixcloudId(String link) {
        return VendorCloud.sha256(link).substring(0, 12);
    }

    public static StandInHosts install(StandInHosts hosts) {
        DOWN.clear();
        hosts.host("www.googleapis.com", OnlineMedia::youtubeApi);
        hosts.host("api.soundcloud.com", OnlineMedia::soundCloudApi);
        hosts.host(MANIFEST, OnlineMedia::manifest);
        hosts.host(NEWPIPE, OnlineMedia::newPipe);
        hosts.host(SS, OnlineMedia::ss);
        hosts.host(PARTNER, OnlineMedia::partner);
        for (String media : new String[]{YT_MEDIA, SC_MEDIA, MC_MEDIA}) {
            hosts.host(media, OnlineMedia::served);
        }
        // paths of hosts the vendor cloud stand-in answers too (null hands a request on to it)
        hosts.host(VendorCloud.SETTINGS_IP, OnlineMedia::ipServer);
        hosts.host("v2-api.karaoke-vendor.example", OnlineMedia::mixcloud);
        hosts.host("api.karaoke-vendor.example", OnlineMedia::keys);
        return hosts;
    }

    /** The media files: a few bytes naming what they are. */
    static StandInHosts.Response served(StandInHosts.Request r) {
        // Every media file here is a short text line naming the request, sent as video/mp4
        // whatever its kind (audio .m4a, VP9 webm), so unlike the real stream hosts nothing served
        // here decodes as media.
        return new StandInHosts.Response(200, "video/mp4", ("media " + r).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ search APIs

    static StandInHosts.Response youtubeApi(StandInHosts.Request r) {
        if (!r.path.equals("/youtube/v3/search")) {
            return StandInHosts.Response.notFound();
        }
        String key = String.valueOf(r.param("key"));
        boolean known = false;
        for (String ktv : VendorCloud.KTVS.keySet()) {
            known |= youtubeKey(ktv).equals(key);
        }
        // An unknown key gets 403 with a quotaExceeded error here, whereas the real YouTube Data
        // API answers a key it does not recognise with 400 and reason keyInvalid; there, 403
        // quotaExceeded comes only from an exhausted quota.
        if (!known) {
            return new StandInHosts.Response(403, "application/json; charset=UTF-8", ("{\"error\":{\"code\":403,"
                    + "\"message\":\"The request cannot be completed because you have exceeded your quota.\","
                    + "\"errors\":[{\"domain\":\"youtube.quota\",\"reason\":\"quotaExceeded\",\"message\":\"quota\"}]}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        String q = String.valueOf(r.param("q")).trim();
        // Any maxResults is honoured here and builds that many items, while the real search API
        // rejects values above 50 with a 400 error.
        int max = r.param("maxResults") == null ? 5 : Integer.parseInt(r.param("maxResults"));
        int page = r.param("pageToken") == null ? 0 : Integer.parseInt(r.param("pageToken").substring(1));
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int n = page * max + i + 1;
            String id = VendorCloud.sha256(q + "#" + n).substring(0, 11);
            items.append(i == 0 ? "" : ",").append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"").append(id)
                    .append("\"},\"snippet\":{\"title\":").append(VendorCloud.q(q + " (" + n + ")"))
                    .append(",\"channelTitle\":\"Channel ").append(n).append("\",\"thumbnails\":{\"default\":{\"url\":")
                    .append(VendorCloud.q("https://ytimg.example/vi/" + id + "/default.jpg")).append("}}}}");
        }
        // nextPageToken is always present, so paging never runs out of results, unlike the real
        // search, which leaves the token out once no more results exist.
        return StandInHosts.Response.json("{\"kind\":\"youtube#searchListResponse\",\"nextPageToken\":\"p" + (page + 1)
                + "\",\"items\":[" + items + "]}");
    }

    static StandInHosts.Response soundCloudApi(StandInHosts.Request r) {
        if (!r.path.equals("/tracks")) {
            return StandInHosts.Response.notFound();
        }
        String key = String.valueOf(r.param("client_id"));
        boolean known = false;
        for (String ktv : VendorCloud.KTVS.keySet()) {
            known |= soundCloudKey(ktv).equals(key);
        }
        if (!known) {
            return new StandInHosts.Response(401, "application/json", "{\"error\":\"invalid client_id\"}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        String q = String.valueOf(r.param("q")).trim();
        int limit = r.param("limit") == null || "0".equals(r.param("limit")) ? 10 : Integer.parseInt(r.param("limit"));
        StringBuilder items = new StringBuilder();
        for (int n = 1; n <= limit; n++) {
            long id = Math.abs((long) (q + "#" + n).hashCode());
            items.append(n == 1 ? "" : ",").append("{\"id\":").append(id).append(",\"title\":")
                    .append(VendorCloud.q(q + " (" + n + ")")).append(",\"stream_url\":\"https://api.soundcloud.com/tracks/")
                    .append(id).append("/stream\",\"artwork_url\":null,\"description\":\"\"}");
        }
        return StandInHosts.Response.json("{\"collection\":[" + items + "],\"next_href\":null}");
    }

    // ------------------------------------------------------------------ link servers

    /** GET /vendor/?link=<watch link>&id=<video id>: {"link": video, "audio": audio}. */
    static StandInHosts.Response newPipe(StandInHosts.Request r) {
        String id = r.param("id");
        String link = String.valueOf(r.param("link"));
        if (!r.path.startsWith("/vendor") || id == null || !link.endsWith("v=" + id)) {
            return StandInHosts.Response.json("{\"link\":\"\",\"audio\":\"\",\"error\":\"bad request\"}");
        }
        if (DOWN.contains(NEWPIPE)) {
            return StandInHosts.Response.json("{\"link\":\"\",\"audio\":\"\"}");
        }
        return StandInHosts.Response.json("{\"link\":" + VendorCloud.q(media(NEWPIPE, "video", id)) + ",\"audio\":"
                + VendorCloud.q(media(NEWPIPE, "audio", id)) + "}");
    }

    /** GET /<video id>: the video in 360, 480 and 720 lines, and the audio. */
    static StandInHosts.Response ss(StandInHosts.Request r) {
        String id = r.path.substring(1);
        if (DOWN.contains(SS) || id.isEmpty() || id.contains("/")) {
            return StandInHosts.Response.json("{\"video\":[],\"audio\":null,\"url\":null}");
        }
        StringBuilder video = new StringBuilder();
        for (int height : new int[]{360, 480, 720}) {
            video.append(video.length() == 0 ? "" : ",").append("{\"quality\":").append(height).append(",\"link\":")
                    .append(VendorCloud.q(media(SS, "v" + height, id))).append("}");
        }
        return StandInHosts.Response.json("{\"video\":[" + video + "],\"audio\":{\"link\":"
                + VendorCloud.q(media(SS, "audio", id)) + "},\"url\":null}");
    }

    /** /getYT and /getSC, signed with the link salt; other paths belong to the settings server. */
    static StandInHosts.Response ipServer(StandInHosts.Request r) {
        boolean yt = r.path.equals("/getYT");
        if (!yt && !r.path.equals("/getSC")) {
            return null;
        }
        String id = r.param(yt ? "ytid" : "scid");
        String ts = String.valueOf(r.param("ts"));
        boolean signed = id != null && (yt ? "sandcode" : "windcode").equals(r.headers.get("keycode"))
                && VendorCloud.hex("MD5", (ts + "_" + id + "_" + LINK_SALT).getBytes(StandardCharsets.UTF_8))
                .equalsIgnoreCase(String.valueOf(r.param("apikey")))
                && VendorCloud.hex("MD5", (r.param("serial") + "_" + ts + "_" + LINK_SALT).getBytes(StandardCharsets.UTF_8))
                .equalsIgnoreCase(String.valueOf(r.param("code")));
        if (!signed) {
            return new StandInHosts.Response(403, "application/json", "{\"err\":\"forbidden\"}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        String host = VendorCloud.SETTINGS_IP;
        if (!yt) {
            return StandInHosts.Response.json("{\"_id\":" + VendorCloud.q(id) + ",\"title\":\"\",\"url\":"
                    + VendorCloud.q(DOWN.contains(VendorCloud.SETTINGS_IP) ? "" : media(SC_MEDIA, "sc", id)) + "}");
        }
        if (DOWN.contains(VendorCloud.SETTINGS_IP)) {
            return StandInHosts.Response.json("{\"_id\":" + VendorCloud.q(id) + ",\"video\":[],\"audio\":[]}");
        }
        StringBuilder video = new StringBuilder();
        for (String height : new String[]{"480p", "720p", "1080p"}) {
            video.append(video.length() == 0 ? "" : ",").append("{\"bitrate\":\"").append(height)
                    .append("\",\"codec\":\"vp9\",\"url\":").append(VendorCloud.q(media(host, "v" + height, id))).append("}");
        }
        return StandInHosts.Response.json("{\"_id\":" + VendorCloud.q(id) + ",\"title\":\"\",\"stream_type\":\"VIDEO_STREAM\","
                + "\"video\":[" + video + "],\"audio\":[{\"url\":" + VendorCloud.q(media(host, "audio", id)) + "}]}");
    }

    /** POST /online_v4/online_main.php (video, C, token): one mp4 link. */
    static StandInHosts.Response partner(StandInHosts.Request r) {
        String id = r.param("video");
        if (!r.path.equals("/online_v4/online_main.php") || id == null || r.param("token") == null) {
            return StandInHosts.Response.json("{\"status\":\"error\",\"link\":\"\"}");
        }
        return StandInHosts.Response.json(DOWN.contains(PARTNER) ? "{\"status\":\"error\",\"link\":\"\"}"
                : "{\"status\":\"ok\",\"link\":" + VendorCloud.q(media(PARTNER, "mp4", id)) + "}");
    }

    /** A DASH manifest .../id/<video id>/...: H.264 and VP9 video in several heights, and audio. */
    static StandInHosts.Response manifest(StandInHosts.Request r) {
        String[] parts = r.path.split("/");
        String id = null;
        for (int i = 0; i + 1 < parts.length; i++) {
            if (parts[i].equals("id")) {
                id = parts[i + 1];
            }
        }
        if (id == null) {
            return StandInHosts.Response.notFound();
        }
        StringBuilder mpd = new StringBuilder("<?xml version=\"1.0\"?><MPD><Period>");
        mpd.append("<AdaptationSet mimeType=\"audio/mp4\"><Representation codecs=\"mp4a.40.2\"><BaseURL>")
                .append(media(MANIFEST, "audio", id)).append("</BaseURL></Representation></AdaptationSet>");
        for (String codec : new String[]{"vp9", "avc1.4d401f"}) {
            mpd.append("<AdaptationSet mimeType=\"").append(codec.equals("vp9") ? "video/webm" : "video/mp4").append("\">");
            for (int height : new int[]{360, 720}) {
                mpd.append("<Representation codecs=\"").append(codec).append("\" height=\"").append(height)
                        .append("\"><BaseURL>").append(media(MANIFEST, codec.substring(0, 3) + height, id))
                        .append("</BaseURL></Representation>");
            }
            mpd.append("</AdaptationSet>");
        }
        // A real DASH manifest is served as application/dash+xml, and its MPD element carries the
        // DASH namespace and the required profiles and minBufferTime attributes; this one has none
        // of them and no segment information, only one BaseURL per Representation.
        return new StandInHosts.Response(200, "video/vnd.mpeg.dash.mpd",
                mpd.append("</Period></MPD>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** POST /media/mixcloud/get-link-mixcloud (deviceId, link) with the box's token. */
    static StandInHosts.Response mixcloud(StandInHosts.Request r) {
        if (!r.path.equals("/media/mixcloud/get-link-mixcloud")) {
            return null;
        }
        String device = r.param("deviceId");
        String link = r.param("link");
        if (device == null || !device.equals(VendorCloud.TOKENS.get(String.valueOf(r.headers.get("authorization"))))) {
            return StandInHosts.Response.json("{\"err\":401,\"msg\":\"Invalid token\",\"data\":null}");
        }
        if (DOWN.contains("mixcloud") || link == null || !link.contains("mixcloud.com/")) {
            return StandInHosts.Response.json("{\"err\":1,\"msg\":\"no stream\",\"data\":null}");
        }
        String id = mixcloudId(link);
        return StandInHosts.Response.json("{\"err\":0,\"msg\":\"\",\"data\":{\"link\":"
                + VendorCloud.q(media(MC_MEDIA, "mixcloud", id)) + "}}");
    }

    /** The KTV's YouTube API key and SoundCloud client id. */
    static StandInHosts.Response keys(StandInHosts.Request r) {
        String ktv = r.param("KTVId");
        if (r.path.equals("/pxo/KTV/smartlist/getYoutubeApiKey")) {
            boolean ok = ktv != null && VendorCloud.KTVS.containsKey(ktv) && VendorCloud.hex("MD5", (ktv + "_"
                    + r.param("boxId") + "_" + LINK_SALT).getBytes(StandardCharsets.UTF_8))
                    .equalsIgnoreCase(String.valueOf(r.param("sign")));
            return StandInHosts.Response.json(ok ? "{\"status\":\"OK\",\"message\":\"\",\"data\":"
                    + VendorCloud.q(youtubeKey(ktv)) + "}" : "{\"status\":\"FAIL\",\"message\":\"denied\",\"data\":null}");
        }
        if (r.path.equals("/pxo/KTV/getSoundcloudKey")) {
            boolean ok = ktv != null && VendorCloud.KTVS.containsKey(ktv) && r.param("boxId") != null;
            return StandInHosts.Response.json(ok ? "{\"status\":\"OK\",\"message\":\"\",\"data\":"
                    + VendorCloud.q(soundCloudKey(ktv)) + "}" : "{\"status\":\"FAIL\",\"message\":\"denied\",\"data\":null}");
        }
        return null;
    }
}
