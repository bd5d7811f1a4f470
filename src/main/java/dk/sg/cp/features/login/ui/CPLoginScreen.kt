/*
 * Signs a member in with the typed address. The tokens and user id from CPApi.login, together with
 * the address, go into AppSettings; then MainActivity starts in a fresh task and this screen
 * closes. On failure the screen stays open and shows the exception's message.
 */
package dk.sg.cp.features.login.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import dk.sg.cp.BaseActivity
import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.databinding.ActivityCpLoginBinding
import dk.sg.cp.features.common.MainActivity
import kotlinx.coroutines.launch

/** Sign-in with e-mail: the backend's tokens become the session, then the app starts again. */
class CPLoginScreen : BaseActivity<ActivityCpLoginBinding>(ActivityCpLoginBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.isAuthTokenExpiredError = false
        // Surrounding spaces are trimmed before the call; an empty field is still sent.
        binding.loginText.setOnClickListener { login(binding.emailPhoneLoginText.text.toString().trim()) }
    }

    /**
     * Runs in the activity's lifecycleScope, so the request is cancelled if the screen is
     * destroyed first.
     */
    private fun login(email: String) = lifecycleScope.launch {
        try {
            val session = CPApi.login(email)
            AppSettings.accessToken = session.accessToken
            AppSettings.refreshToken = session.refreshToken
            AppSettings.userToken = session.idToken
            AppSettings.userId = session.userId
            AppSettings.userEmail = email
            binding.errorMessage.visibility = View.GONE
            // NEW_TASK with CLEAR_TASK discards every activity in the current task, so back from
            // MainActivity cannot return to this screen.
            startActivity(Intent(this@CPLoginScreen, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        } catch (e: Exception) {
            // A null message leaves the error text empty while still showing the view.
            binding.errorMessage.text = e.message
            binding.errorMessage.visibility = View.VISIBLE
        }
    }
}
