/*
 * Installs the SoundTouch effect library into the system partition of a rooted device and
 * registers it in the system audio effects config. install first scans the config for the effect
 * UUID and the library path, and checks whether the library file exists. If all three checks hold,
 * it reports success at once; otherwise it hands those flags and the lines read to an
 * InstallerThread. The thread stages the library and a patched config in the app's cache
 * directory, remounts /system writable, copies the staged files in as root, remounts it read-only
 * and restarts the media service. Thread results reach the callback on the main looper, while the
 * early success and a read failure are reported synchronously on the calling thread.
 */
package com.syvitro.beatx.soundtouch;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.syvitro.shell.Shell;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class SoundTouchInstaller {
    private static final String LIBRARY_PATH = "/system/lib/soundfx/libandtouch.so";
    private static final String AUDIO_EFFECTS_CONFIG_FILENAME = "audio_effects.conf";
    private static final String AUDIO_EFFECTS_CONFIG_PATH = "/system/etc/" + AUDIO_EFFECTS_CONFIG_FILENAME;

    private static final String LIBRARY_FILENAME = "libandtouch.so";
    private static final String LIBRARY_FILENAME_V2 = "libandtouch-v2.so";
    private static final String LIBRARY_FILENAME_V3 = "libandtouch-v3.so";
    private static final String LIBRARY_FILENAME_V4 = "libandtouch-v4.so";

    private static final String LIBRARIES_SECTION_HEADER = "libraries {";
    private static final String EFFECTS_SECTION_HEADER = "effects {";
    /**
     * Inserted directly under the libraries header. The path must match LIBRARY_PATH so that a
     * later scan finds it and treats the library as registered.
     */
    private static final String[] LIBRARY_DECLARATION = {
            "  soundtouch {",
            "    path " + LIBRARY_PATH,
            "  }",
    };
    /**
     * Inserted under the effects header. It refers to the library by the name declared in
     * LIBRARY_DECLARATION and carries the UUID that SoundTouch opens the effect with.
     */
    private static final String[] EFFECT_DECLARATION = {
            "  soundtouch {",
            "    library soundtouch",
            "    uuid " + SoundTouch.UUID.toString(),
            "  }",
    };

    public static synchronized void install(Context context, InstallerCallback callback) {
        boolean libraryInstalled = new File(LIBRARY_PATH).isFile();
        String uuid = SoundTouch.UUID.toString();
        boolean libraryRegistered = false;
        boolean effectRegistered = false;
        ArrayList<String> configFileContent = new ArrayList<>();
        String line;

        try {
            FileReader configFileReader = new FileReader(AUDIO_EFFECTS_CONFIG_PATH);
            BufferedReader configFileBufferedReader = new BufferedReader(configFileReader);
            while ((line = configFileBufferedReader.readLine()) != null) {
                configFileContent.add(line);
                if (line.contains(uuid)) {
                    effectRegistered = true;
                }
                if (line.contains(LIBRARY_PATH)) {
                    libraryRegistered = true;
                }
                // Stops reading once both entries are found, so configFileContent then holds only
                // the lines up to this point. That partial list is never written back, because
                // with both flags true the thread skips patchConfig and prepareConfig.
                if (libraryRegistered && effectRegistered) {
                    break;
                }
            }
            configFileBufferedReader.close();
            configFileReader.close();
        } catch (IOException e) {
            callback.onFailure(new InstallerException("Could not read " + AUDIO_EFFECTS_CONFIG_FILENAME, e));
            return;
        }

        if (libraryInstalled && libraryRegistered && effectRegistered) {
            callback.onSuccess();
            return;
        }

        // Only reached when at least one of the three checks failed; the thread redoes just the
        // missing steps.
        new InstallerThread(context, callback, libraryInstalled, libraryRegistered, effectRegistered, configFileContent).start();
    }

    public static class InstallerThread extends Thread {
        Context context;
        InstallerCallback callback;
        boolean libraryInstalled, libraryRegistered, effectRegistered;
        ArrayList<String> configFileContent;
        Handler handler;

        public InstallerThread(Context context, InstallerCallback callback, boolean libraryInstalled, boolean libraryRegistered, boolean effectRegistered, ArrayList<String> configFileContent) {
            String libraryInstalledStatus = "Library is " + (libraryInstalled ? "installed" : "not installed");
            String libraryRegisteredStatus = "Library is " + (libraryRegistered ? "registered" : "not registered");
            String effectRegisteredStatus = "Effect is " + (effectRegistered ? "registered" : "not registered");

            this.context = context;
            this.callback = callback;
            this.libraryInstalled = libraryInstalled;
            this.libraryRegistered = libraryRegistered;
            this.effectRegistered = effectRegistered;
            this.configFileContent = configFileContent;
            // Bound to the main looper, so the callbacks posted from run execute on the UI thread
            // rather than on this worker.
            handler = new Handler(context.getMainLooper());
        }

        @Override
        public void run() {
            try {
                doInstall();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            } catch (InstallerException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }
        }

        private void doInstall() throws InstallerException {
            if (!Shell.SU.available()) {
                throw new InstallerException("Device is not rooted");
            }

            // All staging happens before /system is remounted, so an asset or cache failure aborts
            // with the system partition untouched.
            if (!libraryInstalled) {
                prepareLibrary();
            }
            if (!libraryRegistered) {
                // Both patches edit the same in-memory list. patchConfig searches again for each
                // header, so the first insertion does not shift the second one's target.
                patchConfig(LIBRARIES_SECTION_HEADER, LIBRARY_DECLARATION);
            }
            if (!effectRegistered) {
                patchConfig(EFFECTS_SECTION_HEADER, EFFECT_DECLARATION);
            }
            if (!libraryRegistered ||!effectRegistered) {
                prepareConfig();
            }

            // A null result from Shell.SU.run is treated as failure, here and in copyTempFile.
            if (Shell.SU.run("mount -o rw,remount /system") == null) {
                throw new InstallerException("Could not remount /system as writable");
            }
            if (!libraryInstalled) {
                copyTempFile(LIBRARY_FILENAME, LIBRARY_PATH);
            }
            if (!effectRegistered || !libraryRegistered) {
                copyTempFile(AUDIO_EFFECTS_CONFIG_FILENAME, AUDIO_EFFECTS_CONFIG_PATH);
            }
            Shell.SU.run("mount -o ro,remount /system");

            // Restarts the media service so it comes back with the copied files in place. A null
            // result fails the install even though the files have already been copied.
            if (Shell.SU.run("setprop ctl.restart media") == null) {
                throw new InstallerException("Could not restart AudioFlinger");
            }
        }

        private void prepareLibrary() throws InstallerException {
            String libraryFilename;
            String androidVersion = Build.VERSION.RELEASE;
            // Picks the asset by the prefix of the release string. For example, "5.1.1" matches
            // "5." and uses the v3 library, "7.0" uses v4, and "8.0" matches no branch and throws.
            if (androidVersion.startsWith("4.1") || androidVersion.startsWith("4.2")) {
                libraryFilename = LIBRARY_FILENAME_V2;
            } else if (androidVersion.startsWith("4.4") || androidVersion.startsWith("5.") || androidVersion.startsWith("6.")) {
                libraryFilename = LIBRARY_FILENAME_V3;
            } else if (androidVersion.startsWith("7.")) {
                libraryFilename = LIBRARY_FILENAME_V4;
            } else {
                throw new InstallerException("Unsupported Android version");
            }
            // Whichever asset is chosen, it is staged under the plain library filename, which is
            // the name copyTempFile later reads from the cache directory.
            String libraryTempPath = context.getCacheDir().getAbsolutePath() + File.separator + LIBRARY_FILENAME;
            try {
                InputStream libraryInputStream = context.getAssets().open(libraryFilename);
                OutputStream libraryOutputStream = new FileOutputStream(libraryTempPath);
                int bytesRead;
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read stops returning a positive count.
                while ((bytesRead = libraryInputStream.read(buffer)) > 0) {
                    libraryOutputStream.write(buffer, 0, bytesRead);
                }
                libraryOutputStream.close();
                libraryInputStream.close();
            } catch (IOException e) {
                throw new InstallerException("Could not prepare library", e);
            }
        }

        private void patchConfig(String sectionHeader, String[] declaration) throws InstallerException {
            int index = -1;
            int position = -1;
            for (String line : configFileContent) {
                position++;
                // Matches only a line that begins with the header exactly, so an indented or
                // differently spaced header is not found.
                if (line.startsWith(sectionHeader)) {
                    index = position;
                    break;
                }
            }
            if (index == -1) {
                throw new InstallerException("Config file is in an unknown format");
            } else {
                configFileContent.addAll(index + 1, Arrays.asList(declaration));
            }
        }

        private void prepareConfig() throws InstallerException {
            String configTempPath = context.getCacheDir().getAbsolutePath() + File.separator + AUDIO_EFFECTS_CONFIG_FILENAME;
            try {
                FileWriter configFileWriter = new FileWriter(configTempPath);
                BufferedWriter configFileBufferedWriter = new BufferedWriter(configFileWriter);
                for (String line : configFileContent) {
                    configFileBufferedWriter.write(line);
                    // readLine dropped the line terminators when reading, so newLine adds one back
                    // after each line.
                    configFileBufferedWriter.newLine();
                }
                configFileBufferedWriter.close();
                configFileWriter.close();
            } catch (IOException e) {
                throw new InstallerException("Could not prepare config file", e);
            }
        }

        private void copyTempFile(String filename, String destPath) throws InstallerException {
            String tempPath = context.getCacheDir().getPath() + File.separator + filename;
            // All three commands run in one root shell call. cat with redirection writes the
            // staged file over the destination, then the owner is set to root and the mode to 644.
            String[] commands = new String[]{
                    "cat " + tempPath + " > " + destPath,
                    "chown root:root " + destPath,
                    "chmod 644 " + destPath
            };
            if (Shell.SU.run(commands) == null) {
                throw new InstallerException("Could not copy " + filename + " to " + destPath);
            }
        }
    }
}
