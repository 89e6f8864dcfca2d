/*
 * Builds and sends a multipart/form-data POST by hand over HttpURLConnection. Callers add text
 * fields, which keep their insertion order, and file fields, one part per File, and then call
 * send. send blocks until the whole body is written and the answer is read, so on Android it has
 * to run off the main thread.
 */
package com.caldetro.xingfujiayuan.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Synchronous multipart/form-data POST of text and file fields; send() returns the body. */
public class HttpPostUtil {

	/**
	 * The fixed boundary must not occur inside any value or file. Every part starts with "--"
	 * followed by the boundary, and the body ends with the boundary followed by "--".
	 */
	private static final String BOUNDARY = "----HttpPostUtilBoundary7d4a6d158c9";
	private final String url;
	private final Map<String, String> textParams = new LinkedHashMap<String, String>();
	/**
	 * Each entry is {field name, File}. The same name can appear several times.
	 */
	private final List<Object[]> fileParams = new ArrayList<Object[]>();

	public HttpPostUtil(String url) {
		this.url = url;
	}

	public void addTextParameter(String name, String value) {
		textParams.put(name, value);
	}

	/**
	 * Three files, for example, add three parts under the same name, in array order.
	 */
	public void addFileParameter(String name, File[] files) {
		for (File file : files) {
			fileParams.add(new Object[] { name, file });
		}
	}

	/**
	 * Text parts are always written before file parts, whatever order the add calls came in. The
	 * connect timeout is 15 s, and each read may wait 30 s.
	 */
	public byte[] send() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> e : textParams.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n").getBytes("UTF-8"));
			// String.valueOf turns a null value into the text "null" rather than failing.
			out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Object[] f : fileParams) {
			File file = (File) f[1];
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0]
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		// Codes of 400 and above read the error stream, so the caller gets the server's error body
		// as bytes instead of an exception. The return value alone does not tell the two cases
		// apart.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(in, body);
		in.close();
		conn.disconnect();
		return body.toByteArray();
	}

	/**
	 * Copies in chunks of 8192 bytes until read returns -1. It closes neither stream; the caller
	 * does that.
	 */
	private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
