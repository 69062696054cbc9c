/*
 * Holds the app-wide shared state of a karaoke box in one eagerly created singleton: the
 * selected-song queue, favorites, downloads, file events, the home-screen app list, genre and
 * suggestion lists, option objects and a SoundTouch pitch effect. Song-path resolution runs from
 * checkSongObject into checkSongFileData, which picks NAS URLs or local folders by the song id's
 * prefix and then hands imported songs to getImportViaNas or getImportSongPath. Mutators lock the
 * list they change and sometimes the instance too, and persist to .dat files, often on a
 * background executor. Setters clear the previous list before storing the new reference. After
 * onDestroy the static instance is null, so getInstance returns null until it is set again.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.anylistic.SyrevioAnylisticManager;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataHandler.DataUtils;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.listener.IObjectResult;
import com.syvitro.beatx.listener.IObjectResultToken;
import com.syvitro.beatx.object.AppObject;
import com.syvitro.beatx.object.DataToken;
import com.syvitro.beatx.object.FileEventObject;
import com.syvitro.beatx.object.FileObject;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.KeyboardObject;
import com.syvitro.beatx.object.KtvInfo;
import com.syvitro.beatx.object.OptionIndexObject;
import com.syvitro.beatx.object.OptionObject;
import com.syvitro.beatx.object.OptionPreLinkObject;
import com.syvitro.beatx.object.OptionSettingObject;
import com.syvitro.beatx.object.SettingObjectV2;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.SyncDataObject;
import com.syvitro.beatx.object.WifiObject;
import com.syvitro.beatx.object.YouTubeObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.soundtouch.InstallerCallback;
import com.syvitro.beatx.soundtouch.InstallerException;
import com.syvitro.beatx.soundtouch.SoundTouch;
import com.syvitro.beatx.soundtouch.SoundTouchInstaller;
import com.syvitro.beatx.urekaads.OkHttpHelper;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StorageUtils;
import com.syvitro.utils.StringUtils;
import com.quanerix.syncthingandroid.object.DeviceInfoObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalDataManager implements ISyrevioConstants {
    public static final String TAG = "TotalDataManager";
    /**
     * Created when the class loads; onDestroy sets it to null and nothing in this class recreates
     * it.
     */
    public static TotalDataManager ourInstance = new TotalDataManager();
    public KeyboardObject keyboardFullObject;
    public KeyboardObject keyboardNumberObject;
    // Tổng danh sách thư mục bài hát.
    public ArrayList listSongDirObjects;
    // Thông tin về KTV.
    public KtvInfo ktvInfoObject;
    // Thông tin về Serial.
    public DeviceInfoObject deviceInfoObject;
    // Tổng danh sách bài hát chọn
    public ArrayList listSelectedSongs = new ArrayList<>();
    //Danh sách gợi ý
    public ArrayList listSuggestSongs;
    //Danh sách bài hát ngẫu nhiên bên màn nhập thông
    public ArrayList listSuggestSongInSearch;
    //Danh sách ca sỹ gợi ý
    public ArrayList listSuggestSingers;
    //Danh sách thể loại gợi ý
    public ArrayList listSuggestGenreObjects;
    // Wifi object.
    public WifiObject currentWifiObject;

    // Danh sách bài hát yêu thích.
    public ArrayList listFavoriteObjects;
    //Danh sách tên ứng dụng có trên box
    public ArrayList listAppObjects;
    // Ứng dụng đang để song hiện tại
    public AppObject currentAppObject;
    // Danh sách các thể loại
    public ArrayList listGenreObjects;

    /**
     * Created lazily by getEffect and released by resetPitch; a null here means the next pitch
     * change builds a fresh effect.
     */
    public SoundTouch soundTouch;
    /**
     * Mirrors the last pitch that setSoundTouchPitch applied without error; any failure or reset
     * puts it back to 0.
     */
    public float currentPitch;
    /**
     * Gates isStorageFull, which reports false while this is false; unmountHDD clears it.
     */
    public boolean isFindHDDDone;
    /**
     * Kept in step with listAppObjects by addAppObject and removeAppObject so the UI row changes
     * along with the list.
     */
    public ArrayObjectAdapter appApdapter;

    public ArrayList listDownloadYoutubeObjects = new ArrayList<>();
    public ArrayList listDownloadObjects;
    public ArrayList listEventObjects;
    public OptionIndexObject optionObject;
    public OptionObject optionAutoDeleteObject;
    public OptionIndexObject optionNasObject;
    public OptionSettingObject optionSettingObject;
    public OptionPreLinkObject optionPreObject;
    public boolean isFirstTimeCheckSync;
    public String introductId;
    public boolean isNeedSuggestAgain;
    public boolean isTestMode;
    /**
     * Starts true; only setNeedUpNext changes it.
     */
    public boolean isNeedUpNext = true;
    /**
     * Filled with a default server at construction, so getLinkDownloadSongs can dereference it
     * before any setter runs.
     */
    public SettingObjectV2 serverSettingObject = SyrevioNetUtils.createDefaultServer();

    public static TotalDataManager getInstance() {
        return ourInstance;
    }

    /**
     * Clears every list before dropping it, so any caller still holding one of these lists sees it
     * empty. The song-directory list is cleared under its own lock to wait for a thread that is
     * iterating it under that lock. Setting ourInstance to null makes later getInstance calls
     * return null.
     */
    public void onDestroy() {
        if (listSongDirObjects != null) {
            synchronized (listSongDirObjects) {
                listSongDirObjects.clear();
                listSongDirObjects = null;
            }
        }

        if (listAppObjects != null) {
            listAppObjects.clear();
            listAppObjects = null;
        }

        if (listEventObjects != null) {
            listEventObjects.clear();
            listEventObjects = null;
        }

        if (listAppObjects != null) {
            listAppObjects.clear();
            listAppObjects = null;
        }

        if (listDownloadObjects != null) {
            listDownloadObjects.clear();
            listDownloadObjects = null;
        }

        if (listDownloadYoutubeObjects != null) {
            listDownloadYoutubeObjects.clear();
            listDownloadYoutubeObjects = null;
        }

        if (listGenreObjects != null) {
            listGenreObjects.clear();
            listGenreObjects = null;
        }

        if (listSuggestSingers != null) {
            listSuggestSingers.clear();
            listSuggestSingers = null;
        }

        if (listFavoriteObjects != null) {
            listFavoriteObjects.clear();
            listFavoriteObjects = null;
        }

        if (listSuggestSongs != null) {
            listSuggestSongs.clear();
            listSuggestSongs = null;
        }

        if (listSelectedSongs != null) {
            listSelectedSongs.clear();
            listSelectedSongs = null;
        }

        // Plain references are dropped without clearing, since they are single objects rather than
        // shared lists.
        ktvInfoObject = null;
        deviceInfoObject = null;
        currentWifiObject = null;

        keyboardFullObject = null;
        keyboardNumberObject = null;
        currentAppObject = null;
        appApdapter = null;
        ourInstance = null;
    }

    public WifiObject getCurrentWifiObject() {
        return currentWifiObject;
    }

    /**
     * Simply replaces the reference; nulling the old one first has no further effect on it.
     */
    public void setCurrentWifiObject(WifiObject currentWifiObject) {
        if (this.currentWifiObject != null) {
            this.currentWifiObject = null;
        }
        this.currentWifiObject = currentWifiObject;
    }


    public KeyboardObject getKeyboardFullObject() {
        return keyboardFullObject;
    }

    public void setKeyboardFullObject(KeyboardObject keyboardFullObject) {
        this.keyboardFullObject = keyboardFullObject;
    }

    public KeyboardObject getKeyboardNumberObject() {
        return keyboardNumberObject;
    }

    public void setKeyboardNumberObject(KeyboardObject keyboardNumberObject) {
        this.keyboardNumberObject = keyboardNumberObject;
    }

    /**
     * SQLCipher's native libraries must be loaded before any encrypted database is opened; a
     * failure is swallowed and only the success log marks that loading ran.
     */
    public void loadLibs(Context mContext) {
        try {
            SQLiteDatabase.loadLibs(mContext);
            DBLog.d(TAG, "============>loadLibs done");
        } catch (Exception e) {
        }
    }

    /*
     * Cài đặt thư viện cho ứng dụng phần SoundTouch
     * */
    public void initSoundTouchLibrary(final DBFragmentActivity mContext, final IDBCallback mPosCallback, final IDBCallback mNegaCallback) {
        // The install result is remembered in settings, so the installer runs only until one
        // success is recorded. Both paths set pitch 0 before the positive callback, so the effect
        // exists with a neutral pitch when the caller continues; the negative callback fires only
        // on install failure.
        if (!SettingManager.hasInitSoundTouch(mContext)) {
            // Must be installed once before using any SoundTouch methods.
            SoundTouchInstaller.install(mContext, new InstallerCallback() {
                @Override
                public void onSuccess() {
                    DBLog.d(TAG, "============>SoundTouch installed");
                    setSoundTouchPitch(0);
                    SettingManager.setInitSoundTouch(mContext, true);
                    if (mPosCallback != null) {
                        mPosCallback.onAction();
                    }
                }

                @Override
                public void onFailure(InstallerException reason) {
                    DBLog.d(TAG, "============>SoundTouch installed fail=" + reason.getMessage());
                    if (mNegaCallback != null) {
                        mNegaCallback.onAction();
                    }
                }
            });
        } else {
            setSoundTouchPitch(0);
            if (mPosCallback != null) {
                mPosCallback.onAction();
            }
        }
    }

    /**
     * Releases the native effect and zeroes the pitch; getEffect will create a new instance on the
     * next use.
     */
    public void resetPitch() {
        try {
            currentPitch = 0;
            if (soundTouch != null) {
                soundTouch.release();
                soundTouch = null;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Lazily builds one enabled SoundTouch instance and reuses it; returns null, without caching,
     * if construction fails, so the next call tries again.
     */
    public final SoundTouch getEffect() {
        if (soundTouch != null) return soundTouch;
        try {
            soundTouch = new SoundTouch(0);
            soundTouch.setEnabled(true);
            return soundTouch;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * On success the pitch is stored and the method returns early. If setPitch throws, the effect
     * is released so a broken instance isn't reused, and currentPitch falls through to 0; a null
     * effect also ends at 0.
     */
    public void setSoundTouchPitch(float pitch) {
        SoundTouch mEffect = getEffect();
        if (mEffect != null) {
            try {
                mEffect.setPitch(pitch);
                currentPitch = pitch;
                return;
            } catch (Exception e) {
                resetPitch();
            }

        }
        currentPitch = 0;
    }

    public float getCurrentPitch() {
        return currentPitch;
    }

    public boolean isFindHDDDone() {
        return isFindHDDDone;
    }

    public void setIsFindHDDDone(boolean isFindHDDDone) {
        this.isFindHDDDone = isFindHDDDone;
    }


    /**
     * Drops every piece of state tied to the mounted disk. Setting the selected list to null,
     * rather than emptying it, makes addSong return false until a new list is set.
     */
    public void unmountHDD(Context mContext) {
        isFindHDDDone = false;
        currentAppObject = null;
        setListSongDirObjects(null);
        setListSelectedSongs(null);
        setListAppObjects(null);
        setListFavoriteObjects(null);
        SettingManager.setMountAll(mContext, false);
    }

    public void setAppApdapter(ArrayObjectAdapter appApdapter) {
        this.appApdapter = appApdapter;
    }

    public AppObject getCurrentAppObject() {
        return currentAppObject;
    }

    public void setCurrentAppObject(AppObject currentAppObject) {
        this.currentAppObject = currentAppObject;
    }

    public ArrayList getListAppObjects() {
        return listAppObjects;
    }

    /**
     * Clearing the old list under its lock empties it for anyone still holding it. Passing the
     * list that is already held empties it before it is stored.
     */
    public void setListAppObjects(ArrayList listAppObject) {
        try {
            if (this.listAppObjects != null) {
                synchronized (this.listAppObjects) {
                    this.listAppObjects.clear();
                    this.listAppObjects = null;
                }
            }
            this.listAppObjects = listAppObject;
        } catch (Exception e) {
        }

    }

    // Xoá app object theo tên gói.
    public boolean removeAppObject(Context mContext, String packageName) {
        // Removes only the first case-insensitive package match, mirrors the removal in the
        // adapter, and saves the list on a background thread. It returns false for an empty name,
        // a missing or empty list, no match, or any exception.
        try {
            if (!StringUtils.isEmptyString(packageName) && listAppObjects != null && listAppObjects.size() > 0) {
                synchronized (listAppObjects) {
                    for (Iterator<AppObject> iterator = listAppObjects.iterator(); iterator.hasNext(); ) {
                        AppObject appObject = iterator.next();
                        if (appObject.getPackageName().equalsIgnoreCase(packageName)) {
                            iterator.remove();
                            if (appApdapter != null) appApdapter.remove(appObject);
                            saveAppObjectsInThread(mContext);
                            return true;
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Creates the list on first use. The duplicate check runs inside the list lock, so two
     * concurrent adds of one package can't both pass it. A clone is stored so later changes to the
     * caller's object don't reach the saved list. It returns false for null input, a duplicate or
     * an exception.
     */
    public boolean addAppObject(Context mContext, AppObject appObject) {
        try {
            if (appObject != null) {
                if (listAppObjects == null) {
                    listAppObjects = new ArrayList<>();
                }
                if (listAppObjects != null) {
                    synchronized (listAppObjects) {
                        if (!isAppExistedInHome(appObject.getPackageName())) {
                            AppObject cloneAppObject = appObject.cloneObject();
                            listAppObjects.add(cloneAppObject);
                            if (appApdapter != null)
                                appApdapter.add(cloneAppObject);
                            saveAppObjectsInThread(mContext);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Case-insensitive package comparison, e.g. "com.A.b" matches "com.a.B"; false when the list
     * is empty or the name is null.
     */
    public boolean isAppExistedInHome(String packageName) {
        if (listAppObjects != null && listAppObjects.size() > 0 && packageName != null) {
            for (AppObject appObject : (ArrayList<AppObject>) listAppObjects) {
                if (appObject.getPackageName().equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefers <main directory>/updates and creates it if missing. It falls back to <external
     * storage>/updates when the main directory is unset or not a directory, and returns null only
     * when external storage isn't a directory either.
     */
    public String getDownloadUpdatePath(Context mContext) {
        String rootPath = SettingManager.getMainDirectory(mContext);
        if (!StringUtils.isEmptyString(rootPath)) {
            File fileRootPath = new File(rootPath);
            if (fileRootPath.exists() && fileRootPath.isDirectory()) {
                File fileUpdates = new File(rootPath, "updates");
                if (!fileUpdates.exists()) {
                    fileUpdates.mkdirs();
                }
                return fileUpdates.getAbsolutePath();
            }
        }


        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard.isDirectory()) {
            File fileUpdates = new File(sdcard, "updates");
            if (!fileUpdates.exists()) {
                fileUpdates.mkdirs();
            }
            return fileUpdates.getAbsolutePath();
        }

        return null;

    }

    /**
     * Maps the id's first character to a type: V→113 video, T→112 audio, M→105 MIDI, S→129
     * SoundCloud, X→144. Prefixes are tested before the "_USB" suffix, so "V1_USB" gives 113. A
     * "_USB" id gives 112 if it has an audio path, else 113. Any other non-empty id gives 114,
     * e.g. "Y42". A null song, empty id or exception gives -12.
     */
    public int getTypeSongData(SongObject mSongObject) {
        try {
            if (mSongObject != null) {
                String id = mSongObject.getId();
                if (!StringUtils.isEmptyString(id)) {
                    if (id.startsWith("V")) {
                        return 113;//Type là video
                    } else if (id.startsWith("T")) {
                        return 112;//Type là Audio
                    } else if (id.startsWith("M")) {
                        return 105;//Type là Midi
                    } else if (id.startsWith("S")) {
                        return 129;//Type là SoundCloud
                    } else if (id.startsWith("X")) {
                        return 144;
                    } else if (id.endsWith("_USB")) {
                        if (!StringUtils.isEmptyString(mSongObject.getAudioPath())) {
                            return 112;//Type là Audio
                        }
                        return 113;//Type là video
                    }
                    return 114;//Type có thể là YouTube
                }
            }
        } catch (Exception ex) {
        }
        return -12;
    }

    /**
     * @param isCheckOnly = true chỉ check có tồn tại file hay không? ko xét đường dẫn
     */
    public boolean checkSongFileData(Context mContext, SongObject mObject, boolean isCheckOnly) {
        // The YouTube-offline flag is reset first so a value left from an earlier check can't
        // survive a lookup that fails.
        try {
            String id = mObject.getId();
            mObject.setYoutubeOffline(false);
            String dataFolder = SettingManager.getMainDirectory(mContext);
            if (!StringUtils.isEmptyString(dataFolder)) {
                int typeSong = getTypeSongData(mObject);
                //Xác định nguồn data bài hát => Nas hay local

                boolean isEnableNas = SettingManager.getEnableNas(mContext);
                String ipNas = SettingManager.getIPNas(mContext);
                // The NAS route is taken only when NAS is enabled and an IP is set; otherwise the
                // local folders under the main directory are searched.
                if (isEnableNas && !StringUtils.isEmptyString(ipNas)) {
                    if (typeSong == 112 || typeSong == 113 || typeSong == 105
                            || typeSong == 129
                            || typeSong == 144) {
                        // Every prefixed type (112, 113, 105, 129, 144) is resolved by
                        // getImportViaNas, which also builds its own URLs.
                        return getImportViaNas(mContext, ipNas, mObject, typeSong);
                    } else {
                        // A "Y" id is looked up on the separate YouTube NAS as youtube/<id without
                        // its first character>.mp4, e.g. "Yabc" → youtube/abc.mp4. Only an HTTP
                        // 200 sets the path and the offline flag.
                        if (mObject.getId().startsWith("Y")) {
                            boolean isEnableNasYoutube = SettingManager.getEnableYoutubeNas(mContext);
                            if (isEnableNasYoutube) {
                                String songData = "youtube/" + id.substring(1) + ".mp4";
                                String localPath = String.format("http://%1$s:%2$s/%3$s", SettingManager.getIPYoutubeNas(mContext), ISyrevioNasConstants.NAS_PORT_FILE, songData);
                                int lengthOfFile = OkHttpHelper.dogetLink(localPath);
                                if (lengthOfFile == 200) {
                                    mObject.setYoutubeOffline(true);
                                    mObject.setVideoPath(localPath);
                                } else {
                                    mObject.setYoutubeOffline(false);
                                    mObject.setServerSyrevio(false);
                                }
                            } else {
                                mObject.setYoutubeOffline(false);
                                mObject.setServerSyrevio(false);
                            }

                        } else {
                            // Other songs are tried on the configured NAS first, then on each
                            // address in the stored JSON string array. Setting i past the array
                            // length ends the loop after the first address that answers 200.
                            String songData = "song_datas/" + mObject.getSongFileData();
                            String localPath = String.format("http://%1$s:%2$s/%3$s", ipNas, ISyrevioNasConstants.NAS_PORT_FILE, songData);
                            if (OkHttpHelper.dogetLink(localPath) != 200) {
                                String syrevioNasString = SettingManager.getListIpNasSyrevio(mContext);
                                Gson gson = new Gson();
                                String[] syrevioNasArray = gson.fromJson(syrevioNasString, String[].class);
                                // Thử lần lượt các NAS khác trong danh sách.
                                for (int i = 0; i <= syrevioNasArray.length; i++) {
                                    localPath = String.format("http://%1$s:%2$s/%3$s", syrevioNasArray[i], ISyrevioNasConstants.NAS_PORT_FILE, songData);
                                    if (OkHttpHelper.dogetLink(localPath) == 200) {
                                        mObject.setVideoPath(localPath);
                                        i = syrevioNasArray.length + 1;
                                    }
                                }
                            } else {
                                mObject.setVideoPath(localPath);
                            }
                        }
                        // The NAS branch returns true whether or not a reachable file was found,
                        // so a true result here doesn't prove the video path was set.
                        return true;
                    }
                } else {
                    mObject.setYoutubeOffline(false);
                    // A locally synced YouTube file lives at <main>/auto_sync/youtube/<id minus
                    // its prefix>.mp4. Its path is set even in check-only mode.
                    if (mObject.getId().startsWith("Y")) {
                        String songData = id.substring(1) + ".mp4";
                        File autoSyncDir = new File(dataFolder, "auto_sync");
                        File youtubeDir = new File(autoSyncDir, "youtube");
                        if (youtubeDir.exists() & youtubeDir.isDirectory()) {
                            youtubeDir = new File(youtubeDir, songData);
                            if (youtubeDir.exists() && youtubeDir.isFile()) {
                                mObject.setVideoPath(youtubeDir.getAbsolutePath());
                                return true;
                            }
                        }
                    }
                    String songInfo = mObject.getSongFileData();
                    File autoSyncDir = new File(dataFolder, "auto_sync");
                    // The auto-sync copy wins over song_datas. In check-only mode the path is only
                    // probed, not stored.
                    if (autoSyncDir.exists() && autoSyncDir.isDirectory()) {
                        String path = SyrevioFileManager.getPath(autoSyncDir, "song_datas", songInfo);
                        if (!StringUtils.isEmptyString(path)) {
                            if (!isCheckOnly) {
                                mObject.setVideoPath(path);
                            }
                            return true;
                        }
                    }

                    File songDataDir = new File(dataFolder, "song_datas");
                    if (songDataDir.exists() && songDataDir.isDirectory()) {
                        // Prefixed types go to the import folders under song_datas; only the
                        // remaining types use song_datas/basic, which is created if absent.
                        if (typeSong == 112 || typeSong == 113 || typeSong == 105
                                || typeSong == 129
                                || typeSong == 144) {
                            return getImportSongPath(mContext, songDataDir, mObject, typeSong);
                        }
                        songDataDir = new File(songDataDir, "basic");
                        if (!songDataDir.exists()) {
                            songDataDir.mkdirs();
                        }

                        if (songDataDir.exists() && songDataDir.isDirectory()) {
                            // A full check tries temp2_decrypt, then temp2_new, then the temporary
                            // download directory, and stops at the first hit.
                            if (!isCheckOnly) {
                                String v1 = SyrevioFileManager.getPath(songDataDir, "temp2_decrypt",
                                        songInfo);
                                if (!StringUtils.isEmptyString(v1)) {
                                    mObject.setVideoPath(v1);
                                    return true;
                                }
                                String v2 = SyrevioFileManager.getPath(songDataDir, "temp2_new", songInfo);
                                if (!StringUtils.isEmptyString(v2)) {
                                    mObject.setVideoPath(v2);
                                    return true;
                                }
                                String dataPath = SyrevioFileManager.getTempDownload2Dir(mContext) + "/" + mObject.getSongFileData();
                                File fileTemp = new File(dataPath);
                                if (fileTemp.isFile()) {
                                    mObject.setVideoPath(dataPath);
                                    DBLog.e(TAG, "path_5: " + dataPath + "\n" + mObject.getId());
                                    return true;
                                }

                            } else {
                                //Kiểm tra có tồn tại tên bài hát trong thư mục temp2(tạm thời except same song name)
                                String v2 = SyrevioFileManager.getPath(songDataDir, "temp2",
                                        mObject.getSongFileData());
                                if (!StringUtils.isEmptyString(v2)) {
                                    return true;
                                } else {
                                    String v1 = SyrevioFileManager.getPath(songDataDir, "temp2_new",
                                            songInfo);
                                    if (!StringUtils.isEmptyString(v1)) {
                                        return true;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached when nothing matched, when the main directory is unset, or when any step threw,
        // including a null song.
        return false;
    }


    /**
     * True only when the song at index 0 of the selected list has an "M" id; a null play song maps
     * to -12 and gives false.
     */
    public boolean isMidiPlayingSong() {
        return getTypeSongData(getPlaySong()) == 105;
    }

    /**
     * Đường dẫn file mp3, midi, lrc dành cho bài hát import
     */
    public final boolean getImportSongPath(Context mContext, File songDataDir, SongObject mObject, int typeSong) {
        // Looks inside <songDataDir>/import. Audio, SoundCloud and the 144 type read from
        // import/audio, MIDI from import/midi, and video from import/video.
        try {
            songDataDir = new File(songDataDir, "import");
            if (songDataDir.exists() && songDataDir.isDirectory()) {
                if (typeSong == 112 || typeSong == 105
                        || typeSong == 129
                        || typeSong == 144) {
                    String augFolder;
                    if (typeSong == 105) {
                        augFolder = "midi";
                    } else {
                        augFolder = "audio";
                    }

                    DBLog.d(TAG, "=========================>getImportSongPath=" + mObject.getSongFileData());
                    String pathAudio = SyrevioFileManager.getPath(songDataDir, augFolder, mObject.getSongFileData());
                    // Success needs both the audio file and a random background video. MIDI also
                    // needs a lyric file; without one it returns false, though the video and audio
                    // paths are already set.
                    if (!StringUtils.isEmptyString(pathAudio)) {
                        String videoPath = SyrevioFileManager.getRandomVideoPath(mContext, mObject);
                        if (!StringUtils.isEmptyString(videoPath)) {
                            mObject.setVideoPath(videoPath);
                            mObject.setAudioPath(pathAudio);
                            if (typeSong == 105) {
                                String lrcPath = SyrevioFileManager.getSongLyricPath(mContext, mObject);
                                if (StringUtils.isEmptyString(lrcPath)) {
                                    return false;
                                } else {
                                    mObject.setLyricPath(lrcPath);
                                }
                            }
                            return true;
                        }
                    } else {
                        // With no audio file the song still gets a random background video, but
                        // the method returns false.
                        mObject.setVideoPath(SyrevioFileManager.getRandomVideoPath(mContext, mObject));
                    }


                } else if (typeSong == 113) {
                    String path = SyrevioFileManager.getPath(songDataDir, "video", mObject.getSongFileData());
                    if (!StringUtils.isEmptyString(path)) {
                        mObject.setVideoPath(path);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean getImportViaNas(Context mContext, String ipNas, SongObject mObject, int typeSong) {
        try {
            if (typeSong == 112) {
                String songData = StringUtils.urlEncodeString(mObject.getSongFileData());
                // Every run of '+' in the encoded name becomes a single %20, e.g. "a+b" → "a%20b"
                // and "a++b" → "a%20b".
                songData = songData.replaceAll("\\++", "%20");
                songData = "audio/" + songData;
                String audioPath = String.format("http://%1$s:%2$s/%3$s/%4$s", ipNas, ISyrevioNasConstants.NAS_PORT_FILE, "song_datas/import", songData);
                String videoPath = SyrevioFileManager.getRandomVideoViaNas(ipNas, mObject);
                DBLog.d(TAG, "=========================>TYPE_SONG_IMPORT_AUDIO=" + audioPath + "===>randomPath=" + videoPath);
                if (!StringUtils.isEmptyString(videoPath)) {
                    mObject.setVideoPath(videoPath);
                    mObject.setAudioPath(audioPath);
                    return true;
                }

            } else if (typeSong == 129 || typeSong == 144) {
                String songData = SyrevioFileManager.getRandomVideoViaNas(ipNas, mObject);
                DBLog.d(TAG, "=========================>TYPE_SONG_SOUNDCLOUD=" + mObject.getId() + "===>randomPath=" + songData);
                if (!StringUtils.isEmptyString(songData)) {
                    mObject.setVideoPath(songData);
                    return true;
                }

            } else if (typeSong == 105) {
                String songData = SyrevioFileManager.getRandomVideoViaNas(ipNas, mObject);
                DBLog.d(TAG, "=========================>TYPE_SONG_IMPORT_MIDI=" + songData);
                if (!StringUtils.isEmptyString(songData)) {
                    File dataFolder = new File(SettingManager.getMainDirectory(mContext), "song_datas");
                    if (!dataFolder.exists()) {
                        dataFolder.mkdirs();
                    }

                    File importFolder = new File(dataFolder, "import");
                    if (!importFolder.exists()) {
                        importFolder.mkdirs();
                    }

                    String pathMidi = SyrevioFileManager.getPath(importFolder, "midi", mObject.getSongFileData());
                    if (!StringUtils.isEmptyString(pathMidi)) {
                        String pathLrc = SyrevioFileManager.getSongLyricPath(mContext, mObject);
                        if (!StringUtils.isEmptyString(pathLrc)) {
                            mObject.setAudioPath(pathMidi);
                            mObject.setLyricPath(pathLrc);
                            mObject.setVideoPath(songData);
                            return true;
                        }
                    }
                }
            } else if (typeSong == 113) {
                String songData = StringUtils.urlEncodeString(mObject.getSongFileData());
                songData = songData.replaceAll("\\++", "%20");
                songData = "video/" + songData;
                songData = String.format("http://%1$s:%2$s/%3$s/%4$s", ipNas, ISyrevioNasConstants.NAS_PORT_FILE, "song_datas/import", songData);
                DBLog.d(TAG, "=========================>TYPE_SONG_IMPORT_VIDEO=" + songData);
                if (!StringUtils.isEmptyString(songData)) {
                    mObject.setVideoPath(songData);
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;

    }

    /**
     * Like setListAppObjects, this clears the old list under its lock, so readers holding it see
     * it empty. The incoming list is stored by reference.
     */
    public void setListSongDirObjects(ArrayList objects) {
        try {
            if (this.listSongDirObjects != null) {
                synchronized (this.listSongDirObjects) {
                    this.listSongDirObjects.clear();
                    this.listSongDirObjects = null;
                }
            }
            this.listSongDirObjects = objects;
        } catch (Exception e) {
        }
    }

    // Lưu file app objects
    public synchronized void saveAppObjects(Context mContext) {
        // Writes the list as a JSON array of each app's toJson to apps.dat in the data directory,
        // replacing the previous content. Nothing is written if the list is null or the directory
        // is empty. The instance lock serializes this with the other save methods.
        try {
            String dataDir = SyrevioFileManager.getDatasDir(mContext);

            if (listAppObjects != null && !StringUtils.isEmptyString(dataDir)) {
                JSONArray array = new JSONArray();
                for (AppObject appObject : (ArrayList<AppObject>) listAppObjects) {
                    array.put(appObject.toJson());
                }

                IOUtils.writeString(dataDir, "apps.dat", array.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as saveAppObjects, writing to file_events.dat and called directly from the
     * event add and remove methods.
     */
    public synchronized void saveEventObjects(Context mContext) {
        try {
            String dataDir = SyrevioFileManager.getDatasDir(mContext);

            if (listEventObjects != null && !StringUtils.isEmptyString(dataDir)) {
                JSONArray array = new JSONArray();
                for (Iterator<FileEventObject> iterator = listEventObjects.iterator(); iterator.hasNext(); ) {
                    FileEventObject eventObject = iterator.next();
                    array.put(eventObject.toJsonObject());
                }
                DBLog.d(TAG, "=========>saveEventObjects data=" + array.toString());
                IOUtils.writeString(dataDir, "file_events.dat", array.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty string from toString is saved as "{}" so the file always holds a JSON object.
     */
    public synchronized void saveOptionObjects(Context mContext) {
        try {
            String dataDir = SyrevioFileManager.getDatasDir(mContext);
            if (optionObject != null && !StringUtils.isEmptyString(dataDir)) {
                String data = optionObject.toString();
                DBLog.e(TAG, "data = " + data);
                if (TextUtils.isEmpty(data)) {
                    IOUtils.writeString(dataDir, "options.dat", "{}");
                } else {
                    IOUtils.writeString(dataDir, "options.dat", data);
                }

            }
        } catch (Exception e) {
        }
    }

    // Lưu file bài hát yêu thích.
    public synchronized void saveFavoritesObjects(String mFileDirectory) {
        // Writes to <mFileDirectory>/datas/favorites.dat rather than the data directory used by
        // the other savers. Each element is cast to SongObject, so any other type throws, the
        // exception is swallowed, and nothing is written.
        try {
            if (listFavoriteObjects != null) {
                JSONArray array = new JSONArray();
                for (SyrevioDataObject dataObject : (ArrayList<SyrevioDataObject>) listFavoriteObjects) {
                    array.put(((SongObject) dataObject).toJsonObject(false));
                }
                DBLog.d(TAG, "==========>listFavoriteObjects=" + array.toString());
                IOUtils.writeString(mFileDirectory + "/datas", "favorites.dat", array.toString());
            }
        } catch (Exception e) {
        }
    }

    // Lưu file bài hát download.
    public synchronized void saveDownloadsObjects(Context mContext) {
        // Download entries are stored next to the temporary download folder, in downloads.dat.
        try {
            String dataDir = SyrevioFileManager.getTempDownloadDir(mContext);
            if (listDownloadObjects != null && !StringUtils.isEmptyString(dataDir)) {
                JSONArray array = new JSONArray();
                for (SongObject dataObject : (ArrayList<SongObject>) listDownloadObjects) {
                    array.put(dataObject.toJsonObject(true));
                }

                IOUtils.writeString(dataDir, "downloads.dat", array.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the submit runs under the instance lock; the write itself runs later on the
     * light-weight executor, where saveAppObjects takes the lock again.
     */
    public synchronized void saveAppObjectsInThread(final Context mContext) {
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        saveAppObjects(mContext);
                    }
                });
    }

    // Trả về [type] ứng dụng.
    public int getTypeOfApp(String packageName) {
        // Returns the stored type of the first case-insensitive package match, or 48 when the list
        // is empty or has no match.
        if (listAppObjects != null && listAppObjects.size() > 0) {
            for (AppObject appObject : (ArrayList<AppObject>) listAppObjects) {
                if (appObject.getPackageName().equalsIgnoreCase(packageName)) {
                    return appObject.getType();
                }
            }
        }
        return 48;
    }

    // Khởi tạo danh sách launcher đầu tiên.
    public ArrayList getAllAppObjectFromLauncher(Context mContext) {
        // Lists every launcher activity as an AppObject. Its type comes from the current home
        // list, so types set earlier survive a rebuild, and edit rights follow
        // ApplicationUtils.isUserApp.
        ArrayList mListApps = new ArrayList();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager manager = mContext.getPackageManager();
            List<ResolveInfo> availableActivities = manager.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : availableActivities) {
                String pname = resolveInfo.activityInfo.packageName;
                String appName = resolveInfo.loadLabel(manager).toString();

                ApplicationInfo appInfo = manager.getApplicationInfo(pname, PackageManager.PERMISSION_GRANTED);
                if (!StringUtils.isEmptyString(pname) && appInfo != null) {
                    int versionCode = mContext.getPackageManager().getPackageInfo(pname, 0).versionCode;
                    boolean canEditable = ApplicationUtils.isUserApp(appInfo);
                    int type = getTypeOfApp(pname);
                    AppObject obj = new AppObject(type, pname, appName);
                    obj.setCanEdit(canEditable);
                    obj.setVersionCode(versionCode);
                    mListApps.add(obj);
                }
            }

            // Sorting relies on AppObject's natural ordering. Any exception in the loop, such as a
            // package removed mid-scan, skips this sort and returns the partial list unsorted.
            Collections.sort(mListApps);

        } catch (Exception e) {
        }

        return mListApps;
    }


    public ArrayList getListSuggestSingers() {
        return listSuggestSingers;
    }

    /**
     * Clears the old list, so passing the list already held stores an empty one.
     */
    public void setListSuggestSingers(ArrayList listSuggestSingers) {
        if (this.listSuggestSingers != null) {
            this.listSuggestSingers.clear();
            this.listSuggestSingers = null;
        }
        this.listSuggestSingers = listSuggestSingers;
    }

    public ArrayList getListSuggestSongs() {
        return listSuggestSongs;
    }

    public void setListSuggestSongs(ArrayList listSuggestSongs) {
        if (this.listSuggestSongs != null) {
            this.listSuggestSongs.clear();
            this.listSuggestSongs = null;
        }
        this.listSuggestSongs = listSuggestSongs;
    }

    // Mặc kính thêm bài hát sẽ không chèn dầu.
    public boolean addSong(SongObject songChange, boolean isPlayNext, boolean isTop, DBFragmentActivity.ISelectSongListener mSelectSongListener, boolean cloneSong) {
        // Index 0 of listSelectedSongs is the playing song and index 1 the next one. The whole
        // decision runs under the list lock; getTypeSelected and moveSelectedSongToIndex lock it
        // again, which is fine because Java monitors are reentrant.
        if (listSelectedSongs != null && songChange != null) {
            synchronized (listSelectedSongs) {
                int typeSelected = getTypeSelected(songChange);

                int size = listSelectedSongs.size();
                // The cap of 100 applies only to new songs added without isTop; moving an existing
                // song and adding to the top ignore it.
                if (size >= 100 && !isTop && typeSelected == 0) {
                    if (mSelectSongListener != null) {
                        mSelectSongListener.onSelectedLimit();
                    }
                    return false;
                }

                if (typeSelected == 0) {
                    // isTop inserts at 0, which makes the new song the playing song and pushes the
                    // old one to index 1.
                    if (isTop) {
                        listSelectedSongs.add(0, cloneSong ? songChange.cloneSong() : songChange);
                        if (mSelectSongListener != null) {
                            mSelectSongListener.onShowAddInformation(songChange, 54);
                        }
                    } else if (isPlayNext && size > 0 && size != 1) {
                        listSelectedSongs.add(1, cloneSong ? songChange.cloneSong() : songChange);
                        if (mSelectSongListener != null) {
                            mSelectSongListener.onShowAddInformation(songChange, 54);
                        }
                    } else {
                        listSelectedSongs.add(cloneSong ? songChange.cloneSong() : songChange);
                        if (mSelectSongListener != null) {
                            mSelectSongListener.onShowAddInformation(songChange, 54);
                        }
                    }
                    return true;
                } else {
                    // A queued song at index 2 or later (54) can be moved to the top, or to the
                    // next slot when the list has more than two songs; only the next-slot move
                    // reports 55 to the listener.
                    if (typeSelected == 54) {
                        if (isTop) {
                            if (moveSelectedSongToIndex(songChange, 0) == 0) {//Có shift lên đầu của selectedList
                                return true;//Đã set dầu lên thành công
                            }
                        } else if (isPlayNext && size > 2) {
                            if (moveSelectedSongToIndex(songChange, 1) == 1) {//Có đẩy lên index của phát tiếp theo
                                if (mSelectSongListener != null) {
                                    mSelectSongListener.onShowAddInformation(songChange, 55);
                                }
                                return true;//Đã set đi phát tiếp theo thành công
                            }
                        }
                    } else if (typeSelected == 55) {
                        if (isTop) {
                            if (moveSelectedSongToIndex(songChange, 0) == 0) {//Có shift lên đầu của selectedList
                                return true;//Đã set dầu lên thành công
                            }
                        }
                    }

                    // Reached when no move was requested or the move returned something other than
                    // its target. The song is reported as already selected and true is returned
                    // because it is still in the queue.
                    if (mSelectSongListener != null) {
                        mSelectSongListener.onSongAlreadySelected(songChange, typeSelected);
                    }
                    return true;//Vì việc set dầu lên đầu không thành công hoặc không phải là có ý định dầu hàng -> bài này ko đc thêm nữa
                }

            }

        }

        // Only a null list or null song gets here; the listener hears -12 and nothing is added.
        if (mSelectSongListener != null) {
            mSelectSongListener.onShowAddInformation(songChange, -12);
        }
        return false;
    }

    // Thêm bài hát vào danh sách bài hát yêu thích.
    public synchronized boolean addSongToFavorite(final Context mContext, final SongObject mSongObject, IDBCallback callback) {
        // Favorites are capped at 100, and the callback fires only when that cap refuses the song.
        // A new favorite goes to the front. The file save and the analytics event run on the
        // background executor and send the currently playing song along with the favorite's id.
        if (listFavoriteObjects != null && mSongObject != null) {
            synchronized (listFavoriteObjects) {
                if (listFavoriteObjects.size() >= 100) {
                    if (callback != null) {
                        callback.onAction();
                    }
                    return false;
                }

                if (!isSongObjectInFavorite(mSongObject)) {
                    //Đưa lên đầu
                    listFavoriteObjects.add(0, mSongObject);
                    DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                            .execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveFavoritesObjects(SettingManager.getMainDirectory(mContext));
                                    try {
                                        String videoId = null;
                                        if (mSongObject != null) {
                                            videoId = mSongObject.getId();
                                        }
                                        SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_SONG_SELECTION_RELATED", "EVENT_SONG_FAVORITE", getPlaySong(), -1, videoId, null, null, false);
                                    } catch (Exception e) {
                                    }

                                }
                            });
                    return true;
                }

            }
        }
        // Also returned for a song already in favorites or a null list.
        return false;
    }


    // Thêm bài hát vào danh sách bài hát cần download.
    public synchronized boolean addSongToDownload(final SongObject mSongObject) {
        // Deduplicates by case-insensitive id. The download link is built before the song is
        // queued, using its active flag as the region switch. It returns true when the song was
        // already queued as well.
        DBLog.e(TAG, "addSongToDownload: " + listDownloadObjects);
        if (listDownloadObjects != null && mSongObject != null) {
            synchronized (listDownloadObjects) {
                SongObject mOldSong = null;
                for (SongObject mObject : (ArrayList<SongObject>) listDownloadObjects) {
                    DBLog.e(TAG, "addSongToDownload ID: " + mObject.getId());
                    if (mObject.getId().equalsIgnoreCase(mSongObject.getId())) {
                        mOldSong = mObject;
                        break;
                    }
                }
                if (mOldSong == null) {
                    DBLog.e(TAG, "addSongToDownload mOldSong: " + mSongObject.isActive());
                    getLinkDownloadSongs(mSongObject, mSongObject.isActive());
                    listDownloadObjects.add(mSongObject);
                }
                return true;
            }
        }
        return false;
    }

    public void setListDownloadYoutubeObjects(ArrayList listDownloadYoutubeObjects) {
        this.listDownloadYoutubeObjects = listDownloadYoutubeObjects;
    }

    // Thêm sự kiện file vào danh sách nếu chưa có.
    public synchronized boolean addFileEventObjects(Context mContext, FileEventObject mEventObject) {
        // Two events are duplicates when their event codes match and their paths match
        // case-insensitively. The file is rewritten only when a new event is added, yet true is
        // returned either way.
        if (listEventObjects != null && mEventObject != null) {
            synchronized (listEventObjects) {
                FileEventObject mOldEvent = null;
                for (Iterator<FileEventObject> iterator = listEventObjects.iterator(); iterator.hasNext(); ) {
                    FileEventObject eventObject = iterator.next();
                    if (eventObject.getEvent() == mEventObject.getEvent() && mEventObject.getPath().equalsIgnoreCase(eventObject.getPath())) {
                        mOldEvent = eventObject;
                        break;
                    }
                }
                if (mOldEvent == null) {
                    listEventObjects.add(mEventObject);
                    saveEventObjects(mContext);
                }
                return true;
            }
        }
        return false;
    }

    // Xoá sự kiện file khỏi danh sách.
    public synchronized boolean removeFileEventObjects(Context mContext, FileEventObject mEventObject) {
        // Removes only the first matching event and saves at once. mEventObject must be non-null,
        // since its fields are read without a check.
        if (listEventObjects != null && listEventObjects.size() > 0) {
            synchronized (listEventObjects) {
                for (Iterator<FileEventObject> iterator = listEventObjects.iterator(); iterator.hasNext(); ) {
                    FileEventObject eventObject = iterator.next();
                    if (eventObject.getEvent() == mEventObject.getEvent() && mEventObject.getPath().equalsIgnoreCase(eventObject.getPath())) {
                        iterator.remove();
                        saveEventObjects(mContext);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ArrayList getListFavoriteObjects() {
        return listFavoriteObjects;
    }

    /**
     * Clears the old favorites list under its lock before storing the new reference; passing the
     * current list empties it.
     */
    public void setListFavoriteObjects(ArrayList objects) {
        try {
            if (this.listFavoriteObjects != null) {
                synchronized (this.listFavoriteObjects) {
                    this.listFavoriteObjects.clear();
                    this.listFavoriteObjects = null;
                }
            }
            this.listFavoriteObjects = objects;
        } catch (Exception e) {
        }
    }

    //Xoá bài hát khỏi list bài hát yêu thích .
    public synchronized boolean removeSongToFavorite(final Context mContext, SongObject mSongObject) {
        // Removes the first case-insensitive id match and saves the favorites in the background;
        // it returns false when the song isn't a favorite.
        if (listFavoriteObjects != null && listFavoriteObjects.size() > 0 && mSongObject != null) {
            synchronized (listFavoriteObjects) {
                if (isSongObjectInFavorite(mSongObject)) {
                    for (Iterator<SyrevioDataObject> iterator = listFavoriteObjects.iterator(); iterator.hasNext(); ) {
                        SyrevioDataObject dataObject = iterator.next();
                        if (dataObject.getId().equalsIgnoreCase(mSongObject.getId())) {
                            iterator.remove();
                            DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                                    .execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveFavoritesObjects(SettingManager.getMainDirectory(mContext));
                                        }
                                    });
                            return true;
                        }
                    }

                }
            }

        }
        return false;
    }

    // Xoá tất cả bài hát từ USB
    public synchronized boolean removeAllSongFromUSB(String root) {
        // Removes every "_USB" song whose audio or video path starts with root. The test is a
        // plain prefix, so root "/mnt/usb1" also matches "/mnt/usb10/a.mp4". Nothing is saved.
        if (listSelectedSongs != null && listSelectedSongs.size() > 0 && !StringUtils.isEmptyString(root)) {
            synchronized (listSelectedSongs) {
                boolean result = false;
                for (Iterator<SongObject> iterator = listSelectedSongs.iterator(); iterator.hasNext(); ) {
                    SongObject object = iterator.next();
                    if (object.getId().endsWith("_USB")) {
                        String audioPath = object.getAudioPath();
                        String videoPath = object.getVideoPath();
                        if ((audioPath != null && audioPath.startsWith(root)) || (videoPath != null && videoPath.startsWith(root))) {
                            iterator.remove();
                            result = true;
                        }
                    }
                }
                return result;
            }

        }
        return false;
    }

    // Xoá tất cả bài hát cấm mặc kính
    public synchronized void removeAllBannedSong(final Context mContext) {

        // Entries of type -6 are dropped from favorites, which are saved in the background only if
        // something was removed, and from the selected queue, which isn't persisted here.
        if (listFavoriteObjects != null && listFavoriteObjects.size() > 0) {
            synchronized (listFavoriteObjects) {
                boolean isDelete = false;
                for (Iterator<SyrevioDataObject> iterator = listFavoriteObjects.iterator(); iterator.hasNext(); ) {
                    SyrevioDataObject dataObject = iterator.next();
                    if (dataObject.getType() == -6) {
                        iterator.remove();
                        isDelete = true;
                    }
                }
                if (isDelete) {
                    DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                            .execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveFavoritesObjects(SettingManager.getMainDirectory(mContext));
                                }
                            });
                }
            }

        }

        if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
            synchronized (listSelectedSongs) {
                for (Iterator<SongObject> iterator = listSelectedSongs.iterator(); iterator.hasNext(); ) {
                    SongObject song = iterator.next();
                    if (song.getType() == -6) {
                        iterator.remove();
                    }
                }
            }

        }

    }

    // Xoá file trong danh sách download.
    public boolean removeDownloadSongs(Context mContext, String id, boolean isClean) {
        // isClean decides whether downloads.dat is rewritten after the first id match is removed.
        if (listDownloadObjects != null && listDownloadObjects.size() > 0 && !StringUtils.isEmptyString(id)) {
            synchronized (listDownloadObjects) {
                for (Iterator<SongObject> iterator = listDownloadObjects.iterator(); iterator.hasNext(); ) {
                    SongObject song = iterator.next();
                    if (song.getId().equalsIgnoreCase(id)) {
                        iterator.remove();
                        if (isClean) {
                            saveDownloadsObjects(mContext);
                        }
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Case-insensitive id match; mSongObject must be non-null when the list has entries.
     */
    public boolean isSongObjectInFavorite(SongObject mSongObject) {
        if (listFavoriteObjects != null && listFavoriteObjects.size() > 0) {
            for (SyrevioDataObject dataObject : (ArrayList<SyrevioDataObject>) listFavoriteObjects) {
                if (dataObject.getId().equalsIgnoreCase(mSongObject.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the target index after a move, -1 when the song already sits there, and -12 when the
     * list is empty or has no such id. Indices are counted after removal: moving D to 1 in
     * [A,B,C,D] gives [A,D,B,C].
     */
    public final int moveSelectedSongToIndex(SongObject mPlayNextSong, int indexOfSelectedList) {
        if (listSelectedSongs != null) {
            synchronized (listSelectedSongs) {
                if (listSelectedSongs.size() > 0) {
                    SyrevioDataObject mObject = null;
                    for (Iterator<SongObject> iterator = listSelectedSongs.iterator(); iterator.hasNext(); ) {
                        SongObject song = iterator.next();
                        if (song.getId().equalsIgnoreCase(mPlayNextSong.getId())) {
                            if (listSelectedSongs.indexOf(song) != indexOfSelectedList) {
                                mObject = song;
                                iterator.remove();
                                break;
                            } else {
                                return -1;//Đang ở vị trí cũ rồi -> Không cần move vị trí nữa.
                            }
                        }
                    }

                    if (mObject != null) {
                        listSelectedSongs.add(indexOfSelectedList, mObject);
                        return indexOfSelectedList;
                    }

                }

            }
        }
        return -12;
    }

    public boolean removeSelectedSong(SongObject mSelectSong) {
        if (mSelectSong != null) {
            return removeSelectedSong(mSelectSong.getId());
        }
        return false;
    }

    /**
     * Removes only the first case-insensitive id match; false for a blank id, an empty list or no
     * match.
     */
    public boolean removeSelectedSong(String songId) {
        if (listSelectedSongs != null && listSelectedSongs.size() > 0 && !StringUtils.isEmptyString(songId)) {
            synchronized (listSelectedSongs) {
                for (Iterator<SongObject> iterator = listSelectedSongs.iterator(); iterator.hasNext(); ) {
                    SongObject song = iterator.next();
                    if (song.getId().equalsIgnoreCase(songId)) {
                        iterator.remove();
                        return true;
                    }
                }
            }

        }
        return false;
    }

    // Xoá bài hát đang được select ý.
    public SongObject removeSelectedSong(int position) {
        // position must be within 0..size-1; ArrayList.remove throws otherwise, and nothing here
        // catches it.
        if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
            synchronized (listSelectedSongs) {
                SongObject mSongFix = (SongObject) listSelectedSongs.remove(position);
                if (mSongFix != null) {
                    return mSongFix;
                }
            }
        }
        return null;
    }

    /**
     * Reads without taking the list lock and returns the first case-insensitive id match, or null.
     */
    public SongObject getSelectedSongWithId(String songId) {
        if (listSelectedSongs != null && listSelectedSongs.size() > 0 && songId != null) {
            int size = listSelectedSongs.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (((SongObject) listSelectedSongs.get(i)).getId().equalsIgnoreCase(songId)) {
                        return (SongObject) listSelectedSongs.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Index 1 is the song queued to play next; null unless at least two songs are selected.
     */
    public SongObject getNextSong() {
        if (listSelectedSongs != null && listSelectedSongs.size() >= 2) {
            return (SongObject) listSelectedSongs.get(1);
        }
        return null;
    }

    // Lấy bài hát phát hiện tại.
    public synchronized SongObject getPlaySong() {
        if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
            return (SongObject) listSelectedSongs.get(0);
        }
        return null;
    }

    // Trả về trạng thái bài hát:
    // [0: Là các bài hát khác. Chưa được chọn, có thể đưa lên đầu hàng, đưa lên bài tiếp theo hoặc thêm cuối];
    // [55: Đang là bài tiếp theo. Không làm gì cả.];
    // [56: Là đang hát. Không làm gì cả.];
    // [54: Là đang được chọn]
    public int getTypeSelected(SongObject mSongObject) {
        return getTypeSelected(mSongObject.getId());
    }

    /**
     * Position decides the state: index 0 gives 56, index 1 gives 55, any later index 54, and an
     * absent id, null id or null list gives 0. For [A,B,C], "c" gives 54.
     */
    public int getTypeSelected(String id) {
        try {
            if (listSelectedSongs != null && id != null) {
                synchronized (listSelectedSongs) {
                    int size = listSelectedSongs.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            if (((SongObject) listSelectedSongs.get(i)).getId().equalsIgnoreCase(id)) {
                                return i == 0 ? 56
                                        : i == 1 ? 55 : 54;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return 0;

    }

    public ArrayList getListSelectedSongs() {
        return listSelectedSongs;
    }

    /**
     * Clears the old queue under its lock, so holders of the old list see it empty, then stores
     * the new reference, which may be null.
     */
    public void setListSelectedSongs(ArrayList objects) {
        if (listSelectedSongs != null) {
            synchronized (listSelectedSongs) {
                listSelectedSongs.clear();
                listSelectedSongs = null;
            }
        }
        this.listSelectedSongs = objects;
    }

    /**
     * Empties the queue but keeps the same list object, so references held elsewhere stay valid.
     */
    public void clearListSelectedSongs() {
        if (listSelectedSongs != null) {
            synchronized (listSelectedSongs) {
                listSelectedSongs.clear();
            }
        }

    }

    public ArrayList getListSuggestSongInSearch() {
        return listSuggestSongInSearch;
    }

    public void setListSuggestSongInSearch(ArrayList objects) {
        if (this.listSuggestSongInSearch != null) {
            this.listSuggestSongInSearch.clear();
            this.listSuggestSongInSearch = null;
        }
        this.listSuggestSongInSearch = objects;
    }

    /**
     * ArrayList.clone makes a shallow copy, so clearing the search list later leaves the
     * suggestion list intact while both share the song objects.
     */
    public void cloneListSuggestSongInSearch() {
        if (this.listSuggestSongs != null && listSuggestSongs.size() > 0) {
            setListSuggestSongInSearch((ArrayList) this.listSuggestSongs.clone());
        }
    }

    public ArrayList getListGenreObjects() {
        return listGenreObjects;
    }

    public void setListGenreObjects(ArrayList objects) {
        if (this.listGenreObjects != null) {
            this.listGenreObjects.clear();
            this.listGenreObjects = null;
        }
        this.listGenreObjects = objects;
    }

    /**
     * Returns the id of the first genre whose isGenre accepts the text, or -12 when none does or
     * the list is empty.
     */
    public int getGenreId(String genre) {
        if (listGenreObjects != null && listGenreObjects.size() > 0) {
            for (Iterator<GenreObject> iterator = listGenreObjects.iterator(); iterator.hasNext(); ) {
                GenreObject object = iterator.next();
                if (object.isGenre(genre)) {
                    return object.getId();
                }
            }
        }

        return -12;
    }

    /**
     * Removes every genre with this id, not just the first; a null list throws on the lock, the
     * exception is swallowed, and the result is false.
     */
    public boolean removeGenreId(int id) {
        boolean res = false;
        try {
            synchronized (listGenreObjects) {
                for (Iterator<GenreObject> iterator = listGenreObjects.iterator(); iterator.hasNext(); ) {
                    GenreObject object = iterator.next();
                    if (object.getId() == id) {
                        iterator.remove();
                        res = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return res;
    }


    public void setServerSettingObject(SettingObjectV2 serverSettingObject) {
        this.serverSettingObject = serverSettingObject;
    }

    public SettingObjectV2 getServerSettingObject() {
        return serverSettingObject;
    }

    /**
     * mOldObject must be non-null; its type and id are passed on.
     */
    public static boolean isHasObjects(ArrayList listResults, SyrevioDataObject mOldObject) {
        return isHasObjects(listResults, mOldObject.getType(), mOldObject.getId());
    }

    // Kiểm tra object có trong list hay không?
    public static boolean isHasObjects(ArrayList listResults, int type, String mId) {
        // A match needs an equal type and a case-insensitive equal id, so the same id under
        // another type doesn't count.
        if (listResults != null && listResults.size() > 0) {
            for (Iterator<SyrevioDataObject> iterator = listResults.iterator(); iterator.hasNext(); ) {
                SyrevioDataObject mNewObject = iterator.next();
                if (mNewObject.getType() == type
                        && mNewObject.getId().equalsIgnoreCase(mId)) {
                    return true;
                }
            }
        }
        return false;
    }

    //Trả về đường dẫn ảnh của bài hát
    public void getLinkImgOfSongs(String mDataFolder, SongObject mObject, boolean isVNRare) {
        // A local copy in <mDataFolder>/song_images wins. Otherwise the image URL is host +
        // "img_songs" or "img_songs_asias" by isVNRare + "/" + image name, where the settings
        // domain, when set, replaces the built-in host.
        if (mObject != null && !StringUtils.isEmptyString(mObject.getNameImg())) {
            String domainHost = "http://cdn-images.example/";
            if (!StringUtils.isEmptyString(SettingManager.getDomainImage())) {
                domainHost = SettingManager.getDomainImage();
            }

            String path = checkImageSong(mDataFolder, mObject);
            if (StringUtils.isEmptyString(path)) {
                path = domainHost + (isVNRare ? "img_songs" :
                        "img_songs_asias") + "/" + mObject.getNameImg();
            }
            mObject.setRealLinkImage(path);
        }
    }

    /**
     * Returns "" when the file is missing, which getLinkImgOfSongs treats as the signal to use the
     * remote URL.
     */
    public String checkImageSong(String parentFolder, SongObject songObject) {
        File parentFile = new File(parentFolder, "song_images");
        if (parentFile.exists() && parentFile.isDirectory()) {
            File imageFile = new File(parentFile.getAbsolutePath(), songObject.getNameImg());
            if (imageFile.exists() && imageFile.isFile()) {
                return imageFile.getAbsolutePath();
            }
        }
        return "";
    }

    //Chuẩn bị thông tin về bài hát trước khi chơi.
    public void checkSongObject(Context mContext, SongObject mObject, boolean isCheckOnly) {
        // The online flag is cleared only when a local or NAS source was resolved; otherwise the
        // song keeps its current flag.
        if (mObject != null && !StringUtils.isEmptyString(mObject.getSongFileData())) {
            if (checkSongFileData(mContext, mObject, isCheckOnly)) {
                mObject.setIsOnline(false);
            }
        }
    }

    /**
     * The link is the download host + "song_datas/" + the file name, with "asia/" before the name
     * when isVNRare is false; e.g. "x.zip" gives host + "song_datas/asia/x.zip".
     */
    public void getLinkDownloadSongs(SongObject mObject, boolean isVNRare) {
        if (mObject != null && !StringUtils.isEmptyString(mObject.getFileDownload())) {
            String domainHost = serverSettingObject.getSettingDownload().getDownloadSong();
            String path = domainHost + "song_datas/" + (!isVNRare ? "asia/"
                    + mObject.getFileDownload() : mObject.getFileDownload());
            DBLog.d(TAG, "=======>linkDownload=" + mObject.getFullName() + "==>" + path);
            mObject.setLinkDownload(path);
        }
    }

    /**
     * Builds host + ("img_singers" or "img_singer_asias") + "/" + singer id + ".jpg", using the
     * server's image host when a server setting exists.
     */
    public void getLinkImgOfSingers(SingerObject mObject, boolean isVNRare) {
        if (mObject != null) {
            String domainHost;
            if (serverSettingObject != null) {
                domainHost = serverSettingObject.getSettingDownload().getDownloadImage();
            } else {
                domainHost = "http://cdn-images.example/";
            }
            String path = domainHost + (isVNRare ? "img_singers" :
                    "img_singer_asias") + "/" + mObject.getId() + ".jpg";
            mObject.setRealLinkImage(path);
        }
    }


    public ArrayList getListDownloadObjects() {
        return listDownloadObjects;
    }

    public void setListDownloadObjects(ArrayList listDownloadObjects) {
        this.listDownloadObjects = listDownloadObjects;
    }

    // Lấy dữ liệu gửi đến điện thoại của ứng dụng.
    public String getDataWhenConnectedClient(Context mContext, int playType, int catalogId, int albumId, String token) {
        // Snapshots player, settings and network state into one object, serializes it with Gson
        // and compresses the JSON. Any failure returns null.
        String mDataResponse = null;
        try {
            SyncDataObject mObject = new SyncDataObject();
            mObject.setPlay(playType);
            mObject.setLip(catalogId);
            mObject.setTrack(albumId);
            mObject.setEnableL4(SettingManager.isEnableL4(mContext));
            mObject.setSafe_search(SettingManager.getSafeSearch(mContext));
            // The pitch is truncated to an int, so 2.7 is sent as 2.
            mObject.setTone((int) getCurrentPitch());
            mObject.setSerial(ApplicationUtils.getSerialNumber());
            mObject.setKtvId(SettingManager.getKtvId(mContext));
            mObject.setDuration(SettingManager.getDuration(mContext));
            mObject.setCurrentPosition(token);

            mObject.setOptionYoutube(SettingManager.getOptionSearch(mContext));
            mObject.setEnableYtNas(SettingManager.getEnableYoutubeNas(mContext));
            mObject.setVersionYoutubeApp(SettingManager.getVersionNewpipeCurrent(mContext));
            mObject.setShowYoutube(SettingManager.getAllowYoutube(mContext));
            mObject.setNasYoutube(SettingManager.getIPYoutubeNas(mContext));
            mObject.setShowSoundcloud(SettingManager.getAllowSoundCloud(mContext));
            mObject.setNasSoundCloudOff(SettingManager.getSoundCloudOfflineNasEnable(mContext));
            mObject.setScoreModeYT(SettingManager.getScoreModeYoutube());
            mObject.setServer_youtube(SettingManager.getQualityYT());
            mObject.setIPAddress(ApplicationUtils.getIPv4Address());
            // Hidden is -1 when no key directory is set, otherwise 1.
            mObject.setHidden(StringUtils.isEmptyString(SettingManager.getKeyDirectory(mContext)) ? -1 : 1);

            if (SettingManager.getEnableNas(mContext)) {
                String ipNas = SettingManager.getIPNas(mContext);
                if (!StringUtils.isEmptyString(ipNas)) {
                    // The NAS address is sent with port 8888 appended.
                    mObject.setNas(ipNas + ":8888");
                }
            }

            // An empty list is sent instead of null, so the serialized datas field is an empty
            // array rather than missing.
            if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
                mObject.setDatas(listSelectedSongs);
            } else {
                ArrayList listDefault = new ArrayList();
                mObject.setDatas(listDefault);
            }

            Gson gson = new Gson();
            String mData = gson.toJson(mObject);
            DBLog.d(TAG, "syncData====>>>>" + mData);
            mDataResponse = StringUtils.compress(mData);
        } catch (Exception e) {
        }
        return mDataResponse;
    }


    public boolean isNeedSuggestAgain() {
        return isNeedSuggestAgain;
    }

    public void setNeedSuggestAgain(boolean needSuggestAgain) {
        isNeedSuggestAgain = needSuggestAgain;
    }

    public ArrayList getListSuggestGenreObjects() {
        return listSuggestGenreObjects;
    }

    public void setListSuggestGenreObjects(ArrayList listSuggestGenreObjects) {
        this.listSuggestGenreObjects = listSuggestGenreObjects;
    }


    public void setUpDefaultIpNass(Context mContext) {
        if (StringUtils.isEmptyString(SettingManager.getIPNas(mContext))) {
            try {
                String currentIP = ApplicationUtils.getIPv4Address();
                if (!StringUtils.isEmptyString(currentIP)) {
                    String parts[] = currentIP.split("\\.+");
                    if (parts != null && parts.length == 4) {
                        currentIP = parts[0] + "." + parts[1] + "." + parts[2] + ".250";
                        SettingManager.setIPNas(mContext, currentIP);
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * A null or empty list gives only parent and type_box, while a non-empty list also adds
     * all_files with each file's name. The result is compressed, with "none" on failure.
     */
    public String convertListFileObjectToData(ArrayList listFiles, String parent) {
        if (listFiles == null) {
            JSONObject fileobj = new JSONObject();
            try {
                fileobj.put("parent", parent);
                if (IOUtils.hasMarshallow()) {
                    fileobj.put("type_box", 96);
                } else {
                    fileobj.put("type_box", 81);
                }
                if (fileobj.toString() != null && !fileobj.toString().equals("")) {
                    return StringUtils.compress(fileobj.toString());
                } else {
                    return "none";
                }
            } catch (JSONException | IOException e) {
            }
            return "none";
        }
        if (listFiles.size() == 0) {
            JSONObject fileobj = new JSONObject();
            try {
                fileobj.put("parent", parent);
                if (IOUtils.hasMarshallow()) {
                    fileobj.put("type_box", 96);
                } else {
                    fileobj.put("type_box", 81);
                }
                if (fileobj.toString() != null && !fileobj.toString().equals("")) {
                    return StringUtils.compress(fileobj.toString());
                } else {
                    return "none";
                }
            } catch (JSONException | IOException e) {
            }
            return "none";
        }
        JSONObject fileobj = new JSONObject();
        JSONArray fileobjs = new JSONArray();


        for (FileObject file : (ArrayList<FileObject>) listFiles) {
            fileobjs.put(file.getName());
        }
        try {
            fileobj.put("all_files", fileobjs);
            fileobj.put("parent", parent);
            if (IOUtils.hasMarshallow()) {
                fileobj.put("type_box", 96);
            } else {
                fileobj.put("type_box", 81);
            }
            String data = fileobj.toString();
            DBLog.d(TAG, "=============>dataJson=" + data);
            try {
                if (!StringUtils.isEmptyString(data)) {
                    data = StringUtils.compress(data);
                }
            } catch (Exception e) {
            }
            // If compression throws here, the uncompressed JSON is returned rather than "none".
            return data;
        } catch (JSONException e) {
        }

        return "none";
    }

    public void setDeviceInfoObject(DeviceInfoObject deviceInfoObject) {
        this.deviceInfoObject = deviceInfoObject;
    }

    public KtvInfo getKtvInfoObject() {
        return ktvInfoObject;
    }

    public void setKtvInfoObject(KtvInfo ktvInfoObject) {
        this.ktvInfoObject = ktvInfoObject;
    }

    /**
     * Rebuilds the id on every call from the current NAS setting: "NAS_MODE_" or "HDD_" followed
     * by the device id. The result is also cached in the field.
     */
    public String getIntroductId(Context mContext) {
        if (SettingManager.getEnableNas(mContext)) {
            introductId = String.format("NAS_MODE_%1$s", SettingManager.getDeviceId(mContext));
        } else {
            introductId = String.format("HDD_%1$s", SettingManager.getDeviceId(mContext));
        }
        return introductId;
    }

    public boolean isFirstTimeCheckSync() {
        return isFirstTimeCheckSync;
    }

    public void setFirstTimeCheckSync(boolean firstTimeCheckSync) {
        isFirstTimeCheckSync = firstTimeCheckSync;
    }

    public OptionIndexObject getOptionObject() {

        // Created on first access so callers never get null.
        if (optionObject == null) optionObject = new OptionIndexObject();
        return optionObject;
    }

    public void setOptionObject(OptionIndexObject optionObject) {
        this.optionObject = optionObject;
    }

    //Kiểm tra nếu box hết dung lượng
    public boolean isStorageFull(Context context) {
        // Checked only once an HDD has been found, and a size of 0 or less counts as not full. The
        // threshold is 50 × 1024 × 1024 × 1000 = 52,428,800,000, computed in long because of the
        // 1000L factor; the disk counts as full at or below it.
        boolean isFileFull = false;
        try {
            if (isFindHDDDone()) {
                final long totalSize = StorageUtils.getAvailableStorage(SettingManager.getMainDirectory(context));
                if (totalSize > 0) {
                    final long maxFileSize = 50 * 1024 * 1024 * 1000L;
                    if (totalSize <= maxFileSize) {
                        isFileFull = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return isFileFull;
    }

    public ArrayList getListEventObjects() {
        return listEventObjects;
    }

    public void setListEventObjects(ArrayList listEventObjects) {
        this.listEventObjects = listEventObjects;
    }

    /**
     * Deletes top-level entries whose names start with ".fuse_hidden", without going into
     * subfolders. A failed delete is only logged.
     */
    public void cleanDraftFile(String dataFolder) {
        if (!StringUtils.isEmptyString(dataFolder)) {
            File fileRoot = new File(dataFolder);
            if (fileRoot.exists() && fileRoot.isDirectory()) {
                File mFiles[] = fileRoot.listFiles();
                if (mFiles != null && mFiles.length > 0) {
                    for (File mFile : mFiles) {
                        String name = mFile.getName();
                        if (name != null) {
                            try {
                                if (name.startsWith(".fuse_hidden")) {
                                    boolean isDelete = mFile.delete();
                                    DBLog.d(TAG, "==============>mFiles =" + mFile.getName() + "===>delete=" + isDelete);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }

    }

    public boolean isTestMode() {
        return isTestMode;
    }

    public void setTestMode(boolean isTestMode) {
        this.isTestMode = isTestMode;
    }

    public boolean isNeedUpNext() {
        return isNeedUpNext;
    }

    public void setNeedUpNext(boolean needUpNext) {
        isNeedUpNext = needUpNext;
    }

    // Lưu file nas option object
    public synchronized void saveOptionNasObjects(Context mContext) {
        // Same pattern as saveOptionObjects, writing to nas_options.dat with "{}" for empty
        // content.
        try {
            String dataDir = SyrevioFileManager.getDatasDir(mContext);

            if (optionNasObject != null && !StringUtils.isEmptyString(dataDir)) {
                String data = optionNasObject.toString();

                if (TextUtils.isEmpty(data)) {
                    IOUtils.writeString(dataDir, "nas_options.dat", "{}");

                } else {
                    IOUtils.writeString(dataDir, "nas_options.dat", data);
                }

            }
        } catch (Exception e) {
        }
    }

    public OptionIndexObject getOptionNasObject() {
        // Lazily created so callers always get a non-null NAS option object.
        if (optionNasObject == null) optionNasObject = new OptionIndexObject();
        return optionNasObject;
    }

    public void setOptionNasObject(OptionIndexObject optionNasObject) {
        this.optionNasObject = optionNasObject;
    }

    public void setOptionAutoDeleteObject(OptionObject optionAutoDeleteObject) {
        this.optionAutoDeleteObject = optionAutoDeleteObject;
    }

    public OptionObject getOptionAutoDeleteObject() {
        // Lazily created like the other option getters.
        if (optionAutoDeleteObject == null) optionAutoDeleteObject = new OptionObject();
        return optionAutoDeleteObject;
    }

    // Lưu file auto delete option object
    public synchronized void saveOptionAutoDeleteObjects(Context mContext) {
        // Same pattern as saveOptionNasObjects, writing to auto_delete_options.dat.
        try {
            String dataDir = SyrevioFileManager.getDatasDir(mContext);

            if (optionAutoDeleteObject != null && !StringUtils.isEmptyString(dataDir)) {
                String data = optionAutoDeleteObject.toString();

                if (TextUtils.isEmpty(data)) {
                    IOUtils.writeString(dataDir, "auto_delete_options.dat", "{}");

                } else {
                    IOUtils.writeString(dataDir, "auto_delete_options.dat", data);
                }

            }
        } catch (Exception e) {
        }
    }

    public void getToken(Context context, IObjectResultToken tokenCallBack) {
        String serial = ApplicationUtils.getSerialNumber();
        // Runs the request on an io scheduler thread with no observeOn, so these callbacks run
        // there too. Only a non-empty token is stored in settings, and errors are silently
        // dropped.
        DataUtils.getApiV2Online().getTokenSyrevio(serial).subscribeOn(Schedulers.io())
                .subscribe(new Observer<DataToken>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("devuser", "onSubscribe getToken: ");
                    }

                    @Override
                    public void onNext(DataToken tokenObj) {
                        if (tokenObj != null && tokenObj.getData() != null) {
                            if (!TextUtils.isEmpty(tokenObj.getData().getToken())) {
                                SettingManager.setToken(context, tokenObj.getData().getToken());
                            }
                            Log.e("devuser", "Token: onNext");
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

    public void getLinkMixCloud(Context context, String link, IObjectResult linkCallback) {
        // Without internet the callback gets "link_error" at once on the caller's thread.
        // Otherwise it gets either the stream link or "link_error" later, on the io thread.
        if (!ApplicationUtils.checkInternet(context)) {
            linkCallback.onAction("link_error");
            return;
        }
        String token = SettingManager.getToken(context);
        String serial = ApplicationUtils.getSerialNumber();
        DataUtils.getApiV2Online().getLinkStreamMixCloud(token, serial, link).subscribeOn(Schedulers.io())
                .subscribe(new Observer<YouTubeObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DBLog.e(TAG, "onSubscribe mixcloud");

                    }

                    @Override
                    public void onNext(YouTubeObject response) {
                        DBLog.e(TAG, "onNext mixcloud");
                        if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getLink())) {
                            DBLog.e(TAG, "onNext mixcloud: " + response.getData().getLink());
                            linkCallback.onAction(response.getData().getLink());
                        } else {
                            DBLog.e(TAG, "onNext mixcloud linkError");
                            linkCallback.onAction("link_error");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DBLog.e(TAG, "onError mixcloud " + e.getMessage());
                        linkCallback.onAction("link_error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    // Lưu file setting object
    public void saveSettingObjects(Context mContext, String htmlData) {
        try {
            // Written to the updates folder rather than the data directory, and only while an
            // option setting object is set; an empty htmlData is stored as "{}".
            String dataDir = getDownloadUpdatePath(mContext);
            if (optionSettingObject != null && !StringUtils.isEmptyString(dataDir)) {
                if (TextUtils.isEmpty(htmlData)) {
                    IOUtils.writeString(dataDir, "setting_options.dat", "{}");

                } else {
                    IOUtils.writeString(dataDir, "setting_options.dat", htmlData);
                }
            }
        } catch (Exception e) {
        }
    }

    // Lưu file pre object
    public void savePreLinkObjects(Context mContext, String htmlData) {
        try {
            // Same rule as saveSettingObjects: written to pre_link.dat in the updates folder only
            // while a pre-link object is set.
            String dataDir = getDownloadUpdatePath(mContext);
            DBLog.e("TAG", "savePreLinkObjects : " + htmlData);
            DBLog.e("TAG", "savePreLinkObjects dataFolder : " + dataDir);
            if (optionPreObject != null && !StringUtils.isEmptyString(dataDir)) {

                if (TextUtils.isEmpty(htmlData)) {
                    IOUtils.writeString(dataDir, "pre_link.dat", "{}");

                } else {
                    IOUtils.writeString(dataDir, "pre_link.dat", htmlData);
                }

            }
        } catch (Exception e) {
            DBLog.e("TAG", "savePreLinkObjects Exception : " + e.getMessage());
        }
    }

    public void setOptionSettingObject(OptionSettingObject optionSettingObject) {
        this.optionSettingObject = optionSettingObject;
    }

    public void setOptionPreObject(OptionPreLinkObject optionPreObject) {
        this.optionPreObject = optionPreObject;
    }

    /**
     * Empties the queue without taking its lock, unlike clearListSelectedSongs.
     */
    public void removeAllSong() {
        if (listSelectedSongs != null) {
            listSelectedSongs.clear();
        }
    }
}
