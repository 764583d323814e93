/*
 * Builds the app's shared services once per component and pushes them into screens, services,
 * views and other framework objects through static setter classes. Builder.build() fills in the
 * four modules that have defaults and calls the private constructor. The constructor keeps two
 * modules and runs initialize(), which assigns every provider field in dependency order, each
 * later provider capturing earlier ones. Nearly every public inject overload routes to one private
 * inject method, which reads those provider fields and hands the values to the target's setter
 * classes: common base fields first, screen-specific extras after. Two private factories,
 * createProductRepo() and createApiClient(), build a new object per call from shared parts.
 * Targets injected by one component therefore share its memoized services, while targets from a
 * second component share none of them.
 */
package com.mirotec.fitnessbuilder;

import android.content.ContentResolver;

import com.danikula.videocache.HttpProxyCacheServer;
import com.mirotec.fitnessbuilder.adapter2.GsonHolder;
import com.mirotec.fitnessbuilder.adapter2.GsonProvider;
import com.mirotec.fitnessbuilder.afasdk.SupportClient;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.AnonymousApiFactory;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.api.ApiCommandsFactory;
import com.mirotec.fitnessbuilder.api.ApiMembersInjector;
import com.mirotec.fitnessbuilder.api.ApiServiceFactory;
import com.mirotec.fitnessbuilder.api.AuthClientFactory;
import com.mirotec.fitnessbuilder.api.FileLogInterceptor;
import com.mirotec.fitnessbuilder.api.FileLogInterceptorFactory;
import com.mirotec.fitnessbuilder.api.FileLoggingClientFactory;
import com.mirotec.fitnessbuilder.api.LoggingClientFactory;
import com.mirotec.fitnessbuilder.api.LoggingInterceptor;
import com.mirotec.fitnessbuilder.api.LoggingInterceptorFactory;
import com.mirotec.fitnessbuilder.api.SupportClientFactory;
import com.mirotec.fitnessbuilder.api.AuthTokenInterceptor;
import com.mirotec.fitnessbuilder.api.TokenInterceptorFactory;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.BaseActivityInjector;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;
import com.mirotec.fitnessbuilder.controller.BaseDialogInjector;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.BaseFragmentInjector;
import com.mirotec.fitnessbuilder.controller.EndUserAgreementFragment;
import com.mirotec.fitnessbuilder.controller.EndUserAgreementInjector;
import com.mirotec.fitnessbuilder.controller.GetPlusAccessDialog;
import com.mirotec.fitnessbuilder.controller.GetPlusAccessInjector;
import com.mirotec.fitnessbuilder.controller.GlobalDeepLinksActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.MainActivityInjector;
import com.mirotec.fitnessbuilder.controller.NavigationFragment;
import com.mirotec.fitnessbuilder.controller.NavigationFragmentSetters;
import com.mirotec.fitnessbuilder.controller.VideoActivity;
import com.mirotec.fitnessbuilder.controller.VideoProxySetter;
import com.mirotec.fitnessbuilder.controller.ask.AskFragment;
import com.mirotec.fitnessbuilder.controller.ask.AskFragmentSetters;
import com.mirotec.fitnessbuilder.controller.builder.BuilderExerciseActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderExerciseActivityInjector;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderSaveFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderSaveFragmentUtil;
import com.mirotec.fitnessbuilder.controller.builder.PresenterInjector;
import com.mirotec.fitnessbuilder.controller.client.ClientDashboardBinder;
import com.mirotec.fitnessbuilder.controller.client.ClientDashboardFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragmentBinder;
import com.mirotec.fitnessbuilder.controller.exercise.EndWorkoutFragmentBinder;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseEndWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseFragmentBinder;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFields;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFragment;
import com.mirotec.fitnessbuilder.controller.exercise.UnfinishedWorkoutDialog;
import com.mirotec.fitnessbuilder.controller.exercise.UnfinishedWorkoutInjector;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivityInjector;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragmentInjector;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragmentInjector;
import com.mirotec.fitnessbuilder.controller.home.activity.FragmentProductSetter;
import com.mirotec.fitnessbuilder.controller.home.activity.HomeActivityFragment;
import com.mirotec.fitnessbuilder.controller.log.EmailLogFragment;
import com.mirotec.fitnessbuilder.controller.log.EmailLogFragmentFields;
import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity;
import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsFields;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.log.LogListFragmentInjector;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivityInjector;
import com.mirotec.fitnessbuilder.controller.schedule.BaseScheduleForUserActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivityInjector;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleCalendarProductActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleCalendarProductInjector;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragmentInjector;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleUserInjector;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutInjector;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragmentInjector;
import com.mirotec.fitnessbuilder.controller.stat.EditBodyStatFragment;
import com.mirotec.fitnessbuilder.controller.stat.EditBodyStatFragmentInjector;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragmentInjector;
import com.mirotec.fitnessbuilder.controller.user.UserFragment;
import com.mirotec.fitnessbuilder.controller.user.UserFragmentSetters;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragmentInjector;
import com.mirotec.fitnessbuilder.controller.workout.ShareWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.ShareWorkoutFragmentInjector;
import com.mirotec.fitnessbuilder.controller.workout.SharedWorkoutsFragment;
import com.mirotec.fitnessbuilder.controller.workout.SharedWorkoutsInjector;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivityInjector;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsBaseFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsBaseFragmentInjector;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragmentInjector;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.DBProviderInjector;
import com.mirotec.fitnessbuilder.loaders.ImageCountLoader;
import com.mirotec.fitnessbuilder.loaders.ImageCountLoaderInjector;
import com.mirotec.fitnessbuilder.product.AuthServiceFactory;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.product.ProductModule;
import com.mirotec.fitnessbuilder.product.ProductProvider;
import com.mirotec.fitnessbuilder.product.auth.AuthManager;
import com.mirotec.fitnessbuilder.product.auth.AuthManagerFactory;
import com.mirotec.fitnessbuilder.product.po.auth.AccountAuthenticator;
import com.mirotec.fitnessbuilder.product.po.auth.AccountAuthenticatorService;
import com.mirotec.fitnessbuilder.product.po.auth.AccountAuthenticatorServiceInjector;
import com.mirotec.fitnessbuilder.product.po.controller.FacebookLoginActivity;
import com.mirotec.fitnessbuilder.product.po.controller.FacebookLoginInjector;
import com.mirotec.fitnessbuilder.product.po.controller.ForgotPasswordActivity;
import com.mirotec.fitnessbuilder.product.po.controller.ForgotPasswordInjector;
import com.mirotec.fitnessbuilder.product.po.controller.LoginActivity;
import com.mirotec.fitnessbuilder.product.po.controller.WelcomeActivity;
import com.mirotec.fitnessbuilder.product.po.controller.WelcomeInjector;
import com.mirotec.fitnessbuilder.product.po.controller.subscription.GetSubscriptionFragment;
import com.mirotec.fitnessbuilder.product.po.controller.subscription.GetSubscriptionFragmentInjector;
import com.mirotec.fitnessbuilder.product.po.controller.subscription.SubscriptionsFragment;
import com.mirotec.fitnessbuilder.product.po.controller.subscription.SubscriptionsFragmentInjector;
import com.mirotec.fitnessbuilder.product.po.controller.user.ChangeEmailActivity;
import com.mirotec.fitnessbuilder.product.po.controller.user.ChangeEmailInjector;
import com.mirotec.fitnessbuilder.product.po.controller.user.ChangePasswordActivity;
import com.mirotec.fitnessbuilder.product.po.controller.user.PasswordActivityInjector;
import com.mirotec.fitnessbuilder.service.AlertScheduleEventService;
import com.mirotec.fitnessbuilder.service.AlertScheduleFieldSetter;
import com.mirotec.fitnessbuilder.service.DownloadImagesFieldSetter;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.RepTimerFieldSetter;
import com.mirotec.fitnessbuilder.service.RepTimerService;
import com.mirotec.fitnessbuilder.service.RestTimerFieldSetter;
import com.mirotec.fitnessbuilder.service.RestTimerService;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.service.SyncServiceInjector;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.AppProviderFactory;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.NotificationHelper;
import com.mirotec.fitnessbuilder.util.PackageHelper;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;
import com.mirotec.fitnessbuilder.util.RepTimerScheduler;
import com.mirotec.fitnessbuilder.util.RestTimer;
import com.mirotec.fitnessbuilder.view.AlphaBackProgressBar;
import com.mirotec.fitnessbuilder.view.AlphaBackProgressBarInjector;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;
import com.mirotec.fitnessbuilder.view.BrandedCheckboxInjector;
import com.mirotec.fitnessbuilder.view.BrandedEditText;
import com.mirotec.fitnessbuilder.view.BrandedEditTextInjector;
import com.mirotec.fitnessbuilder.view.BrandedProgressBar;
import com.mirotec.fitnessbuilder.view.BrandedProgressBarInjector;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;
import com.mirotec.fitnessbuilder.view.BrandedSwitchInjector;
import com.mirotec.fitnessbuilder.view.BrandedTextView;
import com.mirotec.fitnessbuilder.view.BrandedTextViewInjector;
import com.mirotec.fitnessbuilder.view.CalendarDayTextView;
import com.mirotec.fitnessbuilder.view.CalendarDayTextViewInjector;
import com.mirotec.fitnessbuilder.view.CircleIndicator;
import com.mirotec.fitnessbuilder.view.CircleIndicatorInjector;
import com.mirotec.fitnessbuilder.view.ForwardProgressBar;
import com.mirotec.fitnessbuilder.view.ForwardProgressBarInjector;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.GenderSwitchInjector;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerViewInjector;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.IconTextViewInjector;
import com.mirotec.fitnessbuilder.view.PerSetTimer;
import com.mirotec.fitnessbuilder.view.PerSetTimerInjector;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.RatingViewInjector;
import com.mirotec.fitnessbuilder.view.SyncButton;
import com.mirotec.fitnessbuilder.view.SyncButtonInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Dependency graph for the app. Each inject(...) overload fills the fields of one target type with
 * setter calls. Most dependencies are held in DoubleCheck providers, so every target injected from
 * the same AppComponent shares one instance of each. The ProductDefinition and ApiCommands values
 * are the exception: they are built again on every injection.
 */
