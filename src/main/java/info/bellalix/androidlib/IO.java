package info.bellalix.androidlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IO {
	/**
	 * Lowercase hex MD5 of the string's UTF-8 bytes.
	 */
	public static String md5(String str) throws NoSuchAlgorithmException, IOException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			res.append(String.format("%02x", digest[i] & 0xff));
		}
		return res.toString();
	}

	/**
	 * Body of an HTTP GET of the url as UTF-8; throws when the server can't be reached or answers
	 * an error.
	 */
	public static String connServerForResult(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() >= 400) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
