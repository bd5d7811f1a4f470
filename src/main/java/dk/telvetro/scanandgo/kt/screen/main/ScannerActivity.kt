/*
 * Hosts the scanner flow. On creation it shows a splash fragment only while
 * Preferences.coldStartCompleted is still false; otherwise it goes straight to checkOnboarding,
 * which chooses between the login activity and the scan fragment. checkOnboarding and startEnroll
 * launch the login or add-card activities under RequestCode ordinals, and onActivityResult sends
 * those results back into checkOnboarding or into showing the scan fragment. The scan fragment is
 * built lazily and takes the sidebar at that moment, so onCreate must assign the sidebar before
 * the fragment is first touched.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.textfield.TextInputEditText

import dk.telvetro.scanandgo.api.cc.PaymentMeans
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.BaseActivity
import dk.telvetro.scanandgo.kt.DialogUtils
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.screen.card.CardsPresenter
import dk.telvetro.scanandgo.kt.screen.card.CardsPresenterView
import dk.telvetro.scanandgo.kt.util.JwtUtil
import dk.telvetro.scanandgo.kt.util.PermissionsUtil
import dk.telvetro.scanandgo.kt.util.RateUsUtils
import dk.telvetro.scanandgo.kt.util.RequestCode
import dk.telvetro.scanandgo.kt.util.StringUtils
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.lib.databinding.ActivityMainBinding
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.widget.ValidateEditText
import dk.telvetro.scanandgo.sdk.ParametersProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.presenter.InjectPresenter

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Master activity for scanner app
 */
open class ScannerActivity : BaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate), CardsPresenterView {

    /**
     * Moxy injects this presenter, and the activity gets its callbacks through CardsPresenterView.
     */
    @InjectPresenter
    lateinit var cardsPresenter: CardsPresenter

    /**
     * Stays null when the menu button is not supported, so every use goes through a safe call.
     */
    private var sidebar: MasterSidebar? = null

    /**
     * The sidebar reference is copied on first access only, so a later change to the sidebar field
     * does not reach the fragment.
     */
    protected val scannerFragment by lazy {
        FragmentScan().also {
            it.sidebar = sidebar
        }
    }

    protected val splashFragment by lazy {
        FragmentSplash()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without menu support the drawer is locked closed, so it cannot be swiped open.
        if (ParametersProvider.instance.supportsMenuButton)
            sidebar = MasterSidebar(this)
        else
            binding.MainScanDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // The splash needs three things: the cold-start flag unset, splash support, and no
        // external token manager. The flag is set at once, so later creations skip straight to
        // checkOnboarding.
        if (!Preferences.coldStartCompleted
            && ParametersProvider.instance.supportsSplashScreen
            && ParametersProvider.instance.idpTokensManager == null) {
            Preferences.coldStartCompleted = true
            // When the splash finishes it reports a logout reason. RELEASE_DATE forces a logout
            // with a message, and any other value continues with onboarding.
            splashFragment.onDone = { logoutReason ->
                when (logoutReason) {
                    LogoutReason.RELEASE_DATE -> doLogout(R.string.Welcome_Force_Logout)
                    else -> checkOnboarding()
                }
            }

            setFragment(R.id.MainScan_Container, splashFragment, false)
        } else checkOnboarding()

        RateUsUtils.initRateUsDialog(this)

    }

    /**
     * Stores the email before the account is reset. After the user acknowledges the message, it
     * reopens login under IDP_LOGIN so that onActivityResult handles the outcome.
     */
    private fun doLogout(message: Int, reason: String? = null) {
        Preferences.lastUsedEmail = AccountHolder.profile.email
        AccountHolder.reset(reason)
        showNeutral(message) {
            startActivityForResult(this.enrollIntent(), RequestCode.IDP_LOGIN.ordinal)
        }
    }

    /**
     * Only a logged-in, linked account with no MitID step pending reaches the scanner. Every other
     * case falls through to the login activity at the end.
     */
    fun checkOnboarding() {

        // Guards against late callbacks, such as the splash's onDone, arriving after the activity
        // is gone.
        if (isDestroyed)
            return

        if (AccountHolder.profile.isLoggedIn && AccountHolder.isAccountLinked) {
            if (!JwtUtil.isMitIdStepRequired()) {
                // Cards are loaded here, with retail and KYC checks, only when there is no splash
                // screen.
                if (!ParametersProvider.instance.supportsSplashScreen) {
                    cardsPresenter.loadCards(isRetail = true, checkKYC = true)
                }

                showMemberDialogIfNeeded()
                // With needCard and checkIdp both false, none of startEnroll's branches can match,
                // so it returns false and the scanner branch runs.
                if (startEnroll(needCard = false, checkIdp = false).not()) {
                    // Places the fragment on the main thread, then waits 300 ms before calling
                    // onEnrollCompleted.
                    GlobalScope.launch(Dispatchers.Main) {
                        setFragment(R.id.MainScan_Container, scannerFragment, false)
                        delay(300)
                        scannerFragment.onEnrollCompleted()
                    }
                    // Registers the device headlessly on the IO dispatcher, only when no
                    // sgpPhoneId is stored yet.
                    if (AccountHolder.profile.sgpPhoneId.isNullOrEmpty())
                        GlobalScope.launch(Dispatchers.IO) {
                            checkOnboardingSgpPhoneId()
                        }
                    return
                }
                return
            }
        }
        startActivityForResult(this.enrollIntent(), RequestCode.IDP_LOGIN.ordinal)
    }

