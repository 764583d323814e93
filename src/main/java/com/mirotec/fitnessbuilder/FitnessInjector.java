/*
 * Declares the members-injection entry points through which activities, fragments, dialogs,
 * services, loaders, a content provider, custom views and the app's event handler receive their
 * dependencies. Each object passes itself to the overload for its own class, and the generated
 * implementation sets its injected fields and methods in place, returning nothing. Java picks the
 * overload at compile time from the argument's static type, so a class must call the overload that
 * names its exact type to receive members declared in that class. Further overloads are inherited
 * from ActivityInjector.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.EndUserAgreementFragment;
import com.mirotec.fitnessbuilder.controller.GetPlusAccessDialog;
import com.mirotec.fitnessbuilder.controller.GlobalDeepLinksActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.NavigationFragment;
import com.mirotec.fitnessbuilder.controller.VideoActivity;
import com.mirotec.fitnessbuilder.controller.ask.AskFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderExerciseActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderSaveFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientDashboardFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseEndWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFragment;
import com.mirotec.fitnessbuilder.controller.exercise.UnfinishedWorkoutDialog;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment;
import com.mirotec.fitnessbuilder.controller.home.activity.HomeActivityFragment;
import com.mirotec.fitnessbuilder.controller.log.EmailLogFragment;
import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.schedule.BaseScheduleForUserActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleCalendarProductActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.stat.EditBodyStatFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.controller.user.UserFragment;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.ShareWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.SharedWorkoutsFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsBaseFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.loaders.ImageCountLoader;
import com.mirotec.fitnessbuilder.product.ActivityInjector;
import com.mirotec.fitnessbuilder.service.AlertScheduleEventService;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.RepTimerService;
import com.mirotec.fitnessbuilder.service.RestTimerService;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.view.AlphaBackProgressBar;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;
import com.mirotec.fitnessbuilder.view.BrandedEditText;
import com.mirotec.fitnessbuilder.view.BrandedProgressBar;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;
import com.mirotec.fitnessbuilder.view.BrandedTextView;
import com.mirotec.fitnessbuilder.view.CalendarDayTextView;
import com.mirotec.fitnessbuilder.view.CircleIndicator;
import com.mirotec.fitnessbuilder.view.ForwardProgressBar;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.PerSetTimer;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.SyncButton;

/**
 * Dagger component. Each inject call fills the injected members of the object passed in.
 */