public final class DaggerAppComponent implements FitnessInjector {
  private final DaggerAppComponent self = this;

  /**
   * Kept past construction because injectApiCommands calls AppProvider.proxyApp(appModule)
   * directly on every createApiClient() call, instead of going through appProvider.
   */
  private final AppModule appModule;

  /**
   * Kept past construction because createProductRepo() reads it on every call, long after
   * initialize has finished.
   */
  private final ProductModule productModule;

  /**
   * This is the only App provider here that is not wrapped in DoubleCheck. Each get() goes back
   * through AppProvider with no memoization by this component.
   */
  private Provider<App> appProvider;

  /**
   * Memoized UserPreferences. Besides the activity base set and ApiCommands, it reaches
   * DBProvider, ImageCountLoader, DownloadImagesService and SyncService. Several fragments also
   * receive it through setters named navigator, user, session, settings or workout helper.
   */
  private Provider<UserPreferences> preferencesProvider;

  /**
   * One EventBus for the whole component. AuthManager, ImageLoader, ToggleTask and ContentTask
   * capture this provider, and most targets receive it directly, so all of them post and subscribe
   * on the same bus.
   */
  private Provider<EventBus> eventBusProvider;

  /**
   * One interceptor object sits in the chain of all three OkHttpClients built here: the
   * file-logging client, the authenticated client and the logging-only client.
   */
  private Provider<LoggingInterceptor> loggingInterceptorProvider;

  /**
   * Built with the unscoped appProvider but memoized itself. The file-logging and authenticated
   * clients capture it; the logging-only client behind SupportClient leaves it out.
   */
  private Provider<FileLogInterceptor> fileLogInterceptorProvider;

  /**
   * This OkHttpClient gets the logging and file-log interceptors but no TokenInterceptor. It backs
   * only AnonymousApi.
   */
  private Provider<OkHttpClient> fileLoggingClientProvider;

  /**
   * This Gson comes from GsonHolder. It is shared by AnonymousApi, Api and SupportClient.
   */
  private Provider<com.google.gson.Gson> gsonProvider;

  /**
   * AnonymousApi runs over the client without a token interceptor. AuthManager captures it, and
   * SyncService receives it next to the authenticated Api.
   */
  private Provider<AnonymousApi> anonymousApiProvider;

  /**
   * This is a second Gson, built from ProductModule. Only AuthManager receives it.
   */
  private Provider<com.google.gson.Gson> gsonProvider2;

  /**
   * Single AuthManager for the component. Every createProductRepo() call, the product provider
   * chain behind ProfileImageUrls, and the welcome, login and forgot-password screens all receive
   * this one object.
   */
  private Provider<AuthManager> authManagerProvider;

  /**
   * UserProfile is built from preferences. It is an input to ColorTheme, ProfileImageUrls and the
   * token interceptor, and it is what screens receive through their session setters.
   */
  private Provider<UserProfile> profileProvider;

  /**
   * ColorTheme is built from the profile. NotificationHelper is built on it, and base dialogs and
   * custom views receive nothing from this component but this value.
   */
  private Provider<ColorTheme> colorThemeProvider;

  /**
   * Not wrapped in DoubleCheck. Its only consumer is RepositoryProvider at construction time, and
   * that result is itself memoized.
   */
  private Provider<ProductDefinition> productRepositoryProvider;

  /**
   * ProfileImageUrls is built from the profile and a ProductDefinition taken from the unscoped
   * product provider. ImageLoader is built on top of it.
   */
  private Provider<ProfileImageUrls> profileImageUrlsProvider;

  /**
   * ImageUrlStore has only a module input. ImageLoader captures it, and AppEventHandler is the
   * only target that receives it directly.
   */
  private Provider<ImageUrlStore> imageUrlStoreProvider;

  /**
   * ImageLoader is built from ProfileImageUrls, ImageUrlStore and the EventBus. Every activity and
   * fragment base set, and SyncService, receive this one instance.
   */
  private Provider<ImageLoader> imageLoaderProvider;

  /**
   * AnalyticsTracker has no provider inputs. It goes to both base sets, AppEventHandler and
   * UnfinishedWorkoutDialog.
   */
  private Provider<AnalyticsTracker> providesAnalyticsProvider;

  /**
   * ToggleTask is built on the EventBus. Login screens take it as navigator; other screens take it
   * as db access, pending requests, request queue, job executor, task runner, data store or
   * subscription.
   */
  private Provider<ToggleTask> toggleTaskProvider;

  /**
   * Token interceptor built from the profile provider. Only the authenticated client captures it.
   */
  private Provider<AuthTokenInterceptor> tokenInterceptorProvider;

  /**
   * This OkHttpClient is the only one with the TokenInterceptor. It also carries both logging
   * interceptors, and it backs Api.
   */
  private Provider<OkHttpClient> authClientProvider;

  /**
   * Authenticated Api, built over the token-carrying client and the first Gson. Every ApiCommands
   * receives it, and SyncService also gets it directly.
   */
  private Provider<Api> apiServiceProvider;

  /**
   * ContentResolver from the app module. ContentTask captures it; ApiCommands, AppEventHandler,
   * the alert, download and sync services and ImageCountLoader receive it.
   */
  private Provider<ContentResolver> resolverProvider;

  /**
   * AccountAuthenticator from the product module and appProvider. AccountAuthenticatorService is
   * its only recipient.
   */
  private Provider<AccountAuthenticator> accountAuthenticatorProvider;

  /**
   * CalendarEventSync is read by AppEventHandler, the schedule activities and fragment, and
   * SyncService.
   */
  private Provider<CalendarEventSync> calendarEventSyncProvider;

  /**
   * Video cache proxy. VideoActivity is its only recipient, so it is first built when the first
   * VideoActivity is injected.
   */
  private Provider<HttpProxyCacheServer> cacheProxyProvider;

  /**
   * PackageHelper. It is created on the first get(), which happens either when LogSelectedActivity
   * is injected or when MainActivity first calls get() on its Lazy.
   */
  private Provider<PackageHelper> packageHelperProvider;

  /**
   * ContentTask is built from the resolver and EventBus. Builder, workout, log, client, schedule,
   * exercise and body-stat screens all share it as presenter or data source.
   */
  private Provider<ContentTask> contentTaskProvider;

  /**
   * This OkHttpClient has the logging interceptor only. It backs SupportClient.
   */
  private Provider<OkHttpClient> loggingClientProvider;

  /**
   * SupportClient runs over the logging-only client and the first Gson. AskFragment is its only
   * recipient.
   */
  private Provider<SupportClient> supportClientProvider;

  /**
   * RestTimer comes from the app module alone, with no provider inputs.
   */
  private Provider<RestTimer> provideRestTimerHelperProvider;

  /**
   * NotificationHelper is built on ColorTheme. The rest-timer, rep-timer, alert-schedule and sync
   * services all receive this one instance.
   */
  private Provider<NotificationHelper> provideNotificationHelperProvider;

  /**
   * RepTimerScheduler comes from the app module alone. RepTimerService and ExerciseScreenFragment
   * receive it.
   */
  private Provider<RepTimerScheduler> provideRepTimerHelperProvider;

  /**
   * EventAlarmScheduler. The schedule activities, ScheduleFragment, AlertScheduleEventService and
   * SyncService receive the same instance.
   */
  private Provider<EventAlarmScheduler> provideScheduleHelperProvider;

