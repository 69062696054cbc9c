/*
 * Android service that connects to an already running Syncthing over REST. connect() builds a
 * RestApi from the stored settings and polls it on a background thread until loadConfig succeeds;
 * onApiAvailable then publishes the client and starts an EventProcessor. disconnect() tears down
 * the poller, the event follower and the client's executor. A start intent carrying an address
 * stores new settings and reconnects. mPendingApi identifies the current attempt, and bound
 * clients reach the service through LocalBinder and must expect null from getApi() until the first
 * answer.
 */
package com.quanerix.syncthingandroid.syncthing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.quanerix.syncthingandroid.constanst.ISyncSyrevioConstanst;
import com.quanerix.syncthingandroid.webservice.RestApi;
import com.syvitro.utils.DBLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Keeps the connection to the Syncthing that runs on this box. It does not run Syncthing itself:
 * it talks to the REST address it is configured with, waits until that answers, then offers the
 * RestApi and starts the EventProcessor.
 * <p>
 * The address and credentials come, in this order, from the start intent's extras (which are
 * then kept), from the "syncthing_rest" preferences, from Syncthing's config.xml in this app's
 * files directory (its gui address and apikey), or default to http://localhost:8384.
 */
public class SyncthingService extends Service {

    public static final String TAG = "SyncthingService";

    public static final String PREF_NAME = "syncthing_rest";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_API_KEY = "api_key";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_PASSWORD = "password";

    public static final String CONFIG_FILE = "config.xml";
    public static final String DEFAULT_URL = "http://" + ISyncSyrevioConstanst.LOCALHOST + ":8384";

    /**
     * Wait between attempts to reach Syncthing, in milliseconds.
     */
    public static final long RETRY_DELAY = 10000;

