/*
 * Collects shared constants for reaching the NAS: file names, the page size, the two ports,
 * request path and query fragments, and URL templates filled in through positional format
 * arguments.
 */
package com.syvitro.beatx.hanetnas;

public interface ISyrevioNasConstants {
    String FILE_NAS_OPTIONS     = "nas_options.dat";
    String FILE_KARAOKE_CHECK_DATABASE = "checks.dat";

    int MAX_SONG_NAS_PERPAGE = 50;
    int NAS_PORT_LIST = 9999;
    int NAS_PORT_FILE = 8888;
    String REGION_DATA = "/data_nas";
    String REGION_KARAOKE_JSON = "/karaoke.json";
    String REGION_SERIAL  = "/serial";
    String REGION_EXTERNAL_SONG  = "/importExternalSong";
    String REGION_LINK  = "link=";
    String REGION_ID  = "id=";
    String REGION_NEWPIPE_LINK  = "getYoutubeLink";

    String PARAM_IS_HIDDEN = "isL4=";
    /**
     * Only the host is filled in; port 8080 is fixed in the template.
     */
    String SYREVIO_NEWPIPE = "http://%1$s:8080/";
    String SYREVIO_SERVER_NEWPIPE = "http://yt-link.vendor.example/vendor/?";



    String FORMAT_LINK_NAS_DEFAULT = "http://%1$s:%2$s";
}
