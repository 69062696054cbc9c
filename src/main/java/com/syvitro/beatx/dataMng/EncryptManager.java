/*
 * Serves registered sources over HTTP on the loopback interface. getPath stores a source under a
 * new numeric id in a shared map and returns a URL for it. NanoHTTPD calls serve for each request;
 * serve looks up the id and streams either a local file or a remote URL, honouring a Range header.
 * startProxy must run before getPath if the URL is to carry a real port, and stopProxy forgets
 * every registered id.
 */
package com.syvitro.beatx.dataMng;

import com.syvitro.utils.DBLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;

/**
 * Local proxy on 127.0.0.1 through which the player reads the protected song files (local
 * temp2_new / auto_sync files and NAS song files): getPath registers a file path or an http URL and
 * returns http://127.0.0.1:&lt;port&gt;/&lt;id&gt;. Port 0 in the answer means the proxy is not
 * listening. The media cipher is not part of this tree, so the bytes are passed on as read.
 */
public class EncryptManager extends NanoHTTPD {
    public static final String TAG = "EncryptManager";

    /**
     * Maps id to source path or URL. It is a concurrent map because getPath runs on caller threads
     * while serve runs on NanoHTTPD's request threads. Entries are removed only by stopProxy, so
     * one id can answer many range requests.
     */
    public final Map<String, String> mSources = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and never repeat while this object lives, even after stopProxy clears the
     * map.
     */
    public final AtomicInteger mNextId = new AtomicInteger();

    public EncryptManager() {
        // Port 0 asks the system for any free port, and getListeningPort reads the real one back
        // once started.
        super("127.0.0.1", 0);
    }

    public void startProxy() {
        try {
            if (!isAlive()) {
                // true runs the server thread as a daemon; the isAlive check turns a second call
                // into a no-op.
                start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            }
        } catch (IOException e) {
            DBLog.e(TAG, "startProxy: " + e.getMessage());
        }
    }

    public void stopProxy() {
        stop();
        mSources.clear();
    }

    public String getPath(String source) {
        if (source == null) {
            return null;
        }
        // When the proxy is not running, the source is still registered and port 0 is written into
        // the URL.
        int port = isAlive() ? getListeningPort() : 0;
        String id = String.valueOf(mNextId.incrementAndGet());
        mSources.put(id, source);
        return "http://127.0.0.1:" + Math.max(port, 0) + "/" + id;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Stripping every slash turns the path /7 into the key 7; any other path misses the map
        // and gets a 404.
        String id = session.getUri().replace("/", "");
        String source = mSources.get(id);
        if (source == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        // NanoHTTPD lower-cases header names, so the player's Range header is found under range.
        String range = session.getHeaders().get("range");
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                return serveUrl(source, range);
            }
            return serveFile(new File(source), range);
        } catch (IOException e) {
            DBLog.e(TAG, "serve: " + e.getMessage());
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "error");
        }
    }

    public final Response serveFile(File file, String range) throws IOException {
        // A missing file reports length 0, so a start of 0 is not below length and the answer is
        // 416.
        long length = file.length();
        long start = 0;
        long end = length - 1;
        if (range != null && range.startsWith("bytes=")) {
            // For example, bytes=100-199 on a 1000-byte file gives start 100, end 199 and count
            // 100. bytes=100- leaves end at 999, and an end past the file is clamped to length -
            // 1.
            String[] parts = range.substring(6).split("-");
            start = Long.parseLong(parts[0].trim());
            if (parts.length > 1 && parts[1].trim().length() > 0) {
                end = Math.min(Long.parseLong(parts[1].trim()), length - 1);
            }
        }
        if (start >= length) {
            Response r = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
            r.addHeader("Content-Range", "bytes */" + length);
            return r;
        }
        InputStream in = new FileInputStream(file);
        long skipped = 0;
        // skip may move fewer bytes than asked, so it loops until start is reached; a result of 0
        // or less ends the loop instead of spinning.
        while (skipped < start) {
            long s = in.skip(start - skipped);
            if (s <= 0) break;
            skipped += s;
        }
        long count = end - start + 1;
        // Without a Range header the whole file goes out with 200. The open stream is handed to
        // NanoHTTPD, which sends count bytes from it.
        Response r = newFixedLengthResponse(range == null ? Response.Status.OK : Response.Status.PARTIAL_CONTENT,
                "video/mp4", in, count);
        r.addHeader("Accept-Ranges", "bytes");
        if (range != null) {
            r.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        return r;
    }

    public final Response serveUrl(String source, String range) throws IOException {
        // The player's Range header is forwarded as is, so the upstream server picks the slice;
        // its Content-Range is copied back below.
        HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        int code = conn.getResponseCode();
        long length = conn.getContentLengthLong();
        String type = conn.getContentType() == null ? "video/mp4" : conn.getContentType();
        // Upstream codes other than 200 and 206 are reported as 404. For codes of 400 and up,
        // getInputStream throws, and serve turns that into a 500.
        Response.Status status = code == 206 ? Response.Status.PARTIAL_CONTENT
                : code == 200 ? Response.Status.OK : Response.Status.NOT_FOUND;
        // A known length gives a fixed-length reply; an unknown one (-1) falls back to chunked
        // transfer.
        Response r = length >= 0 ? newFixedLengthResponse(status, type, conn.getInputStream(), length)
                : newChunkedResponse(status, type, conn.getInputStream());
        r.addHeader("Accept-Ranges", "bytes");
        String contentRange = conn.getHeaderField("Content-Range");
        if (contentRange != null) {
            r.addHeader("Content-Range", contentRange);
        }
        return r;
    }
}
