/*
 * Sends HTTP GET requests whose query string is built from a Bundle's string values, and reads the
 * whole response either as UTF-8 text or as raw bytes. Both public methods go through
 * openConnection2, which percent-encodes each value, sets 30-second timeouts and no-cache headers,
 * and returns the response stream; the callers read that stream to the end and then close it.
 */
package utils;

import android.os.Bundle;

import app.util.WallpaperUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;

public final class HttpClient {
	/**
	 * Lines are appended back to back after readLine strips their breaks, so line endings are
	 * lost; a null stream gives an empty string.
	 */
	public static String fetchText(String url, Bundle params) throws IOException {
		InputStream inputStream = null;
		BufferedReader buffReader = null;
		String text;
		try {
			inputStream = openConnection2(url, params);
			if (inputStream != null) {
				buffReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuffer strBuffer = new StringBuffer();
				String line;
				while ((line = buffReader.readLine()) != null) {
					strBuffer.append(line);
				}
				text = strBuffer.toString();
			} else {
				text = "";
			}
		} finally {
			WallpaperUtils.closeQuietly(inputStream);
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e) {
				}
			}
		}
		return text;
	}

	private static InputStream openConnection2(String url, Bundle params) throws IOException {
		/* 创建一个StringBuffer对象用来操作字符串 */
		StringBuffer sb = new StringBuffer();

		/* 向StringBuffer追加用户的网络地址 */
		sb.append(url);

		// The question mark is added only when the Bundle has keys, so an empty Bundle requests
		// the bare URL.
		if (!params.keySet().isEmpty()) {
			sb.append("?");
		}

		for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext(); ) {
			String key = iter.next();
			sb.append(key).append("=");
			String value = params.getString(key);
			// 这里主要对参数进行UTF-8转码
			if (value != null) {
				String value2 = null;
				try {
					value2 = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				StringBuffer sb2 = new StringBuffer(value2.length());
				for (int i = 0; i < value2.length(); i++) {
					char c = value2.charAt(i);
					// Moves URLEncoder output toward RFC 3986 form: '*' becomes %2A, '+' becomes
					// %20, and %7E turns back into '~'; for example "a b*" encodes to a+b* and is
					// appended as a%20b%2A.
					if (c == '*') {
						sb2.append("%2A");
					} else if (c == '+') {
						sb2.append("%20");
					} else if (c == '%' 
							&& i + 1 < value2.length() 
							&& value2.charAt(i + 1) == '7' 
							&& value2.charAt(i + 2) == 'E') {
						//等価文字への変換(URLEncoderのencodeメソッドの代わり)
						sb2.append('~');
						i += 2;
					}else
						sb2.append(c);
				}
				sb.append(sb2.toString());
			}

			// Separators go only between pairs, never after the last one.
			if (iter.hasNext())
				sb.append("&");
		}

		URL localURL = new URL(sb.toString());
		URLConnection connection = localURL.openConnection();
		HttpURLConnection httpURLConnection = (HttpURLConnection) connection;

		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
		httpURLConnection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
		httpURLConnection.addRequestProperty("Pragma", "no-cache");

		httpURLConnection.setRequestMethod("GET");
		httpURLConnection.connect();
		return httpURLConnection.getInputStream();
	}

	/**
	 * Takes the Bundle first and the URL second, the reverse of fetchText; reads in 8 KB chunks
	 * until read returns zero or less, and returns null when no stream comes back.
	 */
	public static byte[] fetchBytes(Bundle param, String graphUrl) throws IOException {
		int BUFFERSIZE = 8 * 1024;
		byte[] result = null;
		InputStream inputStream = null;
		ByteArrayOutputStream bos = null;
		try {
			inputStream = openConnection2(graphUrl, param);
			if (inputStream != null) {
				byte[] buff = new byte[BUFFERSIZE];
				bos = new ByteArrayOutputStream();
				int readNums = 0;
				while ((readNums = inputStream.read(buff, 0, BUFFERSIZE)) > 0) {
					bos.write(buff, 0, readNums);
				}
				result = bos.toByteArray();
			}
		} finally {
			WallpaperUtils.closeQuietly(inputStream);
		}
		return result;
	}
}
