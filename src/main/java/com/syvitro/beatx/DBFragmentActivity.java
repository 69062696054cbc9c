/*
 * Activity base class that sets up shared screen state and runs the box's background server work.
 * It builds the typefaces, the blocking progress dialogs and the toasts, keeps a list of added
 * fragments for backStack, and forwards remote-control keys to a registered keyboard listener.
 * Broadcast receivers pass storage mount events, recorder state, connectivity and download notices
 * to listener interfaces that subclasses set. Two RxJava timers held in one CompositeDisposable
 * drive the background work: one refreshes the auth token, and autoConnectHDD ticks every minute
 * into checkSomethingInBg, whose counters pace the settings, prelink, ad-video and NAS version
 * fetches. KTV pairing runs startCheckKtvInfo or startConfirmKtvInfo, then checkListktvSynthing,
 * which saves device info, starts the sync, download and delete managers, and replies to the
 * client as command strings.
 */
package com.syvitro.beatx;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.syvitro.beatx.anylistic.SyrevioAnylisticManager;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataHandler.DataUtils;
import com.syvitro.beatx.dataMng.AutoDeleteManager;
import com.syvitro.beatx.dataMng.AutoSyncSongManager;
import com.syvitro.beatx.dataMng.ClientConnectManager;
import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.dataMng.WifiDataManager;
import com.syvitro.beatx.download.DBDownloadListener;
import com.syvitro.beatx.download.DBDownloadSongManager;
import com.syvitro.beatx.download.DBDownloadTask;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.hanetnas.SyrevioNasManager;
import com.syvitro.beatx.hanetnas.SyrevioNasNetUtils;
import com.syvitro.beatx.object.AppObject;
import com.syvitro.beatx.object.DataToken;
import com.syvitro.beatx.object.KtvInfo;
import com.syvitro.beatx.object.NasSerialObject;
import com.syvitro.beatx.object.OptionPreLinkObject;
import com.syvitro.beatx.object.PreLink;
import com.syvitro.beatx.object.SettingIP;
import com.syvitro.beatx.object.SettingObjectV2;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.VideoKtvAds;
import com.syvitro.beatx.object.base.BaseResponse;
import com.syvitro.beatx.service.SyrevioManagerService;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.shell.ShellUtils;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.theme.view.shimmer.Shimmer;
import com.syvitro.theme.view.shimmer.ShimmerTextView;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.Base64Utils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.ResolutionUtils;
import com.syvitro.utils.StorageUtils;
import com.syvitro.utils.StringUtils;
import com.quanerix.syncthingandroid.activities.SyncthingActivity;
import com.quanerix.syncthingandroid.handle.FolderHandle;
import com.quanerix.syncthingandroid.object.DeviceInfoObject;
import com.quanerix.syncthingandroid.object.ListKtvDeviceObject;
import com.quanerix.syncthingandroid.service.SyncNetService;
import com.quanerix.syncthingandroid.webservice.RestApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * lop cha cho tat ca cac cac activityFragment
 */
public class DBFragmentActivity extends SyncthingActivity implements ISyrevioConstants {
    public static final String TAG = "DBFragmentActivity";
    /**
     * Device resolution in pixels from ResolutionUtils. onCreate fills both fields only when the
     * helper returns exactly two values; otherwise both stay 0.
     */
    public int screenWidth;
    public int screenHeight;
    //flag
    public boolean isStorageFull; // dung luong hdd
    /**
     * Set true on every autoConnectHDD tick and set back to false only when that timer errors.
     */
    public boolean isRunPing = false;
    /**
     * True when this box has a KTV id but is not yet the master box; checkAutoDownload sets it. On
     * its 15-call cycle checkSomethingInBg promotes such a box to master, and the following
     * checkAutoDownload call clears this flag again.
     */
    public boolean isAllowCheckBoxMaster;
    //type face
    public Typeface mTypefaceNormal;
    /**
     * Typefaces are loaded once from assets in onCreate and are null before that.
     * createShimmerProgressDialog applies the light one, so it has to be called after onCreate.
     */
    public Typeface mTypefaceBold;
    public Typeface mTypefaceLight;
    public Typeface mTypefaceItalic;
    public Typeface mTypefaceQuicksandBold;
    public Typeface mTypefaceQuicksandRegular;
    public Typeface mTypefaceAVO;
    //audio
    public AudioManager audioManager;
    // keyboard listener
    public IDBKeyboardListener dbKeyboardListener;
    //progress dialog
    public Dialog mProgressDialog;
    /**
     * Built only by createShimmerProgressDialog, which onCreate does not call. Until a subclass
     * calls it, the shimmer show methods do nothing and isShowIngDialogWhenTimeOut returns false.
     */
    public Dialog mShimmerProgressDialog;
    /**
     * Blocking dialog for NAS video loading. onCreate builds it and showYoutubeNasProgressDialog
     * shows it.
     */
    public Dialog mYoutubeProgressDialog;
    // list Fragment
    public ArrayList mListFragments;
    /**
     * Cached root directory from SettingManager; getRootFolder reloads it whenever it is empty.
     */
    public String mRootFolder;
    //listener
    public IDBHDDListener mSyrevioListener;
    /**
     * Each listener receives callbacks from the matching receiver below. All three may be null,
     * and every receiver checks for null before calling.
     */
    public INetworkListener mNetworkListener;
    public IDownloadListener mDownloadListener;

    //record
    public boolean currentState = true;
    /**
     * Handler bound to the looper of the thread that constructs the activity. It is passed to
     * SyrevioNasManager, and onDestroy removes all its callbacks and messages.
     */
    public Handler mNasHandler = new Handler();
    //Manager
    public CouchBaseManager mCouchBaseMng;
    /**
     * The TotalDataManager singleton is set in onCreate and used by many methods below, so those
     * methods rely on onCreate having run first.
     */
    public TotalDataManager mTotalDataMng;
    /**
     * The auto sync and auto delete managers are started lazily on the UI thread by
     * registerFileChanger and checkAutoDownload. onDestroy ends and nulls them, and null means no
     * session has been started in this activity.
     */
    public AutoSyncSongManager mAutoSyncMng;
    public AutoDeleteManager mAutoDeleteMng;
    /**
     * Connection that carries every reply this activity sends to the connected client through
     * sendCommand.
     */
    public ClientConnectManager mConnectMng;
    public SyrevioAnylisticManager mAnylisticMng;

    //shader
    public Shimmer mShimmer;
    public long expired = 7200;
    public boolean isNeedDeleteOldKtvId;
    /**
     * Holds the token-refresh timer and the current autoConnectHDD timer. Disposing it in
     * onDestroy stops both, and RxJava then disposes at once anything added to it later.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The autoConnectHDD subscription that is currently in disposables. It is kept so a later call
     * can remove it from the composite, and that removal also disposes it.
     */
    private Disposable mAutoConnectDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent setup runs first. The window then gets an RGBA_8888 format, keeps the soft
        // keyboard hidden and keeps the screen on for the whole life of the activity.
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //tao progress dialog
        createIndicatorProgressDialog();
        // Only the plain dialog and the NAS loading dialog are built here; the shimmer dialog is
        // left to createShimmerProgressDialog.
        createIndicatorYoutubeNasDialog();
        // refresh token periodically
        disposables.add((Disposable) Observable.interval(0, SettingManager.getTimeOutAut(this), TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver() {
            // The observer is raw, so this bridge casts each tick to Long. Ticks start at once and
            // repeat every getTimeOutAut seconds. That period is read only here, so a new timeout
            // saved by getToken takes effect only on the next onCreate.
            @Override
            public void onNext(Object o) {
                onNext((Long) o);
            }

            // Runs on an io thread; each tick calls getToken, which saves a fresh token and
            // timeout.
            public void onNext(Long aLong) {
                DBLog.e(TAG, "getToken ---> onNext:" + SettingManager.getTimeOutAut(DBFragmentActivity.this));
                getToken();
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the interval, so no more refreshes happen until the activity is
                // created again.
                DBLog.e(TAG, "getToken ---> onError");
            }

            @Override
            public void onComplete() {
                DBLog.e(TAG, "getToken ---> onComplete");
            }
            }));
        //creat font arge
        mTypefaceLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        mTypefaceNormal = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        mTypefaceBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        mTypefaceItalic = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Italic.ttf");
        mTypefaceQuicksandBold = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.ttf");
        mTypefaceQuicksandRegular = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Regular.ttf");
        mTypefaceAVO = Typeface.createFromAsset(getAssets(), "fonts/font_avo_bold.ttf");
        //get device resolution
        int[] screenResolution = ResolutionUtils.getDeviceResolution(this);
        // Only a two-element result, width then height, is used; otherwise the fields keep their
        // previous values.
        if (screenResolution != null && screenResolution.length == 2) {
            screenWidth = screenResolution[0];
            screenHeight = screenResolution[1];
        }

