/*
 * Turns song, singer, search and app start/stop actions into tracking events and posts them on a
 * background executor. EventObject items go through addEventObject, which sends only certain event
 * ids via trackingData. EventGroup payloads, built by the log and push helpers, go through
 * addEventGroup to trackingGroup. Both paths share the singleton's context and session flag, so
 * startSession must run first; events raised earlier are dropped, not queued. Build and network
 * errors are caught and discarded.
 */
package com.syvitro.beatx.anylistic;

import android.content.Context;
import android.text.TextUtils;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

/**
 * Process-wide tracker that sends events through SyrevioNetUtils on the background executor. It does
 * nothing until startSession has run.
 */
public class SyrevioAnylisticManager implements ISyrevioConstants {
    /**
     * Application context stored by startSession; background tasks use it for connectivity checks
     * and settings lookups.
     */
    public Context mContext;
    /**
     * Created lazily on the first getInstance call; every helper here routes back through this
     * same instance.
     */
    public static SyrevioAnylisticManager syrevioAnylisticMng;
    /**
     * Gate for both add methods. Once startSession sets it, nothing shown here clears it again.
     */
    public boolean isStartSession;
    public static final String TAG = "SyrevioAnylisticManager";


    public static SyrevioAnylisticManager getInstance() {
        if (syrevioAnylisticMng == null)
            syrevioAnylisticMng = new SyrevioAnylisticManager();
        return syrevioAnylisticMng;
    }

