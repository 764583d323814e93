/*
 * Application class that sets up the app at process start. onCreate configures logging, analytics
 * and crash reporting, fonts, the image pipeline and Joda time, then injects itself and its event
 * handler from the component. It then registers for connectivity changes, boot broadcasts and
 * event bus events, and applies the color theme. When the network returns it may start syncing and
 * image downloads, and onTerminate removes the listener and event bus registration.
 */
package com.mirotec.fitnessbuilder;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.receiver.SyncReceiver;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ConnectivityMonitor;
import com.mirotec.fitnessbuilder.util.CrashlyticsTree;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.view.BrandedEditText;

import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

public class App extends MultiDexApplication implements ConnectivityMonitor.ConnectivityListener {
    /**
     * Built during field initialization, so the component exists before onCreate and
     * getAppComponent can return it even though injected fields are filled later.
     */
    private final FitnessInjector appComponent = DaggerAppComponent.builder().setAppModule(new AppModule(this)).build();

    ProductDefinition productRepository;
    UserProfile currentUser;
    UserPreferences preferences;
    ColorTheme colorTheme;
    org.greenrobot.eventbus.EventBus eventBus;

    /**
     * Created with this app, injected separately and registered on the event bus in onCreate.
     */
    private final AppEventHandler members = new AppEventHandler(this);

    static {
        // Runs once when the class loads; enables vector drawables from resources only below API
        // 21 and only if not already on.
        if (Build.VERSION.SDK_INT < 21 && !AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Planted first so logging from the later setup steps already goes through this tree.
        timber.log.Timber.plant(new CrashlyticsTree());
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        configureFonts();

        initFresco();

        net.danlew.android.joda.JodaTimeAndroid.init(this);

        // The fields used below, such as eventBus and colorTheme, are null until this injection
        // runs.
        appComponent.inject(this);
        appComponent.inject(members);

        // Added after injection because onNetworkAvailable reads productRepository, currentUser
        // and preferences.
        ConnectivityMonitor.getInstance(this).addListener(this);
        registerReceiver(new SyncReceiver(), new IntentFilter("android.intent.action.BOOT_COMPLETED"));
        // Registered after inject(members) so the handler's fields are set before any event
        // reaches it.
        eventBus.register(members);

        BrandedEditText.applyTheme(this, colorTheme);
    }

    @Override
    public void onTerminate() {
        // Removes the listener and event bus registration made in onCreate.
        ConnectivityMonitor.getInstance(this).removeListener(this);
        eventBus.unregister(members);
        productRepository.onActivated();
        super.onTerminate();
    }

    private void configureFonts() {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/RobotoCondensed-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build())
                ).build());
    }

    private void initFresco() {
        // 300 MB disk cache
        com.facebook.cache.disk.DiskCacheConfig diskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(this)
                .setMaxCacheSize(314572800L)
                .build();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                .build();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, config);
    }

    public static FitnessInjector getAppComponent(Context context) {
        try {
            // The cast throws ClassCastException when the application context is not an App; that
            // and any other exception are printed and rethrown wrapped.
            App app = (App) context.getApplicationContext();
            return app.appComponent;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Please disable instant run for the Android Studio! It provides bootstrapped application context for context providers.", e);
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Does nothing unless isFree is true and a user is logged in.
        if (!productRepository.isFree()) {
            return;
        }

        if(currentUser.getLoggedInUser() == null) {
            return;
        }

        // Sync also needs NetworkUtils to report a connection, while image download depends only
        // on the preference, independent of that check.
        if (NetworkUtils.isNetworkAvailable(this)) {
            SyncService.start(this);
        }
        if (preferences.isImagesAutoDownloading()) {
            DownloadImagesService.start(this);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        // empty method
    }
}