    public class LocalBinder extends Binder {
        public SyncthingService getService() {
            return SyncthingService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    /**
     * Volatile because it is written under the service lock but read by bound clients without it.
     */
    private volatile RestApi mApi;
    private volatile EventProcessor mEventProcessor;
    /**
     * The client of the attempt in progress; onApiAvailable ignores any other, and disconnect
     * clears it.
     */
    private RestApi mPendingApi;
    private Thread mConnectThread;

    /**
     * The REST client, or null until Syncthing has answered once.
     */
    public RestApi getApi() {
        return mApi;
    }

    /**
     * The event follower, or null until Syncthing has answered once.
     */
    public EventProcessor getEventProcessor() {
        return mEventProcessor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Connects with the stored settings right away; a later intent carrying a url replaces
        // them.
        connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an intent with a url extra reconfigures; a null intent, as on a sticky restart, or
        // one without that extra leaves the connection alone. Absent extras are stored as null, so
        // createApi then falls back to config.xml or the default.
        if (intent != null && intent.hasExtra(EXTRA_URL)) {
            getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putString(EXTRA_URL, intent.getStringExtra(EXTRA_URL))
                    .putString(EXTRA_API_KEY, intent.getStringExtra(EXTRA_API_KEY))
                    .putString(EXTRA_USER, intent.getStringExtra(EXTRA_USER))
                    .putString(EXTRA_PASSWORD, intent.getStringExtra(EXTRA_PASSWORD))
                    .apply();
            // disconnect() must come first, so the old poller, event follower and client stop
            // before the new attempt replaces mPendingApi.
            disconnect();
            connect();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Stops the connection before telling receivers in this package that the service is going
        // away.
        disconnect();
        sendSyncBroadcast(this, ISyncSyrevioConstanst.ACTION_SHUTDOWN);
        super.onDestroy();
    }

    /**
     * Builds the client from the settings and tries to reach Syncthing on a background thread
     * until it answers.
     */
    private synchronized void connect() {
        final RestApi api;
        try {
            api = createApi();
        } catch (MalformedURLException e) {
            DBLog.e(TAG, "bad Syncthing address: " + e.getMessage());
            return;
        }
        mPendingApi = api;
        mConnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Retries every RETRY_DELAY until Syncthing answers. disconnect() interrupts the
                // sleep, which ends the thread, and the check at the loop head catches an
                // interrupt that came during an attempt.
                while (!Thread.currentThread().isInterrupted()) {
                    if (api.loadConfig()) {
                        onApiAvailable(api);
                        return;
                    }
                    try {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, TAG);
        mConnectThread.start();
    }

    private synchronized void onApiAvailable(RestApi api) {
        // A poller from an attempt that disconnect() cancelled, or that a newer connect()
        // replaced, may still succeed; its client is dropped here.
        if (mPendingApi != api) {
            return;
        }
        DBLog.d(TAG, "Syncthing is available at " + api.getUrl() + ", device " + api.getLocalDeviceId());
        EventProcessor eventProcessor = new EventProcessor(this, api);
        eventProcessor.start();
        // The processor is set before the client, so getApi() is not yet non-null when
        // getEventProcessor() would still return null.
        mEventProcessor = eventProcessor;
        mApi = api;
        // lets the screens share their folder with the devices Syncthing knows
        sendRestartBroadcast(this, EventProcessor.KIND_UPDATE_DEVICE);
    }

    private synchronized void disconnect() {
        if (mConnectThread != null) {
            mConnectThread.interrupt();
            mConnectThread = null;
        }
        if (mEventProcessor != null) {
            mEventProcessor.stop();
            mEventProcessor = null;
        }
        if (mApi != null) {
            mApi.shutdown();
            mApi = null;
        }
        mPendingApi = null;
    }

    private RestApi createApi() throws MalformedURLException {
        SharedPreferences preferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String url = preferences.getString(EXTRA_URL, null);
        String apiKey = preferences.getString(EXTRA_API_KEY, null);
        String user = preferences.getString(EXTRA_USER, null);
        String password = preferences.getString(EXTRA_PASSWORD, null);
        // config.xml is read only when the url or API key is missing; its user then fills an empty
        // user too, but the password always comes from the preferences. Example: a stored url with
        // no key keeps the url and takes the apikey from the file.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(apiKey)) {
            String[] gui = readGuiConfig(new File(getFilesDir(), CONFIG_FILE));
            if (gui != null) {
                if (TextUtils.isEmpty(url)) {
                    url = gui[0];
                }
                if (TextUtils.isEmpty(apiKey)) {
                    apiKey = gui[1];
                }
                if (TextUtils.isEmpty(user)) {
                    user = gui[2];
                }
            }
        }
        // With neither a stored nor a file address, DEFAULT_URL is used; the key may still be
        // null, and RestTask.authorize then sends no key header.
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        return new RestApi(url, apiKey, user, password);
    }

    /**
     * Reads {url, apikey, user} from the gui element of a Syncthing config.xml, or null when the
     * file is missing or unreadable.
     */
    public static String[] readGuiConfig(File configFile) {
        if (configFile == null || !configFile.isFile()) {
            return null;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile);
            NodeList guis = document.getElementsByTagName("gui");
            if (guis.getLength() == 0) {
                return null;
            }
            Element gui = (Element) guis.item(0);
            String address = childText(gui, "address");
            String url = null;
            if (!TextUtils.isEmpty(address)) {
                // The tls attribute alone picks the scheme. Example: an address bound to all
                // interfaces with tls "true" becomes an https address on LOCALHOST with the same
                // port.
                boolean tls = "true".equalsIgnoreCase(gui.getAttribute("tls"));
                // Syncthing listens on all interfaces for 0.0.0.0; this box reaches it locally
                address = address.replace("0.0.0.0", ISyncSyrevioConstanst.LOCALHOST);
                url = (tls ? "https://" : "http://") + address;
            }
            // Any element may be null when the gui element lacks that child; createApi treats null
            // like empty.
            return new String[]{url, childText(gui, "apikey"), childText(gui, "user")};
        } catch (Exception e) {
            DBLog.e(TAG, "config.xml: " + e.getMessage());
            return null;
        }
    }

    private static String childText(Element parent, String tag) {
        // Searches all descendants, not only direct children, and uses the first match, trimmed.
        NodeList nodes = parent.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return null;
        }
        String text = nodes.item(0).getTextContent();
        return text != null ? text.trim() : null;
    }

    /**
     * ACTION_SYNC with action RESTART: kind 1 means the folders changed, 2 the devices.
     */
    public static void sendRestartBroadcast(Context context, int kind) {
        Intent intent = new Intent(ISyncSyrevioConstanst.ACTION_SYNCTHING);
        intent.putExtra(ISyncSyrevioConstanst.KEY_ACTION, ISyncSyrevioConstanst.ACTION_RESTART);
        intent.putExtra(ISyncSyrevioConstanst.KEY_DATA, kind);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendSyncBroadcast(Context context, String action) {
        Intent intent = new Intent(ISyncSyrevioConstanst.ACTION_SYNCTHING);
        intent.putExtra(ISyncSyrevioConstanst.KEY_ACTION, action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