    /**
     * Returns before queuing anything if there is no session. The queued task checks connectivity
     * and the event id at run time, so an event raised while offline is lost rather than retried.
     */
    public void addEventObject(final EventObject mEventObject) {
        if (!isStartSession || mContext == null) {
            return;
        }
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int eventId = mEventObject.getEventId();
                    // only these event ids are sent online
                    if (ApplicationUtils.checkInternet(mContext) && (eventId == 2
                            || eventId == 1 || eventId == 7
                            || eventId == 9)) {
                        DBLog.e(TAG, "getBonusId : " + mEventObject.getBonusId() + " getValue:  " + mEventObject.getValue());
                        SyrevioNetUtils.trackingData(eventId, mEventObject.getBonusId(), mEventObject.getValue(),
                                mEventObject.getYoutubeData(), mEventObject.getGenreId(), mEventObject.getType());
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * The KTV id and lip values are read from SettingManager when the task runs, not when the
     * group was built.
     */
    public void addEventGroup(final EventGroup group) {
        if (!isStartSession || mContext == null) {
            return;
        }
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ApplicationUtils.checkInternet(mContext)) {
                        SyrevioNetUtils.trackingGroup(group, SettingManager.getKtvId(mContext), SettingManager.getLip(mContext));
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * The same value lands under a different key depending on the pair: volume for a heartbeat
     * unmute, keyword for search events, genreId for genre selection. Example:
     * ("GROUP_UI_RELATED", "EVENT_GENRE_SELECTED", null, null, "12") sends boxId, timestamp and
     * genreId "12". groupName must not be null, since equals is called on it outside any try.
     */
    public void logGroupEvent(String groupName, String eventName, String appName, String packageName, String value) {
        EventGroup group = new EventGroup(groupName, eventName);
        if (groupName.equals("GROUP_HEARTBEAT") && eventName.equals("EVENT_SOUND_UNMUTED")) {
            if (!StringUtils.isEmptyString(value)) {
                group.put("volume", String.valueOf(value));

            }
        }

        // The app fields are added only as a pair; if either name is empty, neither is written.
        if (!StringUtils.isEmptyString(appName) && !StringUtils.isEmptyString(packageName)) {
            group.put("appname", appName);
            group.put("package", packageName);
        }

        if (groupName.equals("GROUP_UI_RELATED") && (eventName.equals("EVENT_SEARCH_SUCCESSFULL") || eventName.equals("EVENT_SEARCH_SELECTED"))) {
            if (!StringUtils.isEmptyString(value)) {
                group.put("keyword", value);
            }
        }

        if (groupName.equals("GROUP_UI_RELATED") && (eventName.equals("EVENT_GENRE_SELECTED"))) {
            if (!StringUtils.isEmptyString(value)) {
                group.put("genreId", value);
            }
        }

        addEventGroup(group);
    }


    /**
     * typeEvent chooses the group and event pair, and any other value logs nothing. Song ids
     * starting with "Y" take the YouTube variant so youtubeData is carried. Type 1 needs a
     * non-null song; a null one throws into the outer catch and nothing is sent. For types 7 and 8
     * a null song sends empty targetId and selectFrom, which the push method leaves out. Every
     * push passes -1 for songTime, so no songTime key is written.
     */
    public void logSongEvent(int typeEvent, SongObject song, String name, SongObject currentSong, int songTime, String youtubeData) {
        try {
            // 1: add, 7: skip, 8: next, 9: recommend
            if (typeEvent == 1) {
                if(song.getId().startsWith("Y")){
                    SyrevioAnylisticManager.getInstance().pushEventGroupContastYoutube("GROUP_SONG_SELECTION_RELATED", "EVENT_SONG_ADDED",
                            currentSong, -1, song.getId(), song.getSelectFrom(), null, false, youtubeData);
                }else {
                    SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_SONG_SELECTION_RELATED", "EVENT_SONG_ADDED",
                            currentSong, -1, song.getId(), song.getSelectFrom(), null, false);
                }
            } else if (typeEvent == 7) {
                if(song!=null&&song.getId().startsWith("Y")){
                    SyrevioAnylisticManager.getInstance().pushEventGroupContastYoutube("GROUP_CURRENT_SONG", "EVENT_SONG_SKIP",
                            currentSong, -1, song.getId(), song.getSelectFrom(), null, false, youtubeData);
                }else {
                    SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_CURRENT_SONG", "EVENT_SONG_SKIP",
                            currentSong, -1, song == null ? "" : song.getId(), song != null ? song.getSelectFrom() : "", null, false);
                }
            } else if (typeEvent == 8) {
                if(song!=null&&song.getId().startsWith("Y")){
                    SyrevioAnylisticManager.getInstance().pushEventGroupContastYoutube("GROUP_CURRENT_SONG", "EVENT_SONG_NEXT",
                            currentSong, -1, song.getId(), song.getSelectFrom(), null, false, youtubeData);
                }else {
                    SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_CURRENT_SONG", "EVENT_SONG_NEXT",
                            currentSong, -1, song == null ? "" : song.getId(), song != null ? song.getSelectFrom() : "", null, false);
                }
            } else if (typeEvent == 9) {
                // Type 9 sends nothing at all when song is null.
                if (song != null) {
                    if(song.getId().startsWith("Y")){
                        SyrevioAnylisticManager.getInstance().pushEventGroupContastYoutube("GROUP_CURRENT_SONG", "EVENT_SONG_RECOMMENDED",
                                currentSong, -1, song.getId(), song.getSelectFrom(), null, false, youtubeData);
                    }else {
                        SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_CURRENT_SONG", "EVENT_SONG_RECOMMENDED",
                                currentSong, -1, song.getId(), song.getSelectFrom(), null, false);
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing without a session. A genre list containing commas is split on runs of commas,
     * and each non-empty part becomes its own event with id 2 and type "-2". Example: "3,,5" gives
     * events for "3" and "5". "3," splits to a single part, which fails the length check, so no
     * genre event is sent. A genre without commas, including null or empty, is sent as one event
     * unchanged.
     */
    public void logSingerEvent(SingerObject singer, SongObject song) {
        if (singer != null && isStartSession) {
            String genreId = singer.getGenreId();
            if (!StringUtils.isEmptyString(genreId) && genreId.contains(",")) {
                String[] genreIds = genreId.split("\\,+");
                if (genreIds != null && genreIds.length >= 2) {
                    for (String item : genreIds) {
                        if (!StringUtils.isEmptyString(item)) {
                            EventObject eventObject = new EventObject(2, String.valueOf(singer.getId()),
                                    singer.getFullName(), null);
                            eventObject.setType(String.valueOf(-2));
                            eventObject.setGenreId(item);
                            eventObject.setSendOnline(true);
                            addEventObject(eventObject);
                        }
                    }
                }
            } else {
                EventObject eventObject = new EventObject(2, String.valueOf(singer.getId()),
                        singer.getFullName(), null);
                eventObject.setType(String.valueOf(-2));
                eventObject.setGenreId(genreId);
                eventObject.setSendOnline(true);
                addEventObject(eventObject);
            }

            // After the genre events, a separate group records the singer selection, using the
            // singer id as targetId and the song's id as songId.
            try {
                String singerId = singer.getId();
                SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_UI_RELATED", "EVENT_SINGER_SELECTED",
                        song, -1, singerId, null, null, false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only the first call has effect. The application context is stored rather than the argument,
     * so a passed Activity is not retained by this long-lived singleton.
     */
    public void startSession(Context applicationContext) {
        try {
            if (!isStartSession) {
                isStartSession = true;
                mContext = applicationContext.getApplicationContext();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Both names must be non-empty; the payload gets a fixed appVersion string and platform
     * "android".
     */
    public void logEventGroupStartStop(String GROUP, String EVENT) {
        try {
            if (!TextUtils.isEmpty(GROUP) && !TextUtils.isEmpty(EVENT)) {
                EventGroup group = new EventGroup(GROUP, EVENT);
                group.put("appVersion", "2.2.8.1");
                group.put("platform", "android");
                addEventGroup(group);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each optional field is written only when present: songId needs a non-null song with a
     * non-empty id, songTime must be above zero, and searchZone "phone" is added only when isPhone
     * is true. Example: a song with id "A1", songTime -1 and targetId "B2" sends songId "A1" and
     * targetId "B2" only.
     */
    public void pushEventGroupContast(String GROUP, String EVENT, SongObject obj, int songTime, String targetId,
                                      String selectFrom, String keyword, boolean isPhone) {
        try {
            if (!TextUtils.isEmpty(GROUP) && !TextUtils.isEmpty(EVENT)) {
                EventGroup group = new EventGroup(GROUP, EVENT);
                if (obj != null) {
                    String songId = obj.getId();

                    if (!TextUtils.isEmpty(songId)) {
                        group.put("songId", songId);
                    }
                }
                if (songTime > 0) {
                    group.putInteger("songTime", songTime);
                }
                if (!TextUtils.isEmpty(targetId)) {
                    group.put("targetId", targetId);
                }
                if (!TextUtils.isEmpty(selectFrom)) {
                    group.put("selectFrom", selectFrom);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    group.put("keyword", keyword);
                }

                if (isPhone) {
                    group.put("searchZone", "phone");
                }

                addEventGroup(group);

            }

        } catch (Exception e) {

        }

    }

    /**
     * Builds the same fields as pushEventGroupContast and adds youtubeData when it is non-empty.
     * The value is logged before the name checks, so it is logged even when no event is sent.
     */
    public void pushEventGroupContastYoutube(String GROUP, String EVENT, SongObject obj, int songTime, String targetId,
                                             String selectFrom, String keyword, boolean isPhone, String youtubeData) {
        try {

            DBLog.e(TAG, "pushEventGroupContastYoutube : " + youtubeData);
            if (!TextUtils.isEmpty(GROUP) && !TextUtils.isEmpty(EVENT)) {
                EventGroup group = new EventGroup(GROUP, EVENT);
                if (obj != null) {
                    String songId = obj.getId();

                    if (!TextUtils.isEmpty(songId)) {
                        group.put("songId", songId);
                    }
                }
                if (songTime > 0) {
                    group.putInteger("songTime", songTime);
                }
                if (!TextUtils.isEmpty(targetId)) {
                    group.put("targetId", targetId);
                }
                if (!TextUtils.isEmpty(selectFrom)) {
                    group.put("selectFrom", selectFrom);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    group.put("keyword", keyword);
                }

                if (isPhone) {
                    group.put("searchZone", "phone");
                }

                if (!TextUtils.isEmpty(youtubeData)) {
                    group.put("youtubeData", youtubeData);
                }

                addEventGroup(group);

            }

        } catch (Exception e) {

        }

    }


}
