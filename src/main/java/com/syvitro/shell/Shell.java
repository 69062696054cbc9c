/*
 * Starts a shell process and writes each command and a final exit to its stdin. Two StreamGobbler
 * threads collect stdout, and stderr when wanted, into one shared list. run then waits for the
 * process, joins both readers so every line is in the list, and reads the exit code to spot a
 * refusing su. The SU helpers and parseAvailableResult build on run to check whether a working
 * root shell exists.
 */
package com.syvitro.shell;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Runs commands in a shell process ("su" for root) and collects what they print.
 * The commands are written to the shell's stdin one per line, followed by "exit".
 */
public class Shell {
    protected static final String EXCEPTION_COMMAND = "Application attempted to run a shell command from the main thread";

    /**
     * Runs the commands in the given shell and returns the lines they printed on stdout (and
     * stderr when wantSTDERR is set), or null when the shell could not be started, was
     * interrupted, or is su and refused (exit code 255).
     */
    public static List<String> run(String shell, String[] commands, String[] environment, boolean wantSTDERR) {
        // The upper-cased name is used only in log tags such as "SU-" and "SU*".
        String shellUpper = shell.toUpperCase(Locale.ENGLISH);

        // Only debug builds throw here, and release builds run shells on the main thread without a
        // check.
        if (Debug.getSanityChecksEnabledEffective() && Debug.onMainThread()) {
            Debug.log(EXCEPTION_COMMAND);
            throw new ShellOnMainThreadException(EXCEPTION_COMMAND);
        }
        Debug.logCommand(String.format(Locale.ENGLISH, "[%s%%] START", shellUpper));

        // Synchronized because the stdout and stderr readers may add lines at the same time.
        List<String> res = Collections.synchronizedList(new ArrayList<String>());

        try {
            Process process = Runtime.getRuntime().exec(shell, environment);
            DataOutputStream stdin = new DataOutputStream(process.getOutputStream());
            StreamGobbler stdout = new StreamGobbler(shellUpper + "-", process.getInputStream(), res);
            // stderr lines join the same list only when wantSTDERR is set, and a null list is
            // passed otherwise.
            StreamGobbler stderr = new StreamGobbler(shellUpper + "*", process.getErrorStream(), wantSTDERR ? res : null);

            // The readers start before the commands are written, so output is read while the shell
            // runs.
            stdout.start();
            stderr.start();
            try {
                for (String write : commands) {
                    Debug.logCommand(String.format(Locale.ENGLISH, "[%s+] %s", shellUpper, write));
                    stdin.write((write + "\n").getBytes("UTF-8"));
                    stdin.flush();
                }
                // The trailing exit makes the shell end after the last command, so waitFor below
                // can return.
                stdin.write("exit\n".getBytes("UTF-8"));
                stdin.flush();
            } catch (IOException e) {
                // The shell closed its stdin early (it died or refused); the exit code below
                // tells which.
            }

            process.waitFor();
            try {
                stdin.close();
            } catch (IOException e) {
            }
            // Joined after waitFor, so lines still being read are in the list before it is
            // returned.
            stdout.join();
            stderr.join();
            process.destroy();

            // Exit code 255 from su is read as a refusal. Other shells keep their output whatever
            // their exit code.
            if (SU.isSU(shell) && process.exitValue() == 255) {
                res = null;
            }
        } catch (IOException e) {
            res = null;
        } catch (InterruptedException e) {
            res = null;
        }

        Debug.logCommand(String.format(Locale.ENGLISH, "[%s%%] END", shellUpper));
        return res;
    }

    /**
     * Commands whose output shows whether a shell works and whether it is root: the echo must come
     * back, and "id" must report uid 0 for a root shell.
     */
    protected static final String[] availableTestCommands = new String[]{
            "echo -BOC-",
            "id"
    };

    /**
     * The first line with "uid=" decides: "uid=0(root)" passes both checks, and "uid=2000(shell)"
     * passes only when root is not required. Without such a line, the echo alone decides.
     */
    protected static boolean parseAvailableResult(List<String> ret, boolean checkForRoot) {
        if (ret == null) {
            return false;
        }
        boolean echoSeen = false;
        for (String line : ret) {
            if (line.contains("uid=")) {
                return !checkForRoot || line.contains("uid=0");
            } else if (line.contains("-BOC-")) {
                echoSeen = true;
            }
        }
        return echoSeen;
    }

    /**
     * The root shell. "su" is looked up on PATH.
     */
    public static class SU {
        public static List<String> run(String command) {
            return Shell.run("su", new String[]{command}, null, false);
        }

        public static List<String> run(List<String> commands) {
            return Shell.run("su", commands.toArray(new String[commands.size()]), null, false);
        }

        public static List<String> run(String[] commands) {
            return Shell.run("su", commands, null, false);
        }

        /**
         * True when su can be started and gives a root (uid 0) shell.
         */
        public static boolean available() {
            List<String> ret = run(Shell.availableTestCommands);
            return Shell.parseAvailableResult(ret, true);
        }

        static boolean isSU(String shell) {
            // The arguments and directories are cut away, so "/system/xbin/su -c sh" becomes "su".
            int pos = shell.indexOf(' ');
            if (pos >= 0) {
                shell = shell.substring(0, pos);
            }
            pos = shell.lastIndexOf('/');
            if (pos >= 0) {
                shell = shell.substring(pos + 1);
            }
            return shell.equals("su");
        }
    }
}
