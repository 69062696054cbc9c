package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.view.DBCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInHosts;
import standin.VendorCloud;
import standin.WarrantyHost;

/**
 * The Settings screens (behind the activation check, so started directly): the tiles of the settings home,
 * the on/off steps (auto-next, score, hotspot, NAS), the editor of box name / hotspot password / NAS IP,
 * the warranty asked of the vendor-cloud stand-in, and About us. A TV-sized screen so every tile is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2560dp-h1600dp-land-television")
public class SettingsTest {
    StandInHosts hosts;
    Context app;

    @Before
    public void setUp() throws Exception {
        hosts = VendorCloud.install(new StandInHosts()).start(new File("target/stand-in"));
        Box.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        WarrantyHost.clear();
        hosts.stop();
        Box.tearDown();
    }

    @Test
    public void settingsHomeTilesOpenTheirScreens() {
        SettingActivity home = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Map<String, String> opened = new LinkedHashMap<>();
        for (View card : views(home, DBCardView.class)) {
            card.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            opened.put(((TextView) card.findViewById(R.id.tv_setting)).getText().toString(), next == null ? null
                    : next.getComponent().getShortClassName() + (next.hasExtra("t") ? " t=" + next.getIntExtra("t", 0)
                    : next.hasExtra("start_from") ? " from=" + next.getIntExtra("start_from", 0) : ""));
        }
        assertEquals("{Box name=.EditDeviceNameActivity t=104, Warranty=.CheckWarrantyActivity, "
                + "Storage=.StorageActivity from=71, Check for updates=.CheckUpdateActivity, System update (OTA)=null, "
                + "About us=.AboutUsActivity from=71, Score=.SettingScoreActivity from=71, "
                + "Language=.LanguageSettingActivity from=71, Auto next song=.SettingAutoNextActivity from=71, "
                + "Wi-Fi hotspot=.SettingOnOffHotspotActivity, NAS=.SettingOnOffNASActivity, "
                + "Import songs=.ImportMusicActivity, Log in=.UserRegisterActivity from=71}", opened.toString());
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(KaraokeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void autoNextAndScoreChoicesAreStoredAndShownOnReopen() throws Exception {
        assertTrue(SettingManager.getAutoNextSong(app));
        Activity autoNext = Robolectric.buildActivity(SettingAutoNextActivity.class).setup().get();
        click(autoNext, "Off");
        assertFalse(SettingManager.getAutoNextSong(app));
        assertFalse(TotalDataManager.getInstance().getServerSettingObject().isAutoNextSong());
        assertFalse(checked(autoNext, "On"));

        assertFalse(SettingManager.getScoreEnable(app));
        Activity score = Robolectric.buildActivity(SettingScoreActivity.class).setup().get();
        click(score, "On");
        assertTrue(SettingManager.getScoreEnable(app));
        assertTrue(TotalDataManager.getInstance().getServerSettingObject().isScoreMode());
        assertTrue(checked(score, "On"));
        // reopened, each screen shows the stored choice
        assertTrue(checked(Robolectric.buildActivity(SettingAutoNextActivity.class).setup().get(), "Off"));
        assertTrue(checked(Robolectric.buildActivity(SettingScoreActivity.class).setup().get(), "On"));
    }

    @Test
    public void hotspotOnStartsTheBoxAccessPointAndOffStopsIt() throws Exception {
        SettingManager.setBoxName(app, "KaraRoom");
        ActivityController<SettingOnOffHotspotActivity> c = Robolectric.buildActivity(SettingOnOffHotspotActivity.class);
        Android7Wifi wifi = Android7Wifi.install(c.get());
        Activity hotspot = c.setup().get();
        assertNull("off: nothing started", wifi.ap);
        assertFalse(text(hotspot).contains(hotspot.getString(R.string.info_change_pass_hotspot)));

        click(hotspot, "On");
        waitFor(() -> wifi.apState == WifiManager.WIFI_AP_STATE_ENABLED);
        assertTrue(SettingManager.getEnableHotSpot(app));
        assertTrue(wifi.ap.SSID, wifi.ap.SSID.matches("KaraRoom-\\d+"));
        assertEquals(SettingManager.getPassHotspot(app), wifi.ap.preSharedKey);
        assertTrue(wifi.ap.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        click(hotspot, hotspot.getString(R.string.info_change_pass_hotspot));
        Intent edit = shadowOf(hotspot).getNextStartedActivity();
        assertEquals(103, edit.getIntExtra("t", 0));

        click(hotspot, "Off");
        waitFor(() -> wifi.apState == WifiManager.WIFI_AP_STATE_DISABLED);
        assertFalse(SettingManager.getEnableHotSpot(app));
        assertTrue("station Wi-Fi back on", wifi.isWifiEnabled());
    }

    @Test
    public void nasOnSavesTheModeTakesAnAddressAndRestartsTheBox() throws Exception {
        Activity nas = Robolectric.buildActivity(SettingOnOffNASActivity.class).setup().get();
        click(nas, "On");
        assertTrue(SettingManager.getEnableNas(app));
        assertTrue(TotalDataManager.getInstance().getServerSettingObject().isNasMode());
        assertFalse("the hotspot flag is not the NAS one",
                TotalDataManager.getInstance().getServerSettingObject().isEnableHotSpot());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> suCommandsContain("reboot"));

        click(nas, nas.getString(R.string.info_configure_nas));
        assertEquals(131, shadowOf(nas).getNextStartedActivity().getIntExtra("t", 0));
    }

    @Test
    public void editBoxNameChecksThenSavesTheName() {
        EditDeviceNameActivity edit = editor(104);
        assertEquals(SettingManager.getBoxName(app), field(edit).getText().toString());
        String[][] cases = {
                {"", "info_device_name_empty"}, {"my box", "info_device_name_space"},
                {"box#1", "info_device_name_special"}, {"abc", "format_device_name_too_short"}};
        for (String[] c : cases) {
            assertEquals(c[0], status(edit, c[0]), message(c[1], "5"));
        }
        // a key of the on-screen keyboard goes into the text the field shows
        status(edit, "KaraRoom");
        field(edit).setSelection(8);
        ((com.syvitro.theme.view.SyrevioKeyboardEditText) field(edit)).onPressKey(0, 6, "7");
        assertEquals("KaraRoom7", field(edit).getText().toString());
        assertEquals("", status(edit, "KaraRoom7"));
        edit.findViewById(R.id.btn_next).performClick();
        assertEquals("KaraRoom7", SettingManager.getBoxName(app));
        assertEquals("KaraRoom7", TotalDataManager.getInstance().getServerSettingObject().getBoxName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void keyWhosePressIsCutShortIsEnteredOnce() throws Exception {
        EditDeviceNameActivity edit = editor(104);
        status(edit, "Room");
        field(edit).setSelection(4);
        View key = OnboardingTest.key(edit, "7");
        // the press shrinks the key, then grows it back; the shrink is cut short
        key.performClick();
        key.animate().cancel();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Room7", field(edit).getText().toString());
    }

    @Test
    public void editHotspotPasswordRenewsTheRunningAccessPoint() throws Exception {
        SettingManager.setEnableHotSpot(app, true);
        EditDeviceNameActivity edit = editor(103);
        Android7Wifi wifi = Android7Wifi.install(edit);
        assertEquals(message("info_password_too_short", null), status(edit, "1234567"));
        assertEquals("", status(edit, "secret-88"));
        edit.findViewById(R.id.btn_next).performClick();
        waitFor(edit::isFinishing);
        assertEquals("secret-88", SettingManager.getPassHotspot(app));
        assertEquals("secret-88", wifi.ap.preSharedKey);
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, wifi.apState);
        assertEquals(SettingManager.getNameHotspot(app), wifi.ap.SSID);
        assertEquals("secret-88", TotalDataManager.getInstance().getServerSettingObject().getPassword());
        // the same password again leaves the access point and its name as they are
        String name = SettingManager.getNameHotspot(app);
        EditDeviceNameActivity again = editor(103);
        ((ShadowContextImpl) Shadow.extract(again.getBaseContext())).setSystemService(Context.WIFI_SERVICE, wifi);
        assertEquals("", status(again, "secret-88"));
        again.findViewById(R.id.btn_next).performClick();
        waitFor(again::isFinishing);
        assertEquals(name, SettingManager.getNameHotspot(app));
        assertEquals(name, wifi.ap.SSID);
    }

    @Test
    public void editNasIpChecksTheAddressThenStoresItAndRestarts() throws Exception {
        EditDeviceNameActivity edit = editor(131);
        assertEquals(message("info_ip_address_empty", null), status(edit, ""));
        assertEquals(message("info_ip_address_error", null), status(edit, "192.168.1.300"));
        assertEquals(message("info_ip_address_error", null), status(edit, "192.168.1"));
        assertEquals("", status(edit, "192.168.1.50"));
        edit.findViewById(R.id.btn_next).performClick();
        assertEquals("192.168.1.50", SettingManager.getIPNas(app));
        waitFor(() -> suCommandsContain("reboot"));
    }

    @Test
    public void warrantyShowsTheServerMessageThenTheRecordOnTryAgain() throws Exception {
        CheckWarrantyActivity w = Robolectric.buildActivity(CheckWarrantyActivity.class).setup().get();
        waitFor(() -> w.mLayoutProcess.getVisibility() != View.VISIBLE);
        assertEquals("Device " + Box.SERIAL + " not found", w.mTvResult.getText().toString());
        assertEquals(View.VISIBLE, w.mBtnTryAgain.getVisibility());

        WarrantyHost.addBox(Box.SERIAL, "2025-03-01 09:30:00", "2027-03-01 09:30:00", "0901234567", "owner@example.com");
        w.mBtnTryAgain.performClick();
        waitFor(() -> w.mLayoutInfoWarranty.getVisibility() == View.VISIBLE);
        assertEquals("2027-03-01", w.mTvExpiredDate.getText().toString());
        assertEquals("0901234567", w.mTvPhoneNumber.getText().toString());
        assertEquals(Box.SERIAL, w.mTvBoxId.getText().toString());
        assertEquals(View.GONE, w.mTvResult.getVisibility());
        StandInHosts.Request asked = hosts.requests().get(hosts.requests().size() - 1);
        assertEquals("/pxo/device", asked.path);
        assertEquals(Box.SERIAL, asked.param("deviceId"));
        w.findViewById(R.id.btn_back).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void aboutUsShowsVersionAndContacts() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        List<String> shown = text(about);
        assertTrue(shown.toString(), shown.contains("(+84)55 501 001 && (+84)55 501 002"));
        assertTrue(shown.toString(), shown.contains("http://karaoke-vendor.example/"));
        assertTrue(shown.toString(), shown.contains(about.getString(R.string.format_version, BuildConfig.VERSION_NAME)));
        assertTrue(shown.toString(), shown.contains(about.getString(R.string.format_date_publish, "11/11/2019")));
    }

    // ---------------------------------------------------------------------------------------------------------

    /**
     * The box's Wi-Fi as Android 7 has it: WifiManager with the hidden soft-AP calls that HotspotManager reaches
     * by reflection (the framework of the test run, API 35, no longer has setWifiApEnabled).
     */
    public static class Android7Wifi extends WifiManager {
        volatile int apState = WIFI_AP_STATE_DISABLED;
        volatile WifiConfiguration ap;

        Android7Wifi(Context context, WifiManager framework) {
            super(context, ReflectionHelpers.getField(framework, "mService"), android.os.Looper.getMainLooper());
        }

        static Android7Wifi install(Activity activity) {
            Android7Wifi wifi = new Android7Wifi(activity, (WifiManager) activity.getSystemService(Context.WIFI_SERVICE));
            wifi.setWifiEnabled(true);
            ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService(Context.WIFI_SERVICE, wifi);
            return wifi;
        }

        public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
            if (enabled) {
                ap = config;
            }
            apState = enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED;
            return true;
        }

        @Override
        public int getWifiApState() {
            return apState;
        }
    }

    EditDeviceNameActivity editor(int t) {
        EditDeviceNameActivity edit = Robolectric.buildActivity(EditDeviceNameActivity.class,
                new Intent(app, EditDeviceNameActivity.class).putExtra("t", t)).setup().get();
        waitFor(() -> edit.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
        return edit;
    }

    static EditText field(Activity a) {
        return (EditText) a.findViewById(R.id.ed_password);
    }

    /** Types the value into the field (the edit runs the check) and returns the status line. */
    static String status(Activity a, String value) {
        field(a).setText(value);
        ShadowLooper.idleMainLooper();
        return ((TextView) a.findViewById(R.id.tv_status)).getText().toString();
    }

    String message(String name, String arg) {
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return arg == null ? app.getString(id) : String.format(app.getString(id), arg);
    }

    static boolean suCommandsContain(String command) {
        try {
            return Box.suCommands().contains(command);
        } catch (Exception e) {
            return false;
        }
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Presses the action (or view) showing the text, as the remote's OK does. */
    static void click(Activity a, String label) {
        ShadowLooper.idleMainLooper();
        for (TextView tv : views(a, TextView.class)) {
            if (tv.getText().toString().equals(label)) {
                View v = tv;
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                assertTrue(v.performClick());
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + text(a));
    }

    static boolean checked(Activity a, String label) {
        ShadowLooper.idleMainLooper();
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof androidx.leanback.app.GuidedStepFragment) {
                for (androidx.leanback.widget.GuidedAction action : ((androidx.leanback.app.GuidedStepFragment) f).getActions()) {
                    if (label.contentEquals(action.getTitle())) {
                        return action.isChecked();
                    }
                }
            }
        }
        throw new AssertionError("no action " + label);
    }

    static List<String> text(Activity a) {
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        Box.collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    static <T extends View> List<T> views(Activity a, Class<T> type) {
        ShadowLooper.idleMainLooper();
        List<T> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), type, out);
        return out;
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
