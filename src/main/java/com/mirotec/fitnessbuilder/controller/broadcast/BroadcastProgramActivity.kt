/*
 * Shows one program, passed in the intent under "program", by hosting a BroadcastProgramFragment
 * in content_frame. newIntent builds that intent, and initialize reads the extra and hands it to
 * the fragment. Both the up arrow and back go through onBackPressed, so transitionBack runs after
 * the normal back handling either way.
 */
package com.mirotec.fitnessbuilder.controller.broadcast

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.ToolbarActivity
import com.mirotec.fitnessbuilder.model.LogEntry

class BroadcastProgramActivity : ToolbarActivity() {
    private var program: LogEntry? = null

    override fun initialize(savedInstanceState: Bundle?) {
        super.initialize(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        program = intent.getParcelableExtra("program")

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if(savedInstanceState == null) {
            val fragment = BroadcastProgramFragment.newInstance(program)
            replaceFragment(R.id.content_frame, fragment, false);
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId) {
            // The up arrow is treated as back so that it also gets the transitionBack animation.
            android.R.id.home -> {
                onBackPressed();
                return false;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    override fun onBackPressed() {
        super.onBackPressed()
        transitionBack()
    }

    override fun getLayoutResId() = R.layout.activity_broadcast_program

    override fun shouldRegisterEventBus(): Boolean = false

    companion object {

        /**
         * The key "program" must match the one read in initialize. A null program is stored as is
         * and read back as null.
         */
        fun newIntent(context: Context, program: LogEntry?): Intent = Intent(context, BroadcastProgramActivity::class.java).apply {
            putExtra("program", program)
        }
    }

}