  /**
   * Private; instances come only from Builder.build(), which fills in any module the caller did
   * not supply.
   */
  private DaggerAppComponent(AppModule appModuleParam, ProductModule productModuleParam,
      GsonHolder gsonHolderParam, com.mirotec.fitnessbuilder.api.ApiModule apiModuleParam,
      com.mirotec.fitnessbuilder.util.AppModule appModule2Param) {
    // Both module fields are set before initialize runs. This keeps createProductRepo() and
    // injectApiCommands usable as soon as the constructor returns.
    this.appModule = appModuleParam;
    this.productModule = productModuleParam;
    // This call runs last in the constructor. Values held behind DoubleCheck are not created here;
    // each is built on the first get() of its provider.
    initialize(appModuleParam, productModuleParam, gsonHolderParam, apiModuleParam, appModule2Param);

  }

  /**
   * Entry point for creating the component. Only setAppModule is exposed, so the other four
   * modules are always the default instances created in build().
   */
  public static Builder builder() {
    // Each call returns an independent Builder with no static state. Two builders therefore
    // produce two unrelated components.
    return new Builder();
  }

  /**
   * Not memoized. Every call runs ProductProvider.provide again. All results share the one
   * AuthManager because authManagerProvider is a DoubleCheck.
   */
  private ProductDefinition createProductRepo() {
    // The AuthManager argument is resolved before provide runs. The first call anywhere in the
    // component creates it, and later calls pass the same object. Example: injecting
    // WelcomeActivity and then LoginActivity builds two ProductDefinitions, both given one
    // AuthManager.
    return ProductProvider.provide(productModule, authManagerProvider.get());
  }

  /**
   * Not memoized. Each call takes an instance from ApiCommandsFactory.newInstance() and then runs member
   * injection on it. The Api, EventBus, preferences, resolver and profile it receives are the
   * shared singletons.
   */
  private ApiCommands createApiClient() {
    // newInstance() yields an unfilled ApiCommands, and injectApiCommands sets six fields on it
    // before it is returned. Example: opening ChangeEmailActivity and ChangePasswordActivity once
    // each leaves two ApiCommands that share one Api, EventBus and profile.
    return injectApiCommands(ApiCommandsFactory.newInstance());
  }

  /**
   * Assignment order matters. Each create(...) call captures the current value of the provider
   * fields passed to it, so a field must be assigned before any later line that passes it. Moving
   * a line above its inputs would hand that factory null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final ProductModule productModuleParam,
      final GsonHolder gsonHolderParam, final com.mirotec.fitnessbuilder.api.ApiModule apiModuleParam,
      final com.mirotec.fitnessbuilder.util.AppModule appModule2Param) {
    // Unscoped. Every get() calls AppProvider again.
    this.appProvider = AppProvider.create(appModuleParam);
    // DoubleCheck creates the value on the first get() and returns that same cached value on every
    // later get(), across threads.
    this.preferencesProvider = DoubleCheck.provider(PreferencesProvider.create(appModuleParam));
    // The EventBus needs only the module. It must still stay above AuthManager, ImageLoader,
    // ToggleTask and ContentTask, because they capture this field.
    this.eventBusProvider = DoubleCheck.provider(BusProvider.create(appModuleParam));
    // Must stay above all three client providers, which capture it. An assignment moved below them
    // would leave those clients holding null.
    this.loggingInterceptorProvider = DoubleCheck.provider(LoggingInterceptorFactory.create(apiModuleParam));
    // Captures appProvider, so it must stay below the appProvider assignment and above the
    // file-logging and authenticated clients.
    this.fileLogInterceptorProvider = DoubleCheck.provider(FileLogInterceptorFactory.create(apiModuleParam, appProvider));
    // Needs loggingInterceptorProvider and fileLogInterceptorProvider, so it must stay below them.
    this.fileLoggingClientProvider = DoubleCheck.provider(FileLoggingClientFactory.create(apiModuleParam, loggingInterceptorProvider, fileLogInterceptorProvider));
    // First Gson. It must precede AnonymousApi, Api and SupportClient, all of which capture it.
    this.gsonProvider = DoubleCheck.provider(GsonProvider.create(gsonHolderParam));
    // The anonymous API uses the client without a token interceptor. AuthManager builds on this
    // API, so its calls go out without a TokenInterceptor.
    this.anonymousApiProvider = DoubleCheck.provider(AnonymousApiFactory.create(apiModuleParam, fileLoggingClientProvider, gsonProvider));
    // Second Gson, from ProductModule. It needs no providers, so its place only matters relative
    // to AuthManager, which captures it.
    this.gsonProvider2 = DoubleCheck.provider(com.mirotec.fitnessbuilder.product.GsonProvider.create(productModuleParam));
    // Needs appProvider, preferences, event bus, anonymous API and gsonProvider2, so all five must
    // already be assigned.
    this.authManagerProvider = DoubleCheck.provider(AuthManagerFactory.create(appProvider, preferencesProvider, eventBusProvider, anonymousApiProvider, gsonProvider2));
    // Profile captures preferencesProvider. It must come after preferences and before ColorTheme,
    // ProfileImageUrls and the token interceptor.
    this.profileProvider = DoubleCheck.provider(ProfileFactory.create(appModuleParam, preferencesProvider));
    // ColorTheme depends on the profile. profileProvider must therefore be assigned first.
    this.colorThemeProvider = DoubleCheck.provider(SyncProvider.create(appModuleParam, profileProvider));
    // Captures authManagerProvider, so it must follow the AuthManager assignment and precede
    // ProfileImageUrls.
    this.productRepositoryProvider = ProductProvider.create(productModuleParam, authManagerProvider);
    // Receives the unscoped product provider. Being a DoubleCheck, it resolves ProductDefinition
    // only once, when ProfileImageUrls is first requested.
    this.profileImageUrlsProvider = DoubleCheck.provider(RepositoryProvider.create(appModuleParam, productRepositoryProvider, profileProvider));
    // ImageUrlStore needs only the module, but it still has to precede ImageLoader.
    this.imageUrlStoreProvider = DoubleCheck.provider(ProfileProvider.create(appModuleParam));
    // ImageLoader depends on ProfileImageUrls, ImageUrlStore and EventBus. Those three must be
    // assigned above this line.
    this.imageLoaderProvider = DoubleCheck.provider(LoaderProvider.create(appModuleParam, profileImageUrlsProvider, imageUrlStoreProvider, eventBusProvider));
    // Analytics needs only the module, so this line can sit anywhere in the method.
    this.providesAnalyticsProvider = DoubleCheck.provider(NetworkProvider.create(appModuleParam));
    // ToggleTask captures the EventBus provider assigned earlier.
    this.toggleTaskProvider = DoubleCheck.provider(StorageProvider.create(appModuleParam, eventBusProvider));
    // The token interceptor is built from the profile provider.
    this.tokenInterceptorProvider = DoubleCheck.provider(TokenInterceptorFactory.create(apiModuleParam, profileProvider));
    // Captures the token, logging and file-log interceptor providers; all three are assigned
    // above.
    this.authClientProvider = DoubleCheck.provider(AuthClientFactory.create(apiModuleParam, tokenInterceptorProvider, loggingInterceptorProvider, fileLogInterceptorProvider));
    // Api uses the authenticated client with the same Gson as AnonymousApi.
    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(apiModuleParam, authClientProvider, gsonProvider));
    // The resolver needs only the module, but it must precede ContentTask, which captures it.
    this.resolverProvider = DoubleCheck.provider(ResolverProvider.create(appModuleParam));
    // AccountAuthenticator gets the unscoped appProvider. Because of the DoubleCheck wrapper, it
    // is still built only once.
    this.accountAuthenticatorProvider = DoubleCheck.provider(AuthServiceFactory.create(productModuleParam, appProvider));
    // Calendar sync needs only the module.
    this.calendarEventSyncProvider = DoubleCheck.provider(ReminderProvider.create(appModuleParam));
    // The video cache proxy needs only the module.
    this.cacheProxyProvider = DoubleCheck.provider(CacheProvider.create(appModuleParam));
    // appModule2Param is used only here. After initialize returns, that module is no longer
    // referenced.
    this.packageHelperProvider = DoubleCheck.provider(AppProviderFactory.create(appModule2Param, appProvider));
    // ContentTask captures the resolver and EventBus providers, both assigned earlier.
    this.contentTaskProvider = DoubleCheck.provider(ProviderFactory.create(appModuleParam, resolverProvider, eventBusProvider));
    // A client with the logging interceptor only. It is separate from the file-logging and
    // authenticated clients.
    this.loggingClientProvider = DoubleCheck.provider(LoggingClientFactory.create(apiModuleParam, loggingInterceptorProvider));
    // SupportClient goes over the logging-only client, with the shared Gson.
    this.supportClientProvider = DoubleCheck.provider(SupportClientFactory.create(apiModuleParam, loggingClientProvider, gsonProvider));
    // Three of these four helpers need only the module. NotificationHelper is the exception: it
    // captures ColorTheme.
    this.provideRestTimerHelperProvider = DoubleCheck.provider(MetricsProvider.create(appModuleParam));
    // Captures colorThemeProvider, which must therefore stay above this line.
    this.provideNotificationHelperProvider = DoubleCheck.provider(SyncStoreProvider.create(appModuleParam, colorThemeProvider));
    this.provideRepTimerHelperProvider = DoubleCheck.provider(BackupProvider.create(appModuleParam));
    this.provideScheduleHelperProvider = DoubleCheck.provider(HelperProvider.create(appModuleParam));
  }

  @Override
  public void inject(WelcomeActivity target) {
    injectWelcomeActivity(target);
  }

  @Override
  public void inject(FacebookLoginActivity target) {
    injectFacebookLoginActivity(target);
  }

  @Override
  public void inject(LoginActivity target) {
    injectLoginActivity(target);
  }

  @Override
  public void inject(ForgotPasswordActivity target) {
    injectForgotPasswordActivity(target);
  }

  @Override
  public void inject(ChangeEmailActivity target) {
    injectChangeEmailActivity(target);
  }

  @Override
  public void inject(ChangePasswordActivity target) {
    injectChangePasswordActivity(target);
  }

  @Override
  public void inject(SubscriptionsFragment target) {
    injectSubscriptionsFragment(target);
  }

  @Override
  public void inject(GetSubscriptionFragment target) {
    injectGetSubscriptionFragment(target);
  }

  @Override
  public void inject(AccountAuthenticatorService target) {
    injectAccountAuthenticatorService(target);
  }

  /**
   * App is filled through AppFieldInjector, not through the activity or fragment base sets.
   */
  @Override
  public void inject(App target) {
    injectApp(target);
  }

