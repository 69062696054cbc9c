/*
 * Runs a music import on a background thread and shows its progress and a text summary. The
 * arguments read in onExtractData choose the source. Type 120 copies local audio and video files
 * from a chosen path into import folders and turns them into song records. Type 119 copies a data
 * archive, checks it, extracts it and parses it into song and singer records. Either type can
 * instead pull its records from a NAS. findView starts the work once, and each record is then
 * added to or deleted from storage through CouchBaseManager while saving is locked on the shared
 * option object. Progress text is posted to the UI thread as the work runs, and one StringBuilder
 * collects every message for the final result text.
 */
package com.syvitro.beatx.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.ImportMusicActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.hanetnas.SyrevioNasNetUtils;
import com.syvitro.beatx.object.FileObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.OptionObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * Besides the import flow, the fragment handles clicks on the back button.
 */
public class FragmentImportChecking extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = FragmentImportChecking.class.getSimpleName();

    /**
     * The host activity, cast in findView; its typefaces, data manager and navigation are used
     * throughout, including from the background thread.
     */
    private ImportMusicActivity mContext;
    private AnimationDrawable mFrameAnimation;// loading animation
    /**
     * Import mode from the "t" argument; only 120 and 119 are handled, and any other value,
     * including the default -1, ends with an empty result.
     */
    private int mTypeImport;
    /**
     * For local type 120 this is the directory scanned for files; for local type 119 it is the
     * archive file to copy and extract.
     */
    private String mPathFile;
    /**
     * When true, records come from the NAS at the saved address instead of from mPathFile, and the
     * fragment returns home once the result is shown.
     */
    private boolean isNasImport;

    // view
    private ImageView mImgProgress;
    private TextView mTvInfoImport;
    private LinearLayout mLayoutProcess;
    private RelativeLayout mLayoutResult;
    private TextView mTvImporting;

    /**
     * Set while a background import runs, so a second start is ignored, and read by the host
     * through isLoading(); it is cleared only on the UI thread after the result is shown.
     */
    private boolean isLoading;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_import_check, container, false);
    }

    @Override
    public void findView() {
        // The cast means this fragment only works inside ImportMusicActivity.
        mContext = (ImportMusicActivity) getActivity();
        mTvInfoImport = mRootView.findViewById(R.id.tv_info_import);
        mTvInfoImport.setTypeface(mContext.mTypefaceNormal);

        mLayoutProcess = mRootView.findViewById(R.id.layout_process);
        mLayoutResult = mRootView.findViewById(R.id.layout_result);

        mTvImporting = mRootView.findViewById(R.id.tv_importing);
        mTvImporting.setTypeface(mContext.mTypefaceLight);

        mImgProgress = mRootView.findViewById(R.id.img_loading);
        mImgProgress.setBackgroundResource(R.drawable.progressbar_animation);
        mFrameAnimation = (AnimationDrawable) mImgProgress.getDrawable();
        mFrameAnimation.start();

        // The import starts as soon as the views exist, so the arguments from onExtractData must
        // already be in the fields by this point.
        startImporting();
    }

    private void startImporting() {
        // A repeated call while work is running returns without starting a second worker.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Taken once, in seconds; processImportMusic adds a running count to it so every song id
        // in this run is distinct, e.g. 5000 gives T5000 for a first audio file and then V5001 for
        // a video.
        final long pivot_time = System.currentTimeMillis() / 1000;
        showLayoutProcess(true);
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            // These fields hold the records from whichever branch runs and the message text that
            // processImportMusic and the summary below both append to.
            private ArrayList<SyrevioDataObject> listImportSongObjects;
            private StringBuilder mBuilder = new StringBuilder();

            @Override
            public void run() {
                if (mTypeImport == 120) {
                    if (isNasImport) {
                        listImportSongObjects = SyrevioNasNetUtils.importSongFromNas(SettingManager.getIPNas(mContext), ISyrevioNasConstants.NAS_PORT_LIST,
                                false);
                    } else {
                        ArrayList<FileObject> listFileObjects = SyrevioFileManager.getAllFileObjects(mContext, mPathFile,
                                false, false);
                        listImportSongObjects = processImportMusic(listFileObjects, mBuilder, pivot_time);
                    }
                } else if (mTypeImport == 119) {
                    if (isNasImport) {
                        listImportSongObjects = SyrevioNasNetUtils.importSongFromNas(SettingManager.getIPNas(mContext), ISyrevioNasConstants.NAS_PORT_LIST,
                                true);
                        // NAS data records all get type -6 and genre "-69", the same marking that
                        // processImportData gives to entries read from abcxyz.dat.
                        if (listImportSongObjects != null && listImportSongObjects.size() > 0) {
                            for (SyrevioDataObject object : listImportSongObjects) {
                                object.setType(-6);
                                object.setGenreId(String.valueOf(-69));
                            }
                        }
                    } else {
                        listImportSongObjects = processImportData();
                    }

                }
                DBLog.d(TAG, "=====================>listImportSongObjects="
                        + (listImportSongObjects != null ? listImportSongObjects.size() : 0));

                // Nothing is written when the list is null or empty, yet the UI step below still
                // runs and shows whatever messages were collected.
                if (listImportSongObjects != null && listImportSongObjects.size() > 0) {
                    CouchBaseManager couchBaseManager = new CouchBaseManager();
                    // If opening fails, the loop is skipped and every count stays zero, so only
                    // earlier messages are shown; closeDatabase is still called.
                    boolean isOpen = couchBaseManager.openDatabase(mContext, SettingManager.getMainDirectory(mContext));
                    OptionObject optionObject = TotalDataManager.getInstance().getOptionObject();
                    int countSuccessful = 0;
                    int countFailed = 0;
                    int countDelete = 0;
                    if (isOpen) {
                        // lock saving
                        if (optionObject != null) {
                            optionObject.setStartSaving(true);
                        }

                        int count = 0;
                        int total = listImportSongObjects.size();

                        for (SyrevioDataObject object : listImportSongObjects) {
                            boolean isSuccessful = false;
                            if (mTypeImport == 120) {
                                if (object instanceof SongObject) {
                                    SongObject songObject = (SongObject) object;
                                    // Every local file song gets type -5 before it is stored;
                                    // failed adds are not counted in this mode, so they produce no
                                    // error line.
                                    songObject.setType(-5);

                                    showMessageWhenImporting(R.string.format_importing, songObject.getSongFileData());
                                    int rs = couchBaseManager.addDocument(songObject, false);
                                    isSuccessful = rs > 0;
                                    if (isSuccessful) {
                                        countSuccessful++;
                                    }
                                }
                            } else if (mTypeImport == 119) {
                                if (object instanceof SongObject) {
                                    count++;
                                    // Progress such as "3/10" advances only for songs, while total
                                    // also counts singers, so the last shown value can stay below
                                    // total.
                                    showMessageWhenImporting(R.string.format_processing, String.valueOf(count) + "/" + String.valueOf(total));
                                    SongObject songObject = (SongObject) object;
                                    // The song data type decides both which add call is used and,
                                    // for deletes, which media path is removed.
                                    int type_song_data = mContext.mTotalDataMng.getTypeSongData(songObject);
                                    if (songObject.isForDelete()) {
                                        // delete the song and its files
                                        if (deleteSongObject(songObject, couchBaseManager, type_song_data)) {
                                            countDelete++;
                                        }
                                    } else {
                                        int rs = 0;
                                        // A song with this id is skipped: rs stays 0, but it is
                                        // kept out of countFailed, so it appears in neither count.
                                        if (!songObject.getId().equalsIgnoreCase("M828855")) {
                                            // Type 105 songs get genre "14" and go through
                                            // addSyrevioMidiDocument; all other types use
                                            // addDocument.
                                            if (type_song_data == 105) {
                                                songObject.setGenreId(String.valueOf(14));
                                                rs = couchBaseManager.addSyrevioMidiDocument(songObject);
                                            }else {
                                                rs = couchBaseManager.addDocument(songObject, false);
                                            }
                                        }
                                        isSuccessful = rs > 0;
                                        if (isSuccessful) {
                                            countSuccessful++;
                                        } else {
                                            if (!songObject.getId().equalsIgnoreCase("M828855")) {
                                                countFailed++;
                                            }
                                        }
                                        continue;
                                    }
                                } else if (object instanceof SingerObject) {
                                    SingerObject singerObject = (SingerObject) object;
                                    if (singerObject.isForDelete()) {
                                        // delete the singer, its image and its songs
                                        if (couchBaseManager.deleteDocumentWithoutQuery(singerObject)) {
                                            countDelete++;
                                            deleteFile(singerObject.getLinkImg(SettingManager.getMainDirectory(mContext)));

                                            // The songs are looked up by singer id after the
                                            // singer document is already gone.
                                            ArrayList<SyrevioDataObject> songOfflines = couchBaseManager.getSongOfSingers(singerObject.getId());
                                            if (songOfflines != null && songOfflines.size() > 0) {
                                                for (SyrevioDataObject songOffline : songOfflines) {
                                                    if (deleteSongObject((SongObject) songOffline, couchBaseManager, mContext.mTotalDataMng.getTypeSongData((SongObject) songOffline))) {
                                                        countDelete++;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        int rs = couchBaseManager.addDocument(singerObject, false);
                                        isSuccessful = rs > 0;
                                        if (isSuccessful) {
                                            countSuccessful++;
                                        }
                                        continue;
                                    }
                                }
                            }
                        }
                    }

                    // Closed whether or not opening succeeded.
                    couchBaseManager.closeDatabase();

                    // show message
                    if (countSuccessful > 0) {
                        // Each summary line formats its count into a string resource, e.g. "5"
                        // successes, and ends with a newline so the lines stack under any earlier
                        // per-file messages.
                        mBuilder.append(String.format(getString(R.string.format_import_done), String.valueOf(countSuccessful)));
                        mBuilder.append("\n");
                        // Any successful add or delete sets setNeedSuggestAgain(true) on the data
                        // manager.
                        mContext.mTotalDataMng.setNeedSuggestAgain(true);
                    }
                    if (countFailed > 0) {
                        mBuilder.append(String.format(getString(R.string.format_import_error), String.valueOf(countFailed)));
                        mBuilder.append("\n");
                    }
                    if (countDelete > 0) {
                        mBuilder.append(String.format(getString(R.string.format_delete_done), String.valueOf(countDelete)));
                        mContext.mTotalDataMng.setNeedSuggestAgain(true);
                        mBuilder.append("\n");
                    }

                    // unlock saving
                    if (optionObject != null) {
                        optionObject.setStartSaving(false);
                    }
                }

                // The result views may only be changed on the UI thread; isLoading is cleared
                // there, so a new import can start only once the result is visible.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLayoutResult(mBuilder);
                        isLoading = false;

                        if (isNasImport) {
                            mContext.backToHome();
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes a song document and then its media and image files. Returns true only when the
     * document delete succeeded; an exception in either the delete or the file cleanup gives
     * false, even if the document was already removed.
     */
    private boolean deleteSongObject(SongObject songObject, CouchBaseManager couchBaseManager, int type_song_data) {
        try {
            boolean isSuccessful = couchBaseManager.deleteDocumentWithoutQuery(songObject);
            DBLog.d(TAG, "=========>delete song=" + songObject.getFullName() + "===>result=" + isSuccessful);
            if (isSuccessful) {
                // Runs after the document is gone and before any file is deleted.
                mContext.mTotalDataMng.checkSongFileData(mContext, songObject, false);
                // delete img, song file

                String path_file_song;
                // Types 114 and 113 keep their media under the video path; every other type keeps
                // it under the audio path.
                if (type_song_data == 114 || type_song_data == 113) {
                    path_file_song = songObject.getVideoPath();
                } else {
                    path_file_song = songObject.getAudioPath();
                }
                deleteFile(path_file_song);

                String path_file_img = songObject.getLinkImg(SettingManager.getMainDirectory(mContext));
                deleteFile(path_file_img);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Best-effort delete: empty paths and anything starting with "http" are skipped, so remote
     * links never become File objects; the delete result and any exception are ignored.
     */
    private void deleteFile(String path) {
        try {
            if (!StringUtils.isEmptyString(path) && !path.startsWith("http")) {
                new File(path).delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Formats the message on the calling thread, usually the background worker, and posts only
     * setText to the UI thread; resId must name a format string with one placeholder for name.
     */
    private void showMessageWhenImporting(int resId, String name) {
        final String msg = String.format(getString(resId), name);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvImporting.setText(msg);
            }
        });
    }

    /**
     * Copies the selected archive into the import root directory, extracts it there and parses the
     * list file that matches the archive name. Returns null when the root directory is empty, the
     * copy fails, an entry resolves outside the root, extraction fails or the name is not one of
     * the three known ones. Any other exception returns whatever list had already been parsed.
     */
    private ArrayList<SyrevioDataObject> processImportData() {
        ArrayList<SyrevioDataObject> tmp = null;
        try {
            String toPath = SyrevioFileManager.getImportRootDir(mContext);
            if (!StringUtils.isEmptyString(toPath)) {
                File toFile = new File(toPath);
                File dataZip = new File(mPathFile);
                String dataName = dataZip.getName();

                showMessageWhenImporting(R.string.format_copying, dataZip.getName());
                boolean isSuccessful = SyrevioFileManager.copyFileToPath(mPathFile, toFile.getAbsolutePath());
                if (isSuccessful) {
                    // The copy is expected under the same name inside the root directory; this is
                    // the file that is opened and later deleted, and the file at mPathFile is left
                    // in place.
                    File fileZipData = new File(toFile, dataName);
                    try {
                        ZipFile zipFile = new ZipFile(fileZipData);
                        // The password is set only for an encrypted archive; a plain archive is
                        // opened as it is.
                        if (zipFile.isEncrypted()) {
                            zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                        }
                        // Every entry is checked before anything is extracted, so one bad entry
                        // name rejects the whole archive and nothing is written.
                        List headers = zipFile.getFileHeaders();
                        if (headers != null) {
                            for (Object header : headers) {
                                if (!isInsideDir(toFile, ((FileHeader) header).getFileName())) {
                                    return tmp;
                                }
                            }
                        }
                        zipFile.extractAll(toPath);
                    } catch (ZipException e) {
                        return tmp;
                    }

                    // parsing
                    if (dataName.equalsIgnoreCase("listmidis.dat")) {
                        File fileList = new File(toFile, "list_midis.dat");
                        if (fileList.exists() && fileList.isFile()) {
                            FileInputStream inputStream = new FileInputStream(fileList);
                            tmp = JsonParsingUtils.parsingListCacheDownloadSongObjects(inputStream);
                            if (tmp != null && tmp.size() > 0) {
                                for (SyrevioDataObject object : tmp) {
                                    object.setType(-5);
                                }
                            }
                            // delete
                            fileList.delete();
                            fileZipData.delete();
                        }
                    } else if (dataName.equalsIgnoreCase("abcxyz.dat")) {
                        File fileList = new File(toFile, "list_abcxyz.dat");
                        if (fileList.exists() && fileList.isFile()) {
                            FileInputStream inputStream = new FileInputStream(fileList);
                            tmp = JsonParsingUtils.parsingListCacheDownloadSongObjects(inputStream);
                            if (tmp != null && tmp.size() > 0) {
                                for (SyrevioDataObject object : tmp) {
                                    object.setType(-6);
                                    object.setGenreId(String.valueOf(-69));
                                }
                            }
                            // delete
                            fileList.delete();
                            fileZipData.delete();
                        }
                    } else if (dataName.equalsIgnoreCase("newest_song.dat")) {
                        File fileList = new File(toFile, "list_newest_song.dat");
                        if (fileList.exists() && fileList.isFile()) {
                            FileInputStream inputStream = new FileInputStream(fileList);
                            tmp = JsonParsingUtils.parsingListCacheDownloadSongObjects(inputStream);
                            // delete
                            fileList.delete();
                            fileZipData.delete();
                        }
                    }


                }
            }
        } catch (Exception ignored) {
        }
        return tmp;
    }

    /**
     * Resolves both paths canonically, which removes ".." and resolves symbolic links, then
     * accepts the entry only if it is the directory itself or lies below it. For dir /a/import,
     * "x/song.mp3" gives /a/import/x/song.mp3 and passes, while "../b" gives /a/b and fails. The
     * separator suffix stops /a/import2 from matching /a/import.
     */
    private boolean isInsideDir(File dir, String entryName) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, entryName).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Returns true only when the has-video metadata key reads "yes"; an unreadable file, a thrown
     * exception or any other value gives false, and the retriever is released in every case.
     */
    private boolean isValidVideo(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            String hasVideo = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            DBLog.d(TAG, "========>isValidVideo=" + hasVideo);
            if (!StringUtils.isEmptyString(hasVideo)) {
                if ("yes".equals(hasVideo)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Turns audio (116) and video (117) file objects into new song records; other types are
     * skipped. Each file goes through these steps: reject disallowed names, reject videos without
     * a video track, skip names already present in the target import directory, copy the file,
     * then build the record from its name. Each problem adds one line to builder, and that file is
     * skipped. Returns null for a null or empty input list, otherwise a list that may be empty.
     */
    private ArrayList<SyrevioDataObject> processImportMusic(ArrayList<FileObject> listFileObjects, StringBuilder builder, long pivot_time) {
        if (listFileObjects != null && listFileObjects.size() > 0) {
            ArrayList<SyrevioDataObject> list = new ArrayList<>();

            int length = listFileObjects.size();
            int count = 0;
            for (int i = 0; i < length; i++) {

                FileObject file = listFileObjects.get(i);
                int typeFile = file.getType();
                String name = file.getName();
                // only check audio and video files
                if ((typeFile == 116
                        || typeFile == 117
                        )) {

                    String id = null;
                    File toFile = null;
                    if (StringUtils.isContainsNotAllowCharacter(name)) {
                        // name contains characters that are not allowed
                        // show error message
                        builder.append(String.format(getString(R.string.format_import_error_name), name));
                        builder.append("\n");
                        continue;
                    } else if (typeFile == 117 && !isValidVideo(listFileObjects.get(i).getPath())) {
                       // show error message
                        builder.append(String.format(getString(R.string.format_import_file_error), file.getName()));
                        builder.append("\n");
                        continue;
                    }
                    if (typeFile == 116) {
                        // Audio goes to import directory 112 with id prefix T and video to 113
                        // with prefix V; an empty directory path leaves toFile null, so the file
                        // is skipped without a message but is still counted.
                        String path = SyrevioFileManager.getImportDir(mContext, 112);
                        if (!StringUtils.isEmptyString(path)) {
                            id = "T" + String.valueOf(pivot_time + count);
                            toFile = new File(path);
                        }
                    } else if (typeFile == 117) {
                        String path = SyrevioFileManager.getImportDir(mContext, 113);
                        if (!StringUtils.isEmptyString(path)) {
                            id = "V" + String.valueOf(pivot_time + count);
                            toFile = new File(path);
                        }
                    }

                    if (toFile != null) {

                        File existedFile = new File(toFile, name);
                        // A name that already exists is reported and skipped before count
                        // advances.
                        if (existedFile.exists() && existedFile.isFile()) {
                            // existed
                            // show error message
                            builder.append(String.format(getString(R.string.format_import_file_existed), name));
                            builder.append("\n");
                            continue;
                        } else {
                            showMessageWhenImporting(R.string.format_copying, name);
                            boolean isSuccessful = SyrevioFileManager.copyFileToPath(file.getPath(), toFile.getAbsolutePath());
                            if (isSuccessful && !StringUtils.isEmptyString(id)) {
                                // check correct name
                                String[] arr = name.trim().split("\\.");
                                if (arr.length >= 2) {
                                    String[] arr_name_des = arr[0].split("\\_");
                                    if (arr_name_des != null && arr_name_des.length >= 2) {
                                        SongObject songObject = new SongObject();
                                        songObject.setId(id);
                                        songObject.setSongFileData(name);
                                        songObject.setFullName(arr_name_des[0].toUpperCase(Locale.getDefault()));
                                        songObject.setNameForSearch(StringUtils.getNameForSearch(arr_name_des[0]));
                                        songObject.setShortName(StringUtils.getShortName(arr_name_des[0]));
                                        songObject.setDescription(arr_name_des[1]);

                                        // The genre always starts with "28"; a non-empty third
                                        // name part is appended after a comma.
                                        String genreId = String.valueOf(28);
                                        if (arr_name_des.length >= 3) {
                                            if (!StringUtils.isEmptyString(arr_name_des[2])) {
                                                genreId += "," + arr_name_des[2];
                                            }
                                        }
                                        songObject.setGenreId(genreId);
                                        DBLog.d(TAG, "====>fullName=" + songObject.getFullName() + "===>shortName=" + songObject.getShortName() + "===>nameforsearch=" + songObject.getNameForSearch() + "===>genreId="
                                                + genreId);

                                        list.add(songObject);
                                        // For videos, this only logs the path that
                                        // getImagePathOfVideo returns for the record's image name.
                                        if (listFileObjects.get(i).getType() == 117) {
                                            DBLog.d(TAG, "=======>img=" + SyrevioFileManager.getImagePathOfVideo(mContext, listFileObjects.get(i).getPath(), songObject.getNameImg()));
                                        }
                                    }
                                }
                            } else {
                                // show error message
                                builder.append(String.format(getString(R.string.format_copied_error), name));
                                builder.append("\n");
                            }

                        }

                    }
                    // count advances for every file that got past the existence check, even when
                    // the copy failed or no record was built, so ids can have gaps such as T5000
                    // followed by T5002.
                    count++;
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Passing false hides both layouts.
     */
    private void showLayoutProcess(boolean isShow) {
        mLayoutProcess.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mLayoutResult.setVisibility(View.GONE);
    }

    /**
     * An empty builder leaves the result text empty.
     */
    private void showLayoutResult(StringBuilder builder) {
        mLayoutProcess.setVisibility(View.GONE);
        mLayoutResult.setVisibility(View.VISIBLE);
        mTvInfoImport.setText(builder.toString());
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Reads the mode from "t" (default -1), the path from "Data" and the NAS flag; without a
     * bundle the fields keep 0, null and false, and no branch of the import runs.
     */
    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTypeImport = bundle.getInt("t", -1);
            mPathFile = bundle.getString("Data");
            isNasImport = bundle.getBoolean("key_nas_import_song", false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, returning through the activity's backStack.
        if (v.getId() == R.id.btn_back) {
            mContext.backStack();
        }
    }

    /**
     * Only the loading animation is stopped; a background import already started keeps running and
     * still posts its updates to mContext.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFrameAnimation != null) {
            mFrameAnimation.stop();
        }
    }
}
