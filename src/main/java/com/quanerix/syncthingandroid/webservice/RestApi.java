/*
 * REST client that keeps Syncthing's whole configuration as one JSONObject, mConfig, guarded by
 * mLock. Readers turn it into Device and Folder objects. Editors change it in place under the lock
 * and raise mPendingPosts; postConfigNow sends the full JSON and lowers the counter again, so
 * loadConfig does not replace the copy while local changes are unsent. Posts run on a
 * single-thread executor in queue order, while get, post, loadConfig and a first config() do
 * network I/O on the caller's thread.
 */
package com.quanerix.syncthingandroid.webservice;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.quanerix.syncthingandroid.http.GetTask;
import com.quanerix.syncthingandroid.http.RestTask;
import com.quanerix.syncthingandroid.object.DeviceInfoObject;
import com.syvitro.utils.DBLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client of a local Syncthing's REST API. The configuration (devices and folders) is read once
 * with loadConfig() and kept; getDevices() and getFolders() answer from that copy, so they may be
 * called on any thread. Edits change the copy at once and send the whole configuration back to
 * Syncthing on a single background thread, in order.
 */
public class RestApi {

    public static final String TAG = "RestApi";

    public static final String URI_CONFIG = "/rest/system/config";
    public static final String URI_CONFIG_IN_SYNC = "/rest/system/config/insync";
    public static final String URI_STATUS = "/rest/system/status";
    public static final String URI_RESTART = "/rest/system/restart";
    public static final String URI_DEVICE_ID = "/rest/svc/deviceid";
    public static final String URI_EVENTS = "/rest/events";

    public static class Device implements Serializable {
        public List<String> addresses;
        public String name;
        public String deviceID;
        public String compression;
        public boolean introducer;
    }

    /**
     * One device of the KTV as the vendor server lists it (see JsonHandle): the vendor's ids and
     * label, and the device settings.
     */
    public static class SystemInfo implements Serializable {
        public DeviceInfoObject deviceInfoObject;
        public String introductId;
        public String createBy;
        public String label;
        public String deviceId;
    }

    public static class Folder implements Serializable {
        public String id;
        public String label;
        public String path;
        public String invalid;
        public List<String> deviceIds;
        public boolean readOnly;
        public int rescanIntervalS;
        public Versioning versioning;
    }

    /**
     * No versioning (Syncthing's empty type).
     */
    public static class Versioning implements Serializable {
        /**
         * putFolder turns this map into the JSON "params" object; values are strings, so keep 5 is
         * sent as "5".
         */
        protected final Map<String, String> mParams = new HashMap<>();

        public String getType() {
            return "";
        }

        public Map<String, String> getParams() {
            return mParams;
        }
    }

    /**
     * Keeps the given number of old versions of each file.
     */
    public static class SimpleVersioning extends Versioning {
        @Override
        public String getType() {
            return "simple";
        }

        public void setParams(int keep) {
            mParams.put("keep", Integer.toString(keep));
        }
    }

    /**
     * Result of checking a device id with Syncthing: the id in its canonical form, or null and
     * the reason.
     */
    public interface OnDeviceIdNormalizedListener {
        void onDeviceIdNormalized(String normalizedId, String error);
    }

    private final URL mUrl;
    private final String mApiKey;
    private final String mUser;
    private final String mPassword;

    /**
     * Guards mConfig, mLocalDeviceId and every read or change of the JSON inside mConfig.
     */
    private final Object mLock = new Object();
    private JSONObject mConfig;
    private String mLocalDeviceId;
    /**
     * Changes made to mConfig that postConfigNow has not finished sending. Each increment in an
     * editor is matched by one postConfigNow, which lowers the count in its finally block.
     */
    private final AtomicInteger mPendingPosts = new AtomicInteger(0);
    /**
     * One thread, so configuration posts reach Syncthing in the order the edits were queued.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public RestApi(String url, String apiKey, String user, String password) throws MalformedURLException {
        mUrl = new URL(url);
        mApiKey = apiKey;
        mUser = user;
        mPassword = password;
    }

    public URL getUrl() {
        return mUrl;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * True once a configuration has been read from Syncthing.
     */
    public boolean isConfigLoaded() {
        synchronized (mLock) {
            return mConfig != null;
        }
    }

    public String getLocalDeviceId() {
        return mLocalDeviceId;
    }

