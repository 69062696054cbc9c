/*
 * Shared constants for event analytics: event names as strings, a few numeric event codes, the
 * database file and table names, a delete statement, a storage limit and sentinel values. It holds
 * no methods or state, so callers read the values directly.
 */
package com.syvitro.beatx.anylistic;

public interface IDBAnylisticConstants {
    // EVENT
    String EVENT_APP_START = "EVENT_APP_START";
    int EVENT_SELECTED_SONG = 1;
    int EVENT_SELECTED_SINGER = 2;
    String EVENT_SONG_ADDED = "EVENT_SONG_ADDED";
    String EVENT_SONG_NEXT = "EVENT_SONG_NEXT";
    String EVENT_SONG_DOWNLOADING = "EVENT_SONG_DOWNLOADING";
    String EVENT_SONG_REMOVE_FROM_PLAYLIST = "EVENT_SONG_REMOVE_FROM_PLAYLIST";
    String EVENT_SONG_SKIP = "EVENT_SONG_SKIP";
    String EVENT_PLAYLIST_SHOW_WHEN_PLAY = "EVENT_PLAYLIST_SHOW_WHEN_PLAY";
    String EVENT_SONG_FAVORITE = "EVENT_SONG_FAVORITE";
    String EVENT_APP_SELECTED = "EVENT_APP_SELECTED";
    String EVENT_SINGER_SELECTED = "EVENT_SINGER_SELECTED";
    String EVENT_SEARCH_SELECTED = "EVENT_SEARCH_SELECTED";
    String EVENT_GENRE_SELECTED = "EVENT_GENRE_SELECTED";
    String EVENT_SOUND_UNMUTED = "EVENT_SOUND_UNMUTED";
    String EVENT_SEARCH_SUCCESSFULL = "EVENT_SEARCH_SUCCESSFULL";
    String EVENT_SONG_FINISHED = "EVENT_SONG_FINISHED";
    /**
     * The value is "EVENT_SONG_RECOMMENDED", not the constant's own name, so any match by string
     * must use that value; the int EVENT_SONG_RECOMMENDED below is a separate code, 9.
     */
    String EVENT_RECOMMENDED = "EVENT_SONG_RECOMMENDED";


    String SYREVIO_ANLYLISTIC_DB = "syrevio_playxone_anlylistics.db";

    String TABLE_EVENT_VALUE = "karaoke_values";

    int EVENT_NEXT_SONG = 7, EVENT_SONG_PLAYING = 8, EVENT_SONG_RECOMMENDED = 9;


    String GROUP_SONG_SELECTION_RELATED = "GROUP_SONG_SELECTION_RELATED";
    String GROUP_UI_RELATED = "GROUP_UI_RELATED";
    String GROUP_CURRENT_SONG = "GROUP_CURRENT_SONG";
    String GROUP_HEARTBEAT = "GROUP_HEARTBEAT";

    /**
     * Removes the karaoke_values rows whose event_id is among at most 1000 returned by the inner
     * SELECT; with no ORDER BY, the database decides which rows those are.
     */
    String DELETE_QUERY = "DELETE FROM karaoke_values WHERE karaoke_values." +
            "event_id  in (SELECT karaoke_values.event_id FROM karaoke_values LIMIT 1000);";


    int MAX_EVENT_STORAGE = 5000;
    /**
     * Both are -1, marking the absence of a song time or a start time.
     */
    int NO_SONG_TIME = -1, NO_TIME_START = -1;

    int VALUE_ERROR = -100000;
}
