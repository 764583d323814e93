/*
 * Lets the user choose image size, layout and paper type for a workout or a workout log, then asks
 * the server for a printable page and hands it to the Android print framework. The current choices
 * live in printOptions, and each setter replaces it with a copy that changes one setting, so it
 * must be set before any setter runs. A print click starts the request only when the loaded data
 * has no generated server id. Otherwise it starts a sync and waits for a loader update or a
 * 30-second timeout. The returned HTML is loaded into an offscreen WebView, and once the page
 * finishes loading it is sent to the print job and the activity is marked to close on its next
 * resume.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.PrintConfig;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

public class PrintWorkoutFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    public static final String CLASS_NAME = PrintWorkoutFragment.class.getName();

    private static final String KEY_IS_PROCESS_PRINTING = "is_process_printing";
    /**
     * Saved-state key for printDeadline, the time in milliseconds after which a waiting print
     * attempt is reported as failed.
     */
    private static final String KEY_STREM_CHECK_PRINT = "time_for_check_print";
    private static final String KEY_PENDING_CLOSE = "pending_close";
    private static final String KEY_PRINT_OPTIONS = "print_options";
    private static final String KEY_PRINT_REQUESTED = "print_requested";

    private static final int LOADER_WORKOUT = 1;
    private static final int LOADER_WORKOUT_LOG = 2;

    /**
     * Used both as the wait added to the current time for printDeadline and as the delay before
     * each scheduled timeout check.
     */
    private static final int DELAY_FOR_CHECK_PRINT = 30 * 1000; // 30 seconds

    @Bind(R.id.print_size_1) View printLayoutSizeLarge;
    @Bind(R.id.print_size_2) View printLayoutSizeMedium;
    @Bind(R.id.print_size_3) View printLayoutSizeSmall;

    @Bind(R.id.print_size_1_image) ImageView printSizeLargeImage;
    @Bind(R.id.print_size_2_image) ImageView printSizeMediumImage;
    @Bind(R.id.print_size_3_image) ImageView printSizeSmallImage;

    @Bind(R.id.layout_option_1) View layoutOptions1;
    @Bind(R.id.layout_option_2) View layoutOptions2;
    @Bind(R.id.layout_option_3) View layoutOptions3;
    @Bind(R.id.layout_option_4) View layoutOptions4;

    @Bind(R.id.cb_layout_option_1) CheckBox cbLayoutOptions1;
    @Bind(R.id.cb_layout_option_2) CheckBox cbLayoutOptions2;
    @Bind(R.id.cb_layout_option_3) CheckBox cbLayoutOptions3;
    @Bind(R.id.cb_layout_option_4) CheckBox cbLayoutOptions4;

    @Bind(R.id.paper_size_1) View paperSize1;
    @Bind(R.id.paper_size_2) View paperSize2;

    @Bind(R.id.cb_paper_size_1) CheckBox cbPaperSize1;
    @Bind(R.id.cb_paper_size_2) CheckBox cbPaperSize2;


    @Inject ToggleTask jobExecutor;

    @Inject ApiCommands printApi;

    private WorkoutEntity workout;
    private WorkoutLog workoutLog;
    /**
     * Must be non-null before setPrintSize, setLayoutOption or setPaperSize run, since each one
     * calls copy on it.
     */
    PrintConfig printOptions;

    /**
     * Created in setupWebView and never added to the layout; it exists only to render the server's
     * HTML for printing.
     */
    WebView webView;
    /**
     * True from the print click until resetPrintState; the loader callbacks and checkPrintTimeout
     * act only while it is set.
     */
    private boolean isPrinting = false;
    private long printDeadline;
    private boolean pendingClose = false;
    /**
     * Set once the API call has been handed off, so a later loader update does not start a second
     * request for the same click.
     */
    private boolean printRequested = false;

    /**
     * Pending delayed task for the print result; onStop removes it and onStart posts it again
     * while the reference is still held.
     */
    private Runnable closeTask = null;
    private Runnable timeoutTask = null;

    /**
     * The raw LoaderCallbacks type delivers an Object, which is cast to the Cursor that the
     * loaders from onCreateLoader produce.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadResult(loader, (Cursor) data);
    }

    /**
     * Each factory stores only one of the two argument keys, so onActivityCreated reads the other
     * as null and works in workout or log mode.
     */
    public static PrintWorkoutFragment newInstance(WorkoutEntity workout) {
        Bundle b = new Bundle();
        b.putParcelable("workout", workout);

        PrintWorkoutFragment fragment = new PrintWorkoutFragment();
        fragment.setArguments(b);
        return fragment;
    }

    public static PrintWorkoutFragment newInstance(WorkoutLog workoutLog) {
        Bundle b = new Bundle();
        b.putParcelable("workout_log", workoutLog);

        PrintWorkoutFragment fragment = new PrintWorkoutFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @OnClick(R.id.print_size_1)
    public void onClickPrintSize1() {
        setPrintSize(PrintConfig.ImageSize.LARGE);
    }

    @OnClick(R.id.print_size_2)
    public void onClickPrintSize2() {
        setPrintSize(PrintConfig.ImageSize.MEDIUM);
    }

    @OnClick(R.id.print_size_3)
    public void onClickPrintSize3() {
        setPrintSize(PrintConfig.ImageSize.SMALL);
    }

    @OnClick(R.id.layout_option_1)
    public void onClickLayoutOption1() {
        setLayoutOption(PrintConfig.PrintOptions.IMAGE_ONLY);
    }

    @OnClick(R.id.layout_option_2)
    public void onClickLayoutOption2() {
        setLayoutOption(PrintConfig.PrintOptions.TRACKING);
    }

    @OnClick(R.id.layout_option_3)
    public void onClickLayoutOption3() {
        setLayoutOption(PrintConfig.PrintOptions.TIP);
    }

    @OnClick(R.id.layout_option_4)
    public void onClickLayoutOption4() {
        setLayoutOption(PrintConfig.PrintOptions.TRACKING_TIP);
    }

    @OnClick(R.id.paper_size_1)
    public void onClickPaperSize1() {
        setPaperSize(PrintConfig.PaperType.LETTER);
    }

    @OnClick(R.id.paper_size_2)
    public void onClickPaperSize2() {
        setPaperSize(PrintConfig.PaperType.A4);
    }


    /**
     * Marks the attempt as printing, then either reports no network, starts the request when the
     * data is ready, or starts a sync and schedules a timeout check.
     */
    @OnClick(R.id.print)
    public void onClickPrint()
    {
        isPrinting = true;

        // The progress dialog is shown first so that every outcome, including the immediate
        // network error below, can hide it through the event handlers.
        ProgressDialogFragment.showProgressDelayed(getFragmentManager());

        if (!NetworkUtils.isNetworkAvailable(getContext()))
        {
            onEvent(new ApiCommands.NetworkError(null));
            return;
        } else if (isDataReady()) {
            startPrint();
        } else {
            // wait for the sync to finish before printing
            printDeadline = System.currentTimeMillis() + DELAY_FOR_CHECK_PRINT;
            timeoutTask = PrintWorkoutRunnable.create(this);
            getView().postDelayed(timeoutTask, DELAY_FOR_CHECK_PRINT);
            SyncService.start(getContext());
        }
    }

    /**
     * Only the selected state is cleared; the size rows show the choice through selection and a
     * tinted image, not through checkboxes.
     */
    private void clearPrintSizeSelection() {
        printLayoutSizeLarge.setSelected(false);
        printLayoutSizeMedium.setSelected(false);
        printLayoutSizeSmall.setSelected(false);
    }

    private void clearLayoutOptionSelection() {
        cbLayoutOptions1.setChecked(false);
        cbLayoutOptions2.setChecked(false);
        cbLayoutOptions3.setChecked(false);
        cbLayoutOptions4.setChecked(false);
    }

    private void clearPaperSizeSelection() {
        cbPaperSize1.setChecked(false);
        cbPaperSize2.setChecked(false);
    }


    /**
     * A null size clears all three rows and is stored as null; the copy keeps the current layout
     * option and paper type.
     */
    private void setPrintSize(@Nullable PrintConfig.ImageSize is) {
        clearPrintSizeSelection();

        if (is != null) {
            switch (is) {
                case SMALL:
                    printLayoutSizeSmall.setSelected(true);
                    break;
                case MEDIUM:
                    printLayoutSizeMedium.setSelected(true);
                    break;
                case LARGE:
                    printLayoutSizeLarge.setSelected(true);
                    break;
            }
        }

        printOptions = printOptions.copy(printOptions.getPrintOptions(),
                is,
                printOptions.getPaperType());
    }

    /**
     * LETTER checks the first box and A4 the second; a null type leaves both unchecked and is
     * stored as null.
     */
    private void setPaperSize(@Nullable PrintConfig.PaperType ps) {
        clearPaperSizeSelection();

        if (ps != null) {
            switch (ps) {
                case LETTER:
                    cbPaperSize1.setChecked(true);
                    break;
                case A4:
                    cbPaperSize2.setChecked(true);
                    break;
            }
        }

        printOptions = printOptions.copy(printOptions.getPrintOptions(),
                printOptions.getImageSize(),
                ps);

    }

    /**
     * The four layout values map in order onto checkboxes 1 to 4; a null value unchecks all four.
     */
    private void setLayoutOption(@Nullable PrintConfig.PrintOptions po) {
        clearLayoutOptionSelection();

        if (po != null) {
            switch (po) {
                case IMAGE_ONLY:
                    cbLayoutOptions1.setChecked(true);
                    break;
                case TRACKING:
                    cbLayoutOptions2.setChecked(true);
                    break;
                case TIP:
                    cbLayoutOptions3.setChecked(true);
                    break;
                case TRACKING_TIP:
                    cbLayoutOptions4.setChecked(true);
                    break;
            }
        }

        printOptions = printOptions.copy(po,
                printOptions.getImageSize(),
                printOptions.getPaperType());
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.PrintResult result) {
        // The success dialog is shown now, while the actual print dialog only appears after the
        // delayed load and page render.
        ProgressDialogFragment.hideProgress(getFragmentManager());

        MessageDialogFragment.newInstance(0, null, null, R.string.print_workout_success).show(getChildFragmentManager());

        // load the returned HTML; printing starts once the page has finished loading
        closeTask = PrintWorkoutItemRunnable.create(this, result);
        // The 1.5 s delay is kept in closeTask so that onStop can cancel it and onStart can post
        // it again if the fragment is stopped in between.
        getView().postDelayed(closeTask, 1500);

        // The print state is reset before the page loads, so a timeout check or loader update
        // cannot start another request for this result.
        resetPrintState();
    }

    /**
     * Static and given the fragment explicitly. It clears closeTask first so onStart will not post
     * it again, and skips loading when the fragment is no longer attached.
     */
    static void printItem(PrintWorkoutFragment fragment, ApiCommands.PrintResult result) {
        fragment.closeTask = null;
        if (fragment.getActivity() != null && fragment.isAdded()) {
            // The HTML body is loaded with a fixed base URL so relative references in the page can
            // resolve; the WebViewClient set in setupWebView prints once loading finishes.
            fragment.webView.loadDataWithBaseURL("https://app.example", result.body, "text/HTML", "UTF-8", null);
        }
    }

    /**
     * Also called directly by onClickPrint and checkPrintTimeout when no network is available, not
     * only from the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.NetworkError error) {
        ProgressDialogFragment.hideProgress(getFragmentManager());

        showMessageDialog(0, getString(R.string.connection_error_title),
                getString(R.string.print_workout_no_internet), R.string.ok);

        resetPrintState();
    }

    /**
     * Also called by checkPrintTimeout when the deadline passes while the network is up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCommands.ApiError error) {
        ProgressDialogFragment.hideProgress(getFragmentManager());

        showMessageDialog(0, getString(R.string.server_error_title),
                getString(R.string.server_error), R.string.ok);

        resetPrintState();
    }


    /**
     * Long.MIN_VALUE fails the printDeadline > 0 test in checkPrintTimeout, so a reset attempt can
     * never count as timed out.
     */
    private void resetPrintState() {
        isPrinting = false;
        printRequested = false;
        printDeadline = Long.MIN_VALUE;

        if (timeoutTask != null) {
            getView().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_print_workout, container, false);
        // Binds the annotated fields and click handlers to the inflated layout; the matching
        // unbind happens in onDestroyView.
        ButterKnife.bind(this, layout);

        return layout;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }


    /**
     * Injection runs in onCreate so that jobExecutor and printApi are set before any click can
     * reach startPrint.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.print_workout_title);

        // Arguments are read first; a saved state below overrides them with the possibly refreshed
        // objects held before recreation.
        workout = getArguments() != null ? getArguments().<WorkoutEntity>getParcelable("workout") : null;
        workoutLog = getArguments() != null ? getArguments().<WorkoutLog>getParcelable("workout_log") : null;

        if (savedInstanceState != null) {
            printDeadline = savedInstanceState.getLong(KEY_STREM_CHECK_PRINT, Long.MIN_VALUE);
            isPrinting = savedInstanceState.getBoolean(KEY_IS_PROCESS_PRINTING, false);
            pendingClose = savedInstanceState.getBoolean(KEY_PENDING_CLOSE, false);
            printRequested = savedInstanceState.getBoolean(KEY_PRINT_REQUESTED, false);
            workout = savedInstanceState.getParcelable("workout");
            workoutLog = savedInstanceState.getParcelable("workout_log");
            printOptions = savedInstanceState.getParcelable(KEY_PRINT_OPTIONS);
        } else {
            // use the last saved print settings
            printOptions = session.getPrintConfig();
        }

        // The tint is applied before the setters run, so the selected size row shows its selected
        // colour right away.
        tintSizeImages();

        // These calls run after printOptions is set, since each one copies it; with the current
        // values they only update the views.
        setPrintSize(printOptions.getImageSize());
        setLayoutOption(printOptions.getPrintOptions());
        setPaperSize(printOptions.getPaperType());

        setupWebView();

        // restartLoader rather than initLoader, so each activity creation queries the row again
        // with the current id.
        if (workout != null) {
            getLoaderManager().restartLoader(LOADER_WORKOUT, null, this);
        }

        if (workoutLog != null) {
            getLoaderManager().restartLoader(LOADER_WORKOUT_LOG, null, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The print state and the data are saved so an attempt that is in progress survives
        // recreation and checkPrintTimeout can resume it in onStart.
        outState.putLong(KEY_STREM_CHECK_PRINT, printDeadline);
        outState.putBoolean(KEY_IS_PROCESS_PRINTING, isPrinting);
        outState.putBoolean(KEY_PENDING_CLOSE, pendingClose);
        outState.putBoolean(KEY_PRINT_REQUESTED, printRequested);
        outState.putParcelable("workout", workout);
        outState.putParcelable("workout_log", workoutLog);
        outState.putParcelable(KEY_PRINT_OPTIONS, printOptions);
        super.onSaveInstanceState(outState);
    }

    /**
     * Resumes timeout checking for an attempt that is in progress, and posts again a result task
     * that onStop removed.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkPrintTimeout();
        if (closeTask != null) { getView().postDelayed(closeTask, 1500); }
    }

    @Override
    public void onResume() {
        super.onResume();
        closeIfPending();
    }

    /**
     * Only the posted callbacks are removed; the Runnable references are kept so onStart can
     * schedule them again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timeoutTask != null) { getView().removeCallbacks(timeoutTask); }
        if (closeTask != null) { getView().removeCallbacks(closeTask); }
    }

    /**
     * Does nothing unless an attempt is in progress. A passed deadline is reported as a network or
     * server error, and otherwise another check is scheduled 30 s ahead.
     */
    final void checkPrintTimeout() {
        if (!isPrinting) {
            return;
        }

        // deadline passed: report the failure
        if (printDeadline > 0 && System.currentTimeMillis() > printDeadline) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                onEvent(new ApiCommands.NetworkError(null));
            } else {
                onEvent(new ApiCommands.ApiError(null));
            }

            return;
        }

        // Any pending check is removed first, so only one timeout task is ever queued.
        if (timeoutTask != null) { getView().removeCallbacks(timeoutTask); }
        timeoutTask = PrintWorkoutRefreshRunnable.create(this);
        getView().postDelayed(timeoutTask, DELAY_FOR_CHECK_PRINT);
    }

    /**
     * pendingClose is set after the page has been sent to the print job, so the next onResume
     * finishes the host activity.
     */
    void closeIfPending() {
        if (pendingClose) {
             getActivity().finish();
        }
    }

    /**
     * Each id is restarted only when its object is non-null, so the id dereferences here do not
     * see a null object.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_WORKOUT:
                return Tables.workoutView
                        .queryByWorkoutId(workout.id)
                        .createLoader(getContext());
            case LOADER_WORKOUT_LOG:
                return Tables.workoutLogDao
                        .byIdQuery(workoutLog.id)
                        .createLoader(getContext());
            default:
                return null;
        }
    }

    /**
     * A row from either loader replaces the in-memory object. This lets isDataReady see the server
     * id that a sync writes, and lets a waiting click continue to startPrint.
     */
    public void handleLoadResult(Loader<Cursor> loader, Cursor c) {
        switch (loader.getId()) {
            case LOADER_WORKOUT:
                if (c != null && c.moveToFirst()) {
                    workout = Tables.workoutView.fromCursor(c);
                    // All three conditions are needed: no click is waiting, a request has already
                    // started, or the id is still generated would each make starting here wrong.
                    if (isPrinting && !printRequested && isDataReady()) {
                        startPrint();
                    }
                }
                break;
            case LOADER_WORKOUT_LOG:
                if (c != null && c.moveToFirst()) {
                    workoutLog = Tables.workoutLogDao.fromCursor(c);
                    if (isPrinting && !printRequested && isDataReady()) {
                        startPrint();
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) { }

    /**
     * All three images share one colour state list, so the colour of each follows the selected
     * state of its row.
     */
    private void tintSizeImages() {
        DrawableCompat.setTintList(printSizeLargeImage.getDrawable(),
                getResources().getColorStateList(R.color.print_workout_image_size));
        DrawableCompat.setTintList(printSizeMediumImage.getDrawable(),
                getResources().getColorStateList(R.color.print_workout_image_size));
        DrawableCompat.setTintList(printSizeSmallImage.getDrawable(),
                getResources().getColorStateList(R.color.print_workout_image_size));
    }

    private void setupWebView() {
        webView = new WebView(getActivity());
        // onPageFinished fires for every page this WebView finishes, so each HTML load from
        // printItem produces exactly one print job.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                printWebPage();
            }
        });
    }

    /**
     * Returns without printing when the activity is gone or finishing, since the PrintManager
     * comes from the activity.
     */
    private void printWebPage() {
        Activity context = getActivity();
        if (context == null || context.isFinishing()) {
            return;
        }

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        String jobName = getPrintTitle();

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

        // Create a print job with name and adapter instance
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // Default attributes leave paper size and other choices to the system print dialog; the
        // job takes its name from getPrintTitle.
        printManager.print(jobName, printAdapter, builder.build());

        pendingClose = true;
    }

    /**
     * getWorkoutId sends workoutLog.serverId or workout.serverId, so printing waits until neither
     * holds a generated id. If both objects are null, this returns true.
     */
    private boolean isDataReady() {
        // data with a generated id has not been synced yet
        if (workoutLog != null && TemporaryIds.isGeneratedId(workoutLog.serverId)) {
            return false;
        }

        return workout == null || !TemporaryIds.isGeneratedId(workout.serverId);
    }

    private String getPrintTitle() {
        // The log's nested workout name takes precedence; an empty string is used when neither
        // object gives a name.
        if (workoutLog != null && workoutLog.workout != null) {
            return workoutLog.workout.name;
        } else if (workout != null) {
            return workout.name;
        }

        return "";
    }

    /**
     * A log takes precedence and sends its own serverId; a workout's id is sent after
     * stripBroadcastPrefix, and null is returned when neither is set.
     */
    final String getWorkoutId() {
        if (workoutLog != null) {
            return workoutLog.serverId;
        } else if (workout != null) {
            return WorkoutEntity.stripBroadcastPrefix(workout.serverId);
        }

        return null;
    }

    /**
     * A log is always WORKOUT_LOG. SYSTEM and BROADCAST workouts map to their own types, and every
     * other workout type counts as custom.
     */
    final PrintConfig.WorkoutType getPrintSource() {
        if (workoutLog != null) {
            return PrintConfig.WorkoutType.WORKOUT_LOG;
        } else if (workout != null){
            if (workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
                return PrintConfig.WorkoutType.WORKOUT;
            } else if (workout.type == WorkoutEntity.WorkoutType.BROADCAST) {
                return PrintConfig.WorkoutType.BROADCAST_WORKOUT;
            } else {
                return PrintConfig.WorkoutType.CUSTOM_WORKOUT;
            }
        }

        return null;
    }

    /**
     * Stores the current choices as the session default, then hands the API call to jobExecutor;
     * the event handlers above react to its result or error.
     */
    private void startPrint() {
        session.setPrintConfig(printOptions);
        printRequested = true;

        jobExecutor.execute(() -> printApi.print(getWorkoutId(), getPrintSource(), printOptions));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the layout is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * Returns the class name, so every instance of this fragment uses the same tag.
     */
    @Override
    public String getFragmentTag() {
        return CLASS_NAME;
    }
}
