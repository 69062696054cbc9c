/*
 * Picks the YouTube NAS address to use: it reads a JSON array of candidate IPs from settings,
 * parses it with Gson, checks each IP through the activity's download database handler, and saves
 * a passing IP as the current YouTube NAS IP.
 */
package com.syvitro.beatx;

import com.google.gson.Gson;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

public class FindNasIpRunnable implements Runnable {
    private final RequestCallback callback;

    public FindNasIpRunnable(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String listIpYoutube = SettingManager.getListIpNasYoutube(callback.request.activity);
        if (!StringUtils.isEmptyString(listIpYoutube)) {
            Gson gson = new Gson();
            String[] ylt = gson.fromJson(listIpYoutube, String[].class);
            if (ylt != null) {
                for (int i = 0; i < ylt.length; i++) {
                    // The loop does not stop at a match, so when several IPs pass, the last
                    // passing entry in the list is the one left saved.
                    if (callback.request.activity.mDownLoadDBHandler.checkFolderSongInYtNas(ylt[i])) {
                        SettingManager.setIPYoutubeNas(callback.request.activity, ylt[i]);
                    }
                }
            }
        }
    }
}
