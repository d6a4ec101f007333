/*
 * Issues plain GET requests whose query string is built from a Bundle, and returns the body either
 * as text (requestText) or as raw bytes (fetchConfig), both through openStream. decryptUrl turns a
 * packed byte buffer into a string by bit-inverting it, splitting off a Base64 key and handing
 * both to AesCipher. logEvent forwards a named event with one "type" attribute to Umeng analytics.
 * Each call opens its own connection, and nothing is shared between calls.
 */
package app.ads2;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.net.IoUtils;
import app.net.NetUtils;

@Deprecated
public final class HttpClient {
    /**
     * Lines are joined with nothing between them, so a body of "a\nb" returns "ab"; a null stream
     * returns an empty string.
     */
    public static String requestText(String url, Bundle params) throws IOException {
        InputStream in = null;
        BufferedReader br = null;
        try {
            in = openStream(url, params);
            if (in != null) {
                br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                while (true) {
                    String l = br.readLine();
                    if (l == null) {
                        String stringBuffer = sb.toString();
                        return stringBuffer;
                    }
                    sb.append(l);
                }
            } else {
                return "";
            }
        } finally {
            IoUtils.closeQuietly(in);
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Keys are appended without encoding, a null value leaves just "key=", and the Bundle's key
     * order sets the parameter order.
     */
    private static InputStream openStream(String url, Bundle parameters) throws IOException {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url);
        Iterator<String> it = parameters.keySet().iterator();
        if (it.hasNext()) {
            urlBuffer.append("?");
        }
        while (it.hasNext()) {
            String key = it.next();
            urlBuffer.append(key);
            urlBuffer.append("=");
            String value = parameters.getString(key);
            if (value != null) {
                String stringify = null;
                try {
                    stringify = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                // Escape '*' and spaces as percent codes and keep '~' unescaped
                StringBuffer buffer = new StringBuffer(stringify.length());
                // Example: the value "a b*~" comes out of URLEncoder as "a+b*%7E" and leaves this
                // loop as "a%20b%2A~".
                for (int i = 0; i < stringify.length(); i++) {
                    String str;
                    char ch = stringify.charAt(i);
                    if (ch == '*') {
                        str = "%2A";
                    } else if (ch == '+') {
                        str = "%20";
                    } else {
                        if (ch != '%' || i + 1 >= stringify.length() || stringify.charAt(i + 1) != '7' || stringify.charAt(i + 2) != 'E') {
                            buffer.append(ch);
                        } else {
                            buffer.append('~');
                            i += 2;
                        }
                        continue;
                    }
                    buffer.append(str);
                }
                urlBuffer.append(buffer.toString());
            }
            if (it.hasNext()) {
                urlBuffer.append("&");
            }
        }
        // Both timeouts are 30 seconds, and the no-cache headers ask caches not to answer the
        // request. getInputStream throws IOException for error status codes, so callers never read
        // an error body.
        HttpURLConnection connection = (HttpURLConnection) new URL(urlBuffer.toString()).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
        connection.addRequestProperty("Pragma", "no-cache");
        connection.setRequestMethod("GET");
        connection.connect();
        return connection.getInputStream();
    }

    // The first 24 bytes hold the bit-inverted, reversed Base64 key; the rest is the bit-inverted ciphertext
    public static String decryptUrl(byte[] keyBuf) throws Exception {
        // keyBuf must hold at least 24 bytes or the loops throw. XOR with -1 flips every bit, so
        // 0x3D becomes 0xC2 and flipping again restores it.
        int index = 0;
        byte[] baseBuf = new byte[24];
        for (int i = 0; i < 24; i++) {
            baseBuf[i] = (byte) (keyBuf[i] ^ -1);
        }
        byte[] dataBuf = new byte[(keyBuf.length - 24)];
        for (int i2 = 0; i2 < dataBuf.length; i2++) {
            index = i2 + 24;
            if (index >= keyBuf.length) {
                break;
            }
            dataBuf[i2] = (byte) (keyBuf[index] ^ -1);
        }

        String encrypted = new String(dataBuf);
        String base = new String(baseBuf);
        // The key text is stored reversed, so it is reversed back before Base64 decoding;
        // AesCipher then hashes the decoded string into the AES key.
        String baseUrl = new StringBuffer(base).reverse().toString();

        String key = new String(Base64.decode(baseUrl, 0));
        // Only decryption failures return null; a malformed Base64 key throws from Base64.decode
        // above instead.
        try {
            return new AesCipher(key).decrypt(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole body in 8 KB chunks until read reports end of stream, and returns null when
     * no stream was opened.
     */
    public static byte[] fetchConfig(Bundle params) throws IOException {
        byte[] bArr = null;
        InputStream in = null;
        try {
            in = openStream(NetUtils.serverUrl("https://config.example/personal/config.php"), params);
            if (in != null) {
                byte[] bytes = new byte[8192];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while (true) {
                    int readLen = in.read(bytes, 0, bytes.length);
                    if (readLen <= 0) {
                        break;
                    }
                    bos.write(bytes, 0, readLen);
                }
                bArr = bos.toByteArray();
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
        return bArr;
    }

    /**
     * Catching Error as well as Exception keeps analytics failures, such as the library classes
     * being absent at runtime, from reaching the caller.
     */
    public static void logEvent(Context context, String eventName, String eventType) {
        Map<String, String> ids = new HashMap<>();
        ids.put("type", eventType);
        try {
            MobclickAgent.onEvent(context, eventName, ids);
        } catch (Exception e) {
        } catch (Error e2) {
        }
    }
}
