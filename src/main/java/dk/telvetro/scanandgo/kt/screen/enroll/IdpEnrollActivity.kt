/*
 * Runs an enrollment flow that ends by finishing the activity with a result. On start it either
 * shows a welcome fragment, starts card adding, finishes once a profile phone id exists (enrolling
 * with SGP in the background first if needed), or launches IDP login. Child screens report back
 * through onActivityResult, keyed by RequestCode ordinals. A successful login on an unlinked
 * account shows a progress overlay and calls EnrollPresenter.enrollIdp, which answers through
 * onEnrollCompleted or onEnrollError. Most exit paths clear the armed mode flags on the
 * ParametersProvider singleton and may call onQuitSag before finishing.
 */
package dk.telvetro.scanandgo.kt.screen.enroll

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.BaseFragment
import dk.telvetro.scanandgo.kt.SlideTransitionActivity
import dk.telvetro.scanandgo.kt.screen.main.EmptyWelcomeFragment
import dk.telvetro.scanandgo.kt.screen.main.FragmentWelcome
import dk.telvetro.scanandgo.kt.util.JwtUtil
import dk.telvetro.scanandgo.kt.util.RequestCode
import dk.telvetro.scanandgo.kt.util.StringUtils
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.lib.databinding.EmptyBinding
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.sdk.ParametersProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.presenter.InjectPresenter