  /**
   * AppEventHandler has its own setter class, AppMemberSetters, and a wider set than App.
   */
  @Override
  public void inject(AppEventHandler target) {
    injectAppEventHandler(target);
  }

  @Override
  public void inject(BaseFragment target) {
    injectBaseFragment(target);
  }

  @Override
  public void inject(ImageLoader target) {
  }

  /**
   * A target typed as BaseDialogFragment gets only the dialog set. UnfinishedWorkoutDialog and
   * GetPlusAccessDialog get their extras only when passed under their own type.
   */
  @Override
  public void inject(BaseDialogFragment target) {
    injectHelperView(target);
  }

  /**
   * Java chooses the overload by the argument's declared type. A MainActivity passed as
   * BaseActivity lands here and gets only the eight base setters, without its PackageHelper Lazy
   * and ContentTask.
   */
  @Override
  public void inject(BaseActivity target) {
    injectBaseActivity(target);
  }

  @Override
  public void inject(VideoActivity target) {
    injectVideoActivity(target);
  }

  @Override
  public void inject(MainActivity target) {
    injectMainActivity(target);
  }

  @Override
  public void inject(NavigationFragment target) {
    injectNavigationFragment(target);
  }

  @Override
  public void inject(HomeTabFragment target) {
    injectHomeTabFragment(target);
  }

  @Override
  public void inject(HomeActivityFragment target) {
    injectHomeActivityFragment(target);
  }

  @Override
  public void inject(UserFragment target) {
    injectUserFragment(target);
  }

  @Override
  public void inject(AskFragment target) {
    injectAskFragment(target);
  }

  @Override
  public void inject(GlobalDeepLinksActivity target) {
    injectGlobalDeepLinksActivity(target);
  }

  @Override
  public void inject(DBProvider target) {
    injectDBProvider(target);
  }

  @Override
  public void inject(BuilderExerciseActivity target) {
    injectBuilderExerciseActivity(target);
  }

  @Override
  public void inject(BuilderFragment target) {
    injectBuilderFragment(target);
  }

  @Override
  public void inject(BuilderSaveFragment target) {
    injectBuilderSaveFragment(target);
  }

  @Override
  public void inject(WorkoutActivity target) {
    injectWorkoutActivity(target);
  }

  @Override
  public void inject(WorkoutsHubFragment target) {
    injectWorkoutsHubFragment(target);
  }

  @Override
  public void inject(WorkoutsBaseFragment target) {
    injectWorkoutsBaseFragment(target);
  }

  @Override
  public void inject(SharedWorkoutsFragment target) {
    injectSharedWorkoutsFragment(target);
  }

  @Override
  public void inject(RestTimerService target) {
    injectRestTimerService(target);
  }

  @Override
  public void inject(RepTimerService target) {
    injectRepTimerService(target);
  }

  @Override
  public void inject(ShareWorkoutFragment target) {
    injectShareWorkoutFragment(target);
  }

  @Override
  public void inject(PrintWorkoutFragment target) {
    injectPrintWorkoutFragment(target);
  }

  /**
   * Routes to injectExerciseHelperView, which applies the dialog set and then the profile and
   * analytics.
   */
  @Override
  public void inject(UnfinishedWorkoutDialog target) {
    injectExerciseHelperView(target);
  }

  @Override
  public void inject(ExerciseScreenActivity target) {
    injectExerciseScreenActivity(target);
  }

  @Override
  public void inject(ExerciseScreenFragment target) {
    injectExerciseScreenFragment(target);
  }

  @Override
  public void inject(ExerciseEndWorkoutFragment target) {
    injectExerciseEndWorkoutFragment(target);
  }

  @Override
  public void inject(MyExercisesListFragment target) {
    injectMyExercisesListFragment(target);
  }

  @Override
  public void inject(MyExerciseActivity target) {
    injectMyExerciseActivity(target);
  }

  @Override
  public void inject(ClientDashboardFragment target) {
    injectClientDashboardFragment(target);
  }

  @Override
  public void inject(ClientsFragment target) {
    injectClientsFragment(target);
  }

  @Override
  public void inject(ScheduleWorkoutActivity target) {
    injectScheduleWorkoutActivity(target);
  }

  @Override
  public void inject(BaseScheduleForUserActivity target) {
    injectBaseScheduleForUserActivity(target);
  }

  @Override
  public void inject(ScheduleCalendarProductActivity target) {
    injectScheduleCalendarProductActivity(target);
  }

  @Override
  public void inject(ScheduleFragment target) {
    injectScheduleFragment(target);
  }

  @Override
  public void inject(AlertScheduleEventService target) {
    injectAlertScheduleEventService(target);
  }

  @Override
  public void inject(ScheduleActivity target) {
    injectScheduleActivity(target);
  }

  @Override
  public void inject(LogSelectedActivity target) {
    injectLogSelectedActivity(target);
  }

  @Override
  public void inject(LogEditTrackingDetailsActivity target) {
    injectLogEditTrackingDetailsActivity(target);
  }

  @Override
  public void inject(LogListFragment target) {
    injectLogListFragment(target);
  }

  @Override
  public void inject(EmailLogFragment target) {
    injectEmailLogFragment(target);
  }

  @Override
  public void inject(SyncService target) {
    injectSyncService(target);
  }

  @Override
  public void inject(DownloadImagesService target) {
    injectDownloadImagesService(target);
  }

  @Override
  public void inject(SyncFragment target) {
    injectSyncFragment(target);
  }

  /**
   * Routes to injectDialogHelper, which sets only the resolver and preferences on the loader.
   */
  @Override
  public void inject(ImageCountLoader target) {
    injectDialogHelper(target);
  }

  @Override
  public void inject(RatingView target) {
    injectRatingView(target);
  }

  @Override
  public void inject(HeightWeightPickerView target) {
    injectHeightWeightPickerView(target);
  }

  @Override
  public void inject(BrandedTextView target) {
    injectBrandedTextView(target);
  }

  @Override
  public void inject(BrandedEditText target) {
    injectBrandedEditText(target);
  }

  @Override
  public void inject(BrandedCheckbox target) {
    injectBrandedCheckbox(target);
  }

  @Override
  public void inject(BrandedProgressBar target) {
    injectBrandedProgressBar(target);
  }

  @Override
  public void inject(BrandedSwitch target) {
    injectBrandedSwitch(target);
  }

  @Override
  public void inject(SyncButton target) {
    injectSyncButton(target);
  }

  @Override
  public void inject(GenderSwitch target) {
    injectGenderSwitch(target);
  }

  @Override
  public void inject(IconTextView target) {
    injectIconTextView(target);
  }

  @Override
  public void inject(AlphaBackProgressBar target) {
    injectAlphaBackProgressBar(target);
  }

  @Override
  public void inject(ForwardProgressBar target) {
    injectForwardProgressBar(target);
  }

