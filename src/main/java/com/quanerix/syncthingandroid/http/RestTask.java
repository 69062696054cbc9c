/*
 * Builds Syncthing REST URLs from a base address, a path and query pairs, and opens
 * HttpURLConnections with fixed timeouts, the API key header and basic auth. Subclasses are
 * AsyncTasks. buildUrl and authorize are static, so RestApi.post can reuse them for its POST
 * requests.
 */
package com.quanerix.syncthingandroid.http;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base of the Syncthing REST calls: holds the GUI address and credentials and opens an
 * authenticated connection (X-API-Key header, plus HTTP basic auth when a user is set).
 */
public abstract class RestTask<Params, Result> extends AsyncTask<Params, Void, Result> {

	public static final String HEADER_API_KEY = "X-API-Key";
	public static final int CONNECT_TIMEOUT = 10000;
	/**
	 * 75 s is longer than the 30 s that EventProcessor lets Syncthing hold an event request, so a
	 * long poll ends on the server before the client read times out.
	 */
	public static final int READ_TIMEOUT = 75000;

	protected final URL mUrl;
	protected final String mApiKey;
	protected final String mUser;
	protected final String mPassword;

	public RestTask(URL url, String apiKey, String user, String password) {
		mUrl = url;
		mApiKey = apiKey;
		mUser = user;
		mPassword = password;
	}

	/**
	 * path[0] is the REST path (e.g. "/rest/system/config"); the remaining entries are query
	 * parameter name/value pairs.
	 */
	public URLConnection openConnection(String... path) throws IOException {
		URL url = buildUrl(mUrl, path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		authorize(conn, mApiKey, mUser, mPassword);
		return conn;
	}

	/**
	 * A connection to the GUI address itself; the address must be https.
	 */
	public HttpsURLConnection openConnection() throws IOException {
		// An empty path makes buildUrl return the base address unchanged.
		URLConnection conn = openConnection(new String[0]);
		if (!(conn instanceof HttpsURLConnection)) {
			throw new IOException("Not an https address: " + mUrl);
		}
		return (HttpsURLConnection) conn;
	}

	public static URL buildUrl(URL base, String... path) throws IOException {
		StringBuilder builder = new StringBuilder();
		String baseStr = base.toString();
		if (path != null && path.length > 0 && path[0] != null) {
			// Drops one slash, so a base ending in "/" joined with a path starting with "/" never
			// gives "//".
			if (baseStr.endsWith("/") && path[0].startsWith("/")) {
				baseStr = baseStr.substring(0, baseStr.length() - 1);
			}
			builder.append(baseStr).append(path[0]);
			// Pairs start at index 1, and a trailing name without a value is dropped. Example:
			// {"/rest/events", "since", "5", "limit", "1"} appends "?since=5&limit=1". If path[0]
			// already holds a '?', the first pair is joined with '&' instead.
			for (int i = 1; i + 1 < path.length; i += 2) {
				builder.append(i == 1 && path[0].indexOf('?') < 0 ? '?' : '&')
						.append(encode(path[i])).append('=').append(encode(path[i + 1]));
			}
		} else {
			builder.append(baseStr);
		}
		return new URL(builder.toString());
	}

	/**
	 * Sends the API key header only for a non-empty key, and basic auth only for a non-empty user.
	 * A null password counts as empty, so user "u" sends the Base64 of "u:". NO_WRAP keeps the
	 * encoded value on one header line.
	 */
	public static void authorize(URLConnection conn, String apiKey, String user, String password) {
		if (apiKey != null && apiKey.length() > 0) {
			conn.setRequestProperty(HEADER_API_KEY, apiKey);
		}
		if (user != null && user.length() > 0) {
			String credentials = user + ":" + (password == null ? "" : password);
			try {
				conn.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			} catch (UnsupportedEncodingException ignored) {
			}
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
