/*
 * Picks the next song to play automatically after one ends, drawing in each round from three
 * sources: songs of a genre, the newest songs, and songs or singers from lists loaded through
 * SuggestManager. startSuggest chooses a source from per-source counters and caps, and
 * suggestBaseOnType runs that lookup on a background executor. Each start method draws a random
 * song through checkSongBeforePlay, which passes it to sendSuggestSong for delivery to the
 * listener on the main thread. A round ends when totalVideo reaches the up-next setting or every
 * source has hit its cap, and the counters then reset. After the first delivery, startInitData
 * keeps a 30-second loop that loads the lists startSuggestAI draws from, and the counters are
 * updated both from background tasks and on the main thread.
 */
package com.syvitro.beatx.dataMng;

import android.os.Handler;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.hanetnas.interfacenas.ICallbackResult;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.suggest.SuggestManager;
import com.syvitro.beatx.suggest.SuggestObject;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;
import java.util.Random;

public class UpNextManager implements ISyrevioConstants {

    /**
     * Receives each chosen song on the main thread, already marked as a suggested song.
     */
    public interface OnSuggestListener {
        void onSuggest(SongObject songObject);
    }

    public DBFragmentActivity mContext;
    /**
     * Per-round caps on picks from the genre, newest and AI sources. calculateAgainMax derives
     * them again from the up-next setting, and the defaults 5, 3 and 2 are what it gives for a
     * setting of 10.
     */
    public int mMaxTimeSuggestGenre = 5;
    public int mMaxTimeSuggestNewest = 3;
    public int mMaxTimeSuggestAI = 2;
    /**
     * Picks made from each source in the current round. A failed genre or newest lookup jumps its
     * counter straight to the cap, while a failed AI lookup adds one.
     */
    public int countGenre;
    public int countNewest;
    public int countAI;
    /**
     * Songs delivered in this round; startSuggest ends the round once this reaches the up-next
     * setting.
     */
    public int totalVideo;
    /**
     * Genre id picked at random from the loaded genre list, used when the finished song gives no
     * genre.
     */
    public String suggestGenreId;
    /**
     * Genre used by the genre source for the round; "-1" is treated the same as no genre.
     */
    public String songGenreId;
    /**
     * Created without a Looper argument, so it posts to the thread that builds this manager; the
     * startInitData loop runs on it.
     */
    public Handler mHandler = new Handler();
    public SongObject mOldSongObject;
    public CouchBaseManager mCouchBaseManager;
    public OnSuggestListener suggestListener;
    public ArrayList listSingerObjects;
    public ArrayList listSongObjects;
    public Random mRandom;
    /**
     * Set by onDestroy; the start methods, sendSuggestSong and the loaded-list callback do nothing
     * once it is set.
     */
    public boolean isDestroy;
    public SuggestManager mSuggestMng;
    /**
     * True once the first delivered song has started the startInitData loop; stopSuggest clears it
     * so the next delivery starts the loop again.
     */
    public boolean isFirstTime;
    public boolean isTestMode;
    /**
     * Cleared by stopSuggest, and by calculateAgainMax when the up-next setting is zero or less;
     * in this class only setAllowSuggest sets it back.
     */
    public boolean isAllowSuggest = true;
    public UpNextManager(DBFragmentActivity context,
                         CouchBaseManager couchBaseManager, OnSuggestListener listener) {
        mContext = context;
        mCouchBaseManager = couchBaseManager;
        suggestListener = listener;
        mRandom = new Random();
        mSuggestMng = SuggestManager.getInstance();
        isTestMode = TotalDataManager.getInstance().isTestMode();
    }

    public void startSuggest(SongObject oldSongObject) {
        // Both activity checks must pass before any state changes, and the casts require the
        // context to be a KaraokeActivity.
        if (!((KaraokeActivity) mContext).checkConnectNas(mContext, true)) {
            return;
        }

        if (((KaraokeActivity) mContext).checkFailKTVNasAndBox(false)) {
            return;
        }

        // Auto-next off, destroyed, stopped or test mode each skip suggesting without touching the
        // counters.
        if (!SettingManager.getAutoNextSong(mContext) || isDestroy || !isAllowSuggest || isTestMode) {

            return;
        }

        int upNext = SettingManager.getUpNext(mContext);
        // Up-next limit reached or every suggestion source used up: start a new round
        if (totalVideo >= upNext || (countGenre >= mMaxTimeSuggestGenre && countNewest >= mMaxTimeSuggestNewest
                && countAI >= mMaxTimeSuggestAI)) {
            // The call that ends the round delivers no song; resetDataAI also zeroes totalVideo
            // and drops the AI lists, so the next call starts fresh.
            countGenre = 0;
            countNewest = 0;
            countAI = 0;
            resetDataAI();
            return;
        }

        // Kept so that checkConflict can avoid picking the song that just ended.
        mOldSongObject = oldSongObject;

        // The old song's genre is taken at the start of each round (countGenre 0) or when no genre
        // is set. If it has none, the fallback is used: old genre "-1" with suggestGenreId "12"
        // gives "12".
        if (StringUtils.isEmptyString(songGenreId) || songGenreId.equalsIgnoreCase("-1") || countGenre == 0) {
            songGenreId = oldSongObject != null ? oldSongObject.getGenreId() : null;
        }
        if (StringUtils.isEmptyString(songGenreId) || songGenreId.equalsIgnoreCase("-1")) {
            songGenreId = suggestGenreId;
        }

        // Sources are tried in the order genre, newest, AI, each until it reaches its cap.
        if (!StringUtils.isEmptyString(songGenreId) && countGenre < mMaxTimeSuggestGenre) {
            suggestBaseOnType(17, songGenreId);
            return;
        }

        if (countNewest < mMaxTimeSuggestNewest) {
            suggestBaseOnType(20);
            return;
        }

        if (countAI < mMaxTimeSuggestAI) {
            suggestBaseOnType(22);
            return;
        }

        if (countNewest > mMaxTimeSuggestNewest) {
            countNewest = 0;
        }
        // Reached only when the genre source is under its cap but no genre id is known, because
        // the all-capped case already returned above; newest is asked again.
        suggestBaseOnType(20);
    }

