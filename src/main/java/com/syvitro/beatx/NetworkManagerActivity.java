/*
 * Runs the network setup screen, where a static home fragment offers Wi-Fi or cable setup and each
 * choice pushes a child fragment into the layout_container. Child fragments call back into the
 * public goTo methods, and those methods record the network type, pop the back stack and push the
 * next screen. Key events arrive through IDBKeyboardListener and go to the topmost pushed
 * fragment, or to the home fragment when nothing is pushed. The start_from extra decides where
 * back and finish lead. Digit keys typed on the home screen build a buffer that can start a serial
 * check and open KaraokeActivity in test mode.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvitro.beatx.dataHandler.DataUtils;
import com.syvitro.beatx.fragment.FragmentNetworkChecking;
import com.syvitro.beatx.fragment.FragmentNetworkEnterPass;
import com.syvitro.beatx.fragment.FragmentNetworkEthernetInfo;
import com.syvitro.beatx.fragment.FragmentNetworkHome;
import com.syvitro.beatx.fragment.FragmentNetworkWifiInfo;
import com.syvitro.beatx.fragment.FragmentNetworkWifiList;
import com.syvitro.beatx.object.ResultObject;
import com.syvitro.beatx.object.WifiObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class NetworkManagerActivity extends DBFragmentActivity implements IDBKeyboardListener {


    public static final String TAG = NetworkManagerActivity.class.getSimpleName();
    private TextView mTvHeader;
    private FragmentNetworkHome mFragmentWifiHome;
    /**
     * Holds the start_from intent extra, or -1 when the extra is missing; it stays 0 if there is
     * no intent. The values 20, 21 and 56 change how back, finish and onKeyOther behave.
     */
    private int mStartFrom;
    /**
     * Holds every digit typed on the home screen and is never cleared, so only its last four
     * characters matter when it is checked.
     */
    private String dataTest = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        // Registers this activity so that the onKey callbacks below receive the remote or keyboard
        // events.
        setDbKeyboardListener(this);

        Intent lIntent = getIntent();
        if (lIntent != null) {
            mStartFrom = lIntent.getIntExtra("start_from", -1);
        }
        mTvHeader = findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceLight);
        TextView lTvEnter = findViewById(R.id.tv_enter);
        lTvEnter.setTypeface(mTypefaceLight);
        TextView lTvBack = findViewById(R.id.tv_back);
        lTvBack.setTypeface(mTypefaceLight);
        createArrayFragment();
        // The home fragment is declared in the layout and found by id, not pushed, so it stays at
        // the bottom under every fragment that goTo pushes.
        mFragmentWifiHome = (FragmentNetworkHome) getSupportFragmentManager().findFragmentById(R.id.fragment_network_home);
    }

    public void goToWifiNetwork() {
        // Saves 18 as the chosen network type before the Wi-Fi list opens; goToCableNetwork saves
        // 19 in the same way.
        SettingManager.setTypeNetwork(this, 18);
        Bundle lBundle = new Bundle();
        goToFragment("TAG_NETWORK_WIFI_LIST", R.id.layout_container, FragmentNetworkWifiList.class.getName(), R.id.fragment_network_home, lBundle);
    }

    public void goToCableNetwork() {
        SettingManager.setTypeNetwork(this, 19);
        DBLog.d(TAG, "=========>goToCableNetwork");
        goToFragment("TAG_NETWORK_ETHERNET_INFO", R.id.layout_container, FragmentNetworkEthernetInfo.class.getName(), R.id.fragment_network_home, new Bundle());
    }

    public void goToWifiConnecting(boolean mParam) {
        DBLog.d(TAG, "=========>goToWifiConnecting=" + mParam);
        if (mParam) {
            // When mParam is true, the current fragment is popped first, and the checking screen
            // opens only if something was actually popped.
            boolean lResult = backStack();
            if (lResult) {
                goToFragment("TAG_NETWORK_CHECKING", R.id.layout_container, FragmentNetworkChecking.class.getName(), "TAG_NETWORK_WIFI_LIST", new Bundle());
            }
        } else {
            goToFragment("TAG_NETWORK_CHECKING", R.id.layout_container, FragmentNetworkChecking.class.getName(), "TAG_NETWORK_WIFI_LIST", new Bundle());
        }
    }

    public void goToEthernetChecking() {
        Bundle lBundle = new Bundle();
        // The checking fragment gets type_network 19 in its bundle, which separates the Ethernet
        // check from the Wi-Fi check, whose bundle is empty.
        lBundle.putInt("type_network", 19);
        goToFragment("TAG_NETWORK_CHECKING", R.id.layout_container, FragmentNetworkChecking.class.getName(), "TAG_NETWORK_ETHERNET_INFO", lBundle);
    }

    public void finishConnectNetWork() {
        mTotalDataMng.setUpDefaultIpNass(this);
        // When started with 56, the activity only closes. Any other start either moves on to
        // TermAndConditionActivity when online or shows a toast and stays here.
        if (mStartFrom == 56) {
            finish();
        } else {
            if (ApplicationUtils.isOnline(this)) {
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, new Intent(NetworkManagerActivity.this, TermAndConditionActivity.class));
            } else {
                showToast(R.string.info_lose_internet);
            }
        }
    }

    public void goToEnterPass(boolean mParam) {
        if (mParam) {
            // Unlike goToWifiConnecting, the result of backStack is ignored here, so the password
            // screen opens even if nothing was popped.
            backStack();
        }
        goToFragment("TAG_NETWORK_WIFI_ENTER_PASS", R.id.layout_container, FragmentNetworkEnterPass.class.getName(), "TAG_NETWORK_WIFI_LIST", new Bundle());
    }

    public void goToWifiInfo() {
        goToFragment("TAG_NETWORK_WIFI_INFO", R.id.layout_container, FragmentNetworkWifiInfo.class.getName(), "TAG_NETWORK_WIFI_LIST", new Bundle());
    }

    public void forgetWifi(WifiObject mWifiObject) {
        // The list is found by its tag, so this does nothing when the Wi-Fi list is not attached;
        // updateWifiStatus acts the same way.
        FragmentNetworkWifiList lFragmentNetworkWifiList = (FragmentNetworkWifiList) getSupportFragmentManager().findFragmentByTag("TAG_NETWORK_WIFI_LIST");
        if (lFragmentNetworkWifiList != null) {
            lFragmentNetworkWifiList.forgetWifi(mWifiObject);
        }
    }

    public void updateWifiStatus(WifiObject mWifiObject, int mState) {
        FragmentNetworkWifiList lFragmentNetworkWifiList = (FragmentNetworkWifiList) getSupportFragmentManager().findFragmentByTag("TAG_NETWORK_WIFI_LIST");
        if (lFragmentNetworkWifiList != null) {
            lFragmentNetworkWifiList.updateWifiStatus(mWifiObject, mState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the current Wi-Fi selection on the shared data manager so a later screen does not
        // read this screen's selection.
        mTotalDataMng.setCurrentWifiObject(null);
    }

    @Override
    public void onKeyEnter() {
        if (mFragmentWifiHome != null && !mFragmentWifiHome.isHidden()) {
            // Enter acts on the home screen only when mListFragments exists and is empty; with any
            // fragment pushed, or a null list, the key is dropped.
            if (mListFragments != null && mListFragments.size() == 0) {
                mFragmentWifiHome.onCheckNetworkEnter();
            }
        }
    }

    @Override
    public void onKeyBack() {
        //ignore the back key while the wifi list is still checking
        if (getSupportFragmentManager().findFragmentByTag("TAG_NETWORK_WIFI_LIST") != null
                && ((FragmentNetworkWifiList) getSupportFragmentManager().findFragmentByTag("TAG_NETWORK_WIFI_LIST")).isChecking()) {
            return;
        }
        boolean lResult = backStack();
        if (!lResult) {
            // With nothing left to pop, starts 20 and 21 return to LanguageSettingActivity, and
            // every other start just finishes.
            if (mStartFrom != 20 && mStartFrom != 21) {
                finish();
            } else {
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, new Intent(this, LanguageSettingActivity.class));
            }
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        if (mListFragments != null && mListFragments.size() > 0) {
            // Direction keys go only to the most recently added fragment, and the home fragment
            // gets them only when no pushed fragment exists or the top one is null.
            DBFragment lFragment = (DBFragment) mListFragments.get(mListFragments.size() - 1);
            if (lFragment != null) {
                lFragment.onKeyDirection(direction);
                return;
            }
        }
        if (mFragmentWifiHome != null && mFragmentWifiHome.isVisible()) {
            mFragmentWifiHome.onKeyDirection(direction);
        }
    }

    @Override
    public boolean onKeyOther(int keyCode) {
        boolean consume = false;

        // Start 56 turns off the digit buffer completely, so the key is returned unconsumed.
        if (mStartFrom == 56) {
            return false;
        }

        if (mFragmentWifiHome.isDBVisibleFragment()) {
            // While getBoxActive is true, the digits are neither recorded nor consumed.
            if (SettingManager.getBoxActive(this)) {
                return consume;
            }

            // key codes 7..16 are the digit keys 0..9
            if (keyCode == 7) {
                consume = true;
                dataTest += "0";
            } else if (keyCode == 8) {
                consume = true;
                dataTest += "1";
            } else if (keyCode == 9) {
                consume = true;
                dataTest += "2";
            } else if (keyCode == 10) {
                consume = true;
                dataTest += "3";
            } else if (keyCode == 11) {
                consume = true;
                dataTest += "4";
                // The buffer is checked only when 4 or 8 is pressed. For example, typing 1, 2, 3,
                // 4 sends keyCodes 8, 9, 10, 11, the buffer ends with 1234, and
                // startCheckingLicense(true) runs.
                if (dataTest != null && dataTest.endsWith("1234")) {
                    startCheckingLicense(true);
                }
            } else if (keyCode == 12) {
                consume = true;
                dataTest += "5";
            } else if (keyCode == 13) {
                consume = true;
                dataTest += "6";
            } else if (keyCode == 14) {
                consume = true;
                dataTest += "7";
            } else if (keyCode == 15) {
                consume = true;
                dataTest += "8";
                // Typing 5, 6, 7, 8 sends keyCodes 12 to 15 and calls startCheckingLicense(false),
                // which skips the online branch.
                if (dataTest != null && dataTest.endsWith("5678")) {
                    startCheckingLicense(false);
                }
            } else if (keyCode == 16) {
                consume = true;
                dataTest += "9";
            }
        }
        return consume;
    }

    private void startCheckingLicense(boolean mIsTest) {
        // The checks run in order and the first failure shows its toast and returns. A serial like
        // "AB12 345" stops at the space check. A seven-character serial with no spaces or special
        // characters stops at the length check, and its toast shows "7".
        String lCheckLone = ApplicationUtils.getSerialNumber();
        if (com.syvitro.utils.StringUtils.isEmptyString(lCheckLone)) {
            showToastWithLongTime(R.string.info_license_empty);
            return;
        } else if (com.syvitro.utils.StringUtils.isContainsSpaceCharacter(lCheckLone)) {
            showToastWithLongTime(String.format(getString(R.string.format_license_has_space), lCheckLone));
            return;
        } else if (com.syvitro.utils.StringUtils.isContainsSpecialCharacter(lCheckLone)) {
            showToastWithLongTime(String.format(getString(R.string.format_license_has_special_character), lCheckLone));
            return;
        } else if (lCheckLone.length() < 8) {
            showToastWithLongTime(String.format(getString(R.string.format_license_wrong_lenght), lCheckLone, String.valueOf(lCheckLone.length())));
            return;
        } else if (lCheckLone.toLowerCase(Locale.US).contains("unknown")) {
            showToastWithLongTime(R.string.info_license_unknown);
            return;
        } else if (!isCorrectPrefixForSerial(lCheckLone)) {
            showToastWithLongTime(String.format(getString(R.string.format_license_wrong_format), lCheckLone));
            return;
        }
        // Every path that reaches KaraokeActivity sets test mode to true, whatever mIsTest is.
        if (mIsTest) {
            if (ApplicationUtils.isOnline(this)) {
                Intent lIntent = new Intent(NetworkManagerActivity.this, KaraokeActivity.class);
                mTotalDataMng.setTestMode(true);
                DirectionUtils.changeActivity(NetworkManagerActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, lIntent);
            } else {
                showToastWithLongTime(R.string.info_lose_internet);
                // The progress dialog shown here is closed only in onError or onComplete, not in
                // onNext.
                showIndicatorProgressDialog();

                // The device check sends the serial together with the MD5 of the serial joined to
                // a fixed suffix, and it runs on the io scheduler with its result delivered on the
                // main thread.
                DataUtils.getDataOnline().checkDeviceExisted(lCheckLone, StringUtils.getMD5(lCheckLone + "_SALT_PLACEHOLDER")).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResultObject>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResultObject result) {
                                if (result.isResultOk()) {
                                    Intent lIntent = new Intent(NetworkManagerActivity.this, KaraokeActivity.class);
                                    mTotalDataMng.setTestMode(true);
                                    DirectionUtils.changeActivity(NetworkManagerActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, lIntent);
                                } else {
                                    // When the server rejects the device, a toast shows the serial
                                    // and the activity stays on this screen.
                                    String lInfoError
                                            = String.format(NetworkManagerActivity.this.getString(R.string.format_serial_error), lCheckLone);
                                    showToastWithLongTime(lInfoError);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissProgressDialog();
                                showToastWithLongTime(R.string.info_server_error);
                            }

                            @Override
                            public void onComplete() {
                                dismissProgressDialog();
                            }
                        });
            }
        } else {
            Intent lIntent = new Intent(NetworkManagerActivity.this, KaraokeActivity.class);
            mTotalDataMng.setTestMode(true);
            DirectionUtils.changeActivity(NetworkManagerActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, lIntent);
        }
    }

    @Override
    public void onKeyDelete() {

    }
}
