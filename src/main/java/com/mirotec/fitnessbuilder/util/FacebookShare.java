/*
 * Connects a user's branding to Facebook: it opens the brand's page, resolves the page id behind a
 * configured page URL, and shares a bitmap to the Facebook app. loadPageInfo is the only part that
 * uses the network. It makes blocking Retrofit calls through AnonymousApi and writes the result
 * into the caller's User.UserBuilder as a rebuilt Brand. openFacebookPage reads the facebookPageId
 * kept in the user's branding, which is the value loadPageInfo sets. shareImage passes the image
 * through a JPEG in the cache directory and a FileProvider URI.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.model.Brand;
import com.mirotec.fitnessbuilder.model.User;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class FacebookShare {

    public static void openFacebookPage(Context context, User currentUser) {
        // The fixed default page id is used for free users and whenever the user's branding has no
        // page id.
        String pageId = currentUser.isFree() || currentUser.branding == null || TextUtils.isEmpty(currentUser.branding.facebookPageId) ?
                "YOUR_FACEBOOK_PAGE_ID" : currentUser.branding.facebookPageId;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId)));
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageId)));
        }
    }

    public static void loadPageInfo(User.UserBuilder userBuilder, User currentUser, User account, AnonymousApi anonymousApi,
                                     String url) {
        // Without account branding the builder is left untouched.
        if (account.branding == null)
            return;

        Brand.BrandBuilder brandBuilder = new Brand.BrandBuilder(account.branding);

        // A paid user whose stored page URL matches the account's keeps the page id already held,
        // so no network call is made.
        if (!currentUser.isFree() && currentUser.branding != null && !TextUtils.isEmpty(account.branding.facebookPageUrl) &&
                account.branding.facebookPageUrl.equals(currentUser.branding.facebookPageUrl)) {
            brandBuilder.setFacebookPageId(currentUser.branding.facebookPageId);
        } else {
            // Otherwise the id is cleared first, so any failure below leaves it null.
            brandBuilder.setFacebookPageId(null);
            try {
                // execute() runs synchronously and blocks the calling thread. The first response
                // must be JSON with an access_token field, which is then used to query the Graph
                // API for the page.
                Response<ResponseBody> response = anonymousApi.downloadFileWithUrl(url).execute();
                if (response.isSuccessful()) {
                    String targetPage = extractPageId(account.branding.facebookPageUrl);
                    JSONObject accessToken = new JSONObject(response.body().string());
                    String token = accessToken.getString("access_token");
                    if (!TextUtils.isEmpty(targetPage) && !TextUtils.isEmpty(token)) {
                        String pageUrl = String.format("https://graph.facebook.com/%1$s?access_token=%2$s", targetPage, token);
                        Response<ResponseBody> pageResponse = anonymousApi.downloadFileWithUrl(pageUrl).execute();
                        if (pageResponse.isSuccessful()) {
                            JSONObject response1 = new JSONObject(pageResponse.body().string());
                            // A missing id or access_token field throws JSONException, which the
                            // catch below swallows like any network error.
                            String pageId = response1.getString("id");
                            brandBuilder.setFacebookPageId(pageId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The branding is rebuilt and set on the builder in both branches.
        userBuilder.setBranding(brandBuilder.create());
    }

    /**
     * Returns null when the URL cannot be parsed or has no path segment.
     */
    private static String extractPageId(String facebookUrl) {
        String pageId = null;
        try {
            Uri uri = Uri.parse(facebookUrl);
            pageId = uri.getLastPathSegment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageId;
    }



    public static void shareImage(BaseActivity context, PackageHelper packageHelper, Bitmap bitmap) {
        // Each share overwrites the same cache file. A failed write is only logged, and the intent
        // is still sent.
        File sharedImagesFolder = new File(context.getCacheDir(), "shared_images");
        sharedImagesFolder.mkdirs();
        File sharedFile = new File(sharedImagesFolder, "facebook_sharing.jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(sharedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile needs a FileProvider whose authority matches this string and whose
        // configured paths include the cache folder. Otherwise it throws IllegalArgumentException,
        // which is not caught here. The read grant flag lets the receiving app open the URI.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.mirotec.fitnessbuilder." + FileProvider.class.getSimpleName(), sharedFile));
        intent.setType("image/jpeg");
        intent.setPackage("com.facebook.katana"); //sharing to selected package
        // Because the package is fixed, the send fails when the Facebook app is missing, and its
        // store page is opened through PackageHelper instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            packageHelper.openInStore(context, "com.facebook.katana");
        }

    }
}
