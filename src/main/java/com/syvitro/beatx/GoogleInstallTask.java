package com.syvitro.beatx;

import com.syvitro.shell.ShellUtils;

public class GoogleInstallTask implements Runnable {
    public final GoogleDownloadListener owner;

    /**
     * Keeps the references needed later.
     * @param owner download listener that started the install.
     */
    public GoogleInstallTask(GoogleDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(ShellUtils.installAPKFromHDD(owner.activity.pathFileUpdated)){
            owner.activity.runOnUiThread(new GoogleInstallSuccess(this));
        }
        else {
            owner.activity.runOnUiThread(new GoogleInstallFailure(this));
        }
    }
}
