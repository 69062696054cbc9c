/*
 * Groups string constants that name the fields of three record kinds, with one nested interface
 * for each kind. Interface fields are implicitly public static final, so they are read as
 * Tables.Song.title and so on.
 */
package com.syvitro.beatx.object.database;

public class Tables {
    public interface LinkYoutube {
        String id = "id";

        String linkNormal = "linkNormal";
    }

    public interface Song {
        String id = "id";
        String title = "title";
        String channel = "channel";
        String forSearch = "forSearch";
    }

    public interface SongYoutubeOnl {
        String id = "id";
        String img = "img";
        String title = "title";
        String channel = "channel";
        String audioOnlyStream = "audioOnlyStream";
        String videoOnlyStream = "videoOnlyStream";
        String forSearch = "forSearch";
    }
}