public interface FitnessInjector extends ActivityInjector {
    /**
     * Called from App.onCreate before any injected App field is read.
     */
    void inject(App app);
    void inject(EndUserAgreementFragment fragment);
    /**
     * Dialogs are injected by their concrete type like other components; a dialog the system
     * recreates, for example after rotation, is a fresh instance with unset fields and must inject
     * again.
     */
    void inject(GetPlusAccessDialog dialog);
    void inject(GlobalDeepLinksActivity activity);
    /**
     * Inside MainActivity a call of inject(this) resolves here because this has static type
     * MainActivity; Dagger then fills members from the whole class chain, supertype members first.
     */
    void inject(MainActivity activity);
    void inject(NavigationFragment fragment);
    void inject(VideoActivity activity);
    void inject(AskFragment fragment);
    /**
     * Dagger picks the overload by the argument's static type and injects only that type's members
     * and its supertypes'. An activity passed as BaseActivity gets no members declared in its
     * subclass.
     */
    void inject(BaseActivity activity);
    void inject(BuilderExerciseActivity activity);
    void inject(BuilderFragment fragment);
    void inject(BuilderSaveFragment fragment);
    void inject(ClientDashboardFragment fragment);
    void inject(ClientsFragment fragment);
    void inject(ExerciseEndWorkoutFragment fragment);
    /**
     * The exercise screen's activity and its fragment each have their own overload, so each must
     * inject itself; injecting the activity does not reach the fragments it hosts.
     */
    void inject(ExerciseScreenActivity activity);
    void inject(ExerciseScreenFragment fragment);
    void inject(MyExerciseActivity activity);
    void inject(MyExercisesListFragment fragment);
    void inject(UnfinishedWorkoutDialog dialog);
    /**
     * Same rule for dialogs: a subclass passed as BaseDialogFragment gets only the base members.
     */
    void inject(BaseDialogFragment dialog);
    /**
     * A new fragment class that declares injected fields needs an overload added here; without
     * one, its inject(this) call falls back to a supertype overload if one exists, leaving its own
     * fields null, or fails to compile if none does.
     */
    void inject(HomeTabFragment fragment);
    void inject(HomeActivityFragment fragment);
    /**
     * Same rule for fragments: a subclass passed as BaseFragment gets only the base members.
     */
    void inject(BaseFragment fragment);
    /**
     * Each log screen, activity or fragment, injects itself separately; no overload here injects
     * one object on behalf of another.
     */
    void inject(EmailLogFragment fragment);
    void inject(LogEditTrackingDetailsActivity activity);
    void inject(LogListFragment fragment);
    void inject(LogSelectedActivity activity);
    /**
     * A subclass passed as BaseScheduleForUserActivity gets only the members declared here and
     * above.
     */
    void inject(BaseScheduleForUserActivity activity);
    /**
     * Passing the concrete ScheduleActivity type is what injects members declared in that class;
     * routing the call through a base-typed variable would pick a base overload and skip them.
     */
    void inject(ScheduleActivity activity);
    void inject(ScheduleCalendarProductActivity activity);
    void inject(ScheduleFragment fragment);
    void inject(ScheduleWorkoutActivity activity);
    void inject(BodyStatListFragment fragment);
    void inject(EditBodyStatFragment fragment);
    void inject(SyncFragment fragment);
    void inject(UserFragment fragment);
    void inject(PrintWorkoutFragment fragment);
    void inject(ShareWorkoutFragment fragment);
    void inject(SharedWorkoutsFragment fragment);
    void inject(WorkoutActivity activity);
    /**
     * A subclass passed as WorkoutsBaseFragment gets only the members declared here and above.
     */
    void inject(WorkoutsBaseFragment fragment);
    /**
     * WorkoutsHubFragment has its own entry for the same reason, so its own injected members are
     * set and not just those reachable from WorkoutsBaseFragment.
     */
    void inject(WorkoutsHubFragment fragment);
    /**
     * The loader is built outside the component and only handed in for member injection, so
     * whoever constructs it must call this before its injected fields are read; until then those
     * fields hold null.
     */
    void inject(ImageCountLoader loader);
    /**
     * A content provider can call this before Application.onCreate has run. The component already
     * exists then, because App builds it at construction.
     */
    void inject(DBProvider provider);
    void inject(ImageLoader loader);
    /**
     * Android creates services through a no-argument constructor, so constructor injection is
     * unavailable; each service's injected fields stay unset until it passes itself here.
     */
    void inject(AlertScheduleEventService service);
    void inject(DownloadImagesService service);
    void inject(RepTimerService service);
    void inject(RestTimerService service);
    void inject(SyncService service);
    /**
     * Views must call the matching overload themselves once constructed. Inflation does not inject
     * them.
     */
    void inject(AlphaBackProgressBar view);
    void inject(BrandedCheckbox view);
    void inject(BrandedEditText view);
    void inject(BrandedProgressBar view);
    void inject(BrandedSwitch view);
    void inject(BrandedTextView view);
    void inject(CalendarDayTextView view);
    void inject(CircleIndicator view);
    void inject(ForwardProgressBar view);
    void inject(GenderSwitch view);
    void inject(HeightWeightPickerView view);
    void inject(IconTextView view);
    void inject(PerSetTimer view);
    void inject(RatingView view);
    /**
     * SyncButton is injected the same way as the views above; a view created many times, as in a
     * list, runs injection once per instance.
     */
    void inject(SyncButton view);
    /**
     * Called from App.onCreate, before the handler is registered on the event bus.
     */
    void inject(AppEventHandler handler);
}
