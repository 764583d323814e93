/*
 * Signs users in and up against the remote API and turns a successful result into a new session;
 * it also supplies the product-definition hooks that map access levels to labels and hooks to
 * screens. Email login, email sign-up and Facebook login each build a request, run the Retrofit
 * call synchronously, pass the returned User through mergeSubscription, and then either call
 * completeSession or post an ErrorResult or ApiError on the EventBus. Sign-up paths that land
 * below the requested access level first start a trial. completeSession removes any saved account
 * of this app's type, wipes local storage while keeping a downloaded Facebook photo, and then
 * posts the LaunchRequest. The public sign-in methods return nothing, so results reach callers
 * only as events on the shared EventBus.
 */
package com.mirotec.fitnessbuilder.product.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.api.ApiErrorException;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.user.ProSettingsActivity;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.result.ErrorResult;
import com.mirotec.fitnessbuilder.result.LaunchRequest;
import com.mirotec.fitnessbuilder.model.PasswordResetRequest;
import com.mirotec.fitnessbuilder.model.AuthToken;
import com.mirotec.fitnessbuilder.model.Brand;
import com.mirotec.fitnessbuilder.model.LoginRequest;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Username;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.product.po.controller.WelcomeActivity;
import com.mirotec.fitnessbuilder.product.po.controller.subscription.SubscriptionsActivity;
import com.mirotec.fitnessbuilder.product.po.controller.user.ChangeEmailActivity;
import com.mirotec.fitnessbuilder.product.po.controller.user.ChangePasswordActivity;
import com.mirotec.fitnessbuilder.product.DefaultProductDefinition;
import com.mirotec.fitnessbuilder.product.po.profile.UserProfile;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.util.MemoryUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * All fields are final and set once in the constructor; session state lives in the platform
 * AccountManager, local storage and whatever listens on the EventBus.
 */
public class AuthManager extends DefaultProductDefinition {

    private final Context context;
    private final UserPreferences userStore;
    private final EventBus eventBus;
    private final AnonymousApi api;
    private final AccountManager accountManager;
    private final Gson gson;

    public AuthManager(App context, UserPreferences userStore, EventBus eventBus, AnonymousApi api, Gson gson) {
        this.context = context;
        this.userStore = userStore;
        this.eventBus = eventBus;
        this.api = api;
        this.gson = gson;
        // The AccountManager is obtained from the application context, so every account lookup and
        // removal below goes through this one instance.
        this.accountManager = AccountManager.get(context);
    }

