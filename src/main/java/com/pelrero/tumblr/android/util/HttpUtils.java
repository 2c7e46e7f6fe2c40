/*
 * Sends one multipart/form-data POST per call and reports whether the response code was 2xx. Every
 * text field becomes a part named after its key. Every file becomes a part named "data" whose
 * filename is its map key, and the parts end with the closing boundary.
 */
package com.pelrero.tumblr.android.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
	/**
	 * Computed once when the class loads, from the current time in hex, and shared by every
	 * request.
	 */
	private static final String BOUNDARY = "----tumblrshare" + Long.toHexString(System.currentTimeMillis());

	// POSTs the fields and files as multipart form data; true when the server answers 2xx.
	public static boolean post(String url, Map<String, String> fields, Map<String, File> files) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			for (Map.Entry<String, String> field : fields.entrySet()) {
				out.writeBytes("--" + BOUNDARY + "\r\n");
				out.writeBytes("Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
				// Values go out as UTF-8, and a null value is sent as the text "null".
				out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
			for (Map.Entry<String, File> file : files.entrySet()) {
				out.writeBytes("--" + BOUNDARY + "\r\n");
				out.writeBytes("Content-Disposition: form-data; name=\"data\"; filename=\"" + file.getKey() + "\"\r\n");
				out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file.getValue());
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.writeBytes("\r\n");
			}
			// The trailing "--" closes the multipart body; without it the server cannot tell that
			// the last part has ended.
			out.writeBytes("--" + BOUNDARY + "--\r\n");
			out.close();
			// Reading the code waits for the server's answer after the body is sent. Status 204
			// counts as success and 302 does not.
			int code = connection.getResponseCode();
			return code >= 200 && code < 300;
		} finally {
			// Runs even when writing or reading throws, so the connection is released before the
			// exception leaves.
			connection.disconnect();
		}
	}
}
