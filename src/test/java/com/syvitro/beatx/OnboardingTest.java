/*
 * Drives each first-run screen of the box under Robolectric and checks what each one saves, sends
 * and opens next. Each test presses remote-control keys or clicks views, then checks saved
 * settings, requests recorded by the StandInHosts server and the next activity started. setUp
 * starts the hosts with VendorCloud installed and prepares Box. tearDown stops both and restores
 * the default locale and crash handler, so every test starts from the same state. The screens'
 * background work posts back to the main looper, so tests step it with idle and poll with waitFor
 * instead of asserting right after an action.
 */
package com.syvitro.beatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInHosts;
import standin.VendorCloud;

/**
 * The first-run screens of an inactive box: language, network, terms, box activation (refused by the vendor
 * cloud stand-in), account registration and help.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnboardingTest.BoxWifiManager.class)
public class OnboardingTest {
    /** The box's Wi-Fi (Android 7) also reports its hotspot state; this framework's WifiManager answers 0. */
    @Implements(WifiManager.class)
    public static class BoxWifiManager extends ShadowWifiManager {
        @Implementation
        protected int getWifiApState() {
            return 11; // WIFI_AP_STATE_DISABLED: the box's hotspot is off
        }
    }

    /**
     * A fresh server for each test; request, asked and count search only the requests it recorded.
     */
    StandInHosts hosts;
    Context app;
    /**
     * The JVM-wide default locale at setup time, put back in tearDown because languagePreSelection
     * changes it.
     */
    Locale locale;
    Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void setUp() throws Exception {
        // VendorCloud is installed on the hosts before start, so its routes answer from the first
        // request the screens send.
        hosts = VendorCloud.install(new StandInHosts()).start(new File("target/stand-in"));
        // Prepares the box environment; cableIsBroughtUpThenTheTermsOpen calls it again partway
        // through.
        Box.setUp();
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() throws Exception {
        // Restored first, since a changed default locale would steer the language pre-selection of
        // every later test.
        Locale.setDefault(locale);
        // HelpActivity sets a handler that restarts the box (kills the process) on a crash
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        hosts.stop();
        Box.tearDown();
    }

    // ------------------------------------------------------------------ language

    @Test
    public void chosenLanguageIsSavedLoadsItsGenresAndOpensNetworkSetup() throws Exception {
        LanguageSettingActivity lang = Robolectric.buildActivity(LanguageSettingActivity.class, StartTest.start())
                .setup().get();
        // One row down, then select: the assertions below show this picks the Vietnamese row and
        // loads that language's genre list.
        press(lang, KeyEvent.KEYCODE_DPAD_DOWN);
        press(lang, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = next(lang);
        assertEquals("VI", SettingManager.getLanguageCode(app));
        List<GenreObject> genres = TotalDataManager.getInstance().getListGenreObjects();
        assertEquals("Nhạc Pop", genres.get(0).getName());
        assertEquals(NetworkManagerActivity.class.getName(), next.getComponent().getClassName());
        // The network screen gets start_from 20, the same value openLanguage and openNetwork pass
        // when they open screens directly.
        assertEquals(20, next.getIntExtra("start_from", 0));
    }

    // the screen is gone before the chosen row's highlight is taken off (300 ms later)
    @Test
    public void languageScreenClosedRightAfterAChoice() throws Exception {
        ActivityController<LanguageSettingActivity> screen = Robolectric.buildActivity(LanguageSettingActivity.class,
                StartTest.start()).setup();
        press(screen.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        // The screen is torn down right after the choice, while its delayed highlight work is
        // still queued.
        screen.pause().stop().destroy();
        // There is no assertion: the test passes as long as running that queued work after destroy
        // does not throw.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void languagePreSelection() {
        // Korean locale with no saved code: KO is pre-selected, but the saved code stays unset.
        Locale.setDefault(Locale.KOREA);
        assertEquals("KO", selected(openLanguage()));
        assertEquals("", SettingManager.getLanguageCode(app));
        // French is not offered, so EN is chosen, and unlike the Korean case this fallback is
        // saved.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("EN", selected(openLanguage()));
        assertEquals("EN", SettingManager.getLanguageCode(app));
        // A saved code overrides the locale: JA stays selected even under a US locale.
        SettingManager.setLanguageCode(app, "JA");
        Locale.setDefault(Locale.US);
        assertEquals("JA", selected(openLanguage()));
    }

    /**
     * Each call builds a new activity, so it reads the current default locale and saved code.
     */
    LanguageSettingActivity openLanguage() {
        return Robolectric.buildActivity(LanguageSettingActivity.class,
                new Intent(app, LanguageSettingActivity.class).putExtra("start_from", 20)).setup().get();
    }

    /**
     * Joins the codes of every selected row. One selected row returns its code; two would give
     * something like "KOEN" and fail the check against the row at mCurrentSelect.
     */
    static String selected(LanguageSettingActivity lang) {
        StringBuilder b = new StringBuilder();
        for (LanguageObject l : lang.mListLanguageObjects) {
            if (l.isSelected()) {
                b.append(l.getLanCode());
            }
        }
        assertEquals(b.toString(), lang.mListLanguageObjects.get(lang.mCurrentSelect).getLanCode());
        return b.toString();
    }

    // ------------------------------------------------------------------ network

    @Test
    public void wifiChosenFromTheScanConnectsWithItsPasswordAndOpensTheTerms() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Cafe is open and weaker, Home is secured and stronger; the list is still expected in
        // scan order, Cafe first.
        shadowOf(wm).setScanResults(Arrays.asList(scan("Cafe", "[ESS]", -80),
                scan("Home", "[WPA2-PSK-CCMP][ESS]", -50)));
        NetworkManagerActivity net = openNetwork();
        // Center on the first focus opens the Wi-Fi list; the other tests click img_wifi for the
        // same result.
        press(net, KeyEvent.KEYCODE_DPAD_CENTER);
        ListView list = wifiList(net, 2);
        // the lock shows on the secured network only
        assertEquals(Arrays.asList("Cafe", "Home"), texts(list, R.id.tv_wifi_name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.img_lock).getVisibility());
        // Rows from row() are new views, so clicking layout_root reaches the listener the adapter
        // set on it, not the row on screen.
        row(list, 1).findViewById(R.id.layout_root).performClick();
        idle();
        enterPassword(net, "karaoke123");
        // Polled because the screen does not add the configuration synchronously with the Connect
        // click.
        WifiConfiguration saved = waitFor(() -> wm.getConfiguredNetworks().isEmpty() ? null : wm.getConfiguredNetworks().get(0));
        // SSID and ASCII key are stored in double quotes, as WifiConfiguration expects.
        assertEquals("\"Home\"", saved.SSID);
        assertEquals("\"karaoke123\"", saved.preSharedKey);
        // the box joins the network
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wm).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        assertEquals(TermAndConditionActivity.class.getName(), next(net).getComponent().getClassName());
    }

    @Test
    public void wifiPasswordCheck() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]", -50),
                scan("Old", "[WEP][ESS]", -60)));
        NetworkManagerActivity net = openNetwork();
        net.findViewById(R.id.img_wifi).performClick();
        ListView list = wifiList(net, 2);
        row(list, 0).findViewById(R.id.layout_root).performClick();
        idle();
        // An empty field gives its own message; seven characters are too short for WPA.
        assertEquals(app.getString(R.string.info_pass_empty), enterPassword(net, ""));
        assertEquals(app.getString(R.string.info_password_too_short), enterPassword(net, "1234567"));
        // Neither refused password reached WifiManager.
        assertTrue(wm.getConfiguredNetworks().isEmpty());
        // Back closes the password dialog, leaving the list to pick the WEP network.
        press(net, KeyEvent.KEYCODE_BACK);
        row(list, 1).findViewById(R.id.layout_root).performClick();
        idle();
        // WEP takes a shorter minimum: four characters fail and five, the ASCII length of a 40-bit
        // WEP key, is accepted.
        assertEquals(app.getString(R.string.info_password_too_short), enterPassword(net, "abcd"));
        enterPassword(net, "abcde");
        WifiConfiguration saved = waitFor(() -> wm.getConfiguredNetworks().isEmpty() ? null : wm.getConfiguredNetworks().get(0));
        // A WEP password is stored in the first key slot, quoted, rather than in preSharedKey.
        assertEquals("\"abcde\"", saved.wepKeys[0]);
    }

    @Test
    public void savedWifiFailedJoinShowsTheErrorAndCanBeForgotten() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.preSharedKey = "\"karaoke123\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // ENABLED means saved but not current, so the row shows the "secured, saved" status
        // instead of a connected one.
        home.status = WifiConfiguration.Status.ENABLED; // saved, not the current network
        wm.addNetwork(home);
        shadowOf(wm).setScanResults(Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]", -50)));
        NetworkManagerActivity net = openNetwork();
        net.findViewById(R.id.img_wifi).performClick();
        ListView list = wifiList(net, 1);
        assertEquals(app.getString(R.string.title_secured_saved), texts(list, R.id.tv_status_wifi).get(0));
        row(list, 0).findViewById(R.id.layout_root).performClick();
        idle();
        // For a saved network the info fragment offers Connect without asking for the password
        // again.
        in(net, "TAG_NETWORK_WIFI_INFO", R.id.btn_connect).performClick();
        idle();
        // Polls until the shadow records that the screen enabled a network.
        waitFor(() -> shadowOf(wm).getLastEnabledNetwork());
        // An authentication error from the supplicant is what makes the checking fragment show the
        // connect error naming the network.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        idle();
        assertTrue(in(net, "TAG_NETWORK_CHECKING", R.id.layout_connect_error).isShown());
        assertTrue(shows(net, String.format(app.getString(R.string.format_connect_wifi_error), "Home")));
        // Try another returns to the list, so the same row can be opened again.
        in(net, "TAG_NETWORK_CHECKING", R.id.btn_try_another).performClick();
        idle();
        row(list, 0).findViewById(R.id.layout_root).performClick();
        idle();
        // Forget removes the saved configuration, and the dialog then asks for a password as for
        // an unsaved network.
        in(net, "TAG_NETWORK_WIFI_INFO", R.id.btn_forget).performClick();
        idle();
        assertTrue(wm.getConfiguredNetworks().isEmpty());
        assertTrue(in(net, "TAG_NETWORK_WIFI_ENTER_PASS", R.id.ed_password).isShown());
    }

    @Test
    public void cableIsBroughtUpThenTheTermsOpen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Ethernet is known but down and nothing is active, so the screen must bring the cable up
        // itself.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, down);
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkManagerActivity net = openNetwork();
        // Right then center selects the cable option instead of Wi-Fi.
        press(net, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(net, KeyEvent.KEYCODE_DPAD_CENTER);
        idle();
        net.findViewById(R.id.btn_connect).performClick();
        // The cable is brought up through su commands that Box records; the test waits for the
        // eth0 up command.
        waitFor(() -> Box.suCommands().toString().contains("ifconfig eth0 up") ? true : null);
        assertTrue(SettingManager.getEnableHotSpot(app));
        // Nothing has opened yet, since the box has no working network.
        assertEquals(null, shadowOf(net).getNextStartedActivity());
        // Resetting Box restores the environment from setUp, after which the screen moves on to
        // the terms.
        Box.setUp();
        assertEquals(TermAndConditionActivity.class.getName(), next(net).getComponent().getClassName());
    }

    NetworkManagerActivity openNetwork() {
        return Robolectric.buildActivity(NetworkManagerActivity.class,
                new Intent(app, NetworkManagerActivity.class).putExtra("start_from", 20)).setup().get();
    }

    /** Types the password on the screen's field and presses Connect; returns the status shown. */
    static String enterPassword(Activity a, String password) throws Exception {
        TextView field = waitFor(() -> a.findViewById(R.id.ed_password));
        field.setText(password);
        a.findViewById(R.id.btn_connect).performClick();
        idle();
        TextView status = a.findViewById(R.id.tv_status);
        return status == null ? null : status.getText().toString();
    }

    static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // The last byte is the SSID length in hex, so "Home" gives 02:00:00:00:00:04 and "Old"
        // gives 02:00:00:00:00:03.
        r.BSSID = String.format("02:00:00:00:00:%02x", ssid.length());
        r.capabilities = capabilities;
        r.level = level;
        return r;
    }

    /**
     * Passing no convertView makes the adapter build a new row from its data each time.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Row by row, then each id in order: two rows and one id give two strings, row 0 first.
     */
    static List<String> texts(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            for (int id : ids) {
                out.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ terms

    @Test
    public void acceptedTermsLeadToBoxActivation() throws Exception {
        TermAndConditionActivity term = Robolectric.buildActivity(TermAndConditionActivity.class).setup().get();
        assertTrue(shows(term, "terms of use"));
        // Center accepts the terms.
        press(term, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(BoxActivationActivity.class.getName(), next(term).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ box activation

    @Test
    public void activationWithPhoneIsRefusedWithTryAgainAndBack() throws Exception {
        BoxActivationActivity box = Robolectric.buildActivity(BoxActivationActivity.class).setup().get();
        // The screen first asks whether the box is active; only after that request does the phone
        // field show.
        waitFor(() -> asked("/pxo/device/isActivated") && box.findViewById(R.id.ed_phone_number).isShown() ? true : null);
        // The check is signed with the MD5 of the serial followed by a fixed suffix; the
        // activation request below puts the phone and an underscore in front.
        assertEquals(StringUtils.getMD5(Box.SERIAL + "_SIGNATURE_SALT_PLACEHOLDER"), request("/pxo/device/isActivated").param("sign"));
        // Next with no digits is refused with the empty-phone message.
        box.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.info_phone_empty), ((TextView) box.findViewById(R.id.tv_status)).getText().toString());
        for (char c : "0912345678".toCharArray()) {
            key(box, String.valueOf(c)).performClick();
            // Each key press is followed by a second of looper time, so work queued by one press
            // has run before the next.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        box.findViewById(R.id.btn_next).performClick();
        idle();
        // The confirm step repeats the typed phone and the box serial before anything is sent.
        assertEquals("0912345678", ((TextView) box.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals(Box.SERIAL, ((TextView) box.findViewById(R.id.tv_box_id)).getText().toString());
        box.findViewById(R.id.btn_confirm).performClick();
        // The activation is refused by the server, so the checking fragment ends with Try again
        // shown.
        waitFor(() -> in(box, "TAG_ACTIVATE_CHECKING", R.id.btn_try_again) != null
                && in(box, "TAG_ACTIVATE_CHECKING", R.id.btn_try_again).isShown() ? true : null);
        StandInHosts.Request active = request("/pxo/device/active");
        assertEquals("0912345678", active.param("phone"));
        assertEquals(Box.SERIAL, active.param("deviceId"));
        assertEquals(StringUtils.getMD5("0912345678_" + Box.SERIAL + "_SIGNATURE_SALT_PLACEHOLDER"), active.param("sign"));
        assertTrue(shows(box, app.getString(R.string.info_active_box_error)));
        assertTrue(in(box, "TAG_ACTIVATE_CHECKING", R.id.btn_back).isShown());

        in(box, "TAG_ACTIVATE_CHECKING", R.id.btn_try_again).performClick();
        // A retry sends the activation request again; the test waits until count reaches 2 and Try
        // again is back.
        waitFor(() -> count("/pxo/device/active") == 2
                && in(box, "TAG_ACTIVATE_CHECKING", R.id.btn_try_again).isShown() ? true : null);
        assertTrue(shows(box, app.getString(R.string.info_active_box_error)));

        in(box, "TAG_ACTIVATE_CHECKING", R.id.btn_back).performClick();
        idle();
        assertTrue(box.findViewById(R.id.ed_phone_number).isShown());
        // Back from phone entry returns to the network screen with start_from 21, and the box
        // stays inactive.
        press(box, KeyEvent.KEYCODE_BACK);
        Intent back = next(box);
        assertEquals(NetworkManagerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(21, back.getIntExtra("start_from", 0));
        assertFalse(SettingManager.getBoxActive(app));
    }

    /**
     * Returns null while the fragment is absent or has no view yet, so waitFor can poll on it.
     */
    static View in(FragmentActivity a, String tag, int id) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    /** The key of the on-screen number keyboard that shows the digit. */
    static View key(Activity a, String digit) throws Exception {
        // Waits because the keyboard may not yet contain the digit when the screen opens.
        return waitFor(() -> find(a.findViewById(R.id.layout_keyboard), digit));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    // If the matching label has no click listener but its direct parent has one,
                    // the parent is returned, so performClick reaches the key's handler. Only one
                    // level up is checked.
                    return found instanceof TextView && !found.hasOnClickListeners() && v.hasOnClickListeners() ? v : found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the earliest recorded request whose path starts with the prefix, or null if none
     * matches.
     */
    StandInHosts.Request request(String path) {
        for (StandInHosts.Request r : hosts.requests()) {
            if (r.path.startsWith(path)) {
                return r;
            }
        }
        return null;
    }

    boolean asked(String path) {
        return request(path) != null;
    }

    /**
     * Uses the same prefix rule as request; a retry shows up as the count going from 1 to 2.
     */
    int count(String path) {
        int n = 0;
        for (StandInHosts.Request r : hosts.requests()) {
            n += r.path.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    // ------------------------------------------------------------------ user register

    @Test
    public void googleAccountOfTheBoxIsRegistered() throws Exception {
        // AccountManager holds one account of type com.google for the screen to offer.
        shadowOf(AccountManager.get(app)).addAccount(new Account("singer@example.com", "com.google"));
        UserRegisterActivity user = Robolectric.buildActivity(UserRegisterActivity.class,
                new Intent(app, UserRegisterActivity.class).putExtra("start_from", 71)).setup().get();
        // Center starts an account chooser for result; the chooser's result is then fed back by
        // hand.
        press(user, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent chooser = shadowOf(user).getNextStartedActivityForResult().intent;
        shadowOf(user).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "singer@example.com"));
        waitFor(() -> user.findViewById(R.id.btn_let_sing));
        assertEquals("singer@example.com", SettingManager.getEmail(app));
        // The greeting uses the part of the address before the at sign.
        assertTrue(shows(user, "Welcome, singer!"));
        user.findViewById(R.id.btn_let_sing).performClick();
        assertEquals(SettingActivity.class.getName(), next(user).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ help

    @Test
    public void helpPagesTurnAndTheLastLeadsToKaraoke() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.view_pager);
        // A fixed count of 13 pages; opening the help also marks it as shown.
        int pages = pager.getAdapter().getCount();
        assertEquals(13, pages);
        assertTrue(SettingManager.hasShowHelp(app));
        for (int i = 1; i < pages; i++) {
            press(help, KeyEvent.KEYCODE_DPAD_RIGHT);
            // Five seconds of looper time per page, so any delayed page change has settled before
            // the index is checked.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(i, pager.getCurrentItem());
        }
        // Center on the last page opens karaoke.
        press(help, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(KaraokeActivity.class.getName(), next(help).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    static void press(Activity a, int keyCode) {
        // Both down and up are sent, so handlers acting on either edge of the key fire.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /**
     * Runs the main looper for 100 ms of its own time, not wall-clock time.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static boolean shows(Activity a, String text) {
        List<String> texts = new ArrayList<>();
        // Box.collect gathers the texts under the window; the search runs on the joined list
        // string, so text that is only part of one view still matches.
        Box.collect(a.getWindow().getDecorView(), texts);
        return texts.toString().contains(text);
    }

    /** The screen's Wi-Fi list once it shows the given number of networks. */
    static ListView wifiList(NetworkManagerActivity net, int count) throws Exception {
        return waitFor(() -> {
            ListView l = net.findViewById(R.id.list_wifis);
            // Waits for the exact count, not at least that many rows.
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count ? l : null;
        });
    }

    /** Runs the main looper (background tasks post back to it) until the value is there. */
    static <T> T waitFor(Callable<T> value) throws Exception {
        // Up to 500 tries, each giving the looper 100 ms and background threads 20 ms of real
        // sleep, about ten seconds of real time in all.
        for (int i = 0; i < 500; i++) {
            T v = value.call();
            // Null means not ready, so a yes/no condition must answer true or null, as the callers
            // do.
            if (v != null) {
                return v;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static Intent next(Activity a) throws Exception {
        // Each call takes the next started intent off Robolectric's queue, so a second call waits
        // for a newer start.
        return waitFor(() -> shadowOf(a).getNextStartedActivity());
    }
}
