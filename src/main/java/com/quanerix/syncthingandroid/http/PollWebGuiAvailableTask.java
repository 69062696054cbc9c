/*
 * Blocks until an HTTPS request to the web GUI returns status 200, retrying every 100 ms. The loop
 * has no limit on attempts.
 */
package com.quanerix.syncthingandroid.http;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Polls the web GUI until it answers with HTTP 200.
 */
public abstract class PollWebGuiAvailableTask extends RestTask<Void, Void> {
	
	public PollWebGuiAvailableTask(URL url, String user, String password) {
		// No API key is sent, only the user and password.
		super(url, "", user, password);
	}

	@Override
	public Void doInBackground(Void... params) {

		int responseCode = 0;
		do {
			try {
				HttpsURLConnection conn = openConnection();
				conn.connect();
				responseCode = conn.getResponseCode();
				if (responseCode != 200) {
					Thread.sleep(100);
				}
			} catch (IOException e1) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e2) {}
			} catch (InterruptedException e3) {}
		} while (responseCode != 200);

		return null;
	}
}
