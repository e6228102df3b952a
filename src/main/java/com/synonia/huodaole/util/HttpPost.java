/*
 * Sends form-encoded POST requests over HttpURLConnection. toServer picks the real target, then
 * doPost writes the body, requires status 200 and reads the whole reply into memory as UTF-8 text.
 * No state is kept between calls: each call opens and disconnects its own connection, and every
 * failure reaches the caller as an IOException.
 */
package com.synonia.huodaole.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form string and returns the reply body. When the system property huodaole.server is set
 * (e.g. http://127.0.0.1:8181), every request goes to that server with the URL's path kept.
 */
public class HttpPost {

	public static String toServer(String url) throws IOException {
		String server = System.getProperty("huodaole.server");
		if (server == null || "".equals(server)) {
			return url;
		}
		URL u = new URL(url);
		// getFile keeps both path and query, so /a/b?x=1 becomes the server value followed by
		// /a/b?x=1. A server value ending in a slash would give a doubled slash.
		return server + u.getFile();
	}

	public static String doPost(String url, String params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// params must already be form-encoded. Its bytes are written as UTF-8 with no escaping
		// here.
		out.write(params.getBytes("UTF-8"));
		out.close();
		// Any status other than 200, redirects included, becomes an IOException. The message names
		// the url given, not the rewritten one.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reads to the end of the stream in 4096-byte chunks, so the whole body is held before it
		// is decoded.
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