    /**
     * Blocking GET of a REST path with optional name/value query pairs. Null on any failure.
     */
    public String get(String... path) {
        // Calls doInBackground directly on the current thread instead of executing the AsyncTask,
        // which is what makes this call blocking; Android rejects network I/O on the main thread.
        return new GetTask(mUrl, mApiKey, mUser, mPassword) {
        }.doInBackground(path);
    }

    /**
     * Reads the local device id and the configuration from Syncthing (blocking). Skipped while
     * local edits are still being sent, so they are not overwritten. Returns true on success.
     */
    public boolean loadConfig() {
        // While posts are pending, the kept copy is newer than Syncthing's, so no request is made;
        // the answer only says whether a copy exists.
        if (mPendingPosts.get() > 0) {
            return isConfigLoaded();
        }
        try {
            String status = get(URI_STATUS);
            String config = get(URI_CONFIG);
            if (status == null || config == null) {
                return false;
            }
            // A status without myID leaves the local id null, which getDevices and putFolder then
            // treat as unknown.
            String myId = new JSONObject(status).optString("myID", null);
            JSONObject json = new JSONObject(config);
            synchronized (mLock) {
                // Checked again under the lock because an edit may have been queued during the two
                // requests; the fetched copy is then discarded, but the call still reports
                // success.
                if (mPendingPosts.get() > 0) {
                    return true;
                }
                // Both values are replaced together, so readers holding mLock never see a new
                // configuration with the old local id.
                mLocalDeviceId = myId;
                mConfig = json;
            }
            return true;
        } catch (JSONException e) {
            DBLog.e(TAG, "loadConfig: " + e.getMessage());
            return false;
        }
    }

