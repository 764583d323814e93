/*
 * Decides which cached image URL to show for the user picture, banner, company logo, client
 * pictures and message senders, keeping a URL store in step with fresh URLs built from prefs. Each
 * getter returns the stored URL at once. When the fresh URL differs, loadImage first prefetches
 * the new image to Fresco's disk cache. Only then does resolveImage capture the old value through
 * a Supplier, save the new one through an Action, evict the old URL and post an ImageTypeEvent so
 * views reload. The refresh methods evict the current URL to force a re-fetch.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.ImageUrlStore;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.callback.Action;
import com.mirotec.fitnessbuilder.callback.Supplier;

public class ImageLoader {
    /**
     * These fields are protected, so the supplier and saver classes in this package can reach
     * pictureStore through their owner reference.
     */
    protected ProfileImageUrls prefs;
    protected ImageUrlStore pictureStore;
    protected org.greenrobot.eventbus.EventBus eventBus;
    protected Context context;

    public ImageLoader(Context context, ProfileImageUrls prefs, ImageUrlStore pictureStore, org.greenrobot.eventbus.EventBus eventBus) {
        this.context = context;
        this.prefs = prefs;
        this.pictureStore = pictureStore;
        this.eventBus = eventBus;
        App.getAppComponent(context).inject(this);
    }

    // fetch the new image first, then store its url and post the change
    private void loadImage(final ImageType imageType, final String url, final Supplier<String> currentUrl, final Action saveAction) {
        // A null or empty URL skips prefetching and is resolved straight away; otherwise the swap
        // waits for the prefetch to finish.
        if (!TextUtils.isEmpty(url)) {
            // Results arrive on the UI thread through the immediate executor, so the store write,
            // eviction and event post all happen there. A failed prefetch does nothing and leaves
            // the old URL stored, so the next getter call that still sees a mismatch starts
            // another prefetch.
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(url), this)
                    .subscribe(new com.facebook.datasource.BaseDataSubscriber<Void>() {
                @Override
                protected void onNewResultImpl(com.facebook.datasource.DataSource<Void> dataSource) {
                    resolveImage(imageType, url, currentUrl, saveAction);
                }

                @Override
                protected void onFailureImpl(com.facebook.datasource.DataSource<Void> dataSource) {
                }
            }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
        } else {
            resolveImage(imageType, url, currentUrl, saveAction);
        }
    }

    private void resolveImage(final ImageType imageType, final String url, final Supplier<String> currentUrl, final Action saveAction) {
        // The old value must be read before saveAction runs; read afterwards, it would equal the
        // new URL and the old image would never be evicted. With stored "a" and new "b": prevValue
        // is "a", the store becomes "b", and "a" is evicted.
        String prevValue = currentUrl.get();
        saveAction.execute();

        // A null previous value has nothing to evict, and an unchanged one must stay cached.
        if (prevValue != null && !prevValue.equals(url)) {
            // the url has changed; evict the old image from the cache
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.parse(prevValue));
        }

        // The event is posted whether or not anything was evicted, and it carries only the image
        // type, not the URL.
        ImageTypeEvent event = new ImageTypeEvent(imageType);
        eventBus.post(event);
    }

    /**
     * Null-safe equality: two nulls match, while a null and a non-null never do.
     */
    private boolean isSameUrl(String url, String urlFromStore) {
        if (url == null) {
            return urlFromStore == null;
        } else {
            return url.equals(urlFromStore);
        }
    }

    public String getUserPicUrl() {
        String url = prefs.getProfileImageUrl(640);

        User user = prefs.session.getLoggedInUser();
        String urlFromStore = pictureStore.getUserPicUrl(user);
        // First lookup for this user: the fresh URL, possibly null, is stored and returned
        // directly, with no prefetch or event.
        if (urlFromStore == null) {
            pictureStore.setUserPicUrl(user, url);
            return url;
        }

        // On a mismatch the caller still gets the old stored URL now. The new URL replaces it
        // after loadImage completes, and a USER_PIC event tells views to reload.
        if (!isSameUrl(url, urlFromStore)) {
            Supplier<String> currentUrl = UserPicSupplier.create(this, user);
            Action saveAction = UserPicSaver.create(this, user, url);
            loadImage(ImageType.USER_PIC, url, currentUrl, saveAction);
        }

        return urlFromStore;
    }

    public String getBannerUrl() {
        String url = prefs.getBannerUrl(640);

        User user = prefs.session.getLoggedInUser();
        String urlFromStore = pictureStore.getBannerUserPicUrl(user);
        if (urlFromStore == null) {
            pictureStore.setBannerUserPicUrl(user, url);
            return url;
        }

        // Same swap as for the user picture, posting BANNER once the new banner is cached and
        // stored.
        if (!isSameUrl(url, urlFromStore)) {
            Supplier<String> currentUrl = BannerSupplier.create(this, user);
            Action saveAction = BookingAction.of(this, user, url);
            loadImage(ImageType.BANNER, url, currentUrl, saveAction);
        }

        return urlFromStore;
    }

    public String getCompanyLogoUrl() {
        String url = prefs.getLogoUrl(640);

        // The company logo has a single stored value, with no user or client key.
        String urlFromStore = pictureStore.getCompanyLogoUrl();
        if (urlFromStore == null) {
            pictureStore.setCompanyLogoUrl(url);
            return url;
        }

        if (!isSameUrl(url, urlFromStore)) {
            Supplier<String> currentUrl = StateSupplier.of(this);
            Action saveAction = NamedAction.of(this, url);
            loadImage(ImageType.COMPANY_LOGO, url, currentUrl, saveAction);
        }

        return urlFromStore;
    }

    public void refreshUserPic() {
        // getUserPicUrl may itself start a background swap; the URL evicted here is whichever one
        // it returns.
        String url = getUserPicUrl();
        if (url != null) {
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }

    public void refreshBanner() {
        String url = getBannerUrl();
        if (url != null) {
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }

    public void refreshCompanyLogo() {
        String url = getCompanyLogoUrl();
        if (url != null) {
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }

    public void refreshClientPic(Client client) {
        // The URL is read before the stored value is cleared. The next getClientPicUrl call then
        // takes the first-lookup path and stores and returns the fresh URL without prefetching.
        String url = getClientPicUrl(client);
        pictureStore.setClientPicUrl(client, null);
        if (url != null) {
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }

    public String getClientPicUrl(Client client) {
        // Clients with a local photo get its URI directly; the store and prefs are never
        // consulted.
        if (client.hasLocalPhoto()) {
            return client.photoUri;
        }

        String url = prefs.getClientImageUrl(client, 640);

        String urlFromStore = pictureStore.getClientPicUrl(client);
        if (urlFromStore == null) {
            pictureStore.setClientPicUrl(client, url);
            return url;
        }

        if (!isSameUrl(url, urlFromStore)) {
            Supplier<String> currentUrl = PlanSupplier.of(this, client);
            Action saveAction = PlanAction.of(this, client, url);
            loadImage(ImageType.CLIENT_PIC, url, currentUrl, saveAction);
        }

        return urlFromStore;
    }

    public String getSenderUserPicUrl(String name, String urlToCheck) {
        // The name and urlToCheck both go to prefs to build the URL, but the store is keyed by
        // name alone.
        String url = prefs.getThumbnailUrl(name, urlToCheck, 640);

        String urlFromStore = pictureStore.getUserPicUrlForKey(name);
        if (urlFromStore == null) {
            pictureStore.setUserPicUrlForKey(name, url);
            return url;
        }

        if (!isSameUrl(url, urlFromStore)) {
            Supplier<String> currentUrl = NamedSupplier.of(this, name);
            Action saveAction = SenderPicSaver.create(this, name, url);
            loadImage(ImageType.SENDER_USER, url, currentUrl, saveAction);
        }

        return urlFromStore;
    }

    public String getSenderUserThumbUrl(String name, String urlToCheck) {
        // Same flow as getSenderUserPicUrl, but the fresh URL comes from getSmallProfileImageUrl.
        String url = prefs.getSmallProfileImageUrl(name, urlToCheck, 640);

        String urlFromStore = pictureStore.getUserPicUrlForKey(name);
        if (urlFromStore == null) {
            pictureStore.setUserPicUrlForKey(name, url);
            return url;
        }

        if (!isSameUrl(url, urlFromStore)) {
            Supplier<String> currentUrl = SenderPicSupplier.create(this, name);
            Action saveAction = SenderThumbSaver.create(this, name, url);
            loadImage(ImageType.SENDER_USER, url, currentUrl, saveAction);
        }

        return urlFromStore;
    }

    /**
     * A non-static inner class, so each event holds a reference to its ImageLoader. Subscribers
     * learn which image type changed.
     */
    public class ImageTypeEvent {
        public final ImageType imageType;

        public ImageTypeEvent(ImageType imageType) {
            this.imageType = imageType;
        }
    }

    /**
     * SENDER_USER is posted by both sender getters.
     */
    public enum ImageType {
        USER_PIC,
        CLIENT_PIC,
        BANNER,
        COMPANY_LOGO,
        SENDER_USER,
    }
}