  @Override
  public void inject(PerSetTimer target) {
    injectPerSetTimer(target);
  }

  @Override
  public void inject(CircleIndicator target) {
    injectCircleIndicator(target);
  }

  @Override
  public void inject(CalendarDayTextView target) {
    injectCalendarDayTextView(target);
  }

  @Override
  public void inject(BodyStatListFragment target) {
    injectBodyStatListFragment(target);
  }

  @Override
  public void inject(EditBodyStatFragment target) {
    injectEditBodyStatFragment(target);
  }

  @Override
  public void inject(GetPlusAccessDialog target) {
    injectGetPlusAccessDialog(target);
  }

  @Override
  public void inject(EndUserAgreementFragment target) {
    injectEndUserAgreementFragment(target);
  }

  /**
   * Same eight BaseActivityInjector setters as injectBaseActivity, followed by the welcome-screen
   * extras. The product manager is a fresh ProductDefinition, while the login manager is the
   * shared AuthManager.
   */
  private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
    // The product manager goes in first. If no ProductDefinition has been built in this component
    // yet, this call is the one that first creates the shared AuthManager.
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The ToggleTask passed as navigator is the same object other screens receive as db access or
    // pending requests.
    WelcomeInjector.injectNavigator(instance, toggleTaskProvider.get());
    // This is the same AuthManager object that the ProductDefinition set at the top of the method
    // was given.
    WelcomeInjector.injectLoginManager(instance, authManagerProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the FacebookLoginInjector extras (navigator and shared
   * AuthManager).
   */
  private FacebookLoginActivity injectFacebookLoginActivity(FacebookLoginActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The same two extras as WelcomeActivity, set through FacebookLoginInjector instead.
    FacebookLoginInjector.injectNavigator(instance, toggleTaskProvider.get());
    FacebookLoginInjector.injectLoginManager(instance, authManagerProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the navigator and AuthManager, set through
   * FacebookLoginInjector.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // LoginActivity reuses FacebookLoginInjector's setters rather than a class of its own, so a
    // change to those setters affects both screens.
    FacebookLoginInjector.injectNavigator(instance, toggleTaskProvider.get());
    FacebookLoginInjector.injectLoginManager(instance, authManagerProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the ForgotPasswordInjector navigator and shared AuthManager.
   */
  private ForgotPasswordActivity injectForgotPasswordActivity(ForgotPasswordActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // ForgotPasswordInjector takes the same pair of values as the welcome and login injectors.
    ForgotPasswordInjector.injectNavigator(instance, toggleTaskProvider.get());
    ForgotPasswordInjector.injectLoginManager(instance, authManagerProvider.get());
    return instance;
  }

  /**
   * Fills an ApiCommands obtained in createApiClient().
   */
  private ApiCommands injectApiCommands(ApiCommands instance) {
    // Calls AppProvider.proxyApp on the stored module directly rather than appProvider.get().
    // This is why appModule is kept as a field.
    ApiMembersInjector.setApp(instance, AppProvider.proxyApp(appModule));
    // The remaining five fields are shared singletons; only the ApiCommands object itself is new.
    ApiMembersInjector.setEventBus(instance, eventBusProvider.get());
    // This Api is the one built over the client that carries the token interceptor, not
    // AnonymousApi.
    ApiMembersInjector.setApi(instance, apiServiceProvider.get());
    ApiMembersInjector.setPreferences(instance, preferencesProvider.get());
    ApiMembersInjector.setContentResolver(instance, resolverProvider.get());
    ApiMembersInjector.setSession(instance, profileProvider.get());
    return instance;
  }

  /**
   * Base activity setters first. The API client is then a fresh ApiCommands for this activity, and
   * the db access is the shared ToggleTask.
   */
  private ChangeEmailActivity injectChangeEmailActivity(ChangeEmailActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // createApiClient() runs on every injection. Example: injecting this activity twice builds two
    // ApiCommands, each holding the same Api, EventBus and profile.
    ChangeEmailInjector.injectApi(instance, createApiClient());
    // This is the shared ToggleTask, the same one the login screens receive as navigator.
    ChangeEmailInjector.injectDbAccess(instance, toggleTaskProvider.get());
    return instance;
  }

  /**
   * Same shape as injectChangeEmailActivity: base setters, a fresh ApiCommands, then the shared
   * ToggleTask.
   */
  private ChangePasswordActivity injectChangePasswordActivity(ChangePasswordActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // PasswordActivityInjector mirrors ChangeEmailInjector's pair of setters and values.
    PasswordActivityInjector.injectApi(instance, createApiClient());
    PasswordActivityInjector.injectDbAccess(instance, toggleTaskProvider.get());
    return instance;
  }

  /**
   * Same six BaseFragmentInjector setters as injectBaseFragment, then a fresh ApiCommands and the
   * shared ToggleTask.
   */
  private SubscriptionsFragment injectSubscriptionsFragment(SubscriptionsFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Each fragment instance gets its own ApiCommands; the ToggleTask set after it is shared.
    SubscriptionsFragmentInjector.setApiService(instance, createApiClient());
    SubscriptionsFragmentInjector.setPendingRequests(instance, toggleTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared ToggleTask, then a fresh ApiCommands. Between the
   * two extras, only the order differs from injectSubscriptionsFragment.
   */
  private GetSubscriptionFragment injectGetSubscriptionFragment(GetSubscriptionFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Here the ToggleTask is set first, so createApiClient() is the last call in the method.
    GetSubscriptionFragmentInjector.setPendingRequests(instance, toggleTaskProvider.get());
    GetSubscriptionFragmentInjector.setApiService(instance, createApiClient());
    return instance;
  }

  /**
   * This service gets only the shared AccountAuthenticator, through setProfile.
   */
  private AccountAuthenticatorService injectAccountAuthenticatorService(
      AccountAuthenticatorService instance) {
    // setProfile receives the AccountAuthenticator. The service receives nothing else from this
    // component.
    AccountAuthenticatorServiceInjector.setProfile(instance, accountAuthenticatorProvider.get());
    return instance;
  }

  /**
   * The App object gets its own product definition, profile, preferences, ColorTheme and EventBus.
   * These are the same singleton instances the screens receive later.
   */
  private App injectApp(App instance) {
    // App's ProductDefinition is separate from every screen's, though all of them share one
    // AuthManager.
    AppFieldInjector.setProductManager(instance, createProductRepo());
    AppFieldInjector.setSession(instance, profileProvider.get());
    AppFieldInjector.setUserPreferences(instance, preferencesProvider.get());
    AppFieldInjector.setColorTheme(instance, colorThemeProvider.get());
    // The EventBus is set last; it is the same bus every screen injected later receives.
    AppFieldInjector.setEventBus(instance, eventBusProvider.get());
    return instance;
  }

  /**
   * Receives the resolver, the calendar sync, the ImageUrlStore and analytics on top of the common
   * set. The product repository is a fresh instance from createProductRepo().
   */
  private AppEventHandler injectAppEventHandler(AppEventHandler instance) {
    // AppMemberSetters starts with preferences, EventBus, profile and ColorTheme, the same
    // singletons the screens receive.
    AppMemberSetters.setPreferences(instance, preferencesProvider.get());
    AppMemberSetters.setEventBus(instance, eventBusProvider.get());
    AppMemberSetters.setCurrentUser(instance, profileProvider.get());
    AppMemberSetters.setColorTheme(instance, colorThemeProvider.get());
    AppMemberSetters.setContentResolver(instance, resolverProvider.get());
    // One ProductDefinition per AppEventHandler injection, built between the resolver and
    // calendar-sync setters.
    AppMemberSetters.setProductRepository(instance, createProductRepo());
    AppMemberSetters.setCalendarEventSync(instance, calendarEventSyncProvider.get());
    // The ImageUrlStore is handed over directly here. Screens receive only the ImageLoader built
    // from it.
    AppMemberSetters.setImageUrlStore(instance, imageUrlStoreProvider.get());
    AppMemberSetters.setAnalytics(instance, providesAnalyticsProvider.get());
    return instance;
  }

  /**
   * Common fragment set. These setters take different values from the same-named activity setters.
   * Here setUserSettings gets the ProfileImageUrls instance and setUserRepository the ImageLoader,
   * and fragments receive no ProductDefinition from this set.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    // Fragments get six setters, with no preferences and no product manager. Fragments that need
    // either take it through their own injector class.
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    return instance;
  }

  /**
   * Dialog fragments receive only ColorTheme here.
   */
  private BaseDialogFragment injectHelperView(BaseDialogFragment instance) {
    // setDialogHelper receives ColorTheme; dialogs get no EventBus, profile or analytics from this
    // set.
    BaseDialogInjector.setDialogHelper(instance, colorThemeProvider.get());
    return instance;
  }

  /**
   * Common activity set, applied in this order to every activity below. The product manager is a
   * fresh ProductDefinition per injection. Every other value is a shared singleton.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    // Example: one pass through this set builds one ProductDefinition and makes seven provider
    // reads. After the first screen, those reads return the memoized singletons.
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the shared video cache proxy.
   */
  private VideoActivity injectVideoActivity(VideoActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Since no other method reads the cache proxy, the first VideoActivity injection is where it
    // is built.
    VideoProxySetter.setCacheProxy(instance, cacheProxyProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the MainActivity extras.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The PackageHelper is handed over as a Lazy. It is not created until MainActivity first calls
    // get(). Because packageHelperProvider is already a DoubleCheck, this yields the same instance that
    // injectLogSelectedActivity receives.
    MainActivityInjector.setAvailableProducts(instance, DoubleCheck.lazy(packageHelperProvider));
    // The ContentTask is resolved immediately, unlike the PackageHelper Lazy just before it.
    MainActivityInjector.setPlanRepository(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared UserPreferences as navigator and a fresh
   * ProductDefinition.
   */
  private NavigationFragment injectNavigationFragment(NavigationFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The UserPreferences object is passed as the navigator.
    NavigationFragmentSetters.setNavigator(instance, preferencesProvider.get());
    // Each NavigationFragment gets its own ProductDefinition.
    NavigationFragmentSetters.setProductCallback(instance, createProductRepo());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared UserPreferences via injectUser.
   */
  private HomeTabFragment injectHomeTabFragment(HomeTabFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // injectUser receives UserPreferences, not the UserProfile.
    HomeTabFragmentInjector.injectUser(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Uses HomeTabFragmentInjector for the preferences and then adds a fresh ProductDefinition.
   */
  private HomeActivityFragment injectHomeActivityFragment(HomeActivityFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    HomeTabFragmentInjector.injectUser(instance, preferencesProvider.get());
    // This setter is the only difference from injectHomeTabFragment; the first seven setters are
    // identical.
    FragmentProductSetter.setProduct(instance, createProductRepo());
    return instance;
  }

  /**
   * Base fragment setters first, then a fresh ProductDefinition and the shared ContentTask.
   */
  private UserFragment injectUserFragment(UserFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Each UserFragment gets its own ProductDefinition, followed by the shared ContentTask.
    UserFragmentSetters.setProduct(instance, createProductRepo());
    UserFragmentSetters.setContentTask(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Needs four extras: a fresh ProductDefinition, a fresh ApiCommands, the shared ToggleTask, and
   * the SupportClient that runs over the logging-only OkHttpClient.
   */
  private AskFragment injectAskFragment(AskFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Example: one AskFragment injection builds one ProductDefinition and one ApiCommands; every
    // other value it receives is reused.
    AskFragmentSetters.setProduct(instance, createProductRepo());
    AskFragmentSetters.setApiClient(instance, createApiClient());
    AskFragmentSetters.setSubscription(instance, toggleTaskProvider.get());
    // AskFragment is the only reader of supportClientProvider, so the SupportClient is created on
    // the first AskFragment injection.
    AskFragmentSetters.setSupportClient(instance, supportClientProvider.get());
    return instance;
  }

  /**
   * Only the common activity set; no screen-specific fields.
   */
  private GlobalDeepLinksActivity injectGlobalDeepLinksActivity(GlobalDeepLinksActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    return instance;
  }

  /**
   * The content provider gets only preferences and the EventBus. It takes no profile and no
   * ContentResolver.
   */
  private DBProvider injectDBProvider(DBProvider instance) {
    // DBProvider uses DBProviderInjector rather than a base set.
    DBProviderInjector.setSettings(instance, preferencesProvider.get());
    DBProviderInjector.setEventBus(instance, eventBusProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the shared ContentTask as fragment host.
   */
  private BuilderExerciseActivity injectBuilderExerciseActivity(BuilderExerciseActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The shared ContentTask is set as fragment host; BuilderFragment and BuilderSaveFragment get
    // the same object as presenter.
    BuilderExerciseActivityInjector.setFragmentHost(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared ContentTask as presenter.
   */
  private BuilderFragment injectBuilderFragment(BuilderFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The same ContentTask that BuilderExerciseActivity holds as fragment host.
    PresenterInjector.injectPresenter(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared ContentTask as presenter.
   */
  private BuilderSaveFragment injectBuilderSaveFragment(BuilderSaveFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // BuilderSaveFragmentUtil also receives the shared ContentTask.
    BuilderSaveFragmentUtil.setPresenter(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base activity setters first. This activity then receives a second, separate ProductDefinition
   * from createProductRepo(), on top of the one set by setProductManager.
   */
  private WorkoutActivity injectWorkoutActivity(WorkoutActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The ContentTask is set as presenter before the second ProductDefinition.
    WorkoutActivityInjector.setPresenter(instance, contentTaskProvider.get());
    // Example: one WorkoutActivity injection calls createProductRepo() twice, giving two
    // ProductDefinitions with the same AuthManager.
    WorkoutActivityInjector.setProductPresenter(instance, createProductRepo());
    return instance;
  }

  /**
   * Base fragment setters first, then a fresh ProductDefinition.
   */
  private WorkoutsHubFragment injectWorkoutsHubFragment(WorkoutsHubFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The hub fragment's only extra is its own ProductDefinition.
    WorkoutsHubFragmentInjector.setProductPresenter(instance, createProductRepo());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared ContentTask.
   */
  private WorkoutsBaseFragment injectWorkoutsBaseFragment(WorkoutsBaseFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Presenter is the shared ContentTask.
    WorkoutsBaseFragmentInjector.setPresenter(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then a fresh ApiCommands, the shared ToggleTask, the shared
   * UserPreferences and the shared ContentTask.
   */
  private SharedWorkoutsFragment injectSharedWorkoutsFragment(SharedWorkoutsFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The ApiCommands is built first; the three setters after it take the shared ToggleTask,
    // UserPreferences and ContentTask, in that order.
    SharedWorkoutsInjector.injectApiService(instance, createApiClient());
    SharedWorkoutsInjector.injectLocalStore(instance, toggleTaskProvider.get());
    SharedWorkoutsInjector.injectSession(instance, preferencesProvider.get());
    SharedWorkoutsInjector.injectPreferences(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Services skip the base setters and get only their own fields. This includes the
   * NotificationHelper, which is shared with RepTimerService, AlertScheduleEventService and
   * SyncService.
   */
  private RestTimerService injectRestTimerService(RestTimerService instance) {
    // RestTimer goes in first, then NotificationHelper; services use field setter classes, not the
    // base sets.
    RestTimerFieldSetter.setRestTimer(instance, provideRestTimerHelperProvider.get());
    RestTimerFieldSetter.setNotificationHelper(instance, provideNotificationHelperProvider.get());
    return instance;
  }

  /**
   * Same shape as injectRestTimerService, with the RepTimerScheduler in place of RestTimer.
   */
  private RepTimerService injectRepTimerService(RepTimerService instance) {
    // This RepTimerScheduler is the same object ExerciseScreenFragment receives.
    RepTimerFieldSetter.setRepTimerHelper(instance, provideRepTimerHelperProvider.get());
    RepTimerFieldSetter.setNotificationHelper(instance, provideNotificationHelperProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then a fresh ApiCommands, the shared ToggleTask and the shared
   * UserPreferences.
   */
  private ShareWorkoutFragment injectShareWorkoutFragment(ShareWorkoutFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // setWorkoutApi receives a new ApiCommands for each fragment.
    ShareWorkoutFragmentInjector.setWorkoutApi(instance, createApiClient());
    ShareWorkoutFragmentInjector.setRequestQueue(instance, toggleTaskProvider.get());
    // setWorkoutHelper receives the shared UserPreferences.
    ShareWorkoutFragmentInjector.setWorkoutHelper(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then a fresh ApiCommands and the shared ToggleTask.
   */
  private PrintWorkoutFragment injectPrintWorkoutFragment(PrintWorkoutFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // setPrintApi gets a new ApiCommands, and setJobExecutor the shared ToggleTask.
    PrintWorkoutFragmentInjector.setPrintApi(instance, createApiClient());
    PrintWorkoutFragmentInjector.setJobExecutor(instance, toggleTaskProvider.get());
    return instance;
  }

  /**
   * The dialog helper set applies first, followed by the profile and analytics.
   */
  private UnfinishedWorkoutDialog injectExerciseHelperView(UnfinishedWorkoutDialog instance) {
    // The dialog set comes first, exactly as in injectHelperView.
    BaseDialogInjector.setDialogHelper(instance, colorThemeProvider.get());
    // setSettings receives the UserProfile.
    UnfinishedWorkoutInjector.setSettings(instance, profileProvider.get());
    UnfinishedWorkoutInjector.setTracker(instance, providesAnalyticsProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the shared RestTimer and ContentTask. The RestTimer is the
   * same instance that RestTimerService and ExerciseEndWorkoutFragment receive.
   */
  private ExerciseScreenActivity injectExerciseScreenActivity(ExerciseScreenActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // setSessionHolder receives the RestTimer, and setTimerHolder the ContentTask.
    ExerciseScreenFields.setSessionHolder(instance, provideRestTimerHelperProvider.get());
    ExerciseScreenFields.setTimerHolder(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared RepTimerScheduler, the same instance
   * RepTimerService gets.
   */
  private ExerciseScreenFragment injectExerciseScreenFragment(ExerciseScreenFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // injectRepTimer receives the shared RepTimerScheduler, and injectContentTask the shared
    // ContentTask.
    ExerciseFragmentBinder.injectRepTimer(instance, provideRepTimerHelperProvider.get());
    ExerciseFragmentBinder.injectContentTask(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared RestTimer and ContentTask.
   */
  private ExerciseEndWorkoutFragment injectExerciseEndWorkoutFragment(
      ExerciseEndWorkoutFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The same RestTimer and ContentTask instances that ExerciseScreenActivity holds.
    EndWorkoutFragmentBinder.injectRestTimer(instance, provideRestTimerHelperProvider.get());
    EndWorkoutFragmentBinder.injectContentTask(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared ContentTask and a fresh ApiCommands.
   */
  private MyExercisesListFragment injectMyExercisesListFragment(MyExercisesListFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The ContentTask comes first; the new ApiCommands is built last.
    MyExercisesListFragmentInjector.injectPresenter(instance, contentTaskProvider.get());
    MyExercisesListFragmentInjector.injectApi(instance, createApiClient());
    return instance;
  }

  /**
   * Base activity setters first, then the shared ContentTask.
   */
  private MyExerciseActivity injectMyExerciseActivity(MyExerciseActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // setComponent receives the shared ContentTask.
    MyExerciseActivityInjector.setComponent(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared ContentTask and a fresh ProductDefinition.
   */
  private ClientDashboardFragment injectClientDashboardFragment(ClientDashboardFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The presenter is the shared ContentTask; the catalog is a new ProductDefinition.
    ClientDashboardBinder.setPresenter(instance, contentTaskProvider.get());
    ClientDashboardBinder.setCatalog(instance, createProductRepo());
    return instance;
  }

  /**
   * Base fragment setters first, then a fresh ProductDefinition, the shared ContentTask and the
   * shared UserPreferences.
   */
  private ClientsFragment injectClientsFragment(ClientsFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // ClientsFragmentBinder sets the catalog first, then the presenter, then the preferences as
    // settings.
    ClientsFragmentBinder.setCatalog(instance, createProductRepo());
    ClientsFragmentBinder.setPresenter(instance, contentTaskProvider.get());
    ClientsFragmentBinder.setSettings(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the shared ContentTask and EventAlarmScheduler.
   */
  private ScheduleWorkoutActivity injectScheduleWorkoutActivity(ScheduleWorkoutActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The ContentTask and EventAlarmScheduler are shared with the other schedule screens and with
    // SyncService.
    ScheduleWorkoutInjector.setContentTask(instance, contentTaskProvider.get());
    ScheduleWorkoutInjector.setEventScheduler(instance, provideScheduleHelperProvider.get());
    return instance;
  }

  /**
   * Same extras as injectScheduleWorkoutActivity, plus the shared CalendarEventSync.
   */
  private BaseScheduleForUserActivity injectBaseScheduleForUserActivity(
      BaseScheduleForUserActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    ScheduleWorkoutInjector.setContentTask(instance, contentTaskProvider.get());
    ScheduleWorkoutInjector.setEventScheduler(instance, provideScheduleHelperProvider.get());
    // The only extra over the schedule-workout set is the CalendarEventSync, set as calendar
    // exporter.
    ScheduleUserInjector.setCalendarExporter(instance, calendarEventSyncProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the shared ContentTask, CalendarEventSync and
   * EventAlarmScheduler.
   */
  private ScheduleCalendarProductActivity injectScheduleCalendarProductActivity(
      ScheduleCalendarProductActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Same three shared values as BaseScheduleForUserActivity, set in a different order through
    // ScheduleCalendarProductInjector.
    ScheduleCalendarProductInjector.setContentTask(instance, contentTaskProvider.get());
    ScheduleCalendarProductInjector.setCalendarExporter(instance, calendarEventSyncProvider.get());
    ScheduleCalendarProductInjector.setEventScheduler(instance, provideScheduleHelperProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared ContentTask, CalendarEventSync,
   * EventAlarmScheduler, and a fresh ProductDefinition.
   */
  private ScheduleFragment injectScheduleFragment(ScheduleFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // injectClientRepository receives the ContentTask, and injectScheduleStore the
    // CalendarEventSync.
    ScheduleFragmentInjector.injectClientRepository(instance, contentTaskProvider.get());
    ScheduleFragmentInjector.injectScheduleStore(instance, calendarEventSyncProvider.get());
    ScheduleFragmentInjector.injectEventScheduler(instance, provideScheduleHelperProvider.get());
    // The ProductDefinition is built last, after all the shared values are set.
    ScheduleFragmentInjector.injectProductItem(instance, createProductRepo());
    return instance;
  }

  /**
   * Service fields only: the shared NotificationHelper, EventAlarmScheduler and ContentResolver.
   */
  private AlertScheduleEventService injectAlertScheduleEventService(
      AlertScheduleEventService instance) {
    // setNotifier receives NotificationHelper, and setAlertController the EventAlarmScheduler.
    AlertScheduleFieldSetter.setNotifier(instance, provideNotificationHelperProvider.get());
    AlertScheduleFieldSetter.setAlertController(instance, provideScheduleHelperProvider.get());
    AlertScheduleFieldSetter.setContentResolver(instance, resolverProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then a fresh ApiCommands and the shared ToggleTask.
   */
  private ScheduleActivity injectScheduleActivity(ScheduleActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Each ScheduleActivity gets its own ApiCommands; the task runner is the shared ToggleTask.
    ScheduleActivityInjector.setApiClient(instance, createApiClient());
    ScheduleActivityInjector.setTaskRunner(instance, toggleTaskProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the shared ContentTask and PackageHelper. Because
   * packageHelperProvider is a DoubleCheck, this PackageHelper is the same instance as the one behind
   * MainActivity's Lazy.
   */
  private LogSelectedActivity injectLogSelectedActivity(LogSelectedActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The ContentTask is set as data manager.
    LogSelectedActivityInjector.setDataManager(instance, contentTaskProvider.get());
    // A direct get(); if MainActivity's Lazy has not been read yet, the PackageHelper is created
    // here.
    LogSelectedActivityInjector.setPackageHelper(instance, packageHelperProvider.get());
    return instance;
  }

  /**
   * Base activity setters first, then the shared ContentTask.
   */
  private LogEditTrackingDetailsActivity injectLogEditTrackingDetailsActivity(
      LogEditTrackingDetailsActivity instance) {
    BaseActivityInjector.setProductManager(instance, createProductRepo());
    BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
    BaseActivityInjector.setSession(instance, profileProvider.get());
    BaseActivityInjector.setPreferences(instance, preferencesProvider.get());
    BaseActivityInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseActivityInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseActivityInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseActivityInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The data source is the shared ContentTask.
    LogEditTrackingDetailsFields.setDataSource(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared ContentTask.
   */
  private LogListFragment injectLogListFragment(LogListFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // The same ContentTask that LogEditTrackingDetailsActivity uses as its data source.
    LogListFragmentInjector.setDataSource(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then a fresh ApiCommands and the shared ToggleTask.
   */
  private EmailLogFragment injectEmailLogFragment(EmailLogFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Each fragment gets its own ApiCommands; the data store is the shared ToggleTask.
    EmailLogFragmentFields.setApiClient(instance, createApiClient());
    EmailLogFragmentFields.setDataStore(instance, toggleTaskProvider.get());
    return instance;
  }

  /**
   * Holds the widest set in the component. It gets the authenticated Api and the AnonymousApi side
   * by side, plus its own ApiCommands that is built over that same Api.
   */
  private SyncService injectSyncService(SyncService instance) {
    // The first Api is built over the client with the token interceptor; the AnonymousApi is built
    // over the client without it.
    SyncServiceInjector.setApi(instance, apiServiceProvider.get());
    SyncServiceInjector.setAnonymousApi(instance, anonymousApiProvider.get());
    // The ApiCommands built here wraps the same Api set just before it.
    SyncServiceInjector.setApiCommands(instance, createApiClient());
    SyncServiceInjector.setEventBus(instance, eventBusProvider.get());
    SyncServiceInjector.setPreferences(instance, preferencesProvider.get());
    SyncServiceInjector.setUserProfile(instance, profileProvider.get());
    SyncServiceInjector.setContentResolver(instance, resolverProvider.get());
    // ColorTheme is set on the service as well, alongside the calendar sync and alarm scheduler
    // that follow.
    SyncServiceInjector.setColorTheme(instance, colorThemeProvider.get());
    SyncServiceInjector.setCalendarEventSync(instance, calendarEventSyncProvider.get());
    SyncServiceInjector.setAlarmScheduler(instance, provideScheduleHelperProvider.get());
    SyncServiceInjector.setImageLoader(instance, imageLoaderProvider.get());
    // Example: each SyncService injection builds one ApiCommands and one ProductDefinition; the
    // other eleven values are shared singletons.
    SyncServiceInjector.setProductStore(instance, createProductRepo());
    SyncServiceInjector.setNotificationHelper(instance, provideNotificationHelperProvider.get());
    return instance;
  }

  /**
   * Service fields only: EventBus, preferences and ContentResolver.
   */
  private DownloadImagesService injectDownloadImagesService(DownloadImagesService instance) {
    // Only three shared values: the EventBus, preferences and resolver.
    DownloadImagesFieldSetter.setEventBus(instance, eventBusProvider.get());
    DownloadImagesFieldSetter.setPreferences(instance, preferencesProvider.get());
    DownloadImagesFieldSetter.setContentResolver(instance, resolverProvider.get());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared UserPreferences, a fresh ApiCommands and the
   * shared ToggleTask.
   */
  private SyncFragment injectSyncFragment(SyncFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // Preferences come first, then a new ApiCommands, then the shared ToggleTask.
    SyncFragmentInjector.setPreferences(instance, preferencesProvider.get());
    SyncFragmentInjector.setApiCommands(instance, createApiClient());
    SyncFragmentInjector.setToggleTask(instance, toggleTaskProvider.get());
    return instance;
  }

  /**
   * The loader gets only the ContentResolver and preferences.
   */
  private ImageCountLoader injectDialogHelper(ImageCountLoader instance) {
    // The resolver and preferences are the only fields the loader receives.
    ImageCountLoaderInjector.setContentResolver(instance, resolverProvider.get());
    ImageCountLoaderInjector.setPreferences(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Each custom view below receives only the shared ColorTheme, through its own injector class.
   */
  private RatingView injectRatingView(RatingView instance) {
    RatingViewInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private HeightWeightPickerView injectHeightWeightPickerView(HeightWeightPickerView instance) {
    // The same ColorTheme instance as RatingView, so wiring changes to ColorTheme reach every view
    // at once.
    HeightWeightPickerViewInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private BrandedTextView injectBrandedTextView(BrandedTextView instance) {
    BrandedTextViewInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private BrandedEditText injectBrandedEditText(BrandedEditText instance) {
    BrandedEditTextInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private BrandedCheckbox injectBrandedCheckbox(BrandedCheckbox instance) {
    BrandedCheckboxInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private BrandedProgressBar injectBrandedProgressBar(BrandedProgressBar instance) {
    BrandedProgressBarInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private BrandedSwitch injectBrandedSwitch(BrandedSwitch instance) {
    BrandedSwitchInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  /**
   * SyncButton receives only ColorTheme; it gets no EventBus or ToggleTask from this component.
   */
  private SyncButton injectSyncButton(SyncButton instance) {
    SyncButtonInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  /**
   * GenderSwitch receives only ColorTheme; it gets no profile or preferences.
   */
  private GenderSwitch injectGenderSwitch(GenderSwitch instance) {
    GenderSwitchInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private IconTextView injectIconTextView(IconTextView instance) {
    IconTextViewInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private AlphaBackProgressBar injectAlphaBackProgressBar(AlphaBackProgressBar instance) {
    AlphaBackProgressBarInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private ForwardProgressBar injectForwardProgressBar(ForwardProgressBar instance) {
    ForwardProgressBarInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  /**
   * PerSetTimer receives only ColorTheme, not the RestTimer or RepTimerScheduler.
   */
  private PerSetTimer injectPerSetTimer(PerSetTimer instance) {
    PerSetTimerInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  private CircleIndicator injectCircleIndicator(CircleIndicator instance) {
    CircleIndicatorInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  /**
   * CalendarDayTextView receives only ColorTheme, not the CalendarEventSync.
   */
  private CalendarDayTextView injectCalendarDayTextView(CalendarDayTextView instance) {
    CalendarDayTextViewInjector.setInjector(instance, colorThemeProvider.get());
    return instance;
  }

  /**
   * Base fragment set, then the shared ContentTask as data source; this is the same object
   * LogListFragment uses.
   */
  private BodyStatListFragment injectBodyStatListFragment(BodyStatListFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    BodyStatListFragmentInjector.setDataSource(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * Same base set as BodyStatListFragment, with the ContentTask passed through a different setter.
   */
  private EditBodyStatFragment injectEditBodyStatFragment(EditBodyStatFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // setSecondaryDataSource receives the shared ContentTask.
    EditBodyStatFragmentInjector.setSecondaryDataSource(instance, contentTaskProvider.get());
    return instance;
  }

  /**
   * The dialog helper set first, then a fresh ProductDefinition.
   */
  private GetPlusAccessDialog injectGetPlusAccessDialog(GetPlusAccessDialog instance) {
    BaseDialogInjector.setDialogHelper(instance, colorThemeProvider.get());
    // The dialog gets its own ProductDefinition, built with the component's one AuthManager.
    GetPlusAccessInjector.setProductManager(instance, createProductRepo());
    return instance;
  }

  /**
   * Base fragment setters first, then the shared UserPreferences.
   */
  private EndUserAgreementFragment injectEndUserAgreementFragment(EndUserAgreementFragment instance) {
    BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
    BaseFragmentInjector.setSession(instance, profileProvider.get());
    BaseFragmentInjector.setColorTheme(instance, colorThemeProvider.get());
    BaseFragmentInjector.setProfileImageUrls(instance, profileImageUrlsProvider.get());
    BaseFragmentInjector.setImageLoader(instance, imageLoaderProvider.get());
    BaseFragmentInjector.setAnalytics(instance, providesAnalyticsProvider.get());
    // setUserSettings receives the shared UserPreferences.
    EndUserAgreementInjector.setUserSettings(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Only AppModule can be supplied. The other modules are always the no-argument instances created
   * in build().
   */
  public static final class Builder {
    /**
     * Required. It stays null until setAppModule is called, and build() stops while it is null.
     */
    private AppModule appModule;

    /**
     * No setter exists for this field, so it is null on the first build() and replaced there by a
     * default.
     */
    private ProductModule productModule;

    /**
     * Like productModule, it can only be set by build() itself.
     */
    private GsonHolder gsonHolder;

    /**
     * Filled with a default by build(); the component uses it for the interceptors, clients and
     * APIs.
     */
    private com.mirotec.fitnessbuilder.api.ApiModule apiModule;

    /**
     * Filled with a default by build(); it is used only by the PackageHelper provider.
     */
    private com.mirotec.fitnessbuilder.util.AppModule appModule2;

    /**
     * Private, so DaggerAppComponent.builder() is the only way to get a Builder.
     */
    private Builder() {
    }

    /**
     * Passing null throws right away through Preconditions.checkNotNull, rather than later in
     * build().
     */
    public Builder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      // Returns this so that calls chain, as in builder().setAppModule(module).build().
      return this;
    }

    /**
     * Each call creates a new AppComponent with its own set of DoubleCheck singletons. Two
     * components built this way share no instances.
     */
    public FitnessInjector build() {
      // Throws IllegalStateException if setAppModule was never called, because AppModule has no
      // default.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Any module left null is default-constructed here before the component is created.
      if (productModule == null) {
        // The default is stored back on the builder. A second build() on the same builder reuses
        // this ProductModule object, though each component still gets its own DoubleCheck
        // providers.
        this.productModule = new ProductModule();
      }
      if (gsonHolder == null) {
        // The same reuse applies: once set here, later builds from this builder share this
        // GsonHolder.
        this.gsonHolder = new GsonHolder();
      }
      if (apiModule == null) {
        // A default ApiModule, kept on the builder for any later build().
        this.apiModule = new com.mirotec.fitnessbuilder.api.ApiModule();
      }
      if (appModule2 == null) {
        // A default util AppModule, likewise kept for later builds.
        this.appModule2 = new com.mirotec.fitnessbuilder.util.AppModule();
      }
      // Argument order must match the private constructor's parameters.
      return new DaggerAppComponent(appModule, productModule, gsonHolder, apiModule, appModule2);
    }
  }
}
