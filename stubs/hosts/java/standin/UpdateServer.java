/*
 * Stand-in for the vendor's app update service on api.vendor.example (pxo/version_beatx/current and the APK it
 * links to, plus the companion apps under pxo/apps/), served through StandInHosts. It offers the one release it is
 * given: the version answer is built from that release, and the link it names serves the release's APK bytes; each
 * companion app added with app(path, bytes) is served at its path.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class UpdateServer {

    public static final String HOST = "api.vendor.example";

    final int versionCode;
    final String versionName;
    final String message;
    final byte[] apk;
    final Map<String, byte[]> apps = new HashMap<>();

    public UpdateServer(int versionCode, String versionName, String message, byte[] apk) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.message = message;
        this.apk = apk;
    }

    public String apkPath() {
        return "/apk/beatx_" + versionCode + ".apk";
    }

    /** Serves a companion app's APK at this path of the host. */
    public UpdateServer app(String path, byte[] bytes) {
        apps.put(path, bytes);
        return this;
    }

    public StandInHosts install(StandInHosts hosts) {
        hosts.host(HOST, r -> {
            if (r.path.equals("/pxo/version_beatx/current")) {
                return StandInHosts.Response.json("{\"status\":\"OK\",\"data\":{\"versionCode\":" + versionCode
                        + ",\"versionName\":\"" + versionName + "\",\"link\":\"https://" + HOST + apkPath()
                        + "\",\"lastUpdate\":" + (System.currentTimeMillis() / 1000)
                        + ",\"message\":\"" + encode(message) + "\",\"allowFreeDonwload\":true}}");
            }
            if (r.path.equals(apkPath())) {
                return new StandInHosts.Response(200, "application/vnd.android.package-archive", apk);
            }
            if (apps.containsKey(r.path)) {
                return new StandInHosts.Response(200, "application/vnd.android.package-archive", apps.get(r.path));
            }
            return null;
        });
        return hosts;
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
