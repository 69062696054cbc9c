/*
 * Posts work to the UI thread that tags the song as server-parsed, parses the request's video path
 * into a new SongObject, and plays that object's video path with the original song's audio link.
 */
package com.syvitro.beatx;

import com.syvitro.beatx.hanetads.SyrevioAdsXmlParsingUtils;
import com.syvitro.beatx.object.SongObject;

public class ParseYoutubeLinkRunnable implements Runnable {

    private final RequestCallback callback;
    private final SongObject songObject;

    public ParseYoutubeLinkRunnable(RequestCallback callback, SongObject songObject) {
        this.callback = callback;
        this.songObject = songObject;
    }

    @Override
    public void run() {
        callback.request.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                songObject.setTypeParse("SERVER");
                // Parsing runs on the UI thread inside the posted Runnable, and the returned
                // SongObject supplies only its video path.
                SongObject song = SyrevioAdsXmlParsingUtils.parseStringLinkYoutube(callback.request.activity, callback.request.videoPath);
                String videoPath = song.getVideoPath();
                callback.request.activity.addPlayVideoYoutube(videoPath, songObject.getAudioLink());
            }
        });
    }
}
