/*
 * Dead-switch pages that each show a title, a message and one visible action button, all from
 * string resources. DeadSwitchActionFragment fills the binding in onViewCreated. The sign-out and
 * update subclasses fix the three strings and let a caller set the button's action through their
 * setter.
 */
package dk.sg.cp.features.deadswitch.ui

import android.os.Bundle
import android.view.View
import dk.sg.cp.R
import dk.sg.cp.databinding.FragmentDeadSwitchBinding

/** The dead-switch page with one action button: its title, message and button label, and what the button does. */
abstract class DeadSwitchActionFragment(private val title: Int, private val message: Int, private val button: Int) :
    BaseDeadSwitchFragment<FragmentDeadSwitchBinding>(FragmentDeadSwitchBinding::inflate) {

    /**
     * Does nothing until a subclass setter replaces it. The click listener reads it at tap time,
     * so setting it after the view exists still takes effect.
     */
    protected var onAction: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvDeadTitle.setText(title)
        binding.deadSwitchText.setText(message)
        binding.btnAction.setText(button)
        binding.btnAction.visibility = View.VISIBLE
        // Wraps the call rather than passing onAction directly, so a later replacement of onAction
        // is the one that runs.
        binding.btnAction.setOnClickListener { onAction() }
    }
}

class DeadSwitchForceLogoutFragment : DeadSwitchActionFragment(
    R.string.dead_switch_logout_title, R.string.dead_switch_logout_message, R.string.dead_switch_logout_button) {

    fun setOnLogout(onLogout: () -> Unit) {
        onAction = onLogout
    }
}

class DeadSwitchForceUpdateFragment : DeadSwitchActionFragment(
    R.string.dead_switch_update_title, R.string.dead_switch_update_message, R.string.dead_switch_update_button) {

    fun setOnUpdate(onUpdate: () -> Unit) {
        onAction = onUpdate
    }
}
