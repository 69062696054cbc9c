/*
 * Asks the user to confirm an install, then on a background task stores the first package's file
 * name in preferences, uses a root shell to write a recovery command that points at that file
 * under /data, and reboots into recovery. deleteROM later reads the same preference key to remove
 * that file with root, and deleteOldROM removes a fixed folder on external storage in the
 * background. Every file name is passed through shellQuote before it is placed in shell text, and
 * exceptions are caught and dropped.
 */
package com.syvitro.ota.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.text.TextUtils;

import com.syvitro.beatx.R;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.ota.utils.PreferenceUtils;
import com.syvitro.shell.Shell;

public class RebootHelper {
    public RecoveryHelper mRecoveryHelper;

    public RebootHelper(RecoveryHelper recoveryHelper) {
        mRecoveryHelper = recoveryHelper;
    }

    /**
     * Returns without showing anything when files is null or empty, so reboot can rely on files[0]
     * existing; any entries after the first are never used.
     */
    public void showRebootDialog(Context context, final String files[]) {
        if (files == null || files.length == 0)
            return;
        // ready to reboot, show a dialog here
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_reboot_install_title);
        String message = context.getResources().getString(R.string.alert_reboot_one_message);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_reboot_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // reboot only queues work on the background executor, so this click handler
                // returns at once.
                reboot(context, files);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public final void reboot(final Context context, final String files[]) {
        try {
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    // Saved before the reboot so that deleteROM can later read the same key and
                    // find the file to remove.
                    PreferenceUtils.setPreference(context, "ota_rom_file_name",
                            files[0]);
                    // For files[0] = "rom.zip" this gives: echo --update_package=/data/'rom.zip' >
                    // /cache/recovery/command; the redirect runs inside the su shell, so root
                    // writes the file.
                    String command = "echo --update_package=/data/" + shellQuote(files[0]) + " > " +
                            "/cache/recovery/command";

                    try {
                        Shell.SU.run(new String[]{command});
                    } catch (Exception e) {

                    }

                    // Reached even if the shell call above threw, so the device still reboots into
                    // recovery.
                    PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                    pm.reboot("recovery");
                }
            });
        } catch (Exception e) {

        }
    }

    public static void deleteROM(Context context) {
        try {
            // The "" default means no name was stored, and the empty check below then skips the
            // delete.
            String filename = PreferenceUtils.getPreference(context, "ota_rom_file_name", "");

            if (!TextUtils.isEmpty(filename)) {
                String deleteCommand = "rm -rf /data/" + shellQuote(filename);

                Shell.SU.run(new String[]{deleteCommand});

            }

        } catch (Exception e) {

        }
    }

    public static void deleteOldROM() {
        try {
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String deleteCommand = "rm -rf /sdcard/uos_updater";
                        Shell.SU.run(new String[]{deleteCommand});

                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    // wraps a value in single quotes so the root shell treats it as one literal word
    private static String shellQuote(String value) {
        // Each inner quote closes the quoted run, adds an escaped quote and reopens it, so a'b
        // becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
