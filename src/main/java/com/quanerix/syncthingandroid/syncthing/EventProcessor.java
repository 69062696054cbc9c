/*
 * Long-polls Syncthing's event list through RestApi.get on one background thread. mLastEventId
 * holds the highest event id seen, so each request asks only for newer events. start() and stop()
 * flip the volatile isRunning flag and own the thread, and stop() also interrupts a retry pause.
 * File events become broadcasts directly. For a saved configuration, the RestApi's kept copy is
 * compared before and after a reload, and only a device or folder change leads to a restart
 * broadcast.
 */
package com.quanerix.syncthingandroid.syncthing;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.quanerix.syncthingandroid.constanst.ISyncSyrevioConstanst;
import com.quanerix.syncthingandroid.webservice.RestApi;
import com.syvitro.utils.DBLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows Syncthing's event stream (/rest/events, long polling) on its own thread and turns the
 * events the app cares about into broadcasts:
 * <ul>
 * <li>ItemFinished for a file: FILE_OBSERVER with "event" (FileObserver.CREATE for an update,
 * FileObserver.DELETE for a delete) and "data" (the file's path inside its folder);</li>
 * <li>ConfigSaved: the kept configuration is read again, then ACTION_SYNC with action RESTART and
 * "data" 2 when the device list changed, 1 when only the folders changed.</li>
 * </ul>
 */
public class EventProcessor implements Runnable {

    public static final String TAG = "EventProcessor";

    public static final int KIND_UPDATE_FOLDER = 1;
    public static final int KIND_UPDATE_DEVICE = 2;

    /**
     * Events asked for per request, and the longest wait Syncthing may hold a request (seconds).
     */
    private static final int EVENT_LIMIT = 100;
    private static final int EVENT_TIMEOUT = 30;
    /**
     * Pause after a failed request, in milliseconds.
     */
    private static final long RETRY_DELAY = 10000;

    private final Context mContext;
    private final RestApi mApi;
    private volatile boolean isRunning;
    private Thread mThread;
    /**
     * -1 means no event has been read yet; run() then makes the first request a one-event probe
     * whose events are not broadcast.
     */
    private long mLastEventId = -1;

    public EventProcessor(Context context, RestApi api) {
        mContext = context;
        mApi = api;
    }

    public synchronized void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        mThread = new Thread(this, TAG);
        mThread.start();
    }

    public synchronized void stop() {
        isRunning = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public long getLastEventId() {
        return mLastEventId;
    }

    @Override
    public void run() {
        while (isRunning) {
            String result;
            if (mLastEventId < 0) {
                // Start after the newest event: what happened before this process is not replayed.
                result = mApi.get(RestApi.URI_EVENTS, "since", "0", "limit", "1", "timeout", "0");
            } else {
                result = mApi.get(RestApi.URI_EVENTS, "since", String.valueOf(mLastEventId),
                        "limit", String.valueOf(EVENT_LIMIT), "timeout", String.valueOf(EVENT_TIMEOUT));
            }
            // stop() may have been called while the request was blocking; its result is then
            // dropped without broadcasting.
            if (!isRunning) {
                break;
            }
            // A null result means the request failed; waiting keeps the loop from retrying at full
            // speed.
            if (result == null) {
                pause(RETRY_DELAY);
                continue;
            }
            try {
                JSONArray events = new JSONArray(result);
                boolean first = mLastEventId < 0;
                // An empty answer alone is normal after a timed-out long poll, so a second request
                // checks the newest id. Example: last id 500 but newest 12 means the numbering
                // restarted, and polling resumes from 0. newestEventId gives Long.MAX_VALUE when
                // unreachable, which never triggers the reset.
                if (!first && events.length() == 0 && newestEventId() < mLastEventId) {
                    // Syncthing restarted and numbers its events from one again.
                    mLastEventId = 0;
                    continue;
                }
                // After the probe, 0 marks the processor as started even if Syncthing returned no
                // event, so the next request is a normal long poll.
                if (first) {
                    mLastEventId = 0;
                }
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    long id = event.optLong("id");
                    // The position only moves forward, so an out-of-order entry never lowers it.
                    if (id > mLastEventId) {
                        mLastEventId = id;
                    }
                    if (!first) {
                        onEvent(event.optString("type"), event.optJSONObject("data"));
                    }
                }
            } catch (JSONException e) {
                DBLog.e(TAG, "events: " + e.getMessage());
                pause(RETRY_DELAY);
            }
        }
    }

    /**
     * Id of the newest event Syncthing holds, 0 when it holds none, Long.MAX_VALUE when unknown.
     */
    private long newestEventId() throws JSONException {
        String result = mApi.get(RestApi.URI_EVENTS, "since", "0", "limit", "1", "timeout", "0");
        if (result == null) {
            return Long.MAX_VALUE;
        }
        JSONArray events = new JSONArray(result);
        long newest = 0;
        for (int i = 0; i < events.length(); i++) {
            newest = Math.max(newest, events.getJSONObject(i).optLong("id"));
        }
        return newest;
    }

    private void onEvent(String type, JSONObject data) {
        if ("ItemFinished".equals(type)) {
            onItemFinished(data);
        } else if ("ConfigSaved".equals(type)) {
            onConfigSaved();
        }
    }

    private void onItemFinished(JSONObject data) {
        // Skips items that finished with a non-empty error; a JSON null error counts as no error.
        if (data == null || !data.isNull("error") && data.optString("error").length() > 0) {
            return;
        }
        // An item without a type is treated as a file; any other type sends nothing.
        String itemType = data.optString("type", "file");
        if (!itemType.equals("file")) {
            return;
        }
        // item is null when the event has no path, and is then sent as a null extra.
        String item = data.optString("item", null);
        String action = data.optString("action");
        int event;
        if (action.equals("update")) {
            event = FileObserver.CREATE;
        } else if (action.equals("delete")) {
            event = FileObserver.DELETE;
        } else {
            return;
        }
        DBLog.d(TAG, "file " + action + ": " + item);
        Intent intent = new Intent(ISyncSyrevioConstanst.ACTION_OBSERVER);
        intent.putExtra(ISyncSyrevioConstanst.KEY_EVENT, event);
        intent.putExtra(ISyncSyrevioConstanst.KEY_DATA, item);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void onConfigSaved() {
        // The snapshot must be taken before loadConfig replaces the kept copy. If loadConfig keeps
        // the old copy because local edits are still being sent, before and after match and
        // nothing is broadcast.
        Set<String> devicesBefore = deviceIds(mApi.getDevices(true));
        Set<String> foldersBefore = folderIds(mApi.getFolders());
        if (!mApi.loadConfig()) {
            return;
        }
        int kind;
        // A device change takes precedence; a folder change is reported only when the device ids
        // are unchanged.
        if (!devicesBefore.equals(deviceIds(mApi.getDevices(true)))) {
            kind = KIND_UPDATE_DEVICE;
        } else if (!foldersBefore.equals(folderIds(mApi.getFolders()))) {
            kind = KIND_UPDATE_FOLDER;
        } else {
            return;
        }
        SyncthingService.sendRestartBroadcast(mContext, kind);
    }

    private static Set<String> deviceIds(List<RestApi.Device> devices) {
        Set<String> ids = new HashSet<>();
        for (RestApi.Device device : devices) {
            ids.add(device.deviceID);
        }
        return ids;
    }

    /**
     * Folder ids together with the devices each is shared with.
     */
    private static Set<String> folderIds(List<RestApi.Folder> folders) {
        // Each entry joins the folder id with the string of its device set, so sharing a folder
        // with another device counts as a folder change even when the folder ids are the same.
        Set<String> ids = new HashSet<>();
        for (RestApi.Folder folder : folders) {
            ids.add(folder.id + new HashSet<>(folder.deviceIds));
        }
        return ids;
    }

    /**
     * Returns early when interrupted; run() then sees isRunning false and stops.
     */
    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // stop() interrupts the wait
        }
    }
}