    override fun onPause() {
        super.onPause()

        // Locks the sidebar while paused; onResume unlocks it again only when the menu button is
        // supported.
        sidebar?.lock(true)
    }

    override fun onResume() {
        super.onResume()

        sidebar?.lock(ParametersProvider.instance.supportsMenuButton == false)

        // Applies only when a colour is configured. A dark background gets light status-bar icons,
        // and a light one gets dark icons.
        val scannerAndroidUISystemBarBackgroundColor = ParametersProvider.instance.scannerAndroidUISystemBarBackgroundColor
        if (scannerAndroidUISystemBarBackgroundColor != null) {
            window?.statusBarColor = scannerAndroidUISystemBarBackgroundColor
            if (ParametersProvider.instance.scannerAndroidUISystemBarBackgroundIsDark)
                setupLightStatusBarIconsColor()
            else
                setupDarkStatusBarIconsColor()
        }

        RateUsUtils.showDialogIfNeeded(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // CheckinService.stop runs in GlobalScope on the IO dispatcher, so it is not tied to this
        // activity's lifetime.
        GlobalScope.launch { onDestroyCoroutine() }

        sidebar?.release()
    }

    /**
     * Returns true when it started the login or add-card activity. It returns false when nothing
     * was needed or the launch threw; the exception is logged, not rethrown. Only the first
     * matching branch fires, in this order: unlinked account, required MitID step, missing card.
     * Example: linked account, checkIdp true, no MitID step, needCard true and an empty card list
     * opens add-card.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun startEnroll(needCard: Boolean = true,
                    checkIdp: Boolean = true,
                    prePaymentMode: Boolean = false
    ): Boolean  {
        var result = false
        try {
            if (!AccountHolder.isAccountLinked && checkIdp) {
                startActivityForResult(
                    this.enrollIntent()
                        .putExtra("checkCardsExists", false),
                    RequestCode.IDP_LOGIN.ordinal)
                result = true
            } else if (checkIdp && JwtUtil.isMitIdStepRequired(prePaymentMode)) {
                val idTokensManager = ParametersProvider.instance.idpTokensManager
                val idToken = idTokensManager?.idToken ?: ""
                // Resets the stored NemID/MitID prompt state for this token before login is
                // reopened.
                Preferences.resetNemOrMirIdAlreadyAskedWhenUnderExternalTokenManagement(idToken)
                startActivityForResult(
                    this.enrollIntent()
                        .putExtra("checkCardsExists", false),
                    RequestCode.IDP_LOGIN.ordinal)
                result = true
            } else if (needCard && AccountHolder.cards.isEmpty()) {
                // Starts add-card without a PIN requirement; its result comes back under ADD_CARD.
                startActivityForResult(this.addCardIntent("pinRequired" to false),
                    RequestCode.ADD_CARD.ordinal)
                result = true
            }
        } catch (e: Exception) {
            AppLog.ex(LogCategory.Scan, e)
        }

        return result
    }

    /**
     * Shows a numeric dialog that cannot be cancelled. The confirm callback enables dev mode only
     * when the entered text equals the fixed value exactly; any other entry closes the dialog
     * without a message.
     */
    fun enableDevMode() {
        val input = ValidateEditText(this)
        input.addView(TextInputEditText(this))
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.hint = getString(R.string.Debug_DevModePin)
        input.setPadding(20, 20, 20, 20)

        val builder = DialogUtils.createAlertDialog(this,
            getString(R.string.Warning_Title),
            null,
            input,
            null,
            getString(R.string.Common_OkButton),
            getString(R.string.Common_Cancel),
            null,
            {
                if (input.text == "20180601") {
                    Preferences.changeDevMode(true)
                    val toast = Toast.makeText(this, R.string.Debug_DevModeEnabled, Toast.LENGTH_SHORT)
                    toast.show()
                }
            })
        builder.setCancelable(false)
        // Focusing the field on show, together with the visible soft-input mode, opens the
        // keyboard straight away.
        builder.setOnShowListener {
            input.requestFocus()
        }
        builder.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        builder.show()
    }

    /**
     * The callback resets the account with reason "logout". Unlike doLogout, it neither saves the
     * email nor reopens login here.
     */
    fun showLogoutDialog() {
        DialogUtils.showSmallAlert(this,
            getString(R.string.Warning_Title),
            getString(R.string.Warning_LogoutConfirmation),
            null,
            getString(R.string.Common_Yes),
            getString(R.string.Common_No),
            null,
            {
                AccountHolder.reset("logout")
            })
    }

    fun showManualStoreDialog() {
        scannerFragment.showManualStoreDialog()
    }

    /**
     * ENABLE_LOCATION returns early. The other checks run in sequence, so a request code other
     * than ENABLE_LOCATION passes the permissions check and then the card/login checks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // If location could not be enabled, exit the activity
        if (requestCode == RequestCode.ENABLE_LOCATION.ordinal) {

            if (resultCode != Activity.RESULT_OK) {
                finish()
            }

            return
        }

        // Back from the app's settings page: the permissions are checked again.
        if (requestCode == RequestCode.MAIN_FLOW_PERMISSIONS.ordinal)
            scannerFragment.initPreview()

        // After a card is added, onboarding runs again. A payment that was waiting for sync
        // resumes only if the scanner is visible.
        if (requestCode == RequestCode.ADD_CARD.ordinal && resultCode == RESULT_OK) {
            checkOnboarding()
            if (scannerFragment.isVisible)
                scannerFragment.clickPaymentButtonIfWaitForSync()
        } else if (requestCode == RequestCode.IDP_LOGIN.ordinal) {
            if (resultCode == RESULT_OK) {
                // After a successful login, the scanner stops requesting permissions
                // automatically.
                scannerFragment.autoPermissions = false

                // The success dialog is tried only when the cart is empty. When the dialog shows,
                // its Next button calls onEnrollCompleted, so the coroutine below skips the call
                // to avoid running it twice.
                val showSuccessDialog =
                    if (AccountHolder.shoppingCart.items.isEmpty())
                        showEnrollSuccessDialog()
                    else
                        false

                GlobalScope.launch(Dispatchers.Main) {
                    setFragment(R.id.MainScan_Container, scannerFragment, false)
                    delay(300)
                    if (!showSuccessDialog)
                        scannerFragment.onEnrollCompleted()
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            }
        }
    }

    /**
     * Returns true only when the full-screen dialog was actually shown. It returns false with an
     * external token manager, a finishing activity or an already active window, and the caller
     * then completes enrollment itself.
     */
    private fun showEnrollSuccessDialog(): Boolean {
        if (ParametersProvider.instance.idpTokensManager != null)
            return false

        val dialog = Dialog(this, R.style.sagFullScreenDialogStyle)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_enroll_success)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
        val btnNext = dialog.findViewById<TextView>(R.id.btnNext)

        // Next dismisses the dialog, greets the member and covers the scanner. It then completes
        // enrollment after the same 300 ms delay used elsewhere.
        btnNext?.onClick {
            dialog.dismiss()
            showMemberDialogIfNeeded()
            scannerFragment.installCoverView()

            GlobalScope.launch(Dispatchers.Main) {
                // Inside launch, this is the coroutine scope, so the activity is passed
                // explicitly.
                showEnrollSuccessCoroutine(this@ScannerActivity)
            }
        }

        // Each text is looked up by key through StringUtils.getStringOverride against
        // ParametersProvider.context.
        dialog.findViewById<TextView>(R.id.messageBullet).text =
            StringUtils.getStringOverride(ParametersProvider.context, "EnrollSuccess_Message_Descr_Second")
        dialog.findViewById<TextView>(R.id.message).text =
            StringUtils.getStringOverride(ParametersProvider.context, "EnrollSuccess_Message")
        dialog.findViewById<TextView>(R.id.message2).text =
            StringUtils.getStringOverride(ParametersProvider.context, "EnrollSuccess_Message_Descr_First")
        dialog.findViewById<TextView>(R.id.message4).text =
            StringUtils.getStringOverride(ParametersProvider.context, "EnrollSuccess_Message_Descr_Third")

        // The scanner fragment is placed before the dialog shows, so it sits behind the dialog.
        if (!isFinishing && dialog.window?.isActive != true) {
            setFragment(R.id.MainScan_Container, scannerFragment, false)
            dialog.show()
            return true
        } else
            return false
    }

    private fun showMemberDialogIfNeeded() {
        // Needs the Preferences requirement, camera permission and greeting support together. The
        // shown flag is stored before the message appears.
        if (Preferences.memberIdDialogRequired() && PermissionsUtil.hasCameraPermissions(this)
            && ParametersProvider.instance.supportsGreetingMemberDialog
        ) {
            Preferences.setMemberDialogShown(true)
            showSuccess(R.string.Loyalty_WelcomeMember)
        }
    }

    override fun onCadsLoaded(cards: PaymentMeans) {
    }

    override fun onCardRemoved() {
    }

    private suspend fun onDestroyCoroutine() = withContext(Dispatchers.IO) {
        CheckinService.stop()
    }

    private fun checkOnboardingSgpPhoneId() {
        // Failures are logged under Enroll and swallowed, so the background launch cannot crash
        // the app.
        runCatching { ParametersProvider.instance.registerDeviceHeadless() }
            .onFailure { AppLog.ex(LogCategory.Enroll, it) }
    }

    private suspend fun showEnrollSuccessCoroutine(activity: ScannerActivity) {
        delay(300)
        activity.scannerFragment.onEnrollCompleted()
    }
}
