/*
 * Abstract base for hub tab fragments whose pull-to-refresh spinner mirrors the sync state. A pull
 * starts SyncService. The spinner then follows SyncProgress events delivered on the main thread
 * and, on each resume, the last status stored in UserPreferences, after which a sync request is
 * posted on the event bus.
 */
package com.mirotec.fitnessbuilder.controller.home

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.Bind
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.UserPreferences
import com.mirotec.fitnessbuilder.controller.BaseFragment
import com.mirotec.fitnessbuilder.service.SyncService
import com.mirotec.fitnessbuilder.sync.SyncProgress
import com.mirotec.fitnessbuilder.util.NetworkUtils
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class HomeTabFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.refresh_layout)
    @JvmField var refreshLayout: SwipeRefreshLayout? = null

    @Inject
    lateinit var settings: UserPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onResume reads settings; reading the lateinit field
        // earlier throws.
        appComponent.inject(this)
    }

    override fun onRefresh() {
        // The spinner turns on at once; the next SyncProgress event may turn it off.
        refreshLayout?.setRefreshing(true)
        SyncService.start(activity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SyncProgress) {
        handleSyncEvent(event)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (refreshLayout != null) {
            refreshLayout!!.setColorSchemeColors(colorTheme.getPrimaryColor())
        }
        refreshLayout?.setOnRefreshListener(this)
    }

    override fun onResume() {
        super.onResume()
        val syncEvent = settings.getLastSyncStatusEvent()
        handleSyncEvent(syncEvent)

        eventBus.post(SyncService.SyncRequestEvent())
    }

    private fun handleSyncEvent(syncEvent: SyncProgress?) {
        // Sync counts as running only if the event and its status are present, the status is
        // running and the network is available, so with no network the spinner stops even
        // mid-sync.
        val running = syncEvent != null && syncEvent.status != null
                && syncEvent.status!!.isRunning
                && NetworkUtils.isNetworkAvailable(activity)

        refreshLayout?.setRefreshing(running)
    }


}
