package com.syvitro.beatx;

import com.syvitro.shell.ShellUtils;

public class YoutubeInstallTask implements Runnable {
    public final YoutubeDownloadListener owner;

    /**
     * Keeps the references needed later.
     * @param owner download listener that started the install.
     */
    public YoutubeInstallTask(YoutubeDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(ShellUtils.installAPKFromHDD(owner.activity.pathFileUpdated)){
            owner.activity.runOnUiThread(new YoutubeInstallSuccess(this));
        }
        else {
            owner.activity.runOnUiThread(new YoutubeInstallFailure(this));
        }
    }
}