        mTotalDataMng = TotalDataManager.getInstance();
        mAnylisticMng = SyrevioAnylisticManager.getInstance();
        // Root directory cached here; getRootFolder reloads it later if this read returns an empty
        // value.
        mRootFolder = SettingManager.getRootDirectory(this);
        //audioManager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Registering here lets mount and recorder broadcasts reach this activity until onDestroy
        // unregisters the receiver. The null guard turns a second call into a no-op.
        startRegisterSyrevioManagerReceiver();
        // The notification and alarm streams are muted each time an activity of this type is
        // created.
        disableSystemSound();
        // A saved language code replaces the resource locale; an empty one leaves the current
        // locale as it is.
        String language = SettingManager.getLanguageCode(this);
        if (!StringUtils.isEmptyString(language)) {
            changeLanguage(language);
        }
    }

    // get duong dan root
    public String getRootFolder() {
        // Reloads from SettingManager when the cached value is empty, so a root chosen after
        // onCreate is picked up on first use.
        if (StringUtils.isEmptyString(mRootFolder)) {
            mRootFolder = SettingManager.getRootDirectory(this);
        }
        return mRootFolder;
    }

    /**
     * Builds an intent that opens SplashActivity in a fresh task and clears the old one, then
     * installs it as the crash action. onCreate does not call this, so crash restarts are active
     * only after a subclass calls it.
     */
    public void initHandleException() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 12220 and flags 0 are passed as they stand; the crash handler's alarm fires
        // this same intent.
        PendingIntent restartIntent = PendingIntent.getActivity(getBaseContext(), 12220, intent, 0);
        initUnCaughtException(restartIntent);
    }

    /**
     * Replaces the process-wide default uncaught exception handler, so it covers every thread, not
     * only the UI thread. A null intent leaves the existing handler in place.
     */
    public final void initUnCaughtException(final PendingIntent restartIntent) {
        if (restartIntent != null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    // Manager teardown runs first and its exceptions are swallowed, so a failing
                    // cleanup cannot block the restart below.
                    try {
                        //destrot manager
                        mTotalDataMng.onDestroy();
                    } catch (Exception ignored) {
                    }
                    // schedule a restart, then kill the process
                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The alarm has to be set before killProcess, because nothing runs once the
                    // process is gone. RTC at the current time plus 1000 ms fires the restart
                    // intent about a second later.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                }
            });
        }
    }

    /**
     * Type 41 launches the installed package directly. Any other type stores the result of
     * cloneObject as the current app in TotalDataManager and opens DetailAppActivity with a slide
     * transition. A null object does nothing.
     */
    public void openApp(AppObject object) {
        if (object != null) {
            if (object.getType() == 41) {
                ApplicationUtils.openApp(this, object.getPackageName());
            } else {
                Intent intent = new Intent(this, DetailAppActivity.class);
                mTotalDataMng.setCurrentAppObject(object.cloneObject());
                DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
            }
        }
    }

    /**
     * Has to be called before addFragment and goToFragment can track fragments. While the list is
     * null, fragments still reach the screen but are left out of the list that backStack pops.
     */
    public void createArrayFragment() {
        mListFragments = new ArrayList<>();
    }

    /**
     * Appends while holding the list's own lock, the same lock backStack takes. Null fragments are
     * ignored.
     */
    public void addFragment(Fragment fragment) {
        if (fragment != null && mListFragments != null) {
            synchronized (mListFragments) {
                mListFragments.add(fragment);
            }
        }
    }

    /**
     * Pops the last tracked fragment. If it is a DBFragment, its backToHome runs and true is
     * returned. Any other fragment is still removed but false is returned, and an empty or missing
     * list also returns false.
     */
    public boolean backStack() {
        if(mListFragments == null || mListFragments.size() <= 0) return false;
        int countStack = mListFragments.size();
        if (countStack > 0) {
            synchronized (mListFragments) {
                Fragment fragment = (Fragment) mListFragments.remove(countStack - 1);
                if ((fragment != null) && (fragment instanceof DBFragment)) {
                    DBFragment dbFragment = (DBFragment) fragment;
                    dbFragment.backToHome(this);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The parent teardown runs first, then the session managers are ended. Both are nulled, so
        // a later registerFileChanger or checkAutoDownload would start fresh ones.
        super.onDestroy();
        // end auto sync session
        try {
            if (mAutoSyncMng != null) {
                mAutoSyncMng.onEndSession();
                mAutoSyncMng = null;
            }
            if (mAutoDeleteMng != null) {
                mAutoDeleteMng.stopSession();
                mAutoDeleteMng = null;
            }
        } catch (Exception ignored) {
        }
        // The shimmer animation and any queued NAS handler messages are stopped before the
        // receivers are unregistered.
        cancelShimmer();
        if (mNasHandler != null) {
            mNasHandler.removeCallbacksAndMessages(null);
        }
        unRegisterSyrevioManagerReceiver();
        // Stops the token-refresh and autoConnectHDD timers; from now on the composite disposes
        // anything added to it at once.
        disposables.dispose();
        // clean array fragment
        if (mListFragments != null) {
            // With the list gone, later addFragment calls are ignored and backStack returns false.
            mListFragments.clear();
            mListFragments = null;
        }
    }

    /**
     * Can be called repeatedly: a null shimmer is skipped, the field is cleared after cancelling,
     * and exceptions are swallowed.
     */
    public final void cancelShimmer() {
        try {
            if (mShimmer != null) {
                mShimmer.cancel();
                mShimmer = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shortcut without a fragment id, so only the fragment tagged nameFragmentToHide can be
     * hidden.
     */
    public void goToFragment(String tag, int rootViewId, String nameFragment, String nameFragmentToHide, Bundle bundle) {
        goToFragment(tag, rootViewId, nameFragment, 0, nameFragmentToHide, bundle);
    }

    /**
     * Shortcut without a tag to hide, so only the fragment found by fragmentId is hidden.
     */
    public void goToFragment(String tag, int rootViewId, String nameFragment, int fragmentId, Bundle savedData) {
        goToFragment(tag, rootViewId, nameFragment, fragmentId, null, savedData);
    }

    /**
     * transaction
     */
    public void goToFragment(String tag, int rootViewId, String nameFragment, int fragmentId, String nameFragmentToHide, Bundle savedData) {
        // Does nothing when the tag is non-empty and a fragment with that tag already exists, so
        // the same screen is not added twice. An empty tag never blocks.
        if (StringUtils.isEmptyString(tag) || getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The hide targets are written into the new fragment's arguments as "id_fragment" and
            // "name_fragment" only when a bundle is given. With a null bundle the new fragment
            // gets no arguments, but the hiding below still happens.
            if (savedData != null) {
                if (fragmentId != 0) {
                    savedData.putInt("id_fragment", fragmentId);
                }
                if (!StringUtils.isEmptyString(nameFragmentToHide)) {
                    savedData.putString("name_fragment", nameFragmentToHide);
                }
            }
            // The fragment is instantiated by class name and tracked for backStack before it is
            // added to the container under the tag.
            Fragment fragment = Fragment.instantiate(DBFragmentActivity.this, nameFragment, savedData);
            addFragment(fragment);
            transaction.add(rootViewId, fragment, tag);

            // Both hide paths can apply in one transaction. Each hidden DBFragment is also passed
            // setIsDBVisibleFragment(false) before it is hidden.
            if (fragmentId != 0) {
                Fragment fragmentHide = getSupportFragmentManager().findFragmentById(fragmentId);
                if (fragmentHide != null) {
                    if (fragmentHide instanceof DBFragment) {
                        ((DBFragment) fragmentHide).setIsDBVisibleFragment(false);
                    }
                    transaction.hide(fragmentHide);
                }
            }
            if (!StringUtils.isEmptyString(nameFragmentToHide)) {
                Fragment fragmentHide = getSupportFragmentManager().findFragmentByTag(nameFragmentToHide);
                if (fragmentHide != null) {
                    if (fragmentHide instanceof DBFragment) {
                        ((DBFragment) fragmentHide).setIsDBVisibleFragment(false);
                    }
                    transaction.hide(fragmentHide);
                }
            }
            // commit schedules the transaction asynchronously, so the new fragment is not attached
            // yet when this method returns.
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events are handled here; any other action goes to the parent handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is always consumed. When a subclass's isChecking returns true, back does
            // nothing; otherwise the keyboard listener, if any, gets onKeyBack.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isChecking()) return true;
                if (dbKeyboardListener != null)
                    dbKeyboardListener.onKeyBack();
                return true;
            } else if (dbKeyboardListener != null) {
                // Arrow keys are sent as direction codes 8, 9, 16 and 17, passed as they stand,
                // while delete and enter have their own callbacks. Each of these keys is consumed.
                if (DBKeyboardView.isUpKey(keyCode)) {
                    // Up
                    if (dbKeyboardListener != null)
                        dbKeyboardListener.onKeyDirection(8);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    // Delete
                    if (dbKeyboardListener != null)
                        dbKeyboardListener.onKeyDelete();
                    return true;
                } else if (DBKeyboardView.isDownKey(keyCode)) {
                    // Down
                    if (dbKeyboardListener != null)
                        dbKeyboardListener.onKeyDirection(9);
                    return true;
                } else if (DBKeyboardView.isEnterKey(keyCode)) {
                    //Enter
                    if (dbKeyboardListener != null)
                        dbKeyboardListener.onKeyEnter();
                    return true;
                } else if (DBKeyboardView.isLeftKey(keyCode)) {
                    // Left
                    if (dbKeyboardListener != null)
                        dbKeyboardListener.onKeyDirection(16);
                    return true;
                } else if (DBKeyboardView.isRightKey(keyCode)) {
                    //Right
                    if (dbKeyboardListener != null)
                        dbKeyboardListener.onKeyDirection(17);
                    return true;
                } else {
                    // Any other key is consumed only when onKeyOther returns true.
                    if (dbKeyboardListener != null)
                        return dbKeyboardListener.onKeyOther(keyCode);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook for subclasses: returning true makes the back key do nothing at all.
     */
    public boolean isChecking() {
        return false;
    }

    /**
     * Builds the blocking spinner dialog once. It cannot be cancelled, and its key listener
     * swallows back, so only dismissProgressDialog closes it.
     */
    public final void createIndicatorProgressDialog() {
        mProgressDialog = new Dialog(this, R.style.DialogCustomTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(R.layout.item_progress_bar);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Has to run after onCreate, because it applies mTypefaceLight to the message view. The
     * transparent window background leaves only the layout content visible.
     */
    public void createShimmerProgressDialog() {
        mShimmerProgressDialog = new Dialog(this, R.style.DialogCustomTheme);
        mShimmerProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShimmerProgressDialog.setContentView(R.layout.item_shimmer_progress_bar);
        mShimmerProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ShimmerTextView tvShimmer = (ShimmerTextView) mShimmerProgressDialog.findViewById(R.id.tv_message);
        tvShimmer.setTypeface(mTypefaceLight);
        mShimmerProgressDialog.setCancelable(false);
        mShimmerProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Same blocking behaviour as the plain spinner, with the NAS video loading layout.
     */
    public void createIndicatorYoutubeNasDialog() {
        mYoutubeProgressDialog = new Dialog(this, R.style.DialogCustomTheme);
        mYoutubeProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mYoutubeProgressDialog.setContentView(R.layout.item_youtube_loading_nas);
        mYoutubeProgressDialog.setCancelable(false);
        mYoutubeProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Passes the generic loading string to the String overload.
     */
    public void showIndicatorProgressDialog() {
        String message = getString(R.string.info_loading);
        showIndicatorProgressDialog(message);
    }

    public void showIndicatorProgressDialog(int messageId) {
        String message = getString(messageId);
        showIndicatorProgressDialog(message);
    }

    public void showProgressDialogShimmer(int messageId) {
        String message = getString(messageId);
        showProgressDialogShimmer(message);
    }

    /**
     * True only when the timeout counter has reached 10 and the shimmer dialog is on screen.
     */
    public boolean isShowIngDialogWhenTimeOut() {
        if (isTimeout()) {
            if (mShimmerProgressDialog != null && mShimmerProgressDialog.isShowing())
                return true;
        }
        return false;
    }


    /**
     * Shows the spinner only when it is not already showing, so repeated calls do nothing extra;
     * exceptions from show are swallowed.
     */
    public void showIndicatorProgressDialog(String message) {
        try {
            if (mProgressDialog != null && !mProgressDialog.isShowing())
                mProgressDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the NAS loading dialog; calls made while it is showing do nothing.
     */
    public void showYoutubeNasProgressDialog() {
        try {
            if (mYoutubeProgressDialog != null && !mYoutubeProgressDialog.isShowing())
                mYoutubeProgressDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The text is refreshed in upper case with US locale rules on every call. A new Shimmer starts
     * only when the dialog is not yet showing, so calls made while it is displayed just change the
     * text. A null message throws inside the try and is ignored.
     */
    public void showProgressDialogShimmer(String message) {
        try {
            if (mShimmerProgressDialog != null) {
                final ShimmerTextView tvShimmer = (ShimmerTextView) mShimmerProgressDialog.findViewById(R.id.tv_message);
                tvShimmer.setText(message.toUpperCase(Locale.US));
                if (!mShimmerProgressDialog.isShowing()) {
                    mShimmer = new Shimmer();
                    mShimmer.setDuration(2000);
                    mShimmer.start(tvShimmer);
                    mShimmerProgressDialog.show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes all three dialogs. The shimmer animation is cancelled and cleared before its dialog
     * is dismissed.
     */
    public void dismissProgressDialog() {
        try {
            if (mShimmerProgressDialog != null) {
                cancelShimmer();
                mShimmerProgressDialog.dismiss();
            }
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            if (mYoutubeProgressDialog != null)
                mYoutubeProgressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Resolves the string resource and shows it in the enlarged, centered short toast.
     */
    public void showToast(int messageId) {
        String message = getString(messageId);
        showToast(message);
    }

    /**
     * A toast has to be created on the UI thread. These wrappers post there, so background
     * callbacks such as checkListktvSynthing can call them.
     */
    public void showToastWithRunnable(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });

    }

    public void showToastWithRunnable(final int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(messageId);
            }
        });
    }

    /**
     * Has to run on the UI thread. A RelativeSizeSpan covering the whole text scales it by 1.35,
     * and the toast is centered on screen.
     */
    public void showToast(String message) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        ssb.setSpan(new RelativeSizeSpan(1.35f), 0, message.length(), 0);
        Toast toast = Toast.makeText(this, ssb, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToastWithLongTime(int messageId) {
        String message = getString(messageId);
        showToastWithLongTime(message);
    }

    public void showToastWithLongTimeRunnable(final int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastWithLongTime(messageId);
            }
        });
    }

    /**
     * Same as showToast but with LENGTH_LONG; the HDD mount and unmount notices use this one.
     */
    public void showToastWithLongTime(String message) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        ssb.setSpan(new RelativeSizeSpan(1.35f), 0, message.length(), 0);
        Toast toast = Toast.makeText(this, ssb, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Reports only the plain spinner; the shimmer and NAS dialogs are not checked.
     */
    public boolean isDialogShowing() {
        if (mProgressDialog != null) {
            return mProgressDialog.isShowing();
        }
        return false;
    }

    /**
     * This listener receives every remote key event from onKeyDown, so replacing it switches which
     * screen handles keys.
     */
    public void setDbKeyboardListener(IDBKeyboardListener dbKeyboardListener) {
        this.dbKeyboardListener = dbKeyboardListener;
    }


    /*
    * receiver for hdd manager service
    */
    public SyrevioManagerReceiver mSyrevioManagerReceiver;

    /**
     * One receiver covers the manager action and the recorder state action, both prefixed with
     * this package name. The null guard turns repeat calls into no-ops, and exceptions are
     * swallowed.
     */
    public void startRegisterSyrevioManagerReceiver() {
        try {
            if (mSyrevioManagerReceiver == null) {
                mSyrevioManagerReceiver = new SyrevioManagerReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(getPackageName() + ".action.ACTION_SYREVIO_MANAGER");
                intentFilter.addAction(getPackageName() + ".action.RECODER_STATE");
                registerReceiver(mSyrevioManagerReceiver, intentFilter);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Also unregisters the network and download receivers if they exist, nulling each one so its
     * register method can run again.
     */
    public final void unRegisterSyrevioManagerReceiver() {
        try {
            if (mSyrevioManagerReceiver != null) {
                unregisterReceiver(mSyrevioManagerReceiver);
                mSyrevioManagerReceiver = null;
            }
            if (mNetworkBroadcast != null) {
                unregisterReceiver(mNetworkBroadcast);
                mNetworkBroadcast = null;
            }
            if (mUpdateReceiver != null) {
                unregisterReceiver(mUpdateReceiver);
                mUpdateReceiver = null;
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Called by SyrevioManagerReceiver for each recorder state broadcast; only the current state
     * is kept.
     */
    public synchronized void onReceiveSateRecord(boolean currentState, boolean lastState) {
        this.currentState = currentState;
    }

    /**
     * The action is this package name followed by the suffix, so the suffix ".action.X" gives
     * "<package>.action.X".
     */
    public void startManagerService(String action) {
        Intent intent = new Intent(this, SyrevioManagerService.class);
        intent.setAction(getPackageName() + action);
        startService(intent);
    }

    /**
     * *******************FOCUS VIEW***********************
     */
    public static void focusView(View view, boolean isFocus) {
        // Makes the view focusable in both key and touch mode and requests focus, or removes
        // focusability and clears focus. The view must not be null.
        view.setFocusable(isFocus);
        view.setFocusableInTouchMode(isFocus);
        if(isFocus){
            view.requestFocus();
        }else {
            view.clearFocus();
        }
    }

    public void setEnableRecord(boolean isEnableRecord) {
        // Broadcast to a fixed external action with the boolean in extra "onOrOff".
        // FLAG_INCLUDE_STOPPED_PACKAGES lets apps in the stopped state receive it.
        Intent intent = new Intent("com.sagetech.voice.action.RECODER_ENABLE");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("onOrOff", isEnableRecord);
        sendBroadcast(intent);
    }

    /***********************RECEIVER**********************************/
    public class SyrevioManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the broadcast action. The manager action carries a command in extra
            // "action", the mount path in "path" and two flags; the recorder action carries two
            // state booleans. Any exception is swallowed.
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    if (!StringUtils.isEmptyString(action)) {
                        String packageName = getPackageName();
                        String actionAddDel = packageName + ".action.ACTION_SYREVIO_MANAGER";
                        if (action.equals(actionAddDel)) {
                            String command = intent.getStringExtra("action");
                            String mountPoint = intent.getStringExtra("path");
                            // new_mount only controls the toast for internal HDD mounts.
                            // banned_song is passed on as the SD-card flag, and only for external
                            // storage events.
                            boolean isNewMount = intent.getBooleanExtra("new_mount", false);
                            boolean isSDCard = intent.getBooleanExtra("banned_song", false);
                            if (!StringUtils.isEmptyString(command)) {

                                String actionMount = packageName + ".action.ACTION_MOUNT_HDD";
                                // Example: command "<package>.action.ACTION_MOUNT_HDD" with path P
                                // and new_mount true shows the mount toast and calls mountHDD(P,
                                // true, false). With new_mount false, only the listener call
                                // happens.
                                if (command.equals(actionMount)) {
                                    if (isNewMount) {
                                        showToastWithLongTime(R.string.info_mount_hdd);
                                    }
                                    if (mSyrevioListener != null) {
                                        mSyrevioListener.mountHDD(mountPoint, true, false);
                                    }
                                } else {
                                    String actionUnMount = packageName + ".action.ACTION_UNMOUNT_HDD";
                                    // Unmounting the internal HDD always shows the long toast,
                                    // even when no listener is set.
                                    if (command.equals(actionUnMount)) {
                                        showToastWithLongTime(R.string.info_unmount_hdd);
                                        if (mSyrevioListener != null) {
                                            mSyrevioListener.unMountHDD(mountPoint, true, false);
                                        }
                                    } else {
                                        String actionMountExternal = packageName + ".action.ACTION_MOUNT_EXTERNAL_STORAGE";
                                        // External storage events pass false as the
                                        // internal-storage flag, carry the SD-card flag and show
                                        // no toast.
                                        if (command.equals(actionMountExternal)) {
                                            if (mSyrevioListener != null) {
                                                mSyrevioListener.mountHDD(mountPoint, false, isSDCard);
                                            }
                                        } else {
                                            String actionUnMountExternal = packageName + ".action.ACTION_UNMOUNT_EXTERNAL_STORAGE";
                                            if (command.equals(actionUnMountExternal)) {
                                                if (mSyrevioListener != null) {
                                                    mSyrevioListener.unMountHDD(mountPoint, false, isSDCard);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else { // end ActionAddDel
                            String actionRecoderState = packageName + ".action.RECODER_STATE";
                            // Compared ignoring case, unlike the manager action above; missing
                            // extras default to false.
                            if (action.equalsIgnoreCase(actionRecoderState)) {
                                boolean currentState = intent.getBooleanExtra("currentState", false);
                                boolean lastState = intent.getBooleanExtra("lastState", false);
                                onReceiveSateRecord(currentState, lastState);
                            }
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Action 9 raises and action 10 lowers the music stream by one step and shows the system
     * volume UI. Other values do nothing.
     */
    public void changeVolume(int action) {
        if (action == 9) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else if (action == 10) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void setSyrevioListener(IDBHDDListener listener) {
        this.mSyrevioListener = listener;
    }

    /**
     * Registers only once: while a receiver exists, later calls return early and do not replace
     * the listener. After unRegisterSyrevioManagerReceiver clears the receiver, the next call
     * installs a new one with its listener.
     */
    public void registerNetworkBroadcastReceiver(INetworkListener listener) {
        if (mNetworkBroadcast != null) return;
        mNetworkBroadcast = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkBroadcast, intentFilter);
        this.mNetworkListener = listener;
    }

    /**
     * Same single-registration rule for the download broadcast; the listener is set only by the
     * call that registers.
     */
    public void registerUpdateBroadcastReceiver(IDownloadListener listener) {
        if (mUpdateReceiver != null) return;
        mUpdateReceiver = new SyrevioUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".action.DOWNLOAD");
        registerReceiver(mUpdateReceiver, intentFilter);
        this.mDownloadListener = listener;
    }

    public SyrevioUpdateReceiver mUpdateReceiver;

    public ConnectionChangeReceiver mNetworkBroadcast;

    /**
     * Sets the notification and alarm stream volumes to 0; any exception, including one from a
     * null audio manager, is swallowed.
     */
    public final void disableSystemSound() {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_PLAY_SOUND);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, AudioManager.FLAG_PLAY_SOUND);
        } catch (Exception ignored) {
        }
    }

    /**
     * Finds the code in LANGUAGE_CODES, ignoring case, and returns the entry at the same index of
     * EXTRA_LANGUAGE_CODES_NORMAL. The loop runs over the length of the second array. An empty or
     * unmatched code gives "en-US".
     */
    public String getExtraLanguageCode(String languageCode) {
        if (!StringUtils.isEmptyString(languageCode)) {
            for (int i = 0, length = EXTRA_LANGUAGE_CODES_NORMAL.length; i < length; i++) {
                if (languageCode.equalsIgnoreCase(LANGUAGE_CODES[i])) {
                    return EXTRA_LANGUAGE_CODES_NORMAL[i];
                }
            }
        }
        return "en-US";
    }

    /**
     * True when the serial starts with any listed prefix, with both sides lowercased under US
     * rules. An empty serial or any exception gives false.
     */
    public boolean isCorrectPrefixForSerial(String nasSerial) {
        try {
            if (!StringUtils.isEmptyString(nasSerial)) {
                int length = ISyrevioConstants.LIST_PREFIX_LICENSE.length;
                for (int i = 0; i < length; i++) {
                    if (nasSerial.toLowerCase(Locale.US).startsWith(ISyrevioConstants.LIST_PREFIX_LICENSE[i].toLowerCase(Locale.US))) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Splits on runs of underscores, so "pt_BR" and "pt__BR" both give language "pt" and country
     * "BR"; a code without an underscore is used as the language alone. Only the language part is
     * lowercased. The resource configuration is updated in place, and a null code throws inside
     * the try and leaves the locale unchanged.
     */
    public void changeLanguage(String languageCode) {
        try {
            Locale myLocale;
            String[] splitCountry = languageCode.split("\\_+");
            if (splitCountry.length >= 2) {
                myLocale = new Locale(splitCountry[0].toLowerCase(), splitCountry[1]);
            } else {
                myLocale = new Locale(languageCode);
            }
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        } catch (Exception ignored) {
        }
    }


    /**
     * isInternalStorage is true for the HDD commands and false for external storage, where
     * isSdCard carries the broadcast's flag.
     */
    public interface IDBHDDListener {
        void mountHDD(String path, boolean isInternalStorage, boolean isSdCard);

        void unMountHDD(String path, boolean isInternalStorage, boolean isSdCard);
    }

    /**
     * onDownloadDone answers type 82 of the download broadcast, and onDownloadCheck answers type
     * 153.
     */
    public interface IDownloadListener {
        void onDownloadDone();

        void onDownloadCheck();
    }

    /**
     * Called with the result of ApplicationUtils.isOnline on each connectivity broadcast, not with
     * data taken from the intent.
     */
    public interface INetworkListener {
        void onNetworkState(boolean isOnline);
    }

    /**
     * The private constructor means only this activity creates the receiver, in
     * registerNetworkBroadcastReceiver.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        private ConnectionChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mNetworkListener != null) {
                mNetworkListener.onNetworkState(ApplicationUtils.isOnline(DBFragmentActivity.this));
            }
        }
    }

    /**
     * Reads the type from extra "t", defaulting to -1 so a missing extra matches neither branch.
     * The action is checked again here even though the filter only admits this one.
     */
    public class SyrevioUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    if (!StringUtils.isEmptyString(action) && action.equals(getPackageName() + ".action.DOWNLOAD")) {
                        int type = intent.getIntExtra("t", -1);
                        if (type == 82) {
                            if (mDownloadListener != null) {
                                mDownloadListener.onDownloadDone();
                            }
                        } else if (type == 153 && mDownloadListener != null) {
                            mDownloadListener.onDownloadCheck();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    // every minute: restart ethernet when offline, otherwise run the background checks
    public void autoConnectHDD() {
        DBLog.e(TAG, "autoConnectHDD");
        // Fires immediately and then every minute on the io scheduler, so every callback below
        // runs off the main thread. Each call to this method replaces the timer of the previous call.
        Observable.interval(0, 1, TimeUnit.MINUTES).subscribeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                DBLog.e(TAG, "autoConnectHDD ---> onSubscribe");
                // Runs once per subscription, before the first tick. Removing the previous
                // disposable from the composite also disposes it, which stops the older timer.
                if (mAutoConnectDisposable != null) {
                    disposables.remove(mAutoConnectDisposable);
                }
                mAutoConnectDisposable = d;
                disposables.add(d);
            }

            @Override
            public void onNext(Long aLong) {
                DBLog.e(TAG, "autoConnectHDD ---> onNext");
                isRunPing = true;
                // Offline: the ethernet interface is switched off if it is on and then switched on
                // again, every minute while the box stays offline. Online with a saved token, the
                // periodic counters advance; online without a token, TotalDataManager is asked for
                // one instead.
                if (!ApplicationUtils.isOnline(DBFragmentActivity.this)) {
                    if (WifiDataManager.isEthOn()) {
                        WifiDataManager.turnEthOnOrOff(false);
                    }
                    WifiDataManager.turnEthOnOrOff(true);
                } else if (!StringUtils.isEmptyString(SettingManager.getToken(DBFragmentActivity.this))) {
                    checkSomethingInBg(true);
                } else {
                    mTotalDataMng.getToken(DBFragmentActivity.this, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                DBLog.e(TAG, "autoConnectHDD ---> onError");
                // onError ends the interval, so the checks stop until autoConnectHDD is called
                // again.
                isRunPing = false;
            }

            @Override
            public void onComplete() {
                DBLog.e(TAG, "autoConnectHDD ---> onComplete");
            }
        });
    }

    //biến để check time đồng bộ sever check ino ktv
    public int timeOut, timeCheckGetDevices, timeCheckYoutube, resetToken;
    /**
     * These counters are advanced by checkSomethingInBg, one step per autoConnectHDD tick. timeOut
     * counts up until cancelTimeOut resets it, and timeCheckGetDevices, timeCheckYoutube and
     * resetToken wrap at 15, 3 and 60. isTimeout becomes true on the tenth call, about ten minutes
     * with the one-minute timer.
     */
    public boolean isTimeout() {
        return (timeOut >= 10);
    }
    //cancel time out
    public void cancelTimeOut() {
        // Resets the counter and closes all dialogs only once the timeout has been reached; below
        // 10 nothing happens.
        if (timeOut >= 10) {
            timeOut = 0;
            dismissProgressDialog();
        }
    }

    /**
     * Runs on the io thread of autoConnectHDD and does nothing without a main directory. timeOut
     * advances on each call that gets past that check, but the other counters move only when
     * checkInternet succeeds and isOnline is true. Each equality test fires once per cycle because
     * its counter is reset inside the branch: the 60th qualifying call refreshes the token, loads
     * ad videos and pings the server, and the 15th loads settings and prelink.
     */
    public final void checkSomethingInBg(boolean isOnline) {
        String mainDir = SettingManager.getMainDirectory(this);
        if(StringUtils.isEmptyString(mainDir)) {
            return;
        }
        timeOut++;
        if(ApplicationUtils.checkInternet(this)) {
            if(isOnline) {
                isStorageFull = mTotalDataMng.isStorageFull(this);
                timeCheckGetDevices++;
                timeCheckYoutube++;
                resetToken++;
                boolean isReadySync = false;
                // The ping reports the box as ready to sync only when both the sync API and the
                // event processor are available.
                if (getApi() != null && getEventProcessor() != null) {
                    isReadySync = true;
                }
                if(timeCheckYoutube == 3){
                    timeCheckYoutube = 0;
                }
                if(resetToken == 60){
                    resetToken = 0;
                    mTotalDataMng.getToken(this,null);
                    getVideoKTVAds();
                    SyrevioNetUtils.pingDevice(this, ApplicationUtils.getSerialNumber(), isStorageFull, isReadySync);
                }
                if (timeCheckGetDevices == 15) {
                    getSettingV2(ApplicationUtils.getSerialNumber());
                    getPreLink();
                    //check file version
                    if(isNasMode()){
                        if(!StringUtils.isEmptyString(SettingManager.getIPYoutubeNas(this))){
                            checkYtfileVersion();
                        }
                        if(!StringUtils.isEmptyString(SettingManager.getIPSoundCloudNas(this))) {
                            checkSCfileVersion();
                        }
                    }
                    DBLog.e(TAG, "current ver: " + SettingManager.getVersionNewpipeCurrent(this));
                    DBLog.e(TAG, "current ser: " + SettingManager.getVersionNewpipeApp(this));
                    DBLog.e(TAG, "link ser: " + SettingManager.getLinkNewpipeApp(this));
                    DBLog.e(TAG, "isAllowCheckBoxMaster " + isAllowCheckBoxMaster);
                    DBLog.e(TAG, "getMasterBox " + SettingManager.getMasterBox(this));
                    SettingManager.getVersionNewpipeCurrent(this).equals(SettingManager.getVersionNewpipeApp(this));

                    timeCheckGetDevices = 0;
                    // Master-box promotion: a box with a KTV id that is not yet master, and that
                    // checkAutoDownload has flagged, becomes master here. checkAutoDownload then
                    // starts the download and auto-delete sessions.
                    if (!SettingManager.getMasterBox(this) && isAllowCheckBoxMaster && !StringUtils.isEmptyString(SettingManager.getKtvId(this))) {
                        DBLog.e(TAG, "isMasterBox = " + true);
                        SettingManager.setMasterBox(this, true);
                        checkAutoDownload();
                    }
                }
            }
        }
    }
    //analyse storage
    public void analyseStorage(Context context){
        // Logs the size of each standard subfolder of the app's private data folder. A missing
        // folder leaves its entry as an empty string; the sizes come from browseFiles and are
        // formatted by StorageUtils.size.
        String path = context.getFilesDir().getParentFile().getAbsolutePath();
        // check path mot so dir
        String webviewPath = path + "/app_webview";
        String cachePath = path + "/cache";
        String databasesPath = path + "/databases";
        String no_backup = path + "/no_backup";
        String shared_prefs = path + "/shared_prefs";
        String lib = path + "/lib";
        String code_cache = path + "/code_cache";
        String file = path + "/files";
        //total size
        String totalSizeAppWebView ="";
        String totalSizeCache ="";
        String totalSizeDatabases ="";
        String totalSizeNoBackUp ="";
        String totalSizeShared_prefs ="";
        String totalSizelib ="";
        String totalSizeFile ="";
        String totalSizeCode_cache ="";
        if(new File(webviewPath).exists()){
            totalSizeAppWebView = StorageUtils.size(browseFiles(new File(webviewPath)));
        }
        if(new File(cachePath).exists()){
            totalSizeCache = StorageUtils.size(browseFiles(new File(cachePath)));
        }
        if(new File(databasesPath).exists()){
            totalSizeDatabases = StorageUtils.size(browseFiles(new File(databasesPath)));
        }
        if(new File(no_backup).exists()){
            totalSizeNoBackUp = StorageUtils.size(browseFiles(new File(no_backup)));
        }
        if(new File(shared_prefs).exists()){
            totalSizeShared_prefs = StorageUtils.size(browseFiles(new File(shared_prefs)));
        }
        if(new File(lib).exists()){
            totalSizelib = StorageUtils.size(browseFiles(new File(lib)));
        }
        if(new File(code_cache).exists()){
            totalSizeCode_cache = StorageUtils.size(browseFiles(new File(code_cache)));
        }
        if(new File(file).exists()){
            totalSizeFile = StorageUtils.size(browseFiles(new File(file)));
        }

        DBLog.e(TAG, "app_webview: " + totalSizeAppWebView + "\n" + "totalSizeCache: " + totalSizeCache + "\n" +"totalSizeNoBackUp: " +totalSizeNoBackUp + "\n" +"totalSizeShared_prefs: " + totalSizeShared_prefs + "\n" +
                "totalSizelib: " + totalSizelib + "\n" +"totalSizeCode_cache: " + totalSizeCode_cache + "\n" +"totalSizeFile: " + totalSizeFile  + "\n" +"totalSizeDatabases: " + totalSizeDatabases + "\n");
    }

    /**
     * Sums sizes recursively. The length of every entry is added, including the length the
     * filesystem reports for a directory itself, and then each subdirectory is walked. Example: a
     * 100-byte file plus a folder holding a 50-byte file gives 150 plus the folder's own length. A
     * missing or unreadable directory totals 0.
     */
    public final long browseFiles(File dir) {
        File[] subFiles = dir.listFiles();
        long totalSize = 0;
        if(subFiles != null){
            for (File f : dir.listFiles()) {
                if (f.exists()) {
                    totalSize += f.length();
                    new StringBuilder().append(dir.getAbsolutePath()).append("/").append(f.getName()).append(" uses ").append(f.length()).append(" bytes");
                    if (f.isDirectory()) {
                        totalSize += browseFiles(f);
                    }
                }
            }
        }
        DBLog.d(TAG, dir.getAbsolutePath() + " uses " + totalSize + " bytes");
        return totalSize;
    }

    /**
     * Requests prelink data with the current Unix time in seconds, the serial and the saved KTV
     * id, and applies the result on the main thread.
     */
    public void getPreLink() {
        Long tsp = System.currentTimeMillis() / 1000;
        String timestamp = tsp.toString();
        String serialNumber = ApplicationUtils.getSerialNumber();
        String ktvId = SettingManager.getKtvId(this);
        SyrevioNetUtils.getPreLink(timestamp, serialNumber, ktvId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreLink>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DBLog.e("netlog", "onSubscribe + PreLink");
                    }

                    @Override
                    public void onNext(PreLink preLink) {
                        // The whole response is stored as JSON through savePreLinkObjects, and
                        // selected fields are also copied into SettingManager; nested sections are
                        // applied only when present. A newly constructed OptionPreLinkObject
                        // replaces the previous one on every response.
                        String json = new Gson().toJson(preLink);
                        DBLog.e("netlog", "onNext + PreLink" + json);
                        OptionPreLinkObject optionPreLinkObject = new OptionPreLinkObject();
                        TotalDataManager.getInstance().setOptionPreObject(optionPreLinkObject);

                        //lưu NTP SERVER
                        SettingManager.setNtpServer(preLink.getNtp_server());
                        mTotalDataMng.savePreLinkObjects(DBFragmentActivity.this, json);
                        if (preLink.getSettingDownload() != null){
                            SettingManager.setDomainImage(preLink.getSettingDownload().getDownloadImage());
                        }
                        if (preLink.getYoutubess() != null){
                            SettingManager.setYoutubeSS(preLink.getYoutubess().getDomain());
                        }
                        if(preLink.getSyrevioIdleScreen() != null)
                        {
                            SettingManager.setSyrevioIdleAPI(preLink.getSyrevioIdleScreen().getAff_endpoint());
                            SettingManager.saveRotations(preLink.getSyrevioIdleScreen().getRotations());

                        }
                        SettingManager.setPreLink(preLink.getCdnlink());
                        SettingManager.setSyrevioRandomLink(preLink.getSyrevio_random());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only logs, so the values saved earlier stay in effect.
                        DBLog.e("netlog", "onError + getPreLink : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    //setting v2
    public void getSettingV2(String serialNumber) {
        // Requests settings with the saved token. A null data payload or any error falls back to
        // getSettingIP, which reads a smaller set of fields from another endpoint.
        String token = SettingManager.getToken(this);
        SyrevioNetUtils.getSettingsV2(token, serialNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DBLog.e(TAG, "onSubscribe + getSettingv2");

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The payload is cast to SettingObjectV2 and saveDataSetting runs on the
                        // main thread.
                        SettingObjectV2 dataV2 = (SettingObjectV2) baseResponse.getData();
                        if(dataV2 != null){
                            saveDataSetting(dataV2);
                        }else {
                            getSettingIP();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getSettingIP();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fallback settings request keyed by timestamp, serial and KTV id; it only updates the YouTube
     * and YouTube-server flags.
     */
    public final void getSettingIP() {
        Long tsp = System.currentTimeMillis() / 1000;
        String timestamp = tsp.toString();
        String serialNumber = ApplicationUtils.getSerialNumber();
        String ktvId = SettingManager.getKtvId(this);
        SyrevioNetUtils.getSettingIP(timestamp, serialNumber, ktvId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SettingIP>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DBLog.e("netlog", "onSubscribe + getSettingv2");

                    }

                    @Override
                    public void onNext(SettingIP settingIP) {
                        if(settingIP != null){
                            // The YouTube block is applied only when present. An enable value of 1
                            // copies the full set of player, search, storage and timeout options.
                            // Any other value keeps safe search but turns off link streaming,
                            // server lookup, the app entry, NAS, HTML parsing and both player
                            // flags, and sets the timeout to "0".
                            if (settingIP.getYoutube() != null){
                                //enable youtube
                                SettingManager.setAllowYoutube(DBFragmentActivity.this, settingIP.getYoutube().getEnable() == 1);
                                if (settingIP.getYoutube().getSearchYoutube() != null){
                                    SettingManager.setOptionSearch(DBFragmentActivity.this, settingIP.getYoutube().getSearchYoutube().getOption());
                                }
                                if (settingIP.getYoutube().getEnable() == 1) {
                                    SettingManager.setSafeSearch(DBFragmentActivity.this, settingIP.getYoutube().getSafe_search());
                                    SettingManager.setEnableGetLinkStreamYoutube(DBFragmentActivity.this, settingIP.getYoutube().getApp_enable() == 1);
                                    SettingManager.setEnableServerSyrevioYoutube(DBFragmentActivity.this, settingIP.getYoutube().getServer_enable() == 1);
                                    SettingManager.setEnableNano(settingIP.getYoutube().isPlayer()==1);
                                    SettingManager.setEnableIfameYoutube(DBFragmentActivity.this, settingIP.getYoutube().getIframe_enable() == 1);
                                    SettingManager.setMaxDurationSong(DBFragmentActivity.this, settingIP.getYoutube().getDuration());
                                    SettingManager.setEnableHDDYoutube(DBFragmentActivity.this, settingIP.getYoutube().getHdd());
                                    //check youtube manager
                                    SettingManager.setSpacehddYoutube(DBFragmentActivity.this, settingIP.getYoutube().getHdd_allow());
                                    //check youtube nas
                                    SettingManager.setEnableYoutubeNas(DBFragmentActivity.this, settingIP.getYoutube().getNas() == 1);
                                    //check parse html
                                    SettingManager.setEnableParseHtml(settingIP.getYoutube().getIframe_enable() == 1);
                                    SettingManager.setTimeOutYoutube(settingIP.getYoutube().getTime_out());
                                    SettingManager.setEnableSS(settingIP.getYoutube().isPlayer()==1);
                                } else {
                                    SettingManager.setSafeSearch(DBFragmentActivity.this, settingIP.getYoutube().getSafe_search());
                                    SettingManager.setEnableGetLinkStreamYoutube(DBFragmentActivity.this, false);
                                    SettingManager.setEnableServerSyrevioYoutube(DBFragmentActivity.this, false);
                                    SettingManager.setShowYoutubeApp(DBFragmentActivity.this,false);
                                    SettingManager.setTimeOutYoutube("0");
                                    SettingManager.setEnableNano(false);
                                    SettingManager.setEnableSS(false);
                                    SettingManager.setEnableParseHtml(false);
                                    SettingManager.setEnableYoutubeNas(DBFragmentActivity.this, false);
                                }
                            }
                            //youtube server
                            if (settingIP.getYoutubeServer() != null) {
                                SettingManager.setEnableYoutubeServer(settingIP.getYoutubeServer().getEnable().equals("1"));
                                SettingManager.setIpYoutubeServer(settingIP.getYoutubeServer().getIp());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DBLog.e("netlog", "onError + getSettingv2 : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Applies a SettingObjectV2 in order: keep it in TotalDataManager, send the L4 flag to the
     * client in NAS mode, copy each present section into SettingManager, update the KTV id, then
     * overlay local values and save the combined object as JSON. A null section leaves its stored
     * values untouched.
     */
    public void saveDataSetting(SettingObjectV2 settings) {
        mTotalDataMng.setServerSettingObject(settings);
        // check l4 nas
        if (SettingManager.getEnableNas(this) && settings.getSettingDevice() != null) {
            // In NAS mode the client is told true when L4 is 1; otherwise it is told false and the
            // NAS state is switched off. Example: L4 of 0 sends command 99 with "15|false".
            if (settings.getSettingDevice().getL4() == 1) {
                sendDataToTab(15, String.valueOf(true));
            } else {
                sendDataToTab(15, String.valueOf(false));
                SyrevioNasManager.updateState(this, false);
            }
        }
        if (settings.getYoutubeServer() != null) {
            //check youtube server
            SettingManager.setEnableYoutubeServer(settings.getYoutubeServer().getEnable().equals("1"));
            SettingManager.setIpYoutubeServer(settings.getYoutubeServer().getIp());
        }
        if (settings.getSettingDownload() != null) {
            // The install flag arrives as a string and is parsed as an integer, so it has to be
            // numeric; 1 enables APK updates.
            SettingManager.setEnableUpdateApk(this, Integer.parseInt(settings.getSettingDownload().getEnableInstallApk())==1);
            SettingManager.setAllowDateUpdateApk(this, settings.getSettingDownload().getAllow_date());
            SettingManager.setAllowTimeUpdateApk(this, settings.getSettingDownload().getAllow_Time());
        }
        if(settings.getYoutubeCdn() != null){
            //load isyoutubeCdn
            SettingManager.setIsYoutubeCdn(settings.getYoutubeCdn().getEnable().equals("1"));
        }
        //gift
        if(settings.getGiftSetting() != null){
            SettingManager.setEnableGift(this, settings.getGiftSetting().getEnable() == 1);
        }
        //lưu server setting newpipe
        if (settings.getNewPipe() != null){
            SettingManager.setLinkNewpipeApp(this, settings.getNewPipe().getLink());
            SettingManager.setVersionNewpipeApp(this, settings.getNewPipe().getVersion());
        }
        
        
        /**
         * ads
         * */
        if (settings.getSettingAdsObject() != null) {
            // The ads flag and volume are always saved. The next-song, banner, KTV banner, idle
            // and SoundCloud ad settings are saved only while ads are enabled, so disabling ads
            // keeps their last values.
            SettingManager.setAllowAds(this, settings.getSettingAdsObject().getEnable() == 1);
            SettingManager.setVolumeAds(this, settings.getSettingAdsObject().getVol());
            if (settings.getSettingAdsObject().getEnable() == 1) {
                if (settings.getSettingAdsObject().getAsd_next() != null) {
                    SettingManager.setCountNextSong(this, settings.getSettingAdsObject().getAsd_next().getCountnextsong());
                }
                //quangcao
                if (settings.getSettingAdsObject().getBannerAds() != null) {
                    DBLog.e(TAG, "onSubscribe + getSettingv2" + settings.getSettingAdsObject().getBannerAds().getEnable() + "__second: " +settings.getSettingAdsObject().getBannerAds().getSecond() );
                    SettingManager.setEnableAdsBanner(this, settings.getSettingAdsObject().getBannerAds().getEnable() == 1);
                    SettingManager.setSecondSongBanner(this, settings.getSettingAdsObject().getBannerAds().getSecond());
                }
                //quangcao khi vao ktv
                if (settings.getSettingAdsObject().getAdsKtvBanner() != null) {
                    SettingManager.setEnableAdsBannerKtv(this, settings.getSettingAdsObject().getAdsKtvBanner().getEnable() == 1);
                    SettingManager.setSecondAdsBannerKtv(this, String.valueOf(settings.getSettingAdsObject().getAdsKtvBanner().getDuration()));
                }

                if (settings.getSettingAdsObject().getAds_idle() != null) {
                    DBLog.e(TAG, "onSubscribe + getSettingv2" + settings.getSettingAdsObject().getAds_idle().getEnable() + "__Duration: " +settings.getSettingAdsObject().getAds_idle().getDuration() );
                    SettingManager.setEnableAdsIdle(this, settings.getSettingAdsObject().getAds_idle().getEnable() == 1);
                    SettingManager.setDurationAdsIdle(this, settings.getSettingAdsObject().getAds_idle().getDuration());
                }

				if (settings.getSettingAdsObject().getSoundCloudAdsSetting() != null) {
                    DBLog.e(TAG, "onSubscribe + getSettingv2 add_fullScreen: " + settings.getSettingAdsObject().getSoundCloudAdsSetting().getEnable() + "__Duration: " +settings.getSettingAdsObject().getSoundCloudAdsSetting().getDuration() );
                    SettingManager.setEnableAdsSongSoundCloud(this,  settings.getSettingAdsObject().getSoundCloudAdsSetting().getEnable() == 1);
                    SettingManager.setDurationAdsSoundCloud(this,  settings.getSettingAdsObject().getSoundCloudAdsSetting().getDuration());
				}
            }
        }

        if (settings.getYoutube() != null){
            //enable youtube
            SettingManager.setAllowYoutube(this, settings.getYoutube().getEnable() == 1);
            if (settings.getYoutube().getSearchYoutube() != null) {
                SettingManager.setOptionSearch(this, settings.getYoutube().getSearchYoutube().getOption());
            }
            // Same split as in getSettingIP: 1 copies the full option set, and any other value
            // keeps safe search and turns the rest off.
            if (settings.getYoutube().getEnable() == 1) {
                SettingManager.setEnableSS(settings.getYoutube().isPlayer() == 1);
                SettingManager.setSafeSearch(this,settings.getYoutube().getSafe_search());
                SettingManager.setEnableGetLinkStreamYoutube(this, settings.getYoutube().getApp_enable() == 1);
                SettingManager.setEnableServerSyrevioYoutube(this, settings.getYoutube().getServer_enable() == 1);
                SettingManager.setEnableNano(settings.getYoutube().isPlayer() == 1);
                SettingManager.setEnableIfameYoutube(this, settings.getYoutube().getIframe_enable() == 1);
                SettingManager.setMaxDurationSong(this, settings.getYoutube().getDuration());
                SettingManager.setEnableHDDYoutube(this, settings.getYoutube().getHdd());
                //check youtube manager
                SettingManager.setSpacehddYoutube(this, settings.getYoutube().getHdd_allow());
                //check youtube nas
                SettingManager.setEnableYoutubeNas(this, settings.getYoutube().getNas() == 1);
                SettingManager.setTimeOutYoutube(settings.getYoutube().getTime_out());
                SettingManager.setEnableParseHtml(settings.getYoutube().getIframe_enable() == 1);
            } else {
                SettingManager.setSafeSearch(this,settings.getYoutube().getSafe_search());
                SettingManager.setEnableGetLinkStreamYoutube(this, false);
                SettingManager.setEnableServerSyrevioYoutube(this, false);
                SettingManager.setShowYoutubeApp(this,false);
                SettingManager.setTimeOutYoutube("0");
                SettingManager.setEnableParseHtml(false);
                SettingManager.setEnableSS(false);
                SettingManager.setEnableNano(false);
                SettingManager.setEnableYoutubeNas(this, false);
            }
        }
        if (settings.getSoundCloudSettings() != null){
            SettingManager.setAllowSoundCloud(this, settings.getSoundCloudSettings().getEnable() == 1);
        }
        if (settings.getSoundCloudOffline() != null){
            // The NAS flag arrives as a string and is parsed as an integer.
            SettingManager.setSoundCloudOfflineNasEnable(this,Integer.parseInt(settings.getSoundCloudOffline().getNas()) == 1);
        }
        /**
         * set KAI
         * */
        if (settings.getKaiObject() != null){
            // Assistant settings: enabled only for 1, with the three speed values copied as given.
            SettingManager.setUseAssistantOnline(this,settings.getKaiObject().getEnable() ==1);
            SettingManager.setTimeSpeedComplete(this, settings.getKaiObject().getSpeed_complete());
            SettingManager.setTimeSpeedMinimum(this, settings.getKaiObject().getSpeed_minimum());
            SettingManager.setTimeSpeedPossibly(this, settings.getKaiObject().getSpeed_possibly());
        }
        // Only when the device section is present: a non-empty KTV id from the server is saved and
        // sent to the client with command 198, and an empty one clears the saved id and sends 199
        // with 0.
        if (settings.getSettingDevice() != null) {
            // check checkBoxExitKTV
            if (!StringUtils.isEmptyString(settings.getSettingDevice().getKtvid())){
                DBLog.e(TAG, "checkBoxExitKTV: " + settings.getSettingDevice().getKtvid());
                SettingManager.setKtvId(DBFragmentActivity.this,settings.getSettingDevice().getKtvid());
                if (mConnectMng != null) {
                    mConnectMng.sendCommand(198, settings.getSettingDevice().getKtvid());
                }
            } else {
                DBLog.e(TAG, "checkBoxExitKTV: " + settings.getSettingDevice().getKtvid());
                SettingManager.setKtvId(DBFragmentActivity.this,"");
                if (mConnectMng != null) {
                    mConnectMng.sendCommand(199, 0);
                }
            }
        }

        // Local values overwrite the server object before saving. The stored JSON therefore holds
        // this box's name, hotspot password, NAS mode, language, hotspot, auto-next and score
        // settings.
        settings.setBoxName(SettingManager.getBoxName(this));
        settings.setPassword(SettingManager.getPassHotspot(this));
        settings.setNasMode(SettingManager.getEnableNas(this));
        settings.setLanguageCodeCurrent(SettingManager.getLanguageCode(this));
        settings.setEnableHotSpot(SettingManager.getEnableHotSpot(this));
        settings.setAutoNextSong(SettingManager.getAutoNextSong(this));
        settings.setScoreMode(SettingManager.getScoreEnable(this));
        //save data
        String json = new Gson().toJson(settings);
        DBLog.e(TAG , "getSetting2: onNext");
        mTotalDataMng.saveSettingObjects(this, json);
    }

    /**
     * Wraps a sub-command and its data as "command|data" inside command 99, so (15, "true") sends
     * "15|true". Nothing is sent without a connection.
     */
    private void sendDataToTab(int commandSend, String data) {
        String mReceiverString = String.valueOf(commandSend) + "|" + data;
        DBLog.d(TAG, "=========>sendDataToTab=" + mReceiverString);
        if (mConnectMng != null) {
            mConnectMng.sendCommand(99, mReceiverString);
        }
    }

    public interface ISelectSongListener {
        void onSelectedLimit();

        void onShowAddInformation(SongObject songObject, int mode);

        void onSongAlreadySelected(SongObject songObject, int mode);
    }

    /**
     * Shows the shimmer dialog, then reboots through a shell call on a background thread. If the
     * shimmer dialog was never built, only the reboot happens.
     */
    public void restartBox() {
        showProgressDialogShimmer(R.string.info_restart_box);
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                ShellUtils.rebootDevice();
            }
        });
    }

    /**
     * Picks the KTV id to check. An explicit id is checked as unconfirmed; no id falls back to the
     * saved one and marks the result confirmed. With neither, the client gets command 30 with
     * "-2|key" and no request is made.
     */
    public void startCheckKtvInfo(final String ktvId, final String key) {
        new KtvInfo();
        String ktvIdCheck;
        if (StringUtils.isEmptyString(ktvId)) {
            ktvIdCheck = SettingManager.getKtvId(this);
            if (StringUtils.isEmptyString(ktvIdCheck)) {
                mConnectMng.sendCommand(30, "-2" + '|' + key);
                return;
            }
        } else {
            ktvIdCheck = ktvId;
        }
        // Built with the saved token and the serial; a null observable means nothing is requested
        // and no reply is sent.
        Observable observable = SyrevioNetUtils.getInfoKtv(SettingManager.getToken(this), ktvIdCheck, ApplicationUtils.getSerialNumber());
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if (baseResponse != null) {
                                if (baseResponse.getData() != null) {
                                    // The info is stored in TotalDataManager before the confirm
                                    // flag is set on that same object and it is sent to the
                                    // client. A response without data sends a server-error reply
                                    // and shows a toast.
                                    mTotalDataMng.setKtvInfoObject((KtvInfo) baseResponse.getData());
                                    KtvInfo info = (KtvInfo) baseResponse.getData();
                                    if (StringUtils.isEmptyString(ktvId)) {
                                        info.setConfirm(true);
                                    } else {
                                        info.setConfirm(false);
                                    }
                                    sendCommandWithKTV(info, key);
                                } else {
                                    sendErrorKtv(getString(R.string.info_server_error), key);
                                    showToastWithRunnable(R.string.info_server_error);
                                }
                            } else {
                                String msg = StringUtils.isEmptyString(baseResponse.getMsg()) ? getString(R.string.info_server_error) : baseResponse.getMsg();
                                sendErrorKtv(msg, key);
                                showToastWithRunnable(msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network error sends the generic server error as a "-5" reply under
                            // command 30 and shows a toast.
                            sendErrorKtv(getString(R.string.info_server_error), key);
                            showToastWithRunnable(R.string.info_server_error);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Turns the info into JSON, Base64-encodes it and sends "1|key|payload" under command 30, or
     * "2|key|payload" when confirmed. Example: key "k1" with confirmed info sends "2|k1|" followed
     * by the encoded JSON. Exceptions, including one from a null info, are swallowed.
     */
    public void sendCommandWithKTV(KtvInfo info, final String key) {
        try {
            JSONObject objectGson = info.toJson();
            if (objectGson != null) {
                String value = Base64Utils.encode(objectGson.toString());
                if (mConnectMng != null) {
                    int command = 1;
                    if (info.isConfirm()) {
                        command = 2;
                    }
                    String mReceiver = command + "|" + key + "|" + value;
                    mConnectMng.sendCommand(30, mReceiver);
                }
            }
        } catch (Exception ignored) {
        }
    }
    //xác nhận ktv info
    public void startConfirmKtvInfo(final String ktvId, final String key) {
        // The old KTV id is flagged for deletion when one is saved and differs from the new id,
        // ignoring case; an empty saved id never sets the flag.
        final String oldKtvId = SettingManager.getKtvId(this);
        isNeedDeleteOldKtvId = !StringUtils.isEmptyString(oldKtvId) && !oldKtvId.equalsIgnoreCase(ktvId);
        final String boxName = SettingManager.getBoxName(this);
        final String serialNumber = ApplicationUtils.getSerialNumber();
        final String token = SettingManager.getToken(this);
        // Preloads the shared error text that checkListktvSynthing reports when the device list
        // cannot be fetched.
        msg = getResources().getString(R.string.info_server_error);
        final String introductId = mTotalDataMng.getIntroductId(this);
        // getNasId returns its result synchronously, so the whole sequence runs on a background
        // executor; the registration response then comes back on the main thread.
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                getResources().getString(R.string.info_server_error);
                // In NAS mode the NAS serial is read and the running NAS session is stopped. A
                // missing serial, or one whose checkKTV rejects this id, ends with an error reply
                // and no registration.
                if (isNasMode()) {
                    /**
                     * nas
                     * */
                    String ipNas = SettingManager.getIPNas(DBFragmentActivity.this);
                    nasSerial = SyrevioNasNetUtils.getNasId(ipNas, ISyrevioNasConstants.NAS_PORT_LIST);
                    SyrevioNasManager.getInstance(DBFragmentActivity.this, mNasHandler).stopSession();
                    if (nasSerial == null) {
                        sendErrorKtv(getString(R.string.message_nas_serial_null), key);
                        return;
                    } else {
                        if (!nasSerial.checkKTV(DBFragmentActivity.this, ktvId)) {
                            sendErrorKtv(getString(R.string.message_fail_ktv_id_nas_and_box), key);
                            return;
                        }
                    }
                }
                // Registers the box under the KTV id with the token, serial, box name, introduct
                // id and the NAS serial, or an empty string when there is no serial.
                Observable observable = SyrevioNetUtils.addDeviceKtv(token, serialNumber, ktvId, boxName, introductId, nasSerial == null ? "" : nasSerial.getSerial());
                if (observable != null) {
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseResponse>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseResponse baseResponse) {
                                    DBLog.e(TAG, "addKtv onNext : " + baseResponse.getMsg());
                                    // err 0 means success: the NAS session restarts when the
                                    // serial allows it, and the device list is checked next. Any
                                    // other err reports the server message, or the generic error
                                    // when that message is empty.
                                    if (baseResponse.getErr() == 0) {
                                        //start session
                                        if (isNasMode() && nasSerial.checkStartNasManager()) {
                                            SyrevioNasManager.getInstance(DBFragmentActivity.this, mNasHandler).startSession(mCouchBaseMng);
                                        }
                                        checkListktvSynthing(ktvId, key, oldKtvId);
                                    } else {
                                        String msg = baseResponse.getMsg();
                                        if (StringUtils.isEmptyString(msg)) {
                                            msg = getResources().getString(R.string.info_server_error);
                                        }
                                        sendErrorKtv(msg, key);
                                        showToastWithRunnable(msg);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DBLog.e(TAG, "addKtv onError : " + e.getMessage());
                                    String msg = getResources().getString(R.string.info_server_error);
                                    sendErrorKtv(msg, key);
                                    showToastWithRunnable(msg);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        });
    }

    /**
     * Runs on a background thread. A null list reports the text held in msg, and a failed result
     * replaces msg with the server's message when there is one. On success, the system info for
     * the introduct id supplies device info, which is saved before the download and sync managers
     * start and the KTV info is sent as confirmed. Shared devices are set up whenever the list
     * result is OK.
     */
    public final void checkListktvSynthing(final String ktvId, final String key, final String oldKtvId) {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                ListKtvDeviceObject object = SyncNetService.getListKtvDevices(ktvId);
                if (object == null) {
                    sendErrorKtv(msg, key);
                    showToastWithRunnable(msg);
                    return;
                }
                if (!object.isResultOk()) {
                    if (!StringUtils.isEmptyString(object.getMessage())) {
                        msg = object.getMessage();
                    }
                    sendErrorKtv(msg, key);
                    showToastWithRunnable(msg);
                    return;
                }
                RestApi.SystemInfo systemInfo = object.getSystemInfoObject(mTotalDataMng.getIntroductId(DBFragmentActivity.this));
                if (systemInfo != null && systemInfo.deviceInfoObject != null) {
                    DBLog.d(TAG, "====>saveKtv=" + systemInfo.deviceInfoObject.getKtvId() + "==>allowUpdate=" + systemInfo.deviceInfoObject.isAutoUpdate() + "==>inapps= masterbox: " + SettingManager.getMasterBox(DBFragmentActivity.this));
                    SettingManager.saveDeviceInformation(DBFragmentActivity.this, systemInfo.deviceInfoObject);
                    mTotalDataMng.setDeviceInfoObject(systemInfo.deviceInfoObject);
                    checkAutoDownload();
                    registerFileChanger();
                    KtvInfo info = mTotalDataMng.getKtvInfoObject();
                    // When no KTV info is cached yet, startCheckKtvInfo runs to fetch it.
                    if (info != null) {
                        info.setConfirm(true);
                    } else {
                        startCheckKtvInfo(ktvId, key);
                    }
                    sendCommandWithKTV(info, key);
                }
                startSetupShareDevices(object);
            }
        });
    }

    /**
     * Re-registers the saved KTV id for this box. On success it repeats the device list setup
     * without sending any reply to the client. Being offline, having no KTV id, or any exception
     * ends it silently.
     */
    public void updateInformationOfDevice(final String introductId) {
        try {
            if (!ApplicationUtils.isOnline(this)) {
                return;
            }
            String ktvId = SettingManager.getKtvId(this);
            final String token = SettingManager.getToken(this);
            final String boxName = SettingManager.getBoxName(this);
            final String serialNumber = ApplicationUtils.getSerialNumber();
            DBLog.e(TAG, "=========>updateInformationOfDevice ktvId=" + ktvId + "==>boxName=" + boxName + "===>serialNumber=" + serialNumber);
            if (!StringUtils.isEmptyString(ktvId)) {
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        NasSerialObject.Data nasObject = null;
                        if (isNasMode()) {
                            String ipNas = SettingManager.getIPNas(DBFragmentActivity.this);
                            // Unlike startConfirmKtvInfo, the NAS serial here is a local variable
                            // and the NAS session keeps running.
                            nasObject = SyrevioNasNetUtils.getNasId(ipNas, ISyrevioNasConstants.NAS_PORT_LIST);
                        }
                        Observable observable = SyrevioNetUtils.addDeviceKtv(token, serialNumber, ktvId, boxName, introductId, nasObject == null ? "" : nasObject.getSerial());
                        if (observable != null) {
                            observable.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<BaseResponse>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(BaseResponse baseResponse) {
                                            DBLog.e(TAG, "addKtv onNext : " + baseResponse.getMsg());
                                            if (baseResponse.getErr() == 0) {
                                                // The device list call goes to a background executor
                                                // because this onNext runs on the main thread.
                                                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ListKtvDeviceObject object = SyncNetService.getListKtvDevices(ktvId);
                                                        if (object != null) {
                                                            if (object.isResultOk()) {
                                                                registerFileChanger();
                                                                startSetupShareDevices(object);
                                                                checkAutoDownload();
                                                            }
                                                        }
                                                    }
                                                });

                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            DBLog.e(TAG, "addKtv onError : " + e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared between startConfirmKtvInfo and its response callback: the NAS serial read in NAS
     * mode, which checkStartNasManager consults again on success.
     */
    public NasSerialObject.Data nasSerial = null;
    /**
     * Error text shared across threads by the KTV confirm flow; each startConfirmKtvInfo call
     * resets it to the generic server error.
     */
    public String msg = "";
    /**
     * Last version text read from the NAS for each service, starting at "0".
     */
    public String versionYtNasServer = "0";
    public String versionSCNasServer = "0";
    /**
     * Reads ytversion.txt from the data_nas folder on the NAS file port of the saved YouTube NAS
     * IP. On a lightweight background thread it saves the text and sends it to the client with
     * command 100.
     */
    public void checkYtfileVersion(){
        SettingManager.getVersionYtNas(this);
        String ip = SettingManager.getIPYoutubeNas(this);
        String link = String.format("http://%1$s:%2$s", ip, ISyrevioNasConstants.NAS_PORT_FILE) + "/data_nas/ytversion.txt";
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                versionYtNasServer = ApplicationUtils.readFileTxt(link);
                SettingManager.setVersionYtNas(DBFragmentActivity.this,versionYtNasServer);
                //send command version
                mConnectMng.sendCommand(100, versionYtNasServer);
            }
        });
    }

    /**
     * Same as checkYtfileVersion, reading scversion.txt from the SoundCloud NAS IP and sending it
     * with command 101.
     */
    public void checkSCfileVersion() {
        SettingManager.getVersionSCNas(this);
        String ip = SettingManager.getIPSoundCloudNas(this);
        String link = String.format("http://%1$s:%2$s", ip, ISyrevioNasConstants.NAS_PORT_FILE) + "/data_nas/scversion.txt";
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                versionSCNasServer = ApplicationUtils.readFileTxt(link);
                SettingManager.setVersionSCNas(DBFragmentActivity.this, versionSCNasServer);
                //send command version
                mConnectMng.sendCommand(101, versionSCNasServer);
            }
        });
    }


    /**
     * Outside NAS mode, marks this box as master. When the device id list has entries,
     * CreateOrUpdateDevicesRunnable runs for each system info in order on the calling thread, with
     * true passed only for the last one; folder sharing with the ids then runs on the UI thread.
     */
    public final void startSetupShareDevices(ListKtvDeviceObject object) {
        if(isNasMode())
        {
            return;
        }
        boolean isMasterBox = true;
        DBLog.e(TAG, "startSetupShareDevices: " + isMasterBox);
        SettingManager.setMasterBox(DBFragmentActivity.this, isMasterBox);
        //share file
        final ArrayList mListStri = object.getListString();
        if (isMasterBox && mListStri != null && mListStri.size() > 0) {
            for (int i = 0; i < object.listSystemInfos.size(); i++) {
                new CreateOrUpdateDevicesRunnable(this, (RestApi.SystemInfo) object.listSystemInfos.get(i), i == object.listSystemInfos.size() - 1).run();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSetUpFolderShare(mListStri);
                }
            });
        }
    }

    /**
     * Error reply under command 30 in the form "-5|key|" plus the Base64 message. Example: key
     * "k1" with message "fail" sends "-5|k1|" followed by the encoded text.
     */
    public void sendErrorKtv(String message, final String key) {
        try {
            if (mConnectMng != null) {
                message = "-5|" + key + "|" + Base64Utils.encode(message);
                mConnectMng.sendCommand(30, message);
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Requests the KTV ad video list with the Unix time in seconds, the serial and the KTV id, and
     * applies the result on the main thread.
     */
    public void getVideoKTVAds() {
        Long tsp = System.currentTimeMillis() / 1000;
        String timestamp = tsp.toString();
        DBLog.e("netlog", "getVideoKTVAds");
        SyrevioNetUtils.getVideoKtvAds(timestamp, ApplicationUtils.getSerialNumber(), SettingManager.getKtvId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoKtvAds>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DBLog.e("netlog", "onSubscribe + getVideoKTVAds");

                    }

                    @Override
                    public void onNext(VideoKtvAds videoKtvAds) {

                        DBLog.e("netlog", "onNext + getVideoKTVAds : " + videoKtvAds.getUpdate());

                        String timeUpdate = String.valueOf(SettingManager.getTimeUpdateVideoKtvAds());// thời gian
                        // lần trước khi get api
                        String update = videoKtvAds.getUpdate();
                        DBLog.e("netlog", "onNext + time_update : " + timeUpdate);
                        DBLog.e("netlog", "onNext + update_time : " + update);
                        // An update of "0" deletes every stored ad video. Any other value that
                        // differs from the saved one is stored through Long.parseLong, and each
                        // link is downloaded by its index; an equal value does nothing. Example:
                        // saved 100 and received "120" with three links stores 120 and a size of
                        // 3, then starts downloads 0, 1 and 2.
                        if ("0".equals(update)) {
                            // clear/delete all ktv ads videos
                            DBLog.e("netlog", "onNext + getVideoKTVAds : update == 0 => delete all ktv ads");
                            deleteAllKtvVideoAds();
                        } else if (!update.equals(timeUpdate)) {
                            // The new time is saved before the downloads start, so a failed
                            // download is not retried until the server value changes.
                            SettingManager.setTimeUpdateVideoKtvAds(Long.parseLong(update));

                            List<String> lstLink = videoKtvAds.getLstLink();
                            if (lstLink != null && !lstLink.isEmpty()) {
                                SettingManager.setSizeVideoKtv(lstLink.size());
                                for (int i = 0; i < lstLink.size(); i++) {
                                    // tai file tu link
                                    downloadVideoKtvAds(i,lstLink.get(i));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DBLog.e("netlog", "onError + getVideoKTVAds : " + e.getMessage());

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Downloads one ad video into the update path and, when it finishes, renames it to
     * "<idx>_video_ktv_ads.mp4" in that folder, so index 2 becomes "2_video_ktv_ads.mp4". An empty
     * update path skips the download, and a malformed URL is only logged.
     */
    public final void downloadVideoKtvAds(int idx, String referenceUrl) {
        DBLog.e(TAG, "download video ktv : " + referenceUrl);
        String downloadPath = mTotalDataMng.getDownloadUpdatePath(this);
        if (!StringUtils.isEmptyString(downloadPath)) {
            try {
                new DBDownloadTask(this, referenceUrl, downloadPath, new DBDownloadListener() {
                    @Override
                    public void preDownload(DBDownloadTask task) {

                    }

                    @Override
                    public void preFinishDownload(DBDownloadTask task) {

                    }

                    @Override
                    public void finishDownload(DBDownloadTask task) {
                        String downloadFile = task.getDownloadFile().getAbsolutePath();
                        DBLog.e(TAG, "finishDownload video ktv : " + downloadFile);
                        if (new File(downloadPath).exists()) {
                            // rename file with idx: idx_video_ktv_ads.mp4
                            File oldFile = new File(downloadFile);
                            File newfile = new File(downloadPath, idx + "_video_ktv_ads.mp4");
                            if (oldFile.exists()) {
                                oldFile.renameTo(newfile);
                            }
                            downloadFile = newfile.getAbsolutePath();
                        }
                    }

                    @Override
                    public void updateProcess(DBDownloadTask task) {

                    }

                    @Override
                    public void errorDownload(DBDownloadTask task, Throwable t) {
                        DBLog.e(TAG, "errorDownload video ktv : " + t.getMessage());
                    }
                }).execute();
            } catch (MalformedURLException e) {
                DBLog.e(TAG, "download video ktv errorDownload : " + e.getMessage());
            }
        }
    }

    /**
     * Deletes on a background thread: first the indexed names up to the saved count, then any file
     * in the folder ending in "_video_ktv_ads.mp4", which also catches files beyond the count.
     * Resetting the stored time to 0 means the next non-zero update value starts fresh downloads.
     */
    public final void deleteAllKtvVideoAds () {
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 1. Get download path
                    String downloadPath = mTotalDataMng.getDownloadUpdatePath(DBFragmentActivity.this);
                    if (StringUtils.isEmptyString(downloadPath)) return;

                    // 2. Get current count of saved ktv ads
                    int size = SettingManager.getSizeVideoKtv();
                    DBLog.e(TAG, "deleteAllKtvVideoAds: size = " + size);
    
                    // 3. Delete files (by known indexes)
                    for (int i = 0; i < size; i++) {
                        File file = new File(downloadPath, i + "_video_ktv_ads.mp4");
                        if (file.exists()) {
                            boolean deleted = file.delete();
                            DBLog.e(TAG, "deleteAllKtvVideoAds: delete " + file.getName() + " => " + deleted);
                        }
                    }
                    // 4. Fallback: scan dir and remove any lingering ktv ads files
                    File dir = new File(downloadPath);
                    if (dir.exists() && dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (f.getName().endsWith("_video_ktv_ads.mp4")) {
                                    boolean deleted = f.delete();
                                    DBLog.e(TAG, "deleteAllKtvVideoAds: scan delete " + f.getName() + " => " + deleted);
                                }
                            }
                        }
                    }
    
                    // 5. Reset prefs
                    SettingManager.setSizeVideoKtv(0);
                    SettingManager.setTimeUpdateVideoKtvAds(0);
                    DBLog.e(TAG, "deleteAllKtvVideoAds: done, reset size & update");
                } catch (Exception e) {
                    DBLog.e(TAG, "deleteAllKtvVideoAds: exception " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns -1 without a saved KTV id or on any exception. Device info that the sync service
     * reports as OK with the same KTV id, ignoring case, is saved and gives 128; any other reply
     * gives 121. With no reply at all, device info is built from local settings, stored only in
     * TotalDataManager, and 128 is returned.
     */
    public int checkDeviceInfo() {
        try {
            String ktvId = SettingManager.getKtvId(this);
            if (StringUtils.isEmptyString(ktvId)) {
                return -1;
            }
            DeviceInfoObject object = SyncNetService.getDeviceInfoObject(ApplicationUtils.getSerialNumber());
            if (object != null) {
                if (object.isResultOk()) {
                    String ktvIdSync = object.getKtvId();
                    if (!StringUtils.isEmptyString(ktvIdSync) && ktvIdSync.equalsIgnoreCase(ktvId)) {
                        SettingManager.saveDeviceInformation(this, object);
                        mTotalDataMng.setDeviceInfoObject(object);
                        return 128;
                    }
                }

                return 121;
            } else {
                DeviceInfoObject deviceInfoObject = new DeviceInfoObject();
                deviceInfoObject.setStatus("OK");
                deviceInfoObject.setKtvId(ktvId);
                deviceInfoObject.setAutoUpdate(SettingManager.getAllowSync(this));
                deviceInfoObject.setLabel(SettingManager.getBoxName(this));
                deviceInfoObject.setIntroductId(SettingManager.getIntroductID(this));
                deviceInfoObject.setInKAM(SettingManager.getKam(this));
                deviceInfoObject.setLoopTime(SettingManager.getLoopTime(this));
                deviceInfoObject.setDeltaAds(SettingManager.getDeltaAds(this));
                deviceInfoObject.setDeltaVideos(SettingManager.getDeltaVideo(this));
                mTotalDataMng.setDeviceInfoObject(deviceInfoObject);
                return 128;
            }
        } catch (Exception ignored) {
        }
        return -1;

    }

    //logout sync mode
    public void logOutSyncMode() {
        // Clears the saved sync-mode settings and the cached KTV and device info.
        SettingManager.logoutAutoSyncMode(this);
        mTotalDataMng.setKtvInfoObject(null);
        mTotalDataMng.setDeviceInfoObject(null);
    }

    /**
     * ---- callback folder change ----
     */

    @Override
    public void onActionRestartSync(int id, final String folderID) {

        // Callback from the sync layer: id 1 only logs devices and folders, and id 2 shares the
        // folder again with every known device. Other ids are ignored.
        if (id == 1) {
            DBLog.d(TAG, "=========>kindUpdate UPDATE_FOLDER");
            dumpInfoFolder();
        } else if (id == 2) {
            updateDevicesAndFolder();


        }
    }

    /**
     * Skipped when storage is full or the sync API is missing. Otherwise all device ids are
     * collected, auto sync is started if needed, and the folder is shared with those devices.
     */
    public final void updateDevicesAndFolder() {
        boolean isStorageFull = mTotalDataMng.isStorageFull(this);
        if (!isStorageFull) {
            RestApi api = getApi();
            if (api != null) {
                List<RestApi.Device> devices = api.getDevices(false);
                if (devices != null && devices.size() > 0) {
                    ArrayList<String> mListStri = new ArrayList<>();
                    for (RestApi.Device mDevice : devices) {
                        mListStri.add(mDevice.deviceID);
                    }
                    registerFileChanger();
                    onSetUpFolderShare(mListStri);
                }
            }
        }
    }

    //share folder
    public void onSetUpFolderShare(final List ids) {
        // Runs only outside NAS mode, after the HDD search is done, with the sync API present and
        // a KTV id saved. Available space at or below 52428800000 bytes marks the folder as
        // storage-full and shows a toast, but the folder is still edited; zero or negative space
        // skips the edit. Example: 40000000000 bytes free edits the folder with the full flag set.
        if(isNasMode())
        {
            return;
        }
        try {
            final String ktvId = SettingManager.getKtvId(this);
            boolean isFindOK = mTotalDataMng.isFindHDDDone();
            if (isFindOK) {
                if (getApi() != null && !isNasMode() && !StringUtils.isEmptyString(ktvId)) {
                    // add folder auto update
                    long totalSpace = StorageUtils.getAvailableStorage(SettingManager.getMainDirectory(this));
                    if (totalSpace > 0) {

                        boolean isStorageFull = false;
                        if (totalSpace <= 52428800000L) {
                            isStorageFull = true;
                        }
                        if (isStorageFull) {
                            showToastWithRunnable(R.string.info_auto_sync_storage_full);
                        }
                        final String boxName = SettingManager.getBoxName(this);
                        // The folder id format must match deleteFolderShare. For example, ktvId
                        // "123" gives "AppSyrevioSyncFolderID(123)".
                        String folderIdName = String.format("AppSyrevioSyncFolderID(%1$s)", ktvId);
                        final String folderPath = SyrevioFileManager.getFolderAutoSync(this);
                        if (!StringUtils.isEmptyString(folderPath)) {
                            FolderHandle.editFolder(getApi(), boxName, folderIdName, folderPath, isStorageFull, ids);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Finds the folder whose id matches "AppSyrevioSyncFolderID(ktvId)", ignoring case, and
     * returns the result of deleting it. No match, no API, an empty id or an exception gives
     * false.
     */
    public boolean deleteFolderShare(String ktvId) {
        try {
            if (!StringUtils.isEmptyString(ktvId)) {
                String folderId = String.format("AppSyrevioSyncFolderID(%1$s)", ktvId);
                RestApi api = getApi();
                if (api != null) {
                    List<RestApi.Folder> folders = api.getFolders();
                    if (folders != null && folders.size() > 0) {
                        for (RestApi.Folder mFolder : folders) {
                            if (mFolder.id.equalsIgnoreCase(folderId)) {
                                return api.deleteFolder(mFolder, this);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * NAS mode needs both the NAS setting and a saved NAS IP; the setting alone counts as off.
     */
    public boolean isNasMode() {
        boolean isNasMode = SettingManager.getEnableNas(this);
        if (isNasMode && StringUtils.isEmptyString(SettingManager.getIPNas(this))) {
            isNasMode = false;
        }
        return isNasMode;
    }

    /**
     * Does nothing when the HDD search is done in NAS mode, or when no KTV id is saved. A master
     * box starts the download session and, if this activity has no auto-delete manager yet, the
     * auto-delete session; a non-master box sets isAllowCheckBoxMaster so checkSomethingInBg can
     * promote it.
     */
    public void checkAutoDownload() {
        if (mTotalDataMng.isFindHDDDone() && isNasMode()) {
            return;
        }
        if (!StringUtils.isEmptyString(SettingManager.getKtvId(this))) {
            if (SettingManager.getMasterBox(this)) {
                isAllowCheckBoxMaster = false;
                // The download manager receives the CouchBase manager before its session starts.
                DBDownloadSongManager.getInstance(this).setCouchBaseMng(mCouchBaseMng);
                DBDownloadSongManager.getInstance(this).startSession();
                // songs the cloud withdrew leave the database; the manager's Handler needs the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAutoDeleteMng == null) {
                            mAutoDeleteMng = AutoDeleteManager.getInstance(DBFragmentActivity.this);
                            mAutoDeleteMng.setCouchBaseManager(mCouchBaseMng);
                            mAutoDeleteMng.startSession();
                        }
                    }
                });
            }
            else {
                isAllowCheckBoxMaster = true;
            }
        }

    }

    /**
     * Starts the auto sync session on the UI thread when a KTV id is saved and no manager exists
     * yet; the field is assigned inside the posted runnable.
     */
    public void registerFileChanger() {
        String ktvId = SettingManager.getKtvId(this);
        if (!StringUtils.isEmptyString(ktvId)) {
            if (mAutoSyncMng == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAutoSyncMng = AutoSyncSongManager.getInstance(DBFragmentActivity.this);
                        mAutoSyncMng.setCouchBaseMng(mCouchBaseMng);
                        mAutoSyncMng.startSession();
                    }
                });
            }
        }

    }

    /**
     * Logs every device and folder known to the sync API, with the device ids of each folder;
     * errors are swallowed.
     */
    public void dumpInfoFolder() {
        try {
            DBLog.d(TAG, "=====>dumpInfoFolder");
            RestApi api = getApi();
            if (api != null) {
                List<RestApi.Device> devices = api.getDevices(false);
                if (devices != null && devices.size() > 0) {
                    for (RestApi.Device mDevice : devices) {
                        DBLog.e(TAG, "========>mDevice name=" + mDevice.name + "==>local=" + mDevice.deviceID);
                    }
                }
                List<RestApi.Folder> folders = api.getFolders();
                if (folders != null && folders.size() > 0) {
                    for (RestApi.Folder mFolder : folders) {
                        DBLog.e(TAG, "========>mFolder name=" + mFolder.label + "==>id=" + mFolder.id + "==>readOnly=" + mFolder.id + "==>mFolder.deviceIds=" + (mFolder.deviceIds != null ? mFolder.deviceIds.size() : 0));
                        if (mFolder.deviceIds != null && mFolder.deviceIds.size() > 0) {
                            for (String deviceID : mFolder.deviceIds) {
                                DBLog.e(TAG, "========>device id = " + deviceID);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }
    /**
     * used api v2
     * saves the token and its timeout
     */
    public void getToken() {
        // Requests a token for this serial on an io thread and stays on that thread for the
        // callbacks. A non-empty token is saved together with its timeout; empty replies and
        // errors leave the stored values unchanged.
        String serialNumber = ApplicationUtils.getSerialNumber();
        DataUtils.getApiV2Online().getTokenSyrevio(serialNumber)
                .subscribeOn(Schedulers.io()).subscribe(new Observer<DataToken>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("tokenlog", "onSubscribe getToken: ");
                    }

                    @Override
                    public void onNext(DataToken tokenAuthentication) {
                        if (tokenAuthentication != null && tokenAuthentication.getData() != null && !TextUtils.isEmpty(tokenAuthentication.getData().getToken())) {
                           SettingManager.setToken(DBFragmentActivity.this, tokenAuthentication.getData().getToken());
                            SettingManager.setTimeOutAut(DBFragmentActivity.this, tokenAuthentication.getData().getTimeout());
                            Log.e("tokenlog", "Token: onNext updated");
                            Log.e("tokenlog", "TimeOutAut: onNext " + SettingManager.getTimeOutAut(DBFragmentActivity.this));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
