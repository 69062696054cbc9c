/*
 * Stand-in for the vendor cloud's device records (GET api.karaoke-vendor.example/pxo/device?deviceId&sign), the
 * warranty the box's Settings shows: a small working replacement that answers from its own record of boxes (added
 * with addBox) and refuses a box it doesn't know or a wrong signature. VendorCloud sends that path here.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WarrantyHost {

    /** The salt the box signs its device id with (as its sources have it). */
    static final String DEVICE_SALT = "_SALT_PLACEHOLDER";

    private static final Map<String, String[]> BOXES = new ConcurrentHashMap<>();

    private WarrantyHost() {
    }

    /** Records a box sold: its serial, activation day and end of warranty ("yyyy-MM-dd HH:mm:ss"), phone, email. */
    public static void addBox(String serial, String activeDay, String endCSC, String phone, String email) {
        BOXES.put(serial.toLowerCase(), new String[]{serial, activeDay, endCSC, phone, email});
    }

    public static void clear() {
        BOXES.clear();
    }

    static StandInHosts.Response answer(StandInHosts.Request r) {
        String deviceId = r.param("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return fail("Missing deviceId");
        }
        if (!VendorCloud.hex("MD5", (deviceId + DEVICE_SALT).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(String.valueOf(r.param("sign")))) {
            return fail("Invalid signature");
        }
        String[] box = BOXES.get(deviceId.toLowerCase());
        if (box == null) {
            return fail("Device " + deviceId + " not found");
        }
        return StandInHosts.Response.json("{\"status\":\"OK\",\"message\":\"\",\"data\":{\"deviceId\":" + quote(box[0])
                + ",\"activeDay\":" + quote(box[1]) + ",\"endCSC\":" + quote(box[2]) + ",\"phone\":" + quote(box[3])
                + ",\"email\":" + quote(box[4]) + "}}");
    }

    private static StandInHosts.Response fail(String message) {
        return StandInHosts.Response.json("{\"status\":\"FAIL\",\"data\":false,\"message\":" + quote(message) + "}");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
