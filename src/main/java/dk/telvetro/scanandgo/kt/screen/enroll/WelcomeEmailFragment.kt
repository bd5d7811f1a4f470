/*
 * Shows an email form prefilled with the last used email and hands a validated address to
 * successListener. The Next button and the keyboard's done action both lead through the same
 * validation, which checks first for an empty field and then for the address format.
 */
package dk.telvetro.scanandgo.kt.screen.enroll

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.BaseFragment
import dk.telvetro.scanandgo.kt.util.EmailFieldEmptyValidator
import dk.telvetro.scanandgo.kt.util.EmailFieldValidator
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.lib.databinding.FragmentEnrollWelcomeBinding

import org.jetbrains.anko.sdk27.coroutines.onClick

class WelcomeEmailFragment : BaseFragment<FragmentEnrollWelcomeBinding>(FragmentEnrollWelcomeBinding::inflate) {

    /**
     * Defaults to a no-op until the host assigns it; it receives the entered text.
     */
    var successListener: (String) -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configure()
    }

    override fun getStatusBarColorAttribute(): Int {
        return R.attr.bgColor14
    }

    private fun configure() {

        binding.emailField.addValidator(EmailFieldEmptyValidator())
        binding.emailField.addValidator(EmailFieldValidator())
        binding.emailField.text = Preferences.getLastUsedEmail()

        binding.btnNext.onClick {
            // The listener runs only when validate() returns true, so a failed or null result
            // blocks it.
            if (binding.emailField?.validate() == true) {
                successListener(binding.emailField.getText())
            }
        }

        // The done action reuses the Next click so the same validation applies. Returning false
        // leaves the event unconsumed.
        binding.emailField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.btnNext?.performClick()
            }
            false
        }
    }
}
