/*
 * Sends a multipart/form-data POST built by hand: one part per text field, then one part per file
 * streamed in 4096-byte chunks, then the closing boundary; it returns the response body read as
 * UTF-8. Any failure propagates to the caller as an exception.
 */
package com.brarero.broodon.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 方式提交表单字段和文件
 */
public class HttpRequester {

	/**
	 * Computed once per process from the clock in hex; it must not occur inside any field value or
	 * file content.
	 */
	private static final String BOUNDARY = "----ych" + Long.toHexString(System.currentTimeMillis());

	public static String post(String actionUrl, Map<String, String> params, FormFile[] files) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl.trim()).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// 10 s to connect and 30 s to wait for data.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each part is --boundary, a header, a blank line, the value and CRLF; params may
				// be null, which sends no text fields.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		// files must not be null; an empty array sends only text fields.
		for (FormFile file : files) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
					+ "\"; filename=\"" + file.getFilname() + "\"\r\nContent-Type: " + file.getContentType()
					+ "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file.getFile());
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The trailing -- marks the end of the whole body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		// Codes of 400 and above are read from the error stream, which can be null; the loop below
		// then leaves the body empty instead of throwing.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while (in != null && (len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
