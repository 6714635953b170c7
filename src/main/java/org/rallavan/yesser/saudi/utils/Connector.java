package org.rallavan.yesser.saudi.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP GET requests to the portal; the keys and values go URL-encoded into the query. Failures
 * are thrown to the caller.
 */
public class Connector {

	public static JSONObject get(String url, String[] keys, String[] values) throws IOException, JSONException {
		return new JSONObject(getString(url, keys, values));
	}

	/**
	 * Returns the body of the answer as text.
	 */
	public static String getString(String url, String[] keys, String[] values) throws IOException {
		StringBuilder query = new StringBuilder(url);
		for (int i = 0; i < keys.length; i++) {
			query.append(i == 0 ? '?' : '&').append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(values[i], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
