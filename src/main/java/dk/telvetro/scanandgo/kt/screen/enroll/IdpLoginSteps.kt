package dk.telvetro.scanandgo.kt.screen.enroll

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.heimdal.TokenExchangeResult
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.sdk.IdpProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A full-screen spinner while a sign-in step runs. */
class ProgressFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_progress, container, false)
}

/** Keeps the tokens of an exchanged sign-in code, then ends the login screen. */
class TokenExchangeCallback(private val idToken: String?, private val activity: IdpLoginActivity) : Callback<TokenExchangeResult> {

    override fun onResponse(call: Call<TokenExchangeResult>, response: Response<TokenExchangeResult>) {
        val tokens = response.body()
        if (!response.isSuccessful || tokens == null) {
            AppLog.event(LogCategory.Enroll, "token exchange failed: ${response.code()}")
            activity.finish(Activity.RESULT_CANCELED)
            return
        }
        Preferences.updatePkcsTokens(tokens.id_token, tokens.access_token, tokens.refresh_token)
        if (ParametersProvider.instance.idpTokensManager == null) {
            IdpProvider.updateToken(tokens.id_token ?: idToken ?: "")
        }
        activity.finish(Activity.RESULT_OK)
    }

    override fun onFailure(call: Call<TokenExchangeResult>, t: Throwable) {
        AppLog.ex(LogCategory.Enroll, t)
        activity.finish(Activity.RESULT_CANCELED)
    }
}

/** Ends the login once the device registration is known: done with a phone id, cancelled without. */
internal fun syncProfileOnMain(activity: IdpLoginActivity) {
    if (!AccountHolder.profile.sgpPhoneId.isNullOrEmpty()) {
        activity.processLoginHintQuitModeIfArmed()
        activity.finish(Activity.RESULT_OK)
    } else {
        activity.finish(Activity.RESULT_CANCELED)
    }
}

/** The MitID step was cancelled: the login ends without it. */
internal suspend fun onMitIdStepCancelled(activity: IdpLoginActivity) = withContext(Dispatchers.Main) {
    activity.finish(Activity.RESULT_CANCELED)
}

/** The MitID step passed: the tokens are renewed to carry it, the device is registered if needed, then the login ends. */
internal suspend fun onMitIdStepPassed(activity: IdpLoginActivity) {
    ServiceApi.refreshToken()
    runCatching {
        val profile = AccountHolder.profile
        if (!profile.areLocalKeysPresent()) EnrollPresenter().enrollSgp(profile, "mitid step")
        AccountHolder.profile = profile
    }.onFailure { AppLog.ex(LogCategory.Enroll, it) }
    withContext(Dispatchers.Main) { syncProfileOnMain(activity) }
}
