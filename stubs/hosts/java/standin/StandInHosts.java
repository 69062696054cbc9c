/*
 * Stand-in for the outside hosts the box talks to (vendor cloud, NAS, ad and link servers). Not part of the app.
 * One proxy on 127.0.0.1: the run points the JVM's http(s).proxyHost/proxyPort at it, so every request keeps the
 * URL the code writes and is answered here by the handler registered for its host; nothing leaves this machine.
 * HTTPS requests arrive as CONNECT tunnels and are answered over TLS with a certificate made for this run
 * (keytool), which the run adds as the JVM's trust store.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StandInHosts {

    /** One request as a host saw it. */
    public static final class Request {
        public String method, host, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            String v = query.get(name);
            if (v == null && body.length > 0 && String.valueOf(headers.get("content-type")).contains("form")) {
                v = parseQuery(new String(body, StandardCharsets.UTF_8)).get(name);
            }
            return v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + query);
        }
    }

    public static final class Response {
        public final int status;
        public final String type;
        public final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Host {
        Response handle(Request request) throws IOException;
    }

    private static final String PASS = "standin";
    private final Map<String, List<Host>> hosts = new ConcurrentHashMap<>();
    private final List<Request> seen = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;
    private final List<ServerSocket> directs = new ArrayList<>();
    /** Connections being served (kept alive, or tunnelled): stop() closes them too. */
    private final Set<Socket> accepted = ConcurrentHashMap.newKeySet();
    private SSLSocketFactory tls;

    /**
     * Answers requests to the given host name (case-insensitive) with the handler. Several handlers may serve one
     * host: the one added last is asked first, and a handler that returns null hands the request on.
     */
    public StandInHosts host(String name, Host handler) {
        hosts.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new CopyOnWriteArrayList<>()).add(0, handler);
        return this;
    }

    /** Every request answered so far, in order. */
    public List<Request> requests() {
        synchronized (seen) {
            return new ArrayList<>(seen);
        }
    }

    /** Starts the proxy and points this JVM's HTTP and HTTPS traffic at it. */
    public StandInHosts start(File workDir) throws Exception {
        tls = tlsFactory(workDir);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "stand-in-host");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-accept");
        accept.setDaemon(true);
        accept.start();
        String port = String.valueOf(server.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return this;
    }

    /**
     * Also answers plain HTTP sent straight to the given loopback address and ports (the JVM never proxies
     * 127.*): for a LAN host that the program reaches by an address it computes and pings, which a run puts on
     * the loopback. The host is taken from the request's Host header, as for a proxied request.
     */
    public StandInHosts listen(String loopbackAddress, int... ports) throws IOException {
        InetAddress address = InetAddress.getByName(loopbackAddress);
        if (!address.isLoopbackAddress()) {
            throw new IllegalArgumentException("not a loopback address: " + loopbackAddress);
        }
        for (int port : ports) {
            ServerSocket direct = new ServerSocket();
            direct.setReuseAddress(true);
            direct.bind(new java.net.InetSocketAddress(address, port), 50);
            directs.add(direct);
            Thread accept = new Thread(() -> {
                while (!direct.isClosed()) {
                    try {
                        Socket s = direct.accept();
                        Thread t = new Thread(() -> serve(s), "stand-in-host");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stand-in-accept-" + port);
            accept.setDaemon(true);
            accept.start();
        }
        return this;
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
        for (ServerSocket direct : directs) {
            direct.close();
        }
        directs.clear();
        for (Socket s : accepted) {
            s.close();
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    private void serve(Socket socket) {
        accepted.add(socket);
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request r = read(in);
            if (r == null) {
                return;
            }
            // A real proxy would open a raw byte tunnel to the named host; here TLS ends on this
            // socket with the run's own certificate, and each request inside it is answered from
            // the registered handlers, so clients see this certificate instead of the host's.
            if ("CONNECT".equals(r.method)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = r.path.split(":")[0];
                SSLSocket ssl = (SSLSocket) tls.createSocket(s, host, s.getPort(), false);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                InputStream sin = new BufferedInputStream(ssl.getInputStream());
                Request inner;
                while ((inner = read(sin)) != null) {
                    inner.host = host;
                    if (!answer(inner, ssl.getOutputStream())) {
                        break;
                    }
                }
                ssl.close();
            } else {
                answer(r, out);
            }
        } catch (Exception ignored) {
            // a client that went away
        } finally {
            accepted.remove(socket);
        }
    }

    private boolean answer(Request r, OutputStream out) throws IOException {
        seen.add(r);
        Response res = answer(hosts.getOrDefault(String.valueOf(r.host).toLowerCase(Locale.ROOT),
                Collections.emptyList()), r);
        // A host with no handler, or whose handlers all return null, gets a 404 here instead of
        // being reached over the network.
        if (res == null) {
            res = Response.notFound();
        }
        // Every status other than 200 carries the reason phrase Error, and every answer says
        // keep-alive, where a real server sends the standard phrase (such as Not Found) and may
        // close the connection.
        String head = "HTTP/1.1 " + res.status + " " + (res.status == 200 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + res.type + "\r\nContent-Length: " + res.body.length + "\r\n"
                + "Connection: keep-alive\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        // The body is written for every method, HEAD included, though HTTP allows no body in an
        // answer to HEAD; a client reusing the connection would read those bytes as the start of
        // the next response.
        out.write(res.body);
        out.flush();
        return true;
    }

    private static Response answer(List<Host> chain, Request r) throws IOException {
        Response res = null;
        for (Host h : chain) {
            if (res == null) {
                res = h.handle(r);
            }
        }
        return res;
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        Request r = new Request();
        r.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int c = h.indexOf(':');
            if (c > 0) {
                r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            r.host = (slash < 0 ? rest : rest.substring(0, slash)).split(":")[0];
            target = slash < 0 ? "/" : rest.substring(slash);
        } else if (!"CONNECT".equals(r.method)) {
            r.host = String.valueOf(r.headers.get("host")).split(":")[0];
        }
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            r.query.putAll(parseQuery(target.substring(q + 1)));
        }
        String len = r.headers.get("content-length");
        if (len != null) {
            r.body = readN(in, Integer.parseInt(len));
        } else if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int n;
            while ((n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                b.write(readN(in, n));
                readLine(in);
            }
            readLine(in);
            r.body = b.toByteArray();
        }
        return r;
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int e = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException ex) {
                m.put(kv, "");
            }
        }
        return m;
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                break;
            }
            off += r;
        }
        return b;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c < 0 && b.size() == 0 ? null : b.toString("ISO-8859-1");
    }

    /** A key made for this run (keytool), and a trust store holding its certificate for the JVM's clients. */
    private static SSLSocketFactory tlsFactory(File dir) throws Exception {
        String names = "SAN=dns:*.example,dns:*.karaoke-vendor.example,dns:*.vendor.example,dns:www.googleapis.com,"
                + "dns:*.googlevideo.com,dns:localhost,ip:127.0.0.1";
        String tag = Integer.toHexString(names.hashCode());
        File keys = new File(dir, "stand-in-keys-" + tag + ".p12");
        File trust = new File(dir, "stand-in-trust-" + tag + ".p12");
        if (!keys.exists() || !trust.exists()) {
            dir.mkdirs();
            keys.delete();
            trust.delete();
            File cert = new File(dir, "stand-in-" + tag + ".cer");
            keytool("-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASS,
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in", "-ext", names);
            keytool("-exportcert", "-keystore", keys.getPath(), "-storepass", PASS, "-alias", "standin",
                    "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-keystore", trust.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASS, "-alias", "standin", "-file", cert.getPath());
        }
        // These properties make this file the JVM's only trust store, in place of the JDK's
        // bundled CA certificates, and the default SSL context reads them only when it is first
        // created.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx.getSocketFactory();
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        Collections.addAll(cmd, args);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
    }
}
