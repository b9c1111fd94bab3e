// Stand-in for the ArcGIS Runtime SDK for Android: its HTTP handler, as TLayer calls it.
package com.esri.core.internal.io.handler;

import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {

	/**
	 * GETs url through java.net, so the JVM's http.proxyHost/http.proxyPort apply, and returns
	 * the body; any failure, or a status other than 200, is thrown unchecked.
	 */
	public static byte[] a(String url, Object params, Object credentials, Object listener) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
