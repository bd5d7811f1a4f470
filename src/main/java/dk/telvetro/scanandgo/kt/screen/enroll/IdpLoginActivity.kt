/*
 * Runs the identity-provider sign-in step of enrollment and ends the activity with RESULT_OK or
 * RESULT_CANCELED. onCreate picks one path from the shared state in ParametersProvider,
 * AccountHolder and Preferences. With an external token manager it finishes at once, enrolls the
 * profile in the background, or runs the MitID check. Without one it shows the email welcome
 * fragment, runs the MitID check, or starts a login with the last used email. A successful login
 * goes through onIdpLoginSuccess, which either exchanges the authorization code through ServiceApi
 * or stores the id token and finishes.
 */
package dk.telvetro.scanandgo.kt.screen.enroll

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.idp.IDPHelper
import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.BaseActivity
import dk.telvetro.scanandgo.kt.util.JwtUtil
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.lib.databinding.SagActivityDefaultBinding
import dk.telvetro.scanandgo.sdk.IdpProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class IdpLoginActivity : BaseActivity<SagActivityDefaultBinding>(SagActivityDefaultBinding::inflate) {

    /**
     * Built lazily, so every return to the welcome screen shows the same instance. Its listener
     * pushes a progress fragment onto the back stack and then starts the login for the entered
     * email.
     */
    private val welcomeLoginFragment by lazy {
        val result = WelcomeEmailFragment()
        result.successListener = { login ->
            setFragment(
                R.id.content,
                ProgressFragment(),
                addToBackStack = true
            )

            val activity = result.requireActivity() as AppCompatActivity
            IDPHelper.performIdpLogin(activity, login, {
                    // on cancel
                    resetWelcomeScreen()
            }, { idToken, authCode -> // on success
                onIdpLoginSuccess(idToken, authCode)
            })
        }

        result
    }

    /**
     * Called when a login started from the welcome fragment is cancelled; it pushes that fragment
     * back onto the back stack.
     */
    private fun resetWelcomeScreen() {
        setFragment(
            R.id.content,
            welcomeLoginFragment,
            addToBackStack = true
        )
    }

    private fun onIdpLoginSuccess(idToken: String?, authCode: String?) {
        // Equal values, including both being null, finish the activity at once with RESULT_OK. For
        // example, idToken = null and authCode = null ends here without any exchange.
        if (idToken == authCode) {
            finish(RESULT_OK)
            return
        }

        // The authorization code is exchanged using the verifier from Preferences, grant type
        // "authorization_code" and the redirect URI from IDPHelper. TokenExchangeCallback receives
        // the id token and this activity.
        if (authCode != null) { // login flow case
            ServiceApi.getIdp()
                .exchangeTokens(
                    authCode,
                    Preferences.getPkcsVerifier().data,
                    "authorization_code",
                    "scan-and-go-native",
                    IDPHelper.getRedirectUri(this)
                )
                .enqueue(TokenExchangeCallback(idToken, this))
        } else {
            // IdpProvider is updated only when no external token manager is set, and a null id
            // token is passed as an empty string.
            if (ParametersProvider.getInstance().idpTokensManager == null) {
                IdpProvider.updateToken(idToken ?: "")
            }
            finish(RESULT_OK)
        }
    }

    private fun setStatusBarColor() {
        // Clearing translucency and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what Android needs
        // before statusBarColor has any effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val typedValue = TypedValue()

        theme?.resolveAttribute(R.attr.bgColor4, typedValue, true)
        val idpLoginAndroidUISystemBarBackgroundColor = ParametersProvider.getInstance()
            .idpLoginAndroidUISystemBarBackgroundColor

        // The bar colour and icon contrast change only when a colour is configured. A dark
        // background gets light icons, and a light one gets dark icons.
        idpLoginAndroidUISystemBarBackgroundColor?.let {
            window?.statusBarColor = it

            val isDark = ParametersProvider.getInstance().idpLoginAndroidUISystemBarBackgroundIsDark
            if (isDark) {
                setupLightStatusBarIconsColor()
            } else {
                setupDarkStatusBarIconsColor()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied right after super.onCreate, before any fragment is shown or the activity
        // finishes.
        setStatusBarColor()

        val tokenManager = ParametersProvider.getInstance().idpTokensManager

        if (tokenManager != null) {
            // When no MitID step is needed, a non-empty SGP phone id lets the activity process
            // quit mode and finish. Otherwise enrollment runs on an IO coroutine.
            if (JwtUtil.isMitIdStepRequired().not()) {
                if (!AccountHolder.getProfile().getSgpPhoneId().isNullOrEmpty()) {
                    processLoginHintQuitModeIfArmed()
                    finish(RESULT_OK)
                } else {
                    // sgp status is not yet loaded up for this id_token so must be revisited
                    GlobalScope.launch(Dispatchers.IO) {
                        // Errors from enrollment are only printed. The finally block makes
                        // syncProfileOnMain run on the main thread whether or not enrollSgp threw.
                        try {
                            val profile = AccountHolder.getProfile()
                            EnrollPresenter().enrollSgp(profile, "idp screen")
                            AccountHolder.setProfile(profile)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        } finally {
                            withContext(Dispatchers.Main) {
                                syncProfileOnMain(this@IdpLoginActivity)
                            }
                        }
                    }
                }
                return
            }

            // A MitID step is required here: cancelling finishes with RESULT_CANCELED and success
            // finishes with RESULT_OK.
            IDPHelper.verifyMitId(this, {
                finish(RESULT_CANCELED) // on mitid cancellation just finish procedure
            }, { _, _ ->
                finish(RESULT_OK) // on success
            })
        } else {
            // no token manager

            if (TextUtils.isEmpty(AccountHolder.getProfile().safeIdToken) &&
                ParametersProvider.getInstance().getSupportsWelcomeScreen()
            ) {
                // no logged in and need to show welcome screen to insert login
                setFragment(
                    R.id.content,
                    welcomeLoginFragment,
                    addToBackStack = true
                )
            } else if (JwtUtil.isMitIdStepRequired() && AccountHolder.getProfile().safeIdToken.isNotEmpty()) {
                Preferences.markNemOrMirIdAlreadyAskedWhenUnderExternalTokenManagement(ParametersProvider.getInstance().idpTokensManager?.idToken?:"")

                // This branch needs a stored id token and a MitID step. A progress fragment
                // replaces the content without a back-stack entry, and both outcomes continue on
                // an IO coroutine.
                setFragment(R.id.content, ProgressFragment())

                IDPHelper.verifyMitId(this, {
                    // on mitid cancellation
                    GlobalScope.launch(Dispatchers.IO) {
                        onMitIdStepCancelled(this@IdpLoginActivity)
                    }
                }, { _, _ -> // on success
                    GlobalScope.launch(Dispatchers.IO) {
                        onMitIdStepPassed(this@IdpLoginActivity)
                    }
                })
            } else {
                // This branch covers two cases: no token with no welcome-screen support, or a
                // token with no MitID step needed. It logs in directly with the last used email,
                // and cancelling falls back to the welcome fragment.
                IDPHelper.performIdpLogin(this, Preferences.getLastUsedEmail(),
                    {
                        // on cancel
                        setFragment(
                            R.id.content,
                            welcomeLoginFragment,
                            addToBackStack = true
                        )
                    }, { idToken, authCode -> // on success
                        onIdpLoginSuccess(idToken, authCode)
                })
            }
        }
     }

    /**
     * The result code is set before finishing so the caller receives it.
     */
    fun finish(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    fun processLoginHintQuitModeIfArmed(): Boolean {
        val firstTimeLaunchModeArmed = ParametersProvider.getInstance().cpFirstTimeLaunchModeArmed
        val loginHintOnlyModeArmed = ParametersProvider.getInstance().idpLoginHintOnlyModeArmed
        // If either mode is armed, both flags are cleared so the quit happens only once. The outer
        // navigation manager, if set, is told whether login-hint-only mode was armed. For example,
        // first-time armed and hint not armed gives onQuitSag(false) and returns true.
        if (firstTimeLaunchModeArmed || loginHintOnlyModeArmed) {
            ParametersProvider.getInstance().idpLoginHintOnlyModeArmed = false
            ParametersProvider.getInstance().cpFirstTimeLaunchModeArmed = false
            ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(loginHintOnlyModeArmed)
            return true
        }
        return false
    }
}
