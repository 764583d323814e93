/*
 * Declares the backend calls that Retrofit turns into HTTP requests once ApiModule.createApi
 * builds this interface through ApiFactory.buildApi. No method takes a token argument, so the
 * caller's identity rests on the OkHttpClient the Retrofit instance was built with. Every path
 * starts with a slash, so Retrofit resolves it from the root of the base URL's host, not under any
 * path the base URL carries. Typed results are parsed by the Gson converter; ResponseBody results
 * come back unparsed.
 */
package com.mirotec.fitnessbuilder.api;

import com.mirotec.fitnessbuilder.model.ChallengeInvite;
import com.mirotec.fitnessbuilder.model.EmailRequest;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;
import com.mirotec.fitnessbuilder.model.ExerciseSession;
import com.mirotec.fitnessbuilder.model.FileUpload;
import com.mirotec.fitnessbuilder.model.PasswordChangeRequest;
import com.mirotec.fitnessbuilder.model.ShareRequest;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Username;
import com.mirotec.fitnessbuilder.model.WorkoutDay;
import com.mirotec.fitnessbuilder.model.WorkoutPlan;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit's API service interface.
 */
public interface Api {

    @POST("/api/v3/user/validate_user")
    Call<User> validateUser();

    @POST("/api/v3/user/change_password")
    Call<User> changePassword(@Body PasswordChangeRequest passwordChangeRequest);

    @POST("/api/v3/user/update_profile")
    Call<User> updateProfile(@Body User user);

    @POST("/api/v3/user/change_email")
    Call<User> changeEmail(@Body EmailRequest emailRequest);

    @POST("/api/v3/fitnessbuilder/sync/push")
    Call<ExerciseGroups> pushData(@Body WorkoutDay workoutDay);

    /**
     * objectType fills the {object_type} segment, and every other argument becomes a query value
     * in its string form. For example, pullData("x", 0, 100, 1, 50, 1, "en", "US") requests
     * /api/v4/fitnessbuilder/x/pull?start_date=0.0&end_date=100.0&page_number=1&page_size=50&skip_deleted=1&locale=en&region=US.
     */
    @GET("/api/v4/fitnessbuilder/{object_type}/pull")
    Call<WorkoutPlan> pullData(@Path("object_type") String objectType,
                                              @Query("start_date") double startDate,
                                              @Query("end_date") double endDate,
                                              @Query("page_number") int page,
                                              @Query("page_size") int size,
                                              @Query("skip_deleted") int skipDeleted,
                                              @Query("locale") String locale,
                                              @Query("region") String region);

    /**
     * Returns the raw body, which the caller must read and close itself.
     */
    @POST("/androidfb/mobile_store/store_items")
    Call<ResponseBody> getSubscriptionPrices();

    @POST("/api/v3/fitnessbuilder/store/subscription_status")
    Call<SubscriptionStatus> getSubscription();

    @POST("/schedule_event/send_all_for_client")
    Call<Boolean> sendPendingScheduleEvent(@Query("id") String user_id);

    @Multipart
    @POST("/image")
    Call<FileUpload> uploadImage(@Part("desired_filename") RequestBody desired_filename,
                                           @Part("image_type") RequestBody image_type,
                                           @Part("return_type") RequestBody return_type,
                                           @Part("user_id") RequestBody user_id,
                                           @Part MultipartBody.Part file
    );

    @POST("/api/v3/fitnessbuilder/workout/share")
    Call<Username> shareWorkout(@Body ChallengeInvite invite);

    @POST("/api/v3/fitnessbuilder/workout/email_log")
    Call<Username> emailWorkoutLog(@Body ShareRequest request);

    /**
     * Sends only a query parameter, with an empty POST body.
     */
    @POST("/api/v3/fitnessbuilder/workout/unlock_shared_workout")
    Call<ExerciseSession> unlockSharedWorkout(@Query("shared_workout_id") String sharedWorkoutId);

    @GET("/api/v3/fitnessbuilder/print/print_to_html")
    Call<ResponseBody> print(@Query("id") String sessionId,
                             @Query("type") String type,
                             @Query("print_options") String printOptions,
                             @Query("image_size") String imageSize,
                             @Query("paper_type") String paperType,
                             @Query("locale") String locale,
                             @Query("region") String region);

    @POST("/api/v3/fitnessbuilder/ask/ask_question")
    Call<Void> sendQuestion(@Query("question") String question, @Query("question_type") int questionType);
}
