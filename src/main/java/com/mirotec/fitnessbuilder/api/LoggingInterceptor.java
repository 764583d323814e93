/*
 * Logs each request's URL and body through Timber, then waits for the response and reads its full
 * body. It logs that body with the elapsed milliseconds and returns a response rebuilt from the
 * same bytes.
 */
package com.mirotec.fitnessbuilder.api;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.nio.charset.StandardCharsets;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // t2 is taken after the body has been read, so the logged time covers the whole download;
        // t1=1000 and t2=1250 log 250 ms.
        long t1 = System.currentTimeMillis();
        timber.log.Timber.d("Sending request %s\n%s",
                request.url(),
                describeRequest(request));

        Response wrappedResponse = chain.proceed(request);
        // Reading the body consumes it, which is why the response is rebuilt below.
        byte[] rawResponse = wrappedResponse.body().bytes();
        MediaType contentType = wrappedResponse.body().contentType();
        Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;

        long t2 = System.currentTimeMillis();
        timber.log.Timber.d("Received response for %s in %d ms\n%s",
                wrappedResponse.request().url(),
                (t2-t1),
                new String(rawResponse, charset.name()));

        Response response = wrappedResponse
                .newBuilder()
                .body(ResponseBody.create(contentType, rawResponse))
                .build();
        return response;
    }

    /**
     * Writes a rebuilt copy of the request body into a buffer and decodes it as UTF-8. A request
     * with no body gives an empty string, and an IOException gives null.
     */
    private String describeRequest(Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final okio.Buffer buffer = new okio.Buffer();
            if (copy.body() != null) {
                copy.body().writeTo(buffer);
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return null;
        }
    }
}
