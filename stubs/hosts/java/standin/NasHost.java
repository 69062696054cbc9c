/*
 * Stand-in for the KTV's NAS server on the LAN (song list API on port 9999, file server on port 8888), served
 * through StandInHosts for the NAS's address. A small working replacement: it answers from its own catalogue
 * of songs (the paged song list, the song files, the play pings it checks), the song database file it is given
 * (karaoke.cblite and the karaoke.json that names its MD5), its serial and KTV id, the YouTube/SoundCloud
 * version files, and whether a USB key that opens the hidden songs is plugged in.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class NasHost {

    public static final String PING_SALT = "YOUR_PING_SALT";

    /** One song of the NAS's catalogue; updated is its last change in seconds. */
    public static final class Song {
        public final String id, name, file;
        public final int singerId, genre;
        public final String singer;
        public final long updated;

        public Song(String id, String name, int singerId, String singer, int genre, long updated) {
            this.id = id;
            this.name = name;
            this.singerId = singerId;
            this.singer = singer;
            this.genre = genre;
            this.updated = updated;
            this.file = id + ".mp4";
        }
    }

    /** A play the NAS accepted through /get_song_play (its token checked). */
    public static final class Play {
        public final String serial, songId, type, source;

        Play(String serial, String songId, String type, String source) {
            this.serial = serial;
            this.songId = songId;
            this.type = type;
            this.source = source;
        }
    }

    public final String ip;
    public final String serial;
    public volatile String ktvId;
    public volatile boolean usbKey;
    public volatile boolean online = true;
    public volatile File database;
    public volatile String databaseVersion = "1";
    public volatile String youtubeVersion = "", soundCloudVersion = "";
    public final List<String> youtubeIds = Collections.synchronizedList(new ArrayList<String>());
    public final List<Play> plays = Collections.synchronizedList(new ArrayList<Play>());
    final List<Song> songs = Collections.synchronizedList(new ArrayList<Song>());

    public NasHost(String ip, String serial, String ktvId) {
        this.ip = ip;
        this.serial = serial;
        this.ktvId = ktvId;
    }

    public NasHost song(Song song) {
        songs.add(song);
        return this;
    }

    public List<Song> songs() {
        synchronized (songs) {
            return new ArrayList<>(songs);
        }
    }

    public StandInHosts install(StandInHosts hosts) {
        return hosts.host(ip, this::answer);
    }

    StandInHosts.Response answer(StandInHosts.Request r) throws IOException {
        if (!online) {
            return new StandInHosts.Response(503, "text/plain", "NAS offline".getBytes(StandardCharsets.UTF_8));
        }
        String path = r.path;
        switch (path) {
            case "/serial":
                return StandInHosts.Response.json("{\"status\":\"OK\",\"message\":\"\",\"data\":{\"isDownload\":1,"
                        + "\"serial\":\"" + serial + "\"" + (ktvId == null ? "" : ",\"ktvID\":\"" + ktvId + "\"") + "}}");
            case "/checkActiveUsb":
                return StandInHosts.Response.json("{\"isAllowOpen\":" + usbKey + "}");
            case "/karaoke/song/listFromLastUpdate":
                return songList(r);
            case "/get_song_play":
                return play(r);
            case "/data_nas/karaoke.json":
                return database == null ? StandInHosts.Response.notFound() : StandInHosts.Response.json(
                        "{\"md5\":\"" + VendorCloud.hex("MD5", Files.readAllBytes(database.toPath())) + "\",\"version\":\"" + databaseVersion + "\"}");
            case "/data_nas/karaoke.cblite":
                return database == null ? StandInHosts.Response.notFound()
                        : new StandInHosts.Response(200, "application/octet-stream", Files.readAllBytes(database.toPath()));
            case "/data_nas/ytversion.txt":
                return StandInHosts.Response.text(youtubeVersion);
            case "/data_nas/scversion.txt":
                return StandInHosts.Response.text(soundCloudVersion);
            case "/youtube":
                return youtubeIds.isEmpty() ? StandInHosts.Response.notFound() : StandInHosts.Response.text("youtube");
            default:
        }
        if (path.startsWith("/song_datas/")) {
            String file = path.substring("/song_datas/".length());
            for (Song s : songs()) {
                if (s.file.equals(file)) {
                    return video("song " + s.id);
                }
            }
        } else if (path.startsWith("/youtube/") && youtubeIds.contains(path.substring(9).replace(".mp4", ""))) {
            return video(path);
        } else if (path.startsWith("/randoms/") && path.endsWith("/randoms.mp4")) {
            String genre = path.substring(9, path.length() - 12);
            for (Song s : songs()) {
                if (String.valueOf(s.genre).equals(genre)) {
                    return video("random " + genre);
                }
            }
        }
        return null; // not the NAS's: another handler of this address may answer (e.g. NasImport)
    }

    /** Songs changed at or after lastUpdate, newest first, number per page; page 1 is the newest. */
    StandInHosts.Response songList(StandInHosts.Request r) {
        long lastUpdate = parseLong(r.param("lastUpdate"), 0);
        int number = (int) Math.max(1, parseLong(r.param("number"), 50));
        int page = (int) Math.max(1, parseLong(r.param("page"), 1));
        List<Song> list = new ArrayList<>();
        for (Song s : songs()) {
            if (s.updated >= lastUpdate) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingLong((Song s) -> s.updated).reversed().thenComparing(s -> s.id));
        int pageTotal = (list.size() + number - 1) / number;
        StringBuilder json = new StringBuilder("{\"data\":{\"song\":[");
        for (int i = (page - 1) * number; i < Math.min(list.size(), page * number); i++) {
            Song s = list.get(i);
            json.append(i == (page - 1) * number ? "" : ",")
                    .append("{\"id\":\"").append(s.id).append("\",\"fullName\":\"").append(s.name)
                    .append("\",\"shortName\":\"").append(s.name).append("\",\"nameOfSearch\":\"")
                    .append(s.name.toUpperCase().replace(" ", "")).append("\",\"styleId\":").append(s.genre)
                    .append(",\"bonusData\":\"\",\"singerName\":\"").append(s.singer).append("\",\"path\":\"")
                    .append(s.file).append("\",\"fileDownload\":\"").append(s.file).append("\",\"md5\":\"")
                    .append(VendorCloud.hex("MD5", ("song " + s.id).getBytes(StandardCharsets.UTF_8)))
                    .append("\",\"isDuet\":false,\"musician\":\"\",\"isActive\":true,\"singers\":[{\"id\":")
                    .append(s.singerId).append(",\"fullName\":\"").append(s.singer).append("\",\"shortName\":\"")
                    .append(s.singer).append("\",\"nameOfSearch\":\"").append(s.singer.replace(" ", ""))
                    .append("\"}]}");
        }
        json.append("],\"pageTotal\":").append(pageTotal).append(",\"pageIndex\":").append(page).append("}}");
        return StandInHosts.Response.json(json.toString());
    }

    /** A box reports a song it plays; the token is MD5(ts + salt + serial). */
    StandInHosts.Response play(StandInHosts.Request r) {
        String ts = r.param("ts"), box = r.param("serial");
        if (ts == null || box == null || !VendorCloud.hex("MD5", (ts + PING_SALT + box).getBytes(StandardCharsets.UTF_8))
                .equalsIgnoreCase(String.valueOf(r.param("token")))) {
            return new StandInHosts.Response(403, "application/json", "{\"status\":\"FAIL\"}".getBytes(StandardCharsets.UTF_8));
        }
        plays.add(new Play(box, r.param("song_id"), r.param("type"), r.param("source")));
        return StandInHosts.Response.json("{\"status\":\"OK\"}");
    }

    static StandInHosts.Response video(String content) {
        return new StandInHosts.Response(200, "video/mp4", content.getBytes(StandardCharsets.UTF_8));
    }

    static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
