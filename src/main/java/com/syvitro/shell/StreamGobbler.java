package com.syvitro.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Drains one process stream on its own thread. Each line is logged with the shell name, added to
 * the list if given, and passed to the listener if set.
 */
public class StreamGobbler extends Thread {
    public String shell = null;
    public BufferedReader reader = null;
    public List writer = null;
    /**
     * Lines read before this field is set reach the list but not the listener.
     */
    public OnLineListener listener = null;

    public interface OnLineListener {
        void onLine(String line);
    }

    public StreamGobbler(String shell, InputStream inputStream, List outputList) {
        this.shell = shell;
        this.reader = new BufferedReader(new InputStreamReader(inputStream));
        this.writer = outputList;
    }

    @Override
    public void run() {
        // keep reading the INPUT stream until no more message
        try {
            String line = null;
            // Stops at end of stream. An IOException also ends reading silently.
            while ((line = reader.readLine()) != null) {
                Debug.logOutput(String.format("[%s] %s", shell, line));
                if (writer != null) {
                    writer.add(line);
                }
                if (listener != null) {
                    listener.onLine(line);
                }
            }

        } catch (IOException e) {

        }

        try {
            // The reader is closed after either exit path.
            reader.close();
        } catch (IOException e) {

        }
    }
}
