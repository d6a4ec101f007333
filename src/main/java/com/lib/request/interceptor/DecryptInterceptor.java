/*
 * Rewrites successful OkHttp responses after the network call. For URLs ending in ".arar", it
 * reads the first 10 body bytes, inverts their bits and adds them as a "zip_password" header. For
 * "text" media types, it buffers the whole body and passes it to TestSecConverter.decryptResponse.
 * It then swaps in the plain bytes, or the raw bytes when decryption gives null or throws. Any
 * other exception leaves the response without these changes.
 */
package com.lib.request.interceptor;

import android.text.TextUtils;

import com.lib.request.TestSecConverter;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class DecryptInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response original = chain.proceed(request);
        // Rewriting applies only to 2xx responses that have both a body and a declared content
        // type.
        if (original.isSuccessful()) {
            ResponseBody body = original.body();
            if (body != null) {
                try {
                    BufferedSource source = body.source();
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        HttpUrl httpUrl = request.url();
                        URL url;
                        try {
                            url = new URL(httpUrl.toString());
                        } catch (MalformedURLException e) {
                            throw new RuntimeException(e);
                        }
                        if (url.toString().endsWith(".arar")) {
                            // The first 10 bytes hold the bit-inverted archive password.
                            source.request(8192L);
                            // Bytes read through this stream are consumed from the body's source,
                            // so the returned response's body starts after them.
                            InputStream stream = source.inputStream();
                            byte[] bArr = new byte[10];
                            // A single read can return fewer than 10 bytes, and any unfilled slots
                            // stay zero before inversion.
                            stream.read(bArr);

                            for (int i = 0; i < 10; i++) {
                                bArr[i] = (byte) (bArr[i] ^ -1);
                            }

                            String password = new String(bArr);
                            Response.Builder builder = original.newBuilder();
                            // addHeader appends, so a zip_password header already on the response
                            // is kept next to the new one.
                            builder.addHeader("zip_password", password);
                            return builder.build();
                        }
                        // Only the primary type is compared, so text/plain, text/html and similar
                        // types all qualify. ".arar" URLs have already returned before this check.
                        if (TextUtils.equals("text", mediaType.type())) {
                            // Requesting Long.MAX_VALUE buffers the whole body so readByteArray
                            // gets every byte. The original body is then used up, which is why
                            // both branches attach a new body.
                            source.request(Long.MAX_VALUE);
                            byte[] bytes = source.readByteArray();
                            byte[] decryptResponse;
                            try {
                                decryptResponse = TestSecConverter.decryptResponse(bytes);
                            } catch (Exception e) {
                                decryptResponse = null;
                            }
                            if (decryptResponse != null) {
                                ResponseBody body2 = ResponseBody.create(mediaType, decryptResponse);
                                Response.Builder builder = original.newBuilder();
                                builder.body(body2);
                                original = builder.build();
                            } else {
                                // The fallback reuses the bytes already read, because the original
                                // source cannot be read again.
                                Response.Builder builder = original.newBuilder();
                                builder.body(ResponseBody.create(mediaType, bytes));
                                original = builder.build();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Keep the response as received.
                }
            }

        }
        return original;
    }
}