    /**
     * Uses the kept configuration; the first call off the main thread reads it when none is kept
     * yet.
     */
    private JSONObject config() {
        synchronized (mLock) {
            // Returns the live object, not a copy, so callers read or change it only while holding
            // mLock.
            if (mConfig != null) {
                return mConfig;
            }
        }
        // On the main thread no request is made, so the result stays null until loadConfig has run
        // elsewhere; callers then give an empty or false result.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            loadConfig();
        }
        synchronized (mLock) {
            return mConfig;
        }
    }

    /**
     * All devices of the configuration.
     *
     * @param includeLocal whether this box's own device is listed too
     */
    public List<Device> getDevices(boolean includeLocal) {
        List<Device> result = new ArrayList<>();
        JSONObject config = config();
        if (config == null) {
            return result;
        }
        synchronized (mLock) {
            JSONArray devices = config.optJSONArray("devices");
            if (devices == null) {
                return result;
            }
            for (int i = 0; i < devices.length(); i++) {
                JSONObject json = devices.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                Device device = new Device();
                // Missing fields become empty strings, false or an empty list, never null.
                device.deviceID = json.optString("deviceID");
                device.name = json.optString("name");
                device.addresses = toList(json.optJSONArray("addresses"));
                device.compression = json.optString("compression");
                device.introducer = json.optBoolean("introducer");
                // The local device is left out only when includeLocal is false and its id is
                // known; before loadConfig has read the status, it is listed like any other.
                if (includeLocal || mLocalDeviceId == null || !mLocalDeviceId.equals(device.deviceID)) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * All folders of the configuration. A folder is read-only when Syncthing only sends it
     * ("sendonly", or the older "readOnly" flag).
     */
    public List<Folder> getFolders() {
        List<Folder> result = new ArrayList<>();
        JSONObject config = config();
        if (config == null) {
            return result;
        }
        synchronized (mLock) {
            JSONArray folders = config.optJSONArray("folders");
            if (folders == null) {
                return result;
            }
            for (int i = 0; i < folders.length(); i++) {
                JSONObject json = folders.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                Folder folder = new Folder();
                folder.id = json.optString("id");
                folder.label = json.optString("label");
                folder.path = json.optString("path");
                folder.invalid = json.optString("invalid");
                folder.rescanIntervalS = json.optInt("rescanIntervalS");
                folder.readOnly = json.optBoolean("readOnly") || "sendonly".equals(json.optString("type"));
                folder.deviceIds = new ArrayList<>();
                JSONArray devices = json.optJSONArray("devices");
                if (devices != null) {
                    for (int j = 0; j < devices.length(); j++) {
                        JSONObject device = devices.optJSONObject(j);
                        // Share entries without a deviceID are skipped rather than added as empty
                        // strings.
                        if (device != null && device.has("deviceID")) {
                            folder.deviceIds.add(device.optString("deviceID"));
                        }
                    }
                }
                JSONObject versioning = json.optJSONObject("versioning");
                // Only "simple" is recognised, and it keeps 5 versions when the params or their
                // keep value are missing. Every other type, including none, becomes a plain
                // Versioning whose type is empty.
                if (versioning != null && "simple".equals(versioning.optString("type"))) {
                    SimpleVersioning simpleVersioning = new SimpleVersioning();
                    JSONObject params = versioning.optJSONObject("params");
                    simpleVersioning.setParams(params != null ? params.optInt("keep", 5) : 5);
                    folder.versioning = simpleVersioning;
                } else {
                    folder.versioning = new Versioning();
                }
                result.add(folder);
            }
        }
        return result;
    }

    /**
     * Creates the device, or updates the one with the same id. The id is first checked by
     * Syncthing; listener (may be null) hears the checked id or the error. With notify set,
     * Syncthing is restarted afterwards when it says the change needs a restart. Runs on the
     * background thread.
     *
     * @param restApi the client to send through; this one when null
     */
    public void editDevice(final Device device, RestApi restApi, final OnDeviceIdNormalizedListener listener,
                           final boolean notify) {
        // Resolved on the caller's thread, but the work below always runs on this client's
        // executor, even when api is another client.
        final RestApi api = restApi != null ? restApi : this;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String[] normalized = normalizeDeviceId(device.deviceID);
                if (listener != null) {
                    // The listener hears the outcome on the executor thread, before any change is
                    // made, and is called even when the id is rejected.
                    listener.onDeviceIdNormalized(normalized[0], normalized[1]);
                }
                if (normalized[0] == null) {
                    DBLog.e(TAG, "editDevice: invalid device id " + device.deviceID + ": " + normalized[1]);
                    return;
                }
                // The canonical id is written back into the caller's Device, so that object
                // afterwards carries Syncthing's form.
                device.deviceID = normalized[0];
                // putDevice raises api's pending count; postConfigNow runs here synchronously and
                // lowers it, keeping the two balanced.
                if (api.putDevice(device)) {
                    api.postConfigNow(notify);
                }
            }
        });
    }

    /**
     * Asks Syncthing for the canonical form of a device id: {id, null} or {null, error}.
     */
    public String[] normalizeDeviceId(String id) {
        if (TextUtils.isEmpty(id)) {
            return new String[]{null, "empty device id"};
        }
        // The id goes in as a query pair, so buildUrl URL-encodes it; the request blocks, which is
        // why editDevice calls this on the executor.
        String result = get(URI_DEVICE_ID, "id", id);
        if (result == null) {
            return new String[]{null, "Syncthing is not reachable"};
        }
        try {
            JSONObject json = new JSONObject(result);
            String normalized = json.optString("id", null);
            if (!TextUtils.isEmpty(normalized)) {
                return new String[]{normalized, null};
            }
            // Syncthing's error text is passed on when present.
            return new String[]{null, json.optString("error", "invalid device id")};
        } catch (JSONException e) {
            return new String[]{null, e.getMessage()};
        }
    }

    private boolean putDevice(Device device) {
        JSONObject config = config();
        if (config == null) {
            return false;
        }
        try {
            synchronized (mLock) {
                JSONArray devices = config.optJSONArray("devices");
                if (devices == null) {
                    devices = new JSONArray();
                    config.put("devices", devices);
                }
                // Matching by id makes this an upsert: an existing entry is overwritten field by
                // field, and keys the Device does not carry stay as they were.
                JSONObject json = findById(devices, "deviceID", device.deviceID);
                if (json == null) {
                    json = new JSONObject();
                    devices.put(json);
                }
                json.put("deviceID", device.deviceID);
                json.put("name", device.name);
                // A null address list is written as an empty array.
                json.put("addresses", new JSONArray(device.addresses != null ? device.addresses : new ArrayList<String>()));
                json.put("compression", device.compression);
                json.put("introducer", device.introducer);
                // Raised inside the lock together with the change, so loadConfig cannot slip a
                // refresh between them.
                mPendingPosts.incrementAndGet();
            }
            return true;
        } catch (JSONException e) {
            DBLog.e(TAG, "putDevice: " + e.getMessage());
            return false;
        }
    }

    /**
     * Removes the device and takes it off every folder's share list, then sends the
     * configuration. Returns false when the device is not in the configuration.
     */
    public boolean deleteDevice(Device device, Context context, boolean notify) {
        JSONObject config = config();
        // A null device or id returns false with no request and no change.
        if (config == null || device == null || device.deviceID == null) {
            return false;
        }
        try {
            synchronized (mLock) {
                JSONArray devices = config.optJSONArray("devices");
                // removeById gives null when the id is absent, which ends the call before anything
                // is changed or posted.
                JSONArray remaining = removeById(devices, "deviceID", device.deviceID);
                if (remaining == null) {
                    return false;
                }
                config.put("devices", remaining);
                JSONArray folders = config.optJSONArray("folders");
                if (folders != null) {
                    for (int i = 0; i < folders.length(); i++) {
                        JSONObject folder = folders.optJSONObject(i);
                        if (folder == null) {
                            continue;
                        }
                        // Folders that never shared the device give null and keep their list
                        // untouched.
                        JSONArray shared = removeById(folder.optJSONArray("devices"), "deviceID", device.deviceID);
                        if (shared != null) {
                            folder.put("devices", shared);
                        }
                    }
                }
                mPendingPosts.incrementAndGet();
            }
            // Queued on the executor; with notify, Syncthing is restarted if it reports the
            // configuration is not in sync.
            postConfig(notify);
            return true;
        } catch (JSONException e) {
            DBLog.e(TAG, "deleteDevice: " + e.getMessage());
            return false;
        }
    }

    /**
     * Creates the folder (isNew) or updates the one with the same id (an id that is not there yet
     * is created either way), then sends the configuration.
     *
     * @param restApi the client to send through; this one when null
     */
    public void editFolder(Folder folder, boolean isNew, RestApi restApi) {
        RestApi api = restApi != null ? restApi : this;
        // Unlike editDevice, the change is made on the caller's thread and only the post is
        // queued; config() there may block on a first load when called off the main thread.
        if (api.putFolder(folder, isNew)) {
            api.postConfig(false);
        }
    }

    private boolean putFolder(Folder folder, boolean isNew) {
        JSONObject config = config();
        // A folder needs a non-empty id; otherwise nothing is changed and the pending count stays
        // as it was.
        if (config == null || folder == null || TextUtils.isEmpty(folder.id)) {
            return false;
        }
        try {
            synchronized (mLock) {
                JSONArray folders = config.optJSONArray("folders");
                if (folders == null) {
                    folders = new JSONArray();
                    config.put("folders", folders);
                }
                JSONObject json = findById(folders, "id", folder.id);
                if (json == null) {
                    json = new JSONObject();
                    folders.put(json);
                } else if (isNew) {
                    // isNew only affects this log line; the existing entry is updated as for an
                    // edit.
                    DBLog.d(TAG, "editFolder: folder " + folder.id + " exists, updating it");
                }
                json.put("id", folder.id);
                json.put("label", folder.label);
                json.put("path", folder.path);
                json.put("rescanIntervalS", folder.rescanIntervalS);
                // "type" for Syncthing 0.14 and later, "readOnly" for the older ones
                json.put("type", folder.readOnly ? "sendonly" : "sendreceive");
                json.put("readOnly", folder.readOnly);
                // The share list is rebuilt from folder.deviceIds, dropping nulls and duplicates,
                // and ends with the local device if it is known. Example: ids A, A, B with local
                // device L give A, B, L.
                JSONArray devices = new JSONArray();
                Set<String> seen = new HashSet<>();
                if (folder.deviceIds != null) {
                    for (Object deviceId : folder.deviceIds) {
                        if (deviceId != null && seen.add(deviceId.toString())) {
                            devices.put(new JSONObject().put("deviceID", deviceId.toString()));
                        }
                    }
                }
                if (mLocalDeviceId != null && seen.add(mLocalDeviceId)) {
                    devices.put(new JSONObject().put("deviceID", mLocalDeviceId));
                }
                json.put("devices", devices);
                Versioning versioning = folder.versioning != null ? folder.versioning : new Versioning();
                JSONObject versioningJson = new JSONObject();
                versioningJson.put("type", versioning.getType());
                // Example: SimpleVersioning with keep 3 becomes type "simple" with params keep
                // "3"; a plain Versioning gives type "" and empty params.
                versioningJson.put("params", new JSONObject(versioning.getParams()));
                json.put("versioning", versioningJson);
                mPendingPosts.incrementAndGet();
            }
            return true;
        } catch (JSONException e) {
            DBLog.e(TAG, "editFolder: " + e.getMessage());
            return false;
        }
    }

    /**
     * Removes the folder from the configuration and sends it. Returns false when the folder is
     * not in the configuration.
     */
    public boolean deleteFolder(Folder folder, Context context) {
        JSONObject config = config();
        if (config == null || folder == null || folder.id == null) {
            return false;
        }
        try {
            synchronized (mLock) {
                JSONArray remaining = removeById(config.optJSONArray("folders"), "id", folder.id);
                if (remaining == null) {
                    return false;
                }
                config.put("folders", remaining);
                // Counted before postConfig queues the send, so a loadConfig running meanwhile
                // keeps the edited copy.
                mPendingPosts.incrementAndGet();
            }
            postConfig(false);
            return true;
        } catch (JSONException e) {
            DBLog.e(TAG, "deleteFolder: " + e.getMessage());
            return false;
        }
    }

    private void postConfig(final boolean restartIfNeeded) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postConfigNow(restartIfNeeded);
            }
        });
    }

    /**
     * Sends the kept configuration (blocking); with restartIfNeeded, restarts Syncthing when it
     * reports that the new configuration is not in effect yet.
     */
    private void postConfigNow(boolean restartIfNeeded) {
        try {
            String body;
            // The JSON is turned into text under the lock, so a concurrent edit cannot change it
            // mid-serialization; the POST itself runs outside the lock.
            synchronized (mLock) {
                if (mConfig == null) {
                    // This early return still passes through finally, so the pending count is
                    // lowered even when nothing is sent.
                    return;
                }
                body = mConfig.toString();
            }
            if (!post(URI_CONFIG, body)) {
                DBLog.e(TAG, "postConfig failed");
                return;
            }
            if (restartIfNeeded) {
                String inSync = get(URI_CONFIG_IN_SYNC);
                // optBoolean defaults to true, so a restart is sent only when Syncthing explicitly
                // answers false; a failed check sends nothing.
                if (inSync != null && !new JSONObject(inSync).optBoolean("configInSync", true)) {
                    post(URI_RESTART, "");
                }
            }
        } catch (JSONException e) {
            DBLog.e(TAG, "postConfig: " + e.getMessage());
        } finally {
            // Runs on every path, including failed posts and JSON errors, so a failed send does
            // not keep loadConfig skipping for good; the kept copy then still holds the unsent
            // change.
            mPendingPosts.decrementAndGet();
        }
    }

    /**
     * Blocking POST of a JSON body. True for a 2xx answer.
     */
    public boolean post(String path, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) RestTask.buildUrl(mUrl, path).openConnection();
            conn.setConnectTimeout(RestTask.CONNECT_TIMEOUT);
            conn.setReadTimeout(RestTask.READ_TIMEOUT);
            RestTask.authorize(conn, mApiKey, mUser, mPassword);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The length is the UTF-8 byte count, not the character count, so non-ASCII labels
            // still match the declared length.
            byte[] data = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            // The answer body is ignored; only the status code decides the result.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            // Only 2xx is success; for example 304 or 401 returns false.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            DBLog.e(TAG, "post " + path + ": " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Stops the background thread; edits after this are not sent.
     */
    public void shutdown() {
        // ExecutorService.shutdown lets already queued posts finish, but a later edit's execute
        // call throws RejectedExecutionException.
        mExecutor.shutdown();
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    private static JSONObject findById(JSONArray array, String key, String id) {
        if (array == null || id == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // optString with a null default means entries lacking the key never match.
            if (json != null && id.equals(json.optString(key, null))) {
                return json;
            }
        }
        return null;
    }

    /**
     * A copy of array without the entries whose key equals id, or null when there is none.
     */
    private static JSONArray removeById(JSONArray array, String key, String id) {
        // id must be non-null, and the callers check this. Entries that are not objects are always
        // kept.
        if (array == null) {
            return null;
        }
        JSONArray remaining = new JSONArray();
        boolean removed = false;
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONObject && id.equals(((JSONObject) item).optString(key, null))) {
                removed = true;
            } else {
                remaining.put(item);
            }
        }
        // Every matching entry is removed, not just the first; null lets callers tell a missing id
        // apart from an emptied list.
        return removed ? remaining : null;
    }
}
