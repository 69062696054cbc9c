/*
 * Holds suggestion type codes, count limits and four SQL templates that rank rows of the
 * karaoke_values table by how often a bonus_id or genreid occurs. Each template ends in LIMIT
 * %1$s,%2$s, so callers must fill it with String.format, passing the row offset first and the row
 * count second.
 */
package com.syvitro.beatx.suggest;

public interface ISuggestConstants {
    public final static int TYPE_SUGGEST_GENRE = 17;
    public final static int TYPE_SUGGEST_NEWEST = 20;
    public final static int TYPE_SUGGEST_FAVORITE = 21;
    public final static int TYPE_SUGGEST_AI = 22;

    public static final int MAX_SUGGEST_SONG_FOR_SINGER = 20;

    public static final int MIN_RECORD_TO_SUGGEST = 20;

    /**
     * Groups rows with event_id "2" by bonus_id and exposes each group's size as SelectedNumber,
     * largest first; for example String.format(QUERY_MOST_SELECTED_SINGERS, 0, 10) yields LIMIT
     * 0,10, the top ten groups.
     */
    public static final String QUERY_MOST_SELECTED_SINGERS = "SELECT * , count([karaoke_values].[bonus_id]) as SelectedNumber " +
            "FROM [karaoke_values] WHERE [karaoke_values].[event_id]=\"2\" GROUP BY [karaoke_values].[bonus_id] " +
            "ORDER BY count([karaoke_values].[bonus_id]) DESC " +
            "LIMIT %1$s,%2$s";

    /**
     * Same ranking per genreid, restricted to type "-2" and skipping rows whose genreid is -1 or
     * 16.
     */
    public static final String QUERY_MOST_SELECTED_SINGERS_GENRES = "SELECT " +
            "*, count([karaoke_values].[genreid]) as SelectedNumber " +
            "FROM [karaoke_values] WHERE " +
            "[karaoke_values].[event_id]=\"2\" and " +
            "[karaoke_values].type=\"-2\" and " +
            "[karaoke_values].[genreid]!=\"-1\" and " +
            "[karaoke_values].[genreid]!=\"16\" "+
            "GROUP BY [karaoke_values].[genreid] " +
            "ORDER BY count([karaoke_values].[genreid]) DESC " +
            "LIMIT %1$s,%2$s";
    public static final String QUERY_MOST_SELECTED_SONGS = "Select * , count([karaoke_values].[bonus_id]) as SelectedNumber " +
            "FROM [karaoke_values] WHERE [karaoke_values].[event_id]=\"1\" " +
            "GROUP BY [karaoke_values].[bonus_id] ORDER BY " +
            "count([karaoke_values].[bonus_id]) DESC " +
            "LIMIT %1$s,%2$s";

    /**
     * Unlike the singer genre query, only genreid -1 is skipped here.
     */
    public static final String QUERY_MOST_SELECTED_SONG_GENRES = "SELECT " +
            "*, count([karaoke_values].[genreid]) as SelectedNumber " +
            "FROM [karaoke_values] WHERE " +
            "[karaoke_values].[event_id]=\"1\" and " +
            "[karaoke_values].type=\"-1\" and " +
            "[karaoke_values].[genreid]!=\"-1\" " +
            "GROUP BY [karaoke_values].[genreid] " +
            "ORDER BY count([karaoke_values].[genreid]) DESC " +
            "LIMIT %1$s,%2$s";
}