    @Override
    public Uri getIconUri() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return "https://graph.facebook.com/oauth/access_token?client_id=FACEBOOK_APP_ID&client_secret=FACEBOOK_APP_SECRET&grant_type=client_credentials";
    }

    @Override
    public int getPriority() {
        return R.drawable.ic_home_fitness_builder;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public Bundle getDefaults() {
        String appName = context.getString(R.string.app_name);
        String appVersion = AppUtils.getVersionName(context);

        Bundle bundle = new Bundle();
        // The EULA title is formatted with the current calendar year from Joda-Time, the app name
        // and the version name, in that argument order, and stored under the "title" key.
        bundle.putString("title", context.getString(R.string.mirotec_eula_title_fmt, new org.joda.time.DateTime().year().getAsText(), appName, appVersion));
        return bundle;
    }

    @Override
    public boolean isAvailableFor(@NonNull User user) {
        return false;
    }

    @Override
    public String[] getPermissionsFor(@NonNull User user) {
        // product stays null when the user has no access level or the level matches none of the
        // four cases, so the first array element can be null.
        String product = null;
        User.AccessLevel level = user.accessLevel;
        if (level != null)
            switch (level) {
                case FREE:
                    product = context.getString(R.string.access_level_free);
                    break;
                case PLUS:
                    product = context.getString(R.string.access_level_plus);
                    break;
                case PRO:
                    product = context.getString(R.string.access_level_pro);
                    break;
                case PT:
                    product = context.getString(R.string.access_level_pt);
                    break;
            }
        // Always returns a two-element array: the access-level label first, then the generic
        // access string.
        return new String[] { product, context.getString(R.string.access) };
    }

    /**
     * The launch, renew, manage and help hooks open the welcome, subscriptions, change-email and
     * change-password screens respectively, each built with the context argument rather than the
     * stored one.
     */
    @Override
    public Intent createLaunchIntent(Context context) {
        return WelcomeActivity.createIntent(context);
    }

    @Override
    public Intent createRenewIntent(Context context) {
        return SubscriptionsActivity.newIntent(context);
    }

    @Override
    public Intent createManageIntent(Context context) {
        return ChangeEmailActivity.createIntent(context);
    }

    @Override
    public Intent createHelpIntent(Context context) {
        return ChangePasswordActivity.createIntent(context);
    }

    @Override
    public Intent createCheckoutIntent(Client workout) {
        // ACTION_SENDTO with an smsto: URI opens an SMS compose screen addressed to the client's
        // phone number, with no message text set.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + workout.phoneNumber));
        return intent;
    }

    @Override
    public Uri getLinkUri(Client workout) {
        return null;
    }

    @Override
    public boolean isRestricted(@NonNull User user) {
        // Restricted only when the user has branding whose syncsFromAf flag is set; a user without
        // branding is unrestricted.
        return user.branding != null && user.branding.syncsFromAf;
    }

    public void authenticate(BaseActivity activity, String email, String password) {
        Response<User> response;
        User user;

        LoginRequest entity = new LoginRequest.Builder()
                .setEmail(email)
                .setPassword(password)
                .build();
        try {
            // execute() is synchronous, so the calling thread waits for the network round trip.
            response = api.authenticate(entity).execute();
            // A non-2xx response posts the server-error message; a 2xx response with an empty body
            // posts the generic authentication error instead.
            if (response.isSuccessful()) {
                user = mergeSubscription(response.body());
                if (user != null) {
                    completeSession(new LaunchRequest(user, activity));
                } else {
                    eventBus.post(new ErrorResult(new Exception(activity.getString(R.string.error_authenticate))));
                }
            } else {
                eventBus.post(new ErrorResult(new Exception(activity.getString(R.string.error_authenticate_server))));
            }
        } catch (ApiErrorException e) {
            e.printStackTrace();
            eventBus.post(new ErrorResult(e));
        } catch (IOException e) {
            e.printStackTrace();
            eventBus.post(new ApiCommands.ApiError(e));
        }
    }

    public void resetPassword(String email) {
        PasswordResetRequest account = new PasswordResetRequest.Builder().setEmail(email).build8();
        try {
            Response<Username> response = api.resetPassword(account).execute();
            Username username = response.body();
            // Posts true only when the call succeeded, a body came back and that body's isEmpty()
            // is true; every other combination posts false rather than an error event.
            eventBus.post(new PasswordResetResult(response.isSuccessful() && username != null && username.isEmpty()));
        } catch (IOException e) {
            e.printStackTrace();
            eventBus.post(new ApiCommands.ApiError(e));
        }
    }

    public void signUp(BaseActivity activity, String email, String password, User.AccessLevel targetAccess) {
        User user;

        LoginRequest request = new LoginRequest.Builder()
                .setEmail(email)
                .setPassword(password)
                .build();
        try {
            // Unlike authenticate, the HTTP status is not checked here: Retrofit returns a null
            // body for a failed call, which falls through to the sign_up_error branch.
            user = api.signUp(request).execute().body();
            user = mergeSubscription(user);
            if (user != null && user.accessLevel != null) {
                // Ids are compared numerically; for example, a new user at id 1 requesting a
                // target with id 3 gives 1 < 3, so a trial is started, while a user already at or
                // above the target starts the session directly.
                boolean shouldSubscribe = user.accessLevel.id < targetAccess.id;
                if (shouldSubscribe) {
                    startTrialAndSignIn(activity, user, targetAccess);
                } else {
                    completeSession(new LaunchRequest(user, activity));
                }
            } else {
                eventBus.post(new ErrorResult(new Exception(activity.getString(R.string.sign_up_error))));
            }
        } catch (ApiErrorException e) {
            e.printStackTrace();
            eventBus.post(new ErrorResult(e));
        } catch (IOException e) {
            e.printStackTrace();
            eventBus.post(new ApiCommands.ApiError(e));
        }
    }

    /**
     * Starts a trial at the requested level using the user's auth token, and treats it as
     * successful only when the returned current status reports exactly that level's id. On success
     * the session launches with a back stack of UserActivity then ProSettingsActivity; otherwise
     * sign_up_error is posted. An IOException propagates to the caller's handlers.
     */
    private void startTrialAndSignIn(BaseActivity activity, User user, User.AccessLevel accessLevel) throws IOException {
        SubscriptionStatus status;
        AuthToken authToken = new AuthToken.Builder()
                .setAuthToken(user.authToken)
                .setAccessLevel(accessLevel.id)
                .build();

        status = api.startTrial(authToken).execute().body();
        if (status != null && status.currentStatus != null && status.currentStatus.accessLevel.id == accessLevel.id) {
            Intent[] backstack = {
                    UserActivity.newIntent(context),
                    ProSettingsActivity.createIntent(context)
            };

            completeSession(new LaunchRequest(user, activity, backstack));
        } else {
            eventBus.post(new ErrorResult(new Exception(activity.getString(R.string.sign_up_error))));
        }
    }

    public void loginWithFacebook(final BaseActivity activity, @NonNull AccessToken accessToken, User.AccessLevel targetAccess) {
        User user;
        boolean createUser;
        boolean shouldSubscribe;

        try {
            // The Boolean body is unboxed into createUser, so a null body throws
            // NullPointerException, which lands in the last catch and posts facebook_login_error.
            createUser = api.checkFacebookUser(accessToken.getToken()).execute().body();
            // The first argument is 1 when createUser is false and 0 when it is true.
            user = api.loginWithFacebook(!createUser ? 1 : 0, accessToken.getToken()).execute().body();
            user = mergeSubscription(user);
            if (user != null && user.accessLevel != null) {
                // A trial is considered only when createUser is false and the account's level is
                // below the target; only in that case are the Facebook name and photo fetched
                // before the trial starts.
                shouldSubscribe = !createUser && user.accessLevel.id < targetAccess.id;
                if (shouldSubscribe) {
                    user = fetchFacebookProfile(accessToken, user);
                    startTrialAndSignIn(activity, user, targetAccess);
                } else {
                    completeSession(new LaunchRequest(user, activity));
                }
            } else {
                eventBus.post(new ErrorResult(new Exception(activity.getString(R.string.facebook_login_error))));
            }
        } catch (ApiErrorException e) {
            e.printStackTrace();
            eventBus.post(new ErrorResult(e));
        } catch (IOException e) {
            e.printStackTrace();
            eventBus.post(new ApiCommands.ApiError(e));
        } catch (Exception e) {
            e.printStackTrace();
            eventBus.post(new ErrorResult(new Exception(activity.getString(R.string.facebook_login_error))));
        }
    }

    /**
     * Copies the user and, when the Graph "me" request succeeds, overlays the first and last name
     * and marks the user for sync. If a picture URL is present, the image is downloaded into
     * files/facebook_photo.tmp and its file URI becomes localImageUri; a failed download is logged
     * and skipped without affecting the names. On a Graph error or a null parse, the copy is
     * returned unchanged.
     */
    private User fetchFacebookProfile(@NonNull AccessToken accessToken, User user) {
        User.UserBuilder builder = new User.UserBuilder(user);

        Bundle params = new Bundle();
        params.putString("fields", "first_name, last_name, picture.type(large)");
        GraphRequest request = GraphRequest.newMeRequest(accessToken, null);
        request.setParameters(params);

        // executeAndWait blocks the calling thread until the Graph response arrives.
        GraphResponse response = request.executeAndWait();
        if (response != null && response.getError() == null) {
            UserProfile profile = gson.fromJson(response.getRawResponse(), UserProfile.class);
            if (profile != null) {
                if (!TextUtils.isEmpty(profile.pictureUrl)) {
                    try {
                        Response<ResponseBody> photoResponse = api.downloadFileWithUrl(profile.pictureUrl).execute();

                        if (photoResponse.isSuccessful()) {
                            // completeSession matches this exact file name to keep the photo
                            // across its data wipe, so the two places must use the same name.
                            File tmpPhoto = new File(context.getFilesDir(), "facebook_photo.tmp");

                            try (FileOutputStream fos = new FileOutputStream(tmpPhoto)) {
                                // The whole body is read into memory before writing, and
                                // localImageUri is set only after the write completes without an
                                // exception.
                                fos.write(photoResponse.body().bytes());
                                builder.setLocalImageUri(Uri.fromFile(tmpPhoto).toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                builder.setFirstName(profile.firstName);
                builder.setLastName(profile.lastName);
                builder.setNeedSync(true);
            }
        }
        return builder.create();
    }

    /**
     * Returns a copy whose branding has its Facebook page URL cleared; a null user, or one without
     * branding, is returned as the same instance.
     */
    private User mergeSubscription(User user) {
        if (user != null && user.branding != null) {
            user = new User.UserBuilder(user)
                    .setBranding(new Brand.BrandBuilder(user.branding).setFacebookPageUrl(null).create())
                    .create();
        }
        return user;
    }

    /**
     * Every successful sign-in path ends here, and the LaunchRequest is posted last, so listeners
     * start the new session only after the old account and local data are gone.
     */
    private void completeSession(LaunchRequest request) {
        // Drop the saved legacy account and its local data before the new session starts
        Account account = getAccount();
        if (account != null) {
            // removeAccountExplicitly exists from API 22; older versions use the asynchronous
            // removeAccount with no callback, so removal may still be pending when the data is
            // wiped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccountExplicitly(account);
            } else {
                //noinspection deprecation
                accountManager.removeAccount(account, null, null);
            }
            // Local data is wiped only when a saved account existed; a first-time sign-in keeps
            // it. The downloaded Facebook photo is written back after the wipe.
            File tmpPhoto = new File(context.getFilesDir(), "facebook_photo.tmp");
            // The photo is read into memory only if the launching user's localImageUri points at
            // the temp file, because clearLocalData deletes the files directory. For example, a
            // Facebook trial sign-in with a downloaded photo keeps it, while an email login leaves
            // any old temp file to be deleted.
            byte[] photo = Uri.fromFile(tmpPhoto).toString().equals(request.target.localImageUri) ? readFile(tmpPhoto) : null;
            // Besides deleting files, this re-prepares the database for the incoming session.
            clearLocalData();
            if (photo != null) {
                // If rewriting the photo fails, the error is only logged and the session still
                // starts without the file.
                try (FileOutputStream fos = new FileOutputStream(tmpPhoto)) {
                    fos.write(photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        eventBus.post(request);
    }

    /**
     * Returns the whole content of the file, or null when it is missing or cannot be read.
     */
    private byte[] readFile(File file) {
        // A missing path or a directory returns null without opening a stream.
        if (!file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length() cast to int, and the loop reads until the
            // buffer is full or read returns zero or -1.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up accounts whose type equals the app's package name and returns the first one, or
     * null when there are none; any further accounts are ignored.
     */
    private Account getAccount() {
        Account[] accounts;

        accounts = accountManager.getAccountsByType(context.getPackageName());
        if (accounts.length < 1) return null;

        return accounts[0];
    }

    /**
     * Deletes the internal and external cache and files directories, then the parent of the files
     * directory, and finally prepares the database again with the user preferences. The parent
     * deletion sits in its own try, so a failure there is logged and does not skip the database
     * step.
     */
    private void clearLocalData() {
        MemoryUtils.deleteRecursively(context.getCacheDir());
        MemoryUtils.deleteRecursively(context.getFilesDir());
        MemoryUtils.deleteRecursively(context.getExternalCacheDir());
        MemoryUtils.deleteRecursively(context.getExternalFilesDir(null));

        try {
            MemoryUtils.deleteRecursively(context.getFilesDir().getParentFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBProvider.prepareDatabase(context, userStore);
    }

    /**
     * Returns silently, posting nothing, when no saved account exists or no token is obtained; the
     * token request passes true for notifyAuthFailure, so an auth failure may surface a platform
     * notification.
     */
    public void signInWithSavedAccount(BaseActivity activity) {
        int errorResId;
        Account account;
        User user;

        account = getAccount();
        if (account == null) return;

        String token = null;
        try {
            token = accountManager.blockingGetAuthToken(account, context.getPackageName(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(token)) return;

        // The generic message is the default, and only an IOException switches it to the
        // no-internet message; a non-successful response, an empty body or an ApiErrorException
        // all end with the generic error below.
        errorResId = R.string.login_something_went_wrong;
        try {
            Response<User> response = api.legacyLogin(token).execute();
            if (response.isSuccessful()) {
                user = response.body();
                if (user != null) {
                    completeSession(new LaunchRequest(user, activity));
                    return;
                }
            }
        } catch (ApiErrorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            errorResId = R.string.no_internet_message;
        }
        // Reached only when no session was completed above.
        eventBus.post(new ErrorResult(new Exception(activity.getString(errorResId))));
    }

    /**
     * Posted by resetPassword with the combined check described there; on an I/O failure an
     * ApiError is posted instead of this result.
     */
    public static class PasswordResetResult {
        public final boolean success;

        public PasswordResetResult(boolean success) {
            this.success = success;
        }
    }
}
