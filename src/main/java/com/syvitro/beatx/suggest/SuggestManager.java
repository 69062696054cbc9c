/*
 * Assembles SuggestObject values holding suggested songs, newest singers and the genres that have
 * songs. The online path asks the server for suggestions based on the currently selected songs and
 * drops entries without a download file or video path. It then tops the list up with a random page
 * of local newest data and adds singers and genres. Any error on that path falls back to a purely
 * local result from getNewestSongs. The work runs on a new RxJava thread, and the ICallbackResult
 * is called on that thread rather than the caller's. A single shared instance is created lazily,
 * and onDestroy drops it together with the Random used for filling.
 */
package com.syvitro.beatx.suggest;

import android.content.Context;
import android.text.TextUtils;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.CouchBaseManager;
import com.syvitro.beatx.dataMng.TotalDataManager;
import com.syvitro.beatx.hanetnas.interfacenas.ICallbackResult;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.utils.DBLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

public class SuggestManager implements ISyrevioConstants {
    public static final int[] LIST_SUGGEST_TYPES = new int[]{20, 22, 21};
    public static SuggestManager ourInstance;
    public Random mRandom;
    public static final String TAG = "SuggestManager";

    /**
     * Lazily creates the shared instance. After onDestroy, the next call builds a new one with a
     * fresh Random.
     */
    public static SuggestManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new SuggestManager();
        }
        return ourInstance;
    }

    public SuggestManager() {
        mRandom = new Random();
    }

    /**
     * Once mRandom is null, fillLackedDataByNewestData returns without filling anything.
     */
    public void onDestroy() {
        mRandom = null;
        ourInstance = null;
    }

    /**
     * Reads both lists from local storage only. A null list becomes empty, and any exception makes
     * the whole method return null instead of a partial object.
     */
    public SuggestObject getNewestSongs(CouchBaseManager couchBaseManager) {
        try {
            SuggestObject suggestObject = new SuggestObject();
            // newest songs, limit to 100
            ArrayList listSongInThreeMonth = couchBaseManager.getNewestDatas(-1, 100);
            if (listSongInThreeMonth == null)
                listSongInThreeMonth = new ArrayList();
            suggestObject.setListSongObjects(listSongInThreeMonth);
            // newest singers, limit to 150
            ArrayList listSingerInThreeMonth = couchBaseManager.getNewestDatas(-2, 150);
            if (listSingerInThreeMonth == null)
                listSingerInThreeMonth = new ArrayList();
            suggestObject.setListSingerObjects(listSingerInThreeMonth);
            return suggestObject;
        } catch (Exception ex) {
            return null;
        }
    }

    public final void fillLackedDataByNewestData(int type, CouchBaseManager couchBaseManager, ArrayList result, int sizeFilling) {
        if (mRandom == null) return;
        // Chooses a page from 1 to 10 at random, so repeated fills can draw different newest data.
        // The shortfall, sizeFilling, is passed as the amount to fetch.
        int page = mRandom.nextInt(10) + 1;
        ArrayList newestDatas = couchBaseManager.getNewestDatas(type, page, sizeFilling, false);
        filterLackedData(result, newestDatas);
    }

    // inserts the new entries missing from result at random positions among the existing ones
    public final void filterLackedData(ArrayList result, ArrayList newestDatas) {
        if (newestDatas == null || newestDatas.size() <= 0)
            return;
        // Captured before any insertion, so random positions stay in 0 to sizeOld-1. For [A, B,
        // C], each new item lands somewhere before C, which therefore stays last.
        int sizeOld = result.size();
        Iterator<SyrevioDataObject> iterator = newestDatas.iterator();
        while (iterator.hasNext()) {
            SyrevioDataObject dataObject = iterator.next();
            // Checked against result, including items inserted earlier in this loop.
            if (!TotalDataManager.isHasObjects(result, dataObject)) {
                if (sizeOld > 0) {
                    result.add(mRandom.nextInt(sizeOld), dataObject);
                } else {
                    // With an empty result, new items are appended in their fetched order.
                    result.add(dataObject);
                }
            }
        }
        // The caller's list is left empty after merging.
        newestDatas.clear();
    }

    public void suggestOnlineFromServer(final Context context, final CouchBaseManager couchBaseManager, final TotalDataManager totalDataManager, final ICallbackResult action) {
        // Convenience form with no song to exclude and a target of 100 songs.
        suggestOnlineFromServer(context, couchBaseManager, totalDataManager, null, 100, action);
    }

    public void suggestOnlineFromServer(final Context context, final CouchBaseManager couchBaseManager, final TotalDataManager totalDataManager, final SongObject ignoredSong, final int total, final ICallbackResult action) {
        // defer postpones building the id list and sending the server request until subscription.
        // Both therefore run on the new thread chosen by subscribeOn, and an exception from either
        // reaches onError.
        Observable.defer(new Callable<ObservableSource<? extends GetNewestSongObject>>() {
            @Override
            public ObservableSource<? extends GetNewestSongObject> call() throws Exception {
                List<SongObject> selectedSongs = totalDataManager.getListSelectedSongs();
                StringBuilder selectedSongIds = new StringBuilder();
                if (selectedSongs != null && selectedSongs.size() > 0) {
                    for (SongObject song : selectedSongs) {
                        selectedSongIds.append(song.getId()).append(",");
                    }
                    // For selected ids 5 and 9, the builder holds "5,9," and becomes "5,9". With
                    // no selected songs, the empty string is sent.
                    selectedSongIds.deleteCharAt(selectedSongIds.length() - 1);// remove the trailing ","
                }
                // Asks the server for 90 percent of the target, rounded, from page 1; a total of
                // 100 requests 90. Any shortfall against total is filled locally afterwards.
                Observable<GetNewestSongObject> newObs = Observable.just(SyrevioNetUtils.getListSuggestByPlaylist(context, ignoredSong, Math.round(total * 0.9F), 1, selectedSongIds.toString()));
                return newObs;
            }
        }).flatMap(new Function<GetNewestSongObject, ObservableSource<? extends SongObject>>() {
            @Override
            public ObservableSource<? extends SongObject> apply(@io.reactivex.annotations.NonNull GetNewestSongObject songObject) throws Exception {
                return Observable.fromIterable(songObject.getListSongObjects());
            }
        }).filter(new Predicate<SongObject>() {
            @Override
            public boolean test(@io.reactivex.annotations.NonNull SongObject songObject) throws Exception {
                if (ignoredSong != null) {
                    // Drops the excluded song, matched by id, and any song without a download
                    // file.
                    return songObject.getId() != ignoredSong.getId() && !TextUtils.isEmpty(songObject.getFileDownload());
                }
                return !TextUtils.isEmpty(songObject.getFileDownload());
            }
        }).filter(new Predicate<SongObject>() {
            @Override
            public boolean test(@io.reactivex.annotations.NonNull SongObject songObject) throws Exception {
                // checkSongFileData is called on each remaining song before its video path is
                // read, and only songs with a non-empty video path pass.
                totalDataManager.checkSongFileData(context, songObject, false);
                return !TextUtils.isEmpty(songObject.getVideoPath());
            }
        }).map(new Function<SongObject, SongObject>() {
            @Override
            public SongObject apply(@io.reactivex.annotations.NonNull SongObject songObject) throws Exception {
                return songObject;
            }

        }).toList().map(new Function<List<SongObject>, ArrayList<SongObject>>() {
            @Override
            public ArrayList<SongObject> apply(@io.reactivex.annotations.NonNull List<SongObject> songObjects) throws Exception {
                int sizeOldSongObject = songObjects.size();
                ArrayList<SongObject> result = new ArrayList<>();
                result.addAll(songObjects);
                // Fills only the shortfall against total. If 60 songs survive the filters and
                // total is 100, 40 local newest items of type -1 are requested and mixed in. Type
                // -1 is the same type getNewestSongs uses for songs.
                if (sizeOldSongObject < total) {
                    fillLackedDataByNewestData(-1, couchBaseManager, result, total - sizeOldSongObject);
                }
                return result;
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(new SingleObserver<ArrayList<SongObject>>() {

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                DBLog.e(TAG, "onSubscribe");
            }

            @Override
            public void onSuccess(@io.reactivex.annotations.NonNull ArrayList<SongObject> songObjects) {
                DBLog.e(TAG, "suggestOnlineFromServer onSuccess");
                SuggestObject suggest = new SuggestObject();
                suggest.setListSongObjects(songObjects);
                // Singers come from local newest data even when the songs came from the server.
                ArrayList newestSingerObject = couchBaseManager.getNewestDatas(-2, 150);
                if (newestSingerObject == null) {
                    newestSingerObject = new ArrayList();
                }
                suggest.setListSingerObjects(newestSingerObject);
                SuggestObject result = setListGenreInSuggestObj(totalDataManager, couchBaseManager, suggest);

                if (action != null) {
                    action.onAction(result);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                // Any error in the chain, including a failed server request, falls back to local
                // newest songs and singers.
                SuggestObject newestSongObjects = getNewestSongs(couchBaseManager);
                SuggestObject result = setListGenreInSuggestObj(totalDataManager, couchBaseManager, newestSongObjects);
                if (action != null) {
                    action.onAction(result);
                }
            }
        });
    }

    public final SuggestObject setListGenreInSuggestObj(TotalDataManager totalDataManager, CouchBaseManager couchBaseManager, SuggestObject suggest) {
        // Every element is cast to GenreObject. A null genre list leaves an empty genre list on
        // the result, and the passed object itself is modified and returned.
        ArrayList listGenreObjects = totalDataManager.getListGenreObjects();
        // keep only genres that have songs
        ArrayList listFinalNonZeroGenre = new ArrayList();
        if (listGenreObjects != null) {
            for (Object listGenreObject : listGenreObjects) {
                GenreObject go = (GenreObject) listGenreObject;
                // Each genre is probed with its id as a string and kept only if this query returns
                // a non-empty list.
                ArrayList listSongOfGenre = couchBaseManager.getDatasOfGenres(-1, String.valueOf(go.getId()), 1);
                if (listSongOfGenre != null && listSongOfGenre.size() > 0) {
                    listFinalNonZeroGenre.add(go);
                }
            }
        }
        suggest.setListGenreObject(listFinalNonZeroGenre);
        return suggest;
    }
}
