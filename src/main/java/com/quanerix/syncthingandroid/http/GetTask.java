/*
 * Sends a GET request through the connection that RestTask's openConnection builds from the given
 * path arguments. It reads the whole response body as UTF-8 text and returns it as one string. It
 * returns null on any failure.
 */
package com.quanerix.syncthingandroid.http;

import com.syvitro.utils.DBLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Does a REST Api GET call, returns the result as a String.
 */
public abstract class GetTask extends RestTask<String, String> {
	
	public GetTask(URL url, String apiKey, String user, String password) {
		super(url, apiKey, user, password);
	}

	@Override
	public String doInBackground(String... path) {
		String result = null;
		try {
			URLConnection conn = openConnection(path);
			conn.connect();
			BufferedReader r = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "UTF-8"));
			// Lines are joined with no separator, so a body "a\nb" becomes "ab". An empty body
			// leaves result null.
			String line;
			while ((line = r.readLine()) != null) {
				if (result == null)
					result = "";
				result += line;
			}
			r.close();
			DBLog.v("GetTask", "API call result: " + result);
		} catch (Exception e) {
			// Any exception gives null, so callers cannot tell a failure from an empty body.
			return null;
		}
		return result;
	}

}