    public final void suggestBaseOnType(int type) {
        suggestBaseOnType(type, null);
    }

    /**
     * The lookup runs on a background executor. Type 17 tries genre, then AI only if newest is
     * already capped, then newest; type 22 tries AI then newest; any other type goes straight to
     * newest.
     */
    public final void suggestBaseOnType(final int type, final String genreId) {
        if (isDestroy) {
            return;
        }
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                boolean isResume = false;
                if (type == 17) {
                    isResume = startSuggestGenres(genreId);
                    if (isResume) {
                        return;
                    }
                    if (countNewest >= mMaxTimeSuggestNewest) {
                        isResume = startSuggestAI();
                        if (isResume) {
                            return;
                        }
                    }
                } else if (type == 22) {
                    isResume = startSuggestAI();
                    if (isResume) {
                        return;
                    }
                }
                startSuggestNewest();
            }
        });
    }

    /**
     * Draws from the TotalDataManager suggest list when it has songs, otherwise from
     * getNewestDatas(-1, 0, 100). An empty result sets countNewest to its cap, so this source is
     * skipped for the rest of the round.
     */
    public final boolean startSuggestNewest() {
        if (mCouchBaseManager != null && !isDestroy) {
            ArrayList listSongNewest = null;
            ArrayList tempList = mContext.mTotalDataMng.getListSuggestSongs();
            if (tempList == null || tempList.size() == 0) {
                listSongNewest = mCouchBaseManager.getNewestDatas(-1, 0, 100);
            } else {
                listSongNewest = tempList;
            }
            if (checkSongBeforePlay(listSongNewest)) {
                countNewest++;
                return true;
            } else {
                countNewest = mMaxTimeSuggestNewest;
            }
        }
        return false;
    }

    /**
     * Ids are compared ignoring case. A null id on the old song throws inside the try and counts
     * as no conflict.
     */
    public final boolean checkConflict(SongObject songObject) {
        try {
            if (mOldSongObject != null && songObject != null
                    && mOldSongObject.getId().equalsIgnoreCase(songObject.getId())) {

                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Returns true once a song is handed on, and false for a null or empty list or for any
     * exception.
     */
    public final boolean checkSongBeforePlay(ArrayList listSongs) {
        try {
            if (listSongs != null && listSongs.size() > 0) {
                int length = listSongs.size();
                int random = mRandom.nextInt(length);
                SongObject songObject = (SongObject) listSongs.get(random);
                // neu trung voi lan truoc se lay cai ke tiep
                if (!checkConflict(songObject)) {
                    sendSuggestSong(songObject);
                } else {
                    // Wraps to the first item: with 4 songs and random 3, the song at index 0 is
                    // sent.
                    sendSuggestSong((SongObject) listSongs.get(random == length - 1 ? 0 : random + 1));
                }
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Passes the current countGenre and 3 to getDatasOfGenres. Success counts one genre pick,
     * while an empty result caps countGenre so startSuggest moves on to the next source.
     */
    public final boolean startSuggestGenres(String genresId) {
        if (mCouchBaseManager != null && !isDestroy && !StringUtils.isEmptyString(genresId)) {
            ArrayList listSongGenres = mCouchBaseManager.getDatasOfGenres(-1,
                    genresId, countGenre, 3);
            if (checkSongBeforePlay(listSongGenres)) {
                countGenre++;
                return true;
            } else {
                countGenre = mMaxTimeSuggestGenre;
            }
        }
        return false;
    }

    public final boolean startSuggestAI() {
        try {
            if (mCouchBaseManager != null && !isDestroy) {
                // The parity of nextInt(1000) chooses between the loaded song list and the songs
                // of one random loaded singer.
                if (mRandom.nextInt(1000) % 2 == 0) {
                    if (checkSongBeforePlay(listSongObjects)) {
                        countAI++;
                        return true;
                    }
                } else {
                    if (listSingerObjects != null && listSingerObjects.size() > 0) {
                        int index = mRandom.nextInt(listSingerObjects.size());
                        SingerObject singerObject = (SingerObject) listSingerObjects
                                .get(index);
                        if (singerObject != null && !StringUtils.isEmptyString(singerObject.getId())) {
                            // Passes mMaxTimeSuggestAI / 2 as the second argument, which is 1 with
                            // the default cap of 2.
                            if (checkSongBeforePlay(mCouchBaseManager.getSongOfSingers(singerObject.getId(), mMaxTimeSuggestAI / 2))) {
                                countAI++;
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Each failure, including a missing list, still counts as an AI attempt, so this source
        // runs out after mMaxTimeSuggestAI tries.
        countAI++;
        return false;
    }

    public final void sendSuggestSong(final SongObject songObject) {
        if (!isDestroy) {
            // Counted on the calling thread before delivery is posted to the main thread.
            totalVideo++;
            DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    if (suggestListener != null) {
                        songObject.setSuggestSong(true);
                        suggestListener.onSuggest(songObject);
                    }
                    // The first delivered song starts the startInitData loop, which loads the AI
                    // lists 30 seconds later.
                    if (!isFirstTime) {
                        isFirstTime = true;
                        startInitData();
                    }
                }
            });

        }
    }

    /**
     * Clears the fallback genre and totalVideo, then empties and drops both AI lists so
     * startInitData loads them again. The source counters are left to the caller.
     */
    public final void resetDataAI() {
        suggestGenreId = null;
        totalVideo = 0;
        try {
            if (listSingerObjects != null) {
                listSingerObjects.clear();
                listSingerObjects = null;
            }
            if (listSongObjects != null) {
                listSongObjects.clear();
                listSongObjects = null;
            }
        } catch (Exception ex) {
        }

    }

    public void onDestroy() {
        // Removing the handler callbacks ends the startInitData loop, and isDestroy stops queued
        // background work at its next check.
        mHandler.removeCallbacksAndMessages(null);
        mRandom = null;
        suggestListener = null;
        isDestroy = true;
        resetDataAI();
    }

    public final void startInitData() {
        // Removing pending callbacks first keeps at most one loop step queued. Each step runs 30
        // seconds after it is posted, then posts the next.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // This branch runs only before any AI suggestion in the round and while a list
                    // is missing. It loads the AI lists through SuggestManager (the songs the server
                    // suggests for the queue, else the newest; the newest singers; the genres that
                    // have songs, one of which becomes the fallback genre), then the main thread
                    // takes them and re-posts.
                    if (countAI == 0 && (listSingerObjects == null || listSongObjects == null)) {
                        // resetDataAI zeroes totalVideo, so the round's count is saved before the
                        // reset and restored after it.
                        int roundTotal = totalVideo;
                        resetDataAI();
                        totalVideo = roundTotal;
                        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                mSuggestMng.suggestOnlineFromServer(mContext, mCouchBaseManager, mContext.mTotalDataMng, new ICallbackResult() {
                                    @Override
                                    public void onAction(final Object result) {
                                        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isDestroy) {
                                                    return;
                                                }
                                                SuggestObject suggest = (SuggestObject) result;
                                                if (suggest != null) {
                                                    listSongObjects = suggest.getListSongObjects();
                                                    listSingerObjects = suggest.getListSingerObjects();
                                                    ArrayList genres = suggest.getListGenreObject();
                                                    if (genres != null && genres.size() > 0) {
                                                        // One genre is picked at random as the fallback for
                                                        // startSuggest.
                                                        suggestGenreId = String.valueOf(((GenreObject) genres.get(mRandom.nextInt(genres.size()))).getId());
                                                    }
                                                }
                                                startInitData();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        // When the lists are present or an AI pick was already made, the loop just
                        // waits another 30 seconds; only stopSuggest or onDestroy ends it.
                        startInitData();
                        return;
                    }
                } catch (Exception ex) {
                }
            }
        }, 30000L);
    }

    /**
     * Leaves suggesting off until setAllowSuggest(true). Because isFirstTime is cleared, a later
     * delivery restarts the loop.
     */
    public void stopSuggest() {
        isAllowSuggest = false;
        isFirstTime = false;
        mHandler.removeCallbacksAndMessages(null);
        countGenre = 0;
        countNewest = 0;
        countAI = 0;
        resetDataAI();
    }

    /**
     * Splits the up-next setting: genre gets half, AI half of that, and newest the rest, so 7
     * gives 3, 1 and 3. A setting of zero or less turns suggesting off and keeps the old caps.
     */
    public void calculateAgainMax() {
        int upNext = SettingManager.getUpNext(mContext);
        if (upNext > 0) {
            mMaxTimeSuggestGenre = upNext / 2;
            mMaxTimeSuggestAI = mMaxTimeSuggestGenre / 2;
            mMaxTimeSuggestNewest = upNext - mMaxTimeSuggestGenre - mMaxTimeSuggestAI;
        } else {
            isAllowSuggest = false;
        }
    }

    public void setAllowSuggest(boolean allowSuggest) {
        isAllowSuggest = allowSuggest;
    }
}
