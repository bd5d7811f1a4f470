/*
 * Shows the tag-removal hints as a full-screen dialog. Its single continue button closes the
 * dialog and then runs the action given through setContinueListener, which does nothing until set.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dk.telvetro.scanandgo.lib.R

/** How to take the security tags off the paid items; continue leads on to the receipt. */
class AlarmDeactivationHintsFragment : FullScreenDialogFragment() {

    private var continueListener: () -> Unit = {}

    fun setContinueListener(listener: () -> Unit) {
        continueListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payment_alarm_deactivation_hints, container, false).apply {
            findViewById<View>(R.id.continue_button).setOnClickListener {
                // Dismissing with state loss allowed lets the button work even after the activity
                // has saved its state.
                dismissAllowingStateLoss()
                continueListener()
            }
        }
}
