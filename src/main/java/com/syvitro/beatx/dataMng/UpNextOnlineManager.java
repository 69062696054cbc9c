/*
 * Fetches suggestion pages for a playlist from the web service and keeps a pool of playable songs
 * that getSongObject hands out one at a time. startSuggest picks a random five-digit playlist key
 * and requests page 1. getSuggestPlaylist runs the request on an io thread and drops the current
 * song, songs with no download and songs with no local video path. On the main thread a non-empty
 * result replaces the contents of mListSong. getSongObject removes a random pooled song and
 * returns a clone of it; once the pool is empty it starts a new fetch and returns null.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.text.TextUtils;

import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.utils.DBLog;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class UpNextOnlineManager {
    public static final String TAG = "UpNextOnlineManager";

    public Context mContext;
    public TotalDataManager mTotalDataManager;
    public SongObject mOldSongObject;

    public int mNumberSongUpNext = 10;
    /**
     * Last requested page of the current playlist. It is incremented before each request and
     * wrapped to 0 after the last page.
     */
    public int mPage = 0;
    public String mPlaylist = null;
    public List mListSong;
    public Random mRandom;

    public UpNextOnlineManager(Context context, TotalDataManager totalDataManager) {
        mNumberSongUpNext = SettingManager.getUpNext(context);
        mContext = context;
        mTotalDataManager = totalDataManager;
        // The song playing at construction time; it is dropped from each fetched list and is not
        // updated in this class.
        mOldSongObject = mTotalDataManager.getPlaySong();
        mRandom = new Random();
    }

    public final void getSuggestPlaylist(final int showNum, final String suggestPlaylist) {
        mPage++;
        mPlaylist = suggestPlaylist;

        // defer makes the network call run at subscription, on the io scheduler, rather than on
        // the caller's thread.
        Observable.defer(() -> {

            GetNewestSongObject songObject = SyrevioNetUtils.getListSuggestByPlaylist(mContext, mOldSongObject, showNum, mPage, suggestPlaylist);

            // After the last page, mPage becomes 0 so the next call requests page 1 again; with 3
            // pages, fetching page 3 resets it.
            if (mPage >= songObject.getTotalPage()) {
                mPage = 0;
            }

            return Observable.just(songObject);
        })
        .flatMap((item) -> Observable.fromIterable(item.getListSongObjects()))
        .filter((item) ->  {
            SongObject songObject = (SongObject) item;

            if (mOldSongObject != null) {
                return !(TextUtils.equals(songObject.getId(), mOldSongObject.getId()) || TextUtils.isEmpty(songObject.getFileDownload()));
            }

            return !TextUtils.isEmpty(songObject.getFileDownload());
        })
        .filter((item) -> {
            SongObject songObject = (SongObject) item;

            mTotalDataManager.checkSongFileData(mContext, songObject, false);

            // Songs whose video path is still empty after checkSongFileData are dropped.
            return !TextUtils.isEmpty(songObject.getVideoPath());
        })

        .toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List>() {


            @Override
            public void onSubscribe(Disposable d) {
                DBLog.e(TAG, "onSubscribe");
            }

            @Override
            public void onSuccess(List list) {
                DBLog.e(TAG, "onSuccess");

                // An empty result keeps the previous pool instead of clearing it.
                if (list.size() > 0) {
                    if (mListSong != null) {
                        mListSong.clear();
                    } else {
                        mListSong = new ArrayList();
                    }
                    mListSong.addAll(list);
                }
            }


            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the pool is left as it was.
                DBLog.e(TAG, "onError: " + e.toString());
            }
        });
    }

    public void startSuggest(int limit) {
        // A random key from 0 to 59999 is zero-padded to five digits, so 42 becomes "00042".
        int r = mRandom.nextInt(60000);
        mPage = 0;
        getSuggestPlaylist(limit, String.format(Locale.US, "%05d", r));
    }

    public SongObject getSongObject() {

        SongObject songObject = null;

        // A null pool, before any successful fetch, returns null without fetching. An empty pool
        // starts a fetch with limit 50 and also returns null.
        if (mListSong != null) {
            int size = mListSong.size();

            if (size > 0) {
                int index = mRandom.nextInt(size);

                // A clone is returned and the pooled entry is removed, so a song is not handed out
                // twice from one fetch.
                songObject = ((SongObject) mListSong.get(index)).cloneSong();

                mListSong.remove(index);
            } else {
                // we can get more song in it
                startSuggest(50);
            }
        }

        return songObject;
    }
}
