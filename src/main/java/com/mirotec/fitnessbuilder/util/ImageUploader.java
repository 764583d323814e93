/*
 * Uploads a local image file as a multipart request through the Api and returns the FileUpload
 * parsed from the response. Four text/plain parts go with the file part named "image": the current
 * time in milliseconds, the label, the literal type "json" and the user's id.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.model.FileUpload;
import com.mirotec.fitnessbuilder.model.User;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

public class ImageUploader {

    public static FileUpload uploadFile(Api api, User user, String filePath, String label) throws IOException {
        RequestBody timestamp = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(System.currentTimeMillis()));
        RequestBody labelBody = RequestBody.create(MediaType.parse("text/plain"), label);
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "json");
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), user.userId);

        // filePath must be an absolute file URI string. URI.create throws IllegalArgumentException
        // on bad syntax, and the File constructor rejects URIs that are not absolute, hierarchical
        // file URIs.
        URI uri = URI.create(filePath);
        File file = new File(uri);
        // A missing file yields null rather than an exception, so callers must handle a null
        // result.
        if (!file.exists()) {
            return null;
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        Call<FileUpload> register = api.uploadImage(timestamp, labelBody, type, userId, fileBody);
        // execute runs the call synchronously on the calling thread, so this must not run on the
        // main thread. body is null for an unsuccessful response, and network failures surface as
        // IOException.
        FileUpload fileUpload = register.execute().body();
        return fileUpload;
    }
}
