/*
 * Deletes the songs, genres and singers listed in the intent's "list_data_delete" extra, then
 * returns to KaraokeActivity. onCreate reads the list, builds the progress views, opens the
 * CouchBaseManager database on the main directory and calls actionDelete. actionDelete walks the
 * list on a background executor and dispatches each DeleteObject by its type. Genre and singer
 * deletion run deleteSongObject on each member song, which removes a song's database document only
 * after its media file is gone. The genre or singer itself is removed only when every one of its
 * songs was deleted. While the progress layout is visible, key presses are consumed, and onDestroy
 * closes the database.
 */
package com.syvitro.beatx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.object.DeleteObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.widget.googleprogressbar.GoogleProgressBar;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class DeleteActivity extends DBFragmentActivity {

    public static final String TAG = DeleteActivity.class.getSimpleName();

    public LinearLayout mLayoutProgressBar;
    public GoogleProgressBar mGoogleProgressBar;

    public TextView mTvBuffering;
    public TextView mTvSong;

    /**
     * Raw list of DeleteObject items taken from the intent; it is null when the extra is absent.
     */
    public ArrayList mListDelete;
    /**
     * Opened in onCreate and closed in onDestroy, and used by the worker thread in between.
     */
    public CouchBaseManager mCouchBaseManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        mListDelete = (ArrayList) getIntent().getSerializableExtra("list_data_delete");
        createUI();
        mCouchBaseManager = new CouchBaseManager();
        mCouchBaseManager.openDatabase(this, SettingManager.getMainDirectory(this));
        actionDelete();
    }

    public final void createUI() {

        mLayoutProgressBar = (LinearLayout) findViewById(R.id.layout_progressBar1);
        mGoogleProgressBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        mTvBuffering = (TextView) findViewById(R.id.tv_buffering);
        mTvBuffering.setTypeface(mTypefaceNormal);
        mTvSong = (TextView) findViewById(R.id.tv_song);
        mTvSong.setTypeface(mTypefaceNormal);
    }

    public final void actionDelete() {
        showLoadingBuffering(true);
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            // Held as fields of the Runnable so the UI-thread callback can read them after the
            // loop. Each assignment overwrites the flag, so it holds only the result of the last
            // item of that type.
            public boolean isDeleteSong = false;
            public boolean isDeleteGenre = false;
            public boolean isDeleteSinger = false;

            @Override
            public void run() {
                try {
                    // An empty or missing list deletes nothing and still returns to KaraokeActivity.
                    if (mListDelete != null && mListDelete.size() > 0) {
                        SongObject songObject = null;
                        for (Object obj : mListDelete) {
                            DeleteObject deleteObj = (DeleteObject) obj;
                            // 10 = genre, 11 = song, 12 = singer
                            switch (deleteObj.getType()) {
                                case 10: {
                                    // Genre id -69 stands for the hidden songs list
                                    if (deleteObj.getId().equals(String.valueOf(-69))) {
                                        isDeleteGenre = deleteHiddenSong(DeleteActivity.this, mCouchBaseManager);
                                    } else {
                                        isDeleteGenre = deleteGenreObject(DeleteActivity.this,
                                                deleteObj.getId(), mCouchBaseManager);
                                    }
                                }
                                break;
                                case 11: {
                                    // If no document is found for the id, the item is skipped
                                    // without any message.
                                    songObject = (SongObject) mCouchBaseManager.getDataWithId(-1, deleteObj.getId());
                                    if (songObject != null) {
                                        // The song type decides in deleteSongObject whether the
                                        // video or the audio path is deleted.
                                        int song_type = mTotalDataMng.getTypeSongData(songObject);
                                        isDeleteSong = deleteSongObject(DeleteActivity.this, songObject, mCouchBaseManager, song_type);
                                    }
                                }
                                break;
                                case 12: {
                                    SingerObject singerObject = (SingerObject) mCouchBaseManager.getDataWithId(-2,
                                            deleteObj.getId());
                                    if (singerObject != null) {
                                        isDeleteSinger = deleteSingerObject(DeleteActivity.this, singerObject, mCouchBaseManager);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingBuffering(false);
                                // If any flag is set, the data manager is told to compute
                                // suggestions again.
                                if (isDeleteGenre || isDeleteSinger || isDeleteSong) {
                                    mTotalDataMng.setNeedSuggestAgain(true);
                                }
                                backToHome();
                            }
                        });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingBuffering(false);
                            backToHome();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCouchBaseManager != null) {
            mCouchBaseManager.closeDatabase();
        }
        if (mListDelete != null) {
            mListDelete.clear();
            mListDelete = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, is consumed while the progress layout is visible, so the
        // deletion cannot be interrupted from the keyboard.
        if (checkDeleting()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToHome() {
        Intent intent = new Intent(DeleteActivity.this, KaraokeActivity.class);
        DirectionUtils.changeActivity(DeleteActivity.this, 0, 0, true, intent);
    }

    /**
     * The progress layout's visibility doubles as the "deleting" state that checkDeleting reads,
     * so this call also controls whether keys are blocked.
     */
    public void showLoadingBuffering(final boolean isShow) {
        mLayoutProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mGoogleProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mLayoutProgressBar.setBackgroundColor(Color.TRANSPARENT);
        mTvBuffering.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvSong.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Runs deleteSongObject on each hidden song and ignores the result for each song. Exceptions
     * are swallowed, and the returned flag is never set to true here.
     */
    public final boolean deleteHiddenSong(final Context context, final CouchBaseManager mCouchBaseManager) {
        boolean isDeleteGenre = false;
        try {
            ArrayList listData = mCouchBaseManager.getHiddenSong();
            if (listData != null) {
                int size = listData.size();
                DBLog.e(TAG, "=====> Hidden size = " + size);
                if (size > 0) {
                    SongObject songObject = null;
                    for (Object obj : listData) {
                        songObject = (SongObject) obj;
                        int type = mTotalDataMng.getTypeSongData(songObject);
                        deleteSongObject(context, songObject, mCouchBaseManager, type);
                    }
                }
            }
        } catch (Exception e) {

        }
        return isDeleteGenre;
    }

    public final boolean deleteGenreObject(final Context context, String idGenre, final CouchBaseManager mCouchBaseManager) {
        boolean isDeleteGenre = false;
        try {
            ArrayList listData = mCouchBaseManager.getDatasOfGenres(-1, idGenre, 0, true);
            if (listData != null) {
                int size = listData.size();
                if (size > 0) {
                    SongObject songObject = null;
                    for (Object obj : listData) {
                        songObject = (SongObject) obj;
                        int type = mTotalDataMng.getTypeSongData(songObject);
                        boolean isDeleteSong = deleteSongObject(context, songObject, mCouchBaseManager, type);
                        // size counts the songs still left. For example, 5 songs with 4 deleted
                        // leave size 1, so the genre stays. An empty list leaves size 0, so the
                        // genre is removed at once.
                        if (isDeleteSong) {
                            size--;
                        }
                    }
                }
                if (size <= 0) {
                    // idGenre must parse as an int. A NumberFormatException falls into the catch
                    // block, and the method returns false.
                    isDeleteGenre = mTotalDataMng.removeGenreId(Integer.parseInt(idGenre));
                }
            }
        } catch (Exception e) {
        }

        return isDeleteGenre;
    }

    public final boolean deleteSingerObject(final Context context, SingerObject singerObject, final CouchBaseManager
            mCouchBaseManager) {
        boolean isDeleteSinger = false;
        try {
            ArrayList listData = mCouchBaseManager.getSongOfSingers(singerObject.getId(), true);
            if (listData != null) {
                int size = listData.size();
                if (size > 0) {
                    SongObject songObject = null;
                    for (Object obj : listData) {
                        songObject = (SongObject) obj;
                        int type = mTotalDataMng.getTypeSongData(songObject);
                        boolean isDeleteSong = deleteSongObject(context, songObject, mCouchBaseManager, type);
                        if (isDeleteSong) {
                            size--;
                        }
                    }
                }
                // Uses the same counting rule as for genres: the singer's document is removed only
                // when no song remains.
                if (size <= 0) {
                    isDeleteSinger = mCouchBaseManager.deleteDocumentWithoutQuery(singerObject);
                    DBLog.d(TAG, "=========> Delete singer = " + singerObject.getFullName() + "\n=========> result = " +
                            isDeleteSinger);
                    if (isDeleteSinger) {
                        String path = singerObject.getLinkImg(SettingManager.getMainDirectory(context));
                        path = path.replace("file://", "");
                        deleteSongFile(path);
                    }
                }
            }
        } catch (Exception e) {
        }

        return isDeleteSinger;
    }

    public final boolean deleteSongObject(final Context context, SongObject songObject, final CouchBaseManager
            mCouchBaseManager, int typeSong) {
        boolean isDeleteSong = false;
        // Goes through showMessageWhenDelete because this method runs on the worker thread.
        showMessageWhenDelete(mTvSong, songObject.getFullName());
        try {
            mTotalDataMng.checkSongFileData(context, songObject, false);
            String path = "";
            // Song types 114 and 113 are stored as video files
            if (typeSong == 114 || typeSong == 113) {
                path = songObject.getVideoPath();
            } else  {
                path = songObject.getAudioPath();
            }
            DBLog.d(TAG, "=========> Path = " + path);
            boolean isDeleteFile = deleteSongFile(path);
            // The document is removed only after the media file is gone, so a failed file deletion
            // leaves the song in the database. The thumbnail is then deleted whatever the document
            // result.
            if (isDeleteFile) {
                isDeleteSong = mCouchBaseManager.deleteDocumentWithoutQuery(songObject);
                DBLog.d(TAG, "=========> Delete song = " + songObject.getFullName() + "\n=========> result = " +
                        isDeleteSong);
                String urlThumb = songObject.getLinkImg(SettingManager.getMainDirectory(context));
                urlThumb = urlThumb.replace("file://", "");
                deleteSongFile(urlThumb);
            }
        } catch (Exception e) {
        }
        return isDeleteSong;
    }

    /**
     * Returns true for an empty path or a file that does not exist, and the File.delete() result
     * for an existing local file. It returns false for paths starting with "http" or on an
     * exception, so such songs are never removed from the database by deleteSongObject.
     */
    public final boolean deleteSongFile(String path) {
        boolean isDeleteFile = false;
        try {
            if (!StringUtils.isEmptyString(path)) {
                if (!path.startsWith("http")) {
                    File file = new File(path);
                    if (file.exists()) {
                        isDeleteFile = file.delete();
                    } else {
                        isDeleteFile = true;
                    }
                    DBLog.e(TAG, "deleteSongFile: path = " + path + "\nisDeleteFile = " + String.valueOf(isDeleteFile));
                }
            } else {
                isDeleteFile = true;
            }
        } catch (Exception e) {

        }
        return isDeleteFile;
    }

    public boolean checkDeleting() {
        return mLayoutProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Posts the text change to the UI thread so the worker thread can call it.
     */
    public final void showMessageWhenDelete(final TextView tv, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.setText(message);
            }
        });
    }
}
