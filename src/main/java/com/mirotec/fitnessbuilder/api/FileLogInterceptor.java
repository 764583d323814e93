/*
 * Sits in an OkHttp chain. intercept buffers the response body, decodes it with the declared
 * charset or UTF-8, and passes the text to writeLog before rebuilding the response. The target
 * directory is fixed when the interceptor is built, and each write opens and closes the file on
 * the request's thread.
 */
package com.mirotec.fitnessbuilder.api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.nio.charset.StandardCharsets;

/**
 * Appends every raw response body to ApiLog.txt in the app's private files directory, then returns
 * an equivalent response.
 */
public class FileLogInterceptor implements Interceptor {

    private final File logDir;

    public FileLogInterceptor(Context context) {
        logDir = context.getFilesDir();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response wrappedResponse = chain.proceed(request);
        // bytes() consumes the body, so the response must be rebuilt from these bytes below;
        // otherwise the caller would get an exhausted body.
        byte[] rawResponse = wrappedResponse.body().bytes();
        MediaType contentType = wrappedResponse.body().contentType();
        Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        String rawResponseString = new String(rawResponse, charset.name());
        writeLog(rawResponseString);
        Response response = wrappedResponse
                .newBuilder()
                .body(ResponseBody.create(contentType, rawResponse))
                .build();
        return response;
    }

    private void writeLog(String rawResponseString) {
         File apiLog = new File(logDir, "ApiLog.txt");
        try {
            OutputStreamWriter outStreamWriter = new OutputStreamWriter(new FileOutputStream(apiLog, true));
            try {
                // Each entry is a quoted key, a colon, the body and a comma. For example, a body
                // {"ok":true} read at millisecond 123 appends "request-123":{"ok":true}, so the
                // file holds comma-joined fragments with no enclosing braces.
                outStreamWriter.write("\"request-" + System.currentTimeMillis() + "\":" + rawResponseString + ",");
            } finally {
                outStreamWriter.close();
            }
        } catch (IOException e) {
            // A failed write is only printed, so logging never fails the request.
            e.printStackTrace();
        }
    }
}