open class IdpEnrollActivity : SlideTransitionActivity<EmptyBinding>(EmptyBinding::inflate),
    EnrollPresenterView {
    /**
     * Moxy fills this in; only finishEnrollment reads it.
     */
    @InjectPresenter
    lateinit var enrollPresenter: EnrollPresenter

    /**
     * Non-null only while the overlay added by finishEnrollment is on screen.
     */
    private var progressView: View? = null

    /**
     * Lazy, so detectStartFragment and onBackPressed share one instance. Its next action launches
     * IDP login, whose result lands in onActivityResult.
     */
    private val welcomeFragment: FragmentWelcome by lazy {
        FragmentWelcome().apply {
            setOnNext {
                // The labelled this is needed because a plain this inside apply is the fragment.
                this@IdpEnrollActivity.startActivityForResult(this@IdpEnrollActivity.idpLoginIntent(), RequestCode.IDP_LOGIN.ordinal)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sag_activity_default)
        setStatusBarColor()

        // A start fragment takes precedence over every other path, so no login or enrollment
        // starts while the welcome screen is shown.
        val startFragment = detectStartFragment()
        if (startFragment != null) {
            setFragment(R.id.content, startFragment, true)
        } else if (!ParametersProvider.getInstance().idpLoginHintOnlyModeArmed && !TextUtils.isEmpty(AccountHolder.profile.safeIdToken) && !JwtUtil.isMitIdStepRequired()) {
            // A missing "checkCardsExists" extra counts as true. The repeated hint-mode test is
            // always true here, because the branch above already required the flag to be off.
            if (intent.getBooleanExtra("checkCardsExists", true)
                && AccountHolder.cards.isEmpty()
                && !ParametersProvider.getInstance().idpLoginHintOnlyModeArmed
                    && ParametersProvider.getInstance().idpTokensManager == null) {
                onAddCard()
            } else {
                val sgpPhoneId = AccountHolder.profile.sgpPhoneId
                // A null or empty phone id means SGP enrollment has not happened yet.
                if (sgpPhoneId.isNullOrEmpty()) {
                    // Enroll with SGP in the background, then finish on the main thread
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            val newProfile = AccountHolder.profile
                            // A fresh presenter is built here instead of the injected one. If
                            // enrollSgp throws, the assignment below is skipped.
                            EnrollPresenter().enrollSgp(newProfile, "enroll activity")
                            AccountHolder.profile = newProfile
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        } finally {
                            // Runs in finally, so the activity finishes with RESULT_OK even when
                            // enrollment failed.
                            withContext(Dispatchers.Main) {
                                if (ParametersProvider.getInstance().idpLoginHintOnlyModeArmed) {
                                    ParametersProvider.getInstance().idpLoginHintOnlyModeArmed = false
                                    ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(true)
                                }
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }
                } else {
                    // A phone id already exists, so enrollment is done and the activity finishes
                    // at once.
                    if (ParametersProvider.getInstance().idpLoginHintOnlyModeArmed) {
                        ParametersProvider.getInstance().idpLoginHintOnlyModeArmed = false
                        ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(true)
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        } else {
            startActivityForResult(idpLoginIntent(), RequestCode.IDP_LOGIN.ordinal)
        }
    }

    /**
     * Status bar colors change only when a background color is configured. A dark background gets
     * light icons, and a light one gets dark icons.
     */
    private fun setStatusBarColor() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val statusBarColor = ParametersProvider.getInstance().idpLoginAndroidUISystemBarBackgroundColor
        statusBarColor?.let { color ->
            window?.statusBarColor = color
            if (ParametersProvider.getInstance().idpLoginAndroidUISystemBarBackgroundIsDark) {
                setupLightStatusBarIconsColor()
            } else {
                setupDarkStatusBarIconsColor()
            }
        }
    }

    /**
     * Android delivers onActivityResult before onResume, so those handlers act first. This also
     * runs right after onCreate, so a non-empty phone id ends the activity even when the welcome
     * fragment was just set.
     */
    override fun onResume() {
        super.onResume()

        val sgpPhoneId = AccountHolder.profile.sgpPhoneId
        if (!sgpPhoneId.isNullOrEmpty()) {
            AppLog.event(LogCategory.Enroll, "enroll completed/onResume")
            if (ParametersProvider.getInstance().idpLoginHintOnlyModeArmed) {
                ParametersProvider.getInstance().idpLoginHintOnlyModeArmed = false
                ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(true)
            }

            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // resultCode is not checked, so a cancelled card screen also finishes with RESULT_OK.
            RequestCode.ADD_CARD.ordinal -> {
                AppLog.event(LogCategory.Enroll, "enroll completed/add card")
                if (ParametersProvider.getInstance().idpLoginHintOnlyModeArmed) {
                    ParametersProvider.getInstance().idpLoginHintOnlyModeArmed = false
                    ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(true)
                }

                setResult(Activity.RESULT_OK)
                finish()
            }
            RequestCode.IDP_LOGIN.ordinal -> {
                // Enrollment runs only after a successful login on an unlinked account. A
                // cancelled login or an already-linked account finishes with RESULT_OK.
                if (resultCode == Activity.RESULT_OK && !AccountHolder.isAccountLinked()) {
                    finishEnrollment()
                } else {
                    setResult(Activity.RESULT_OK)

                    // First-time launch mode wins over hint mode and quits with false instead of
                    // true.
                    if (ParametersProvider.getInstance().cpFirstTimeLaunchModeArmed) {
                        ParametersProvider.getInstance().cpFirstTimeLaunchModeArmed = false
                        ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(false)
                    } else if (ParametersProvider.getInstance().idpLoginHintOnlyModeArmed) {
                        ParametersProvider.getInstance().idpLoginHintOnlyModeArmed = false
                        ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(true)
                    }

                    finish()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The progress view is inflated without a parent, then added on top of the window's content
     * root after the content is replaced. enrollIdp is called last, and the presenter's callbacks
     * remove the overlay.
     */
    private fun finishEnrollment() {
        progressView = layoutInflater.inflate(R.layout.view_progress, null)
        setFragment(R.id.content, EmptyWelcomeFragment(), true)
        findViewById<ViewGroup>(android.R.id.content).addView(progressView)
        enrollPresenter.enrollIdp()
    }

    /**
     * On the welcome screen, back either cancels or is ignored, depending on
     * supportsBackOnWelcomeScreen. Elsewhere the default handling applies.
     */
    override fun onBackPressed() {
        if (welcomeFragment.isVisible) {
            if (ParametersProvider.getInstance().supportsBackOnWelcomeScreen) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The welcome fragment is chosen only when an age confirmation screen is required and no token
     * manager is set.
     */
    private fun detectStartFragment(): BaseFragment<*>? {
        return if (ParametersProvider.getInstance().requiresAgeConfirmScreen() && ParametersProvider.getInstance().idpTokensManager == null) {
            welcomeFragment
        } else {
            null
        }
    }

    /**
     * Subclasses may replace how cards are added. The result must still come back under ADD_CARD
     * for the activity to finish.
     */
    protected open fun onAddCard() {
        startActivityForResult(
            addCardIntent(Pair("pinRequired", false), Pair("showCancelButton", true)),
            RequestCode.ADD_CARD.ordinal)
    }

    /**
     * Safe to call when no overlay exists. Nulling the field stops a second call from removing it
     * again.
     */
    protected open fun removeProgressView() {
        progressView?.let {
            findViewById<ViewGroup>(android.R.id.content).removeView(it)
        }
        progressView = null
    }

    /**
     * result is unused. Unlike the error path, first-time launch mode is cleared here without
     * calling onQuitSag.
     */
    override fun onEnrollCompleted(result: Int?) {
        removeProgressView()

        AppLog.event(LogCategory.Enroll, "enroll completed/onEnrollCompleted")
        if (ParametersProvider.getInstance().cpFirstTimeLaunchModeArmed) {
            ParametersProvider.getInstance().cpFirstTimeLaunchModeArmed = false
        } else if (ParametersProvider.getInstance().idpLoginHintOnlyModeArmed) {
            ParametersProvider.getInstance().idpLoginHintOnlyModeArmed = false
            ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(true)
        }

        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The message comes from a string resource chosen for the throwable. Finishing waits for the
     * message callback, and no result is set, so the activity returns the default result.
     */
    override fun onEnrollError(t: Throwable) {
        removeProgressView()

        val errorMsg = getString(StringUtils.getErrorMessageResource(t))
        showMessage(errorMsg) {
            if (ParametersProvider.getInstance().cpFirstTimeLaunchModeArmed) {
                ParametersProvider.getInstance().cpFirstTimeLaunchModeArmed = false
                ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(false)
            } else if (ParametersProvider.getInstance().idpLoginHintOnlyModeArmed) {
                ParametersProvider.getInstance().idpLoginHintOnlyModeArmed = false
                ParametersProvider.getInstance().outerNavigationManager?.onQuitSag(true)
            }

            finish()
        }
    }
}
