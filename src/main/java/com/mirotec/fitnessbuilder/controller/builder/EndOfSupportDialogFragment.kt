/*
 * Builds an attention alert about end of support and adds itself to a fragment manager under a tag
 * taken from the class name.
 */
package com.mirotec.fitnessbuilder.controller.builder

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment

class EndOfSupportDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is unattached. Close has no listener, so it only
        // dismisses the dialog. Learn more opens a web page through an ACTION_VIEW intent.
        return AlertDialog.Builder(activity!!)
                .setTitle(R.string.attention)
                .setMessage(R.string.fitness_builder_end_of_support)
                .setPositiveButton(R.string.close, null)
                .setNegativeButton(R.string.learn_more) { _, _ ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fitnessvendor.example"))
                    startActivity(intent)
                }
                .create()
    }

    fun show(fragmentManager: FragmentManager) {

        // commitAllowingStateLoss lets this run after the host has saved its state, but the dialog
        // may then not be restored.
        fragmentManager.beginTransaction()
                .add(this, TAG)
                .commitAllowingStateLoss()
    }

    companion object {
        private val TAG = EndOfSupportDialogFragment::class.java.name
    }
}
