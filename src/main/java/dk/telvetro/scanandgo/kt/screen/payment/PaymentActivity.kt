/*
 * Drives the checkout of one shopping cart: the customer confirms a payment means, may be selected
 * for a basket-control screening, authenticates locally and pays, possibly through a 3-D Secure
 * step, then sees alarm hints, a receipt or a feedback screen. The activity is the view for six
 * Moxy presenters and mostly reacts to their callbacks, moving between steps by showing dialog
 * fragments and full-screen dialogs. Shared flags such as paymentStarted,
 * requiresFinalCalculation, needRecalc and syncCompleted record where the flow is. Most error
 * paths end in showFailedError, which picks its message from the stored reason. A repeating timer
 * restarts check-in while the screen is open and is cancelled in finish and onDestroy.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView

import dk.telvetro.scanandgo.api.cc.PaymentMean
import dk.telvetro.scanandgo.api.heimdal.ApiScreeningDecision
import dk.telvetro.scanandgo.api.sgp.SgpBrowserInfo
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ProductItem
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.SlideTransitionActivity
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.events.analytics.AnalyticsHelper
import dk.telvetro.scanandgo.kt.screen.card.CardsActivity
import dk.telvetro.scanandgo.kt.screen.main.CheckinPresener
import dk.telvetro.scanandgo.kt.screen.main.CheckinPresenerView
import dk.telvetro.scanandgo.kt.screen.main.CheckoutScannerPresenter
import dk.telvetro.scanandgo.kt.screen.main.MigratePresenter
import dk.telvetro.scanandgo.kt.screen.main.MigrateView
import dk.telvetro.scanandgo.kt.screen.main.ScannerPresenterView
import dk.telvetro.scanandgo.kt.screen.receipt.ReceiptsActivity
import dk.telvetro.scanandgo.kt.util.BiometricUtils
import dk.telvetro.scanandgo.kt.util.PasscodeAuthLauncher
import dk.telvetro.scanandgo.kt.util.RateUsUtils
import dk.telvetro.scanandgo.kt.util.Vibe
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.lib.databinding.EmptyBinding
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import dk.telvetro.scanandgo.scanner.api.dto.ApiEanError
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorBase
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.util.NetworkState
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider

import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements the view interfaces of all six injected presenters, so every presenter callback lands
 * on this one activity.
 */
open class PaymentActivity : SlideTransitionActivity<EmptyBinding>(EmptyBinding::inflate), ScannerPresenterView,
    PaymentPresenterView, PaymentPrepareView, PaymentScreeningView,
    CheckinPresenerView, MigrateView {

    /**
     * The tag must match the one used by the binder's scanner field so that Moxy attaches the same
     * instance.
     */
    @InjectPresenter(tag = "scp")
    lateinit var scannerPresenter: CheckoutScannerPresenter

    @InjectPresenter
    lateinit var paymentPresenter: PaymentPresenter

    @InjectPresenter
    lateinit var paymentPreparePresenter: PaymentPreparePresenter

    @InjectPresenter
    lateinit var paymentScreeningPresenter: PaymentScreeningPresenter

    @InjectPresenter
    lateinit var checkinPresenter: CheckinPresener

    @InjectPresenter
    lateinit var migratePresenter: MigratePresenter

    /**
     * Set once a basket sync has reported back, with success or error; the allow-pay dialog's
     * checkout button shows the recalculation progress only while this is still false.
     */
    private var syncCompleted = false
    /**
     * When true, the basket is re-read before paying; set by a screening that asks for
     * recalculation or by a basket amount mismatch, and cleared by a successful sync.
     */
    private var needRecalc = false
    private var progressDialog: Dialog? = null
    private var recalcBasketProgressDialog: Dialog? = null
    private var basketControlDialog: Dialog? = null
    private var basketControlAllowPayDialog: Dialog? = null
    private var card: PaymentMean? = null
    /**
     * True while a payment is in flight; it blocks the back button and is restored from the cart's
     * processing flag in onCreate.
     */
    private var paymentStarted = false
    /**
     * QR code lifetime handed to the receipt fragment, resolved each time a payment is started.
     */
    private var qrTimeout: Int? = null
    /**
     * For members, one extra forced sync must run before checkout is shown; cleared once that sync
     * is requested or the payment fails.
     */
    private var requiresFinalCalculation = false
    private var checkinTimer: Timer? = null

    /**
     * Last failure reason; showFailedError reads this field, not an argument, so it must be set
     * before that call.
     */
    private var reason = PaymentError.UnknownError

    var paymentAuthLauncher: PasscodeAuthLauncher? = null
    /**
     * Main-looper handler for the delayed steps after the 3-D Secure fragment and for the
     * blocked-wait screening callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Built lazily so the listeners are wired once. Confirming pays with allowPaymentIfWaiting set
     * to true, and the cards button opens CardsActivity with request code 100, which
     * onActivityResult handles by refreshing the cards.
     */
    val confirm: PaymentConfirmationFragment by lazy {
        PaymentConfirmationFragment().apply {
            setPaymentConfirmListener { onPaymentConfirmed(it, true) }
            setPaymentCancelListener { finish() }
            setOnCardsManagementClick {
                this@PaymentActivity.startActivityForResult(
                    Intent(this@PaymentActivity, CardsActivity::class.java),
                    100
                )
            }
        }
    }

    /**
     * When the receipt times out, onReceiptTimeout runs; when it is shown, the payment progress
     * dialog is removed.
     */
    val receipt: PaymentReceiptFragment by lazy {
        PaymentReceiptFragment().apply {
            setReceiptTimedOutListener { onReceiptTimeout() }
            setCloseReceiptListener { finish() }
            setShowReceiptListener { closeProgressDialog() }
        }
    }

    val feedback: PaymentFeedbackFragment by lazy {
        PaymentFeedbackFragment().apply {
            setReceiptDetailsRequestListener { onShowFullReceipt() }
            setCloseFeedbackListener { finish() }
            setShowFeedbackListener { closeProgressDialog() }
        }
    }

    val secure3D: Secure3DFragment by lazy { Secure3DFragment() }

    /**
     * Shown after a completed payment when hints are due; its continue button moves on to the
     * receipt step.
     */
    val alarmDeactivationHints: AlarmDeactivationHintsFragment by lazy {
        AlarmDeactivationHintsFragment().apply {
            setContinueListener {
                showReceiptIfNeeded()
            }
        }
    }

    /**
     * Ends the flow after the receipt: it either swaps the receipt for the feedback screen or
     * closes the activity, telling the outer navigation manager first when one is set. The
     * isDestroyed check stops a late timeout from touching fragments of a destroyed activity.
     */
    fun onReceiptTimeout() {
        if (isDestroyed) return

        if (ParametersProvider.instance.showFeedbackScreenBeforeReturnFromFinishedPayment) {
            // showing feedback screen
            dismissReceipt()
            feedback.show(supportFragmentManager, feedback::class.java.simpleName)
        } else {
            // closing payment screen
            val navigationManager = ParametersProvider.instance.outerNavigationManager
            if (navigationManager != null) {
                navigationManager.onQuitSag(true)
                finish()
            } else {
                dismissReceipt()
                finish()
            }
        }
    }

    private fun dismissReceipt() {
        // The visibility check skips a receipt that is not on screen; dismissAllowingStateLoss
        // does not throw when the activity state was already saved.
        if (receipt.isVisible) {
            receipt.dismissAllowingStateLoss()
        }
    }

    /**
     * Replaces both 3-D Secure listeners with no-ops, so a second tap cannot re-run accept or
     * cancel; runCatching swallows any failure here.
     */
    private fun clearListeners() {
        runCatching {
            secure3D.setCancelListener { }
            secure3D.setAcceptListener { }
        }
    }

    /**
     * Wires the 3-D Secure fragment before it is shown. Accept clears the cart's requires3D flag,
     * stores the cart back into AccountHolder, closes the fragment and re-enters
     * onPaymentConfirmed two seconds later. Cancel cancels the payment and then closes the
     * fragment and the progress dialog and resets paymentStarted, at once when fastHide is true
     * and after three seconds otherwise.
     */
    private fun updateListeners() {
        secure3D.setAcceptListener {
            runCatching {
                clearListeners()
                val shoppingCart = AccountHolder.shoppingCart
                shoppingCart.requires3D = false
                AccountHolder.shoppingCart = shoppingCart

                secure3D.dismissAllowingStateLoss()
                handler.postDelayed({
                    // Called with no card, so the card stored earlier is reused, because the card
                    // is only overwritten when one is passed, and allowPaymentIfWaiting is false.
                    onPaymentConfirmed()
                }, 2000)
            }
        }

        secure3D.setCancelListener { fastHide ->
            runCatching {
                clearListeners()
                paymentPresenter.cancelPayment()

                val func = {
                    secure3D.dismissAllowingStateLoss()
                    closeProgressDialog()
                    paymentStarted = false
                }

                handler.postDelayed({ func() }, if (fastHide) 0 else 3000)
            }
        }
    }

    /**
     * Opens the receipts screen for the last purchase if there is one, and closes this screen
     * either way with a fade.
     */
    private fun onShowFullReceipt() {
        AccountHolder.getLastPurchase()?.let {
            startActivity<ReceiptsActivity>("id" to it.basketId)
        }

        finish()

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Restores or starts the flow. A cart that is already processing resumes the payment at once.
     * A newly created basket closes the screen before anything else happens. Otherwise
     * basket-control selection is requested, with a recalculation progress shown first for
     * members. Only the two branches that keep the screen open start the check-in timer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        paymentAuthLauncher = BiometricUtils.prepareDelayedPasscodeAuthentication(this)

        // A null processing flag counts as not started.
        paymentStarted = (AccountHolder.shoppingCart.processing == true)
        setFragment(confirm, true)
        requiresFinalCalculation = Preferences.isMember()
        when {
            paymentStarted -> {
                onPaymentConfirmed(null, true)
                startCheckinTimer()
            }
            // The return skips checkBluetooth, so a screen that closes at once never asks to turn
            // on Bluetooth.
            AccountHolder.shoppingCart.newlyCreatedBasket() -> {
                finish()
                return
            }
            else -> {
                if (requiresFinalCalculation) {
                    showRecalcBasketDialog()
                }
                paymentPreparePresenter.askForSelection()
                startCheckinTimer()
            }
        }

        checkBluetooth()
    }

    /**
     * Asks only when the device has an adapter that is turned off, and leaves a device with no
     * adapter alone; the answer comes back in onActivityResult with request code 233.
     */
    private fun checkBluetooth() {
        val bluetoothAdapter = this.getSystemService(BluetoothManager::class.java).adapter
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            // Не включен, покажите запрос на включение
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, 233)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> {
                // returned from cards screen
                confirm.updateCards()
            }
            // Refusing to turn on Bluetooth shows an error, and the screen closes once that dialog
            // is acknowledged.
            233 -> {
                if (resultCode != Activity.RESULT_OK) {
                    showNeutral(R.string.Ble_NotEnabledError) {
                        finish()
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The timer is cancelled here as well as in onDestroy, so check-ins stop as soon as the screen
     * starts closing.
     */
    override fun finish() {
        cancelCheckinTimer()
        super.finish()
    }

    override fun onDestroy() {
        cancelCheckinTimer()
        super.onDestroy()
    }

    /**
     * The status bar colour is applied only when one is configured; the dark flag picks light
     * icons for a dark bar and dark icons otherwise.
     */
    override fun onResume() {
        super.onResume()

        ParametersProvider.instance.scannerAndroidUISystemBarBackgroundColor?.let {
            window?.statusBarColor = it

            if (ParametersProvider.instance.scannerAndroidUISystemBarBackgroundIsDark) {
                setupLightStatusBarIconsColor()
            } else {
                setupDarkStatusBarIconsColor()
            }
        }

        RateUsUtils.showDialogIfNeeded(this)
    }

    //region Screening
    private fun onScreeningAccept(needRecalc: Boolean = false) {
        // Screening passed. The screening presenter is torn down once, and the isDestroyed guard
        // makes a repeated callback return early. What follows is a basket re-read when
        // recalculation was asked, else the pending member sync, else closing the open dialogs so
        // checkout stays ready.
        ScannerPreferences.clearBcInProgress()

        if (paymentScreeningPresenter.isDestroyed()) {
            return
        }

        // Stored so that the next payment attempt also re-reads the basket first.
        this.needRecalc = needRecalc

        paymentScreeningPresenter.onDestroy()

        if (needRecalc)
            scannerPresenter.requestReadBasket()
        else if (requiresFinalCalculation) {
            scannerPresenter.requestSync(true)
            requiresFinalCalculation = false
        } else {
            recalcBasketProgressDialog?.dismiss()
            closeProgressDialog()
            closeBasketControlDialog()
        }
    }

    /**
     * Selected for control: starts listening for the control result and shows the full-screen
     * control dialog; the null check keeps a repeated start from stacking dialogs.
     */
    private fun onScreeningStarted() {
        closeProgressDialog()

        paymentScreeningPresenter.startListening()

        if (basketControlDialog == null) {
            basketControlDialog = createBasketControlDialog()
            basketControlDialog!!.show()
            AppLog.event(LogCategory.BasketControl, "BC screen displayed")
        }
    }
    //endregion Screening

    //region Payment
    private fun onPaymentConfirmed(
        card: PaymentMean? = null,
        allowPaymentIfWaiting: Boolean = false
    ) {
        // First gate of every payment attempt. It rejects the "mp" card type when its app is
        // missing, and any attempt without a connection. It then runs local authentication unless
        // the card is of that type or no launcher was prepared. A failed authentication does
        // nothing further.
        AppLog.event(LogCategory.Pay, "start payment ${card?.type}, $allowPaymentIfWaiting")

        if (card?.type == "mp" && !isMobilePayAppInstalled()) {
            showError(R.string.Payment_MobilePayNotInstalled)
            return
        }

        if (!NetworkState.isConnected()) {
            onPaymentError(PaymentError.NetworkPrePaymentError)
            return
        }

        // MobilePay payments skip local authentication
        val isMobilePayPayment = card?.type == "mp"
        if (!isMobilePayPayment && paymentAuthLauncher != null) {
            paymentAuthLauncher?.launch(this, true) { success ->
                if (success) {
                    // The launcher stays disabled until showFailedError turns it back on.
                    paymentAuthLauncher?.isEnabled = false
                    onPaymentConfirmedAndAuthenticatedLocally(card, allowPaymentIfWaiting)
                }
            }
        } else {
            onPaymentConfirmedAndAuthenticatedLocally(card, allowPaymentIfWaiting)
        }
    }

    /**
     * Starts the actual payment: it marks the payment as started, resolves the QR timeout,
     * remembers the card, opens the progress dialog, records the payment type in analytics and
     * calls pay.
     */
    private fun onPaymentConfirmedAndAuthenticatedLocally(
        card: PaymentMean? = null,
        allowPaymentIfWaiting: Boolean = false
    ) {
        ScannerPreferences.clearBcInProgress()

        paymentStarted = true
        // The duration comes from the checked-in shop, then the fallback shop, then 30; for
        // example, no check-in shop settings and a fallback of 45 give 45.
        qrTimeout = CheckinService.getCheckinInfo().checkinShopInfo?.settings?.qrCodeDuration
            ?: CheckinService.getCheckinInfo().fallbackShopInfo?.settings?.qrCodeDuration ?: 30
        if (needRecalc)
            scannerPresenter.requestReadBasket()
        // A null card keeps the card stored earlier, which is how the 3-D Secure path pays again
        // with the same card.
        if (card != null)
            this.card = card

        AccountHolder.shoppingCart

        // An open dialog is reused, so repeated attempts do not stack progress dialogs;
        // createProgressDialog also shows it.
        if (progressDialog == null) {
            progressDialog = createProgressDialog()
        }

        if (this.card?.isMobilePayCard == true) {
            AnalyticsHelper.addPaymentInfo("mobile_pay")
        } else {
            AnalyticsHelper.addPaymentInfo("credit_card")
        }

        pay(allowPaymentIfWaiting)
    }

    /**
     * Looks up the app's package in the package manager; any throwable, including not-found,
     * counts as not installed.
     */
    private fun isMobilePayAppInstalled(): Boolean {
        return try {
            packageManager.getPackageInfo("dk.danskebank.mobilepay", 0)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Success path: loads the paid order details in the background, clears the payment state and
     * records the payment for the rate-us prompt. It then shows the alarm hints when due, whose
     * continue button leads on to the receipt, or goes straight to the receipt step.
     */
    private fun onPaymentDone() {
        GlobalScope.launch { loadPaidOrderDetails() }

        ScannerPreferences.clearBcInProgress()

        paymentStarted = false

        RateUsUtils.updateHasPaymentsEvent(this)

        if (AccountHolder.shouldShowAlarmDeactivationHints()) {
            // The isAdded guard stops a second completion from adding the fragment twice, and
            // showNow adds it synchronously.
            if (!alarmDeactivationHints.isAdded)
                alarmDeactivationHints.showNow(
                    supportFragmentManager,
                    alarmDeactivationHints::class.simpleName
                )
        } else {
            showReceiptIfNeeded()
        }
    }

    /**
     * When the receipt screen is not supported, this goes straight to onReceiptTimeout, which
     * leads to feedback or closing.
     */
    private fun showReceiptIfNeeded() {
        if (ParametersProvider.instance.supportsReceiptAfterPaymentScreen) {
            if (!receipt.isAdded) {
                // FLAG_SECURE keeps the QR receipt out of screenshots and the recent-apps preview.
                if (Preferences.isGatewayQrSecure()) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                }
                receipt.setQrTimeout(qrTimeout)
                receipt.showNow(supportFragmentManager, receipt::class.java.simpleName)

                AppLog.event(LogCategory.Pay, "QR screen displayed")
            }
        } else {
            onReceiptTimeout()
        }
    }

    /**
     * While a payment is in flight the back press is ignored, so the user cannot leave in the
     * middle of it.
     */
    override fun onBackPressed() {
        if (!paymentStarted) {
            super.onBackPressed()
        }
    }

    /**
     * Common failure handler: clears the pending calculation and progress and stores the reason
     * for showFailedError before branching. An order amount mismatch closes with result 200 and
     * re-reads the basket. An order already paid is finalised as PAID and treated as success. A
     * basket amount mismatch restarts recalculation after the message. A missing card removes
     * unmigrated cards and closes after the message. Any other reason only shows the message.
     */
    private fun onPaymentFailed(reason: PaymentError) {
        ScannerPreferences.clearBcInProgress()

        requiresFinalCalculation = false
        closeProgressDialog()
        recalcBasketProgressDialog?.dismiss()

        this.reason = reason
        when (reason) {
            PaymentError.OrderAmountMismatch -> {
                onScreeningFailed(200)
                scannerPresenter.requestReadBasket()
            }

            PaymentError.OrderAlreadyPaid -> {
                AccountHolder.finalizePayment(SgpPaymentStatus.PAID)
                onPaymentDone()
            }

            PaymentError.BasketAmountMismatch -> {
                showFailedError {
                    // After the message is acknowledged, the extra amount is reset, the
                    // recalculation progress is shown, and a re-read plus a member sync are
                    // queued, as on first entry to the screen.
                    Preferences.setAdditionalBasketAmount(0)
                    showRecalcBasketDialog()
                    needRecalc = true
                    requiresFinalCalculation = Preferences.isMember()

                    scannerPresenter.requestReadBasket()
                }
            }

            PaymentError.CardNotExist -> {
                // removing not migrated cards
                migratePresenter.removeNotMigratedCards()
                showFailedError {
                    finish()
                }
            }

            else -> {
                showFailedError()
            }
        }
    }

    /**
     * Swaps any existing recalculation progress for a new one, so the field holds only the latest;
     * dismiss failures are ignored.
     */
    private fun showRecalcBasketDialog() {
        try {
            recalcBasketProgressDialog?.dismiss()
        } catch (e: Throwable) {
        }
        recalcBasketProgressDialog = showProgress()
    }
    //endregion Payment

    //region Sync
    override fun onShoppingCartSyncError(code: Int, error: ProductErrorBase?) {
        // Sync failed: a recognised product error replaces the stored reason with a more specific
        // one, and after the message the basket is re-read and the screen closed.
        syncCompleted = true
        updateFailedReason(error)
        showFailedError {
            recalcAndClose()
        }
    }

    override fun onShoppingCartUnexpectedError() {
        showFailedError()
    }

    override fun onScanUnknownProduct(eans: MutableList<String>) {
        showFailedError()
    }

    override fun onImagrUnknownOrForbiddenProductsDetected(eans: List<String>) {
        showFailedError()
    }

    /**
     * Reason is set first so that showFailedError shows the message built here.
     */
    override fun onItemsLimitReached(items: MutableList<ApiEanError>) {
        reason = PaymentError.ItemQuantityLimitExceeded
        // Builds one line per item by putting the item's max quantity in place of X and its name
        // in place of ABC; a missing value becomes empty, and an empty list gives empty text.
        val text = if (items.isNotEmpty()) {
            items.map {
                getString(R.string.Scan_ItemQuantityLimitExceeded)
                    .replace("X", "${it.maxQuantity ?: ""}")
                    .replace("ABC", it.name ?: "")
            }.joinToString("\n")
        } else {
            ""
        }
        showFailedError(text) {
            recalcAndClose()
        }
    }

    override fun onMaxPriceReached() {
        reason = PaymentError.MaximumBasketPriceExceeded
        showFailedError {
            recalcAndClose()
        }
    }

    /**
     * Re-reads the basket and closes the screen right away, without waiting for the read to
     * finish.
     */
    private fun recalcAndClose() {
        scannerPresenter.requestReadBasket()
        finish()
    }

    override fun stateChanged() {
    }

    override fun onScanEmployeeNumber(barcode: String) {
        // ignore
    }

    override fun onShoppingCartStateChanged(shoppingCart: ShoppingCart, locked: Boolean) {
        // ignore
    }

    /**
     * Sync done: refreshes the checkout view and ends screening. For members a second forced sync
     * is requested once, and clearing the flag sends the next success to the else branch.
     * Otherwise every waiting dialog closes and checkout begins in analytics.
     */
    override fun onSyncSuccess() {
        syncCompleted = true
        confirm.displayCheckout()

        needRecalc = false
        paymentScreeningPresenter.onDestroy()
        if (requiresFinalCalculation) {
            scannerPresenter.requestSync(true)
            requiresFinalCalculation = false
        } else {
            closeProgressDialog()
            closeBasketControlDialog()
            recalcBasketProgressDialog?.dismiss()

            AnalyticsHelper.beginCheckout()
        }
    }
    //endregion Sync

    //region Common
    private fun showFailedError(message: String = "", callback: () -> Unit = {}) {
        // Every error message passes through here: it stops screening, closes all progress and
        // control dialogs and marks the payment as not started, then maps the stored reason to a
        // string. The message argument is used only for ItemQuantityLimitExceeded, and CustomError
        // uses its own text with the unknown-error text as fallback. The callback runs after the
        // user closes the dialog, once local authentication is re-enabled.
        ScannerPreferences.clearBcInProgress()

        paymentScreeningPresenter.onDestroy()

        closeProgressDialog()
        closeBasketControlDialog()
        recalcBasketProgressDialog?.dismiss()
        paymentStarted = false
        val text = when (reason) {
            PaymentError.BasketAmountMismatch -> getString(R.string.PaymentFailed_BasketAmountMismatch)
            PaymentError.CardNotExist -> getString(R.string.PaymentFailed_CardNotExists)
            PaymentError.NetworkPrePaymentError -> getString(R.string.Common_NetworkError)
            PaymentError.NetworkError -> getString(R.string.PaymentFailed_Network)
            PaymentError.MeebackendDownError -> getString(R.string.Error_SGPUnavailable)

            // region Bambora
            PaymentError.BamboraError116 -> getString(R.string.BamboraError116)
            PaymentError.BamboraError106 -> getString(R.string.BamboraError106)
            PaymentError.BamboraError121 -> getString(R.string.BamboraError121)
            PaymentError.BamboraError210 -> getString(R.string.BamboraError210)
            PaymentError.BamboraError100 -> getString(R.string.BamboraError100)
            PaymentError.BamboraError102 -> getString(R.string.BamboraError102)
            PaymentError.BamboraError945 -> getString(R.string.BamboraError945)
            PaymentError.BamboraError907 -> getString(R.string.BamboraError907)
            PaymentError.BamboraError13 -> getString(R.string.BamboraError13)
            PaymentError.BamboraUnresponsiveError -> getString(R.string.PaymentFailed_Bambora_Unresponsive)
            PaymentError.BamboraError200 -> getString(R.string.BamboraError200)
            PaymentError.BamboraError208 -> getString(R.string.BamboraError208)
            PaymentError.TerminalInactiveError -> getString(R.string.PaymentFailed_Terminal_Inactive)
            // endregion Bambora

            // region Business api
            PaymentError.InvalidMemberId -> getString(R.string.Loyalty_InvalidMemberIdInScanner)
            PaymentError.ItemQuantityLimitExceeded -> message
            PaymentError.MaximumBasketPriceExceeded -> getString(R.string.Scan_MaximumBasketPriceExceeded)
            PaymentError.BasketUpdateAfterPaymentDenied -> getString(R.string.Scan_BasketAlreadyPaid)
            PaymentError.VikingBasketApiError -> getString(R.string.VikingBasketApiError)
            PaymentError.Security3DError -> getString(R.string.Payment3DSAuthorisation_failed)
            PaymentError.PaymentInProgressWithOtherPaymentMeans -> getString(R.string.PaymentFailed_PaymentInProgresWithOtherMethod)
            // endregion Business api

            //region NetAxept
            PaymentError.NetAxeptError5 -> getString(R.string.NetaxeptError5)
            PaymentError.NetAxeptError14 -> getString(R.string.NetaxeptError14)
            PaymentError.NetAxeptError33 -> getString(R.string.NetaxeptError33)
            PaymentError.NetAxeptError41 -> getString(R.string.NetaxeptError41)
            PaymentError.NetAxeptError43 -> getString(R.string.NetaxeptError43)
            PaymentError.NetAxeptError51 -> getString(R.string.NetaxeptError51)
            PaymentError.NetAxeptError54 -> getString(R.string.NetaxeptError54)
            PaymentError.NetAxeptError84 -> getString(R.string.NetaxeptError84)
            PaymentError.NetAxeptError98 -> getString(R.string.NetaxeptError98)
            PaymentError.NetAxeptErrorMZ -> getString(R.string.NetaxeptErrorMZ)
            PaymentError.NetAxeptErrorT1 -> getString(R.string.NetaxeptErrorT1)
            PaymentError.NetAxeptErrorCancel -> getString(R.string.NetaxeptErrorCancel)
            //endregion Netaxept

            PaymentError.CustomError -> reason.customText
                ?: getString(R.string.PaymentFailed_Unknown)

            else -> {
                getString(R.string.PaymentFailed_Unknown)
            }
        }

        showError(text) {
            paymentAuthLauncher?.isEnabled = true
            callback()
        }
    }

    /**
     * Failing the screening discards the cart by recreating it and closes with the given result
     * code: 100 by default, and 200 for an order amount mismatch.
     */
    private fun onScreeningFailed(result: Int = 100) {
        ScannerPreferences.clearBcInProgress()
        AccountHolder.recreateShoppingCart()
        setResult(result)
        finish()
    }
    //endregion Common

    //region Misc
    private fun onScreeningBlocked() {
        // Control finished with permission to pay. For members a forced sync still runs, so
        // syncCompleted stays false until it reports back. The allow-pay dialog closes the control
        // dialog as it appears, and the device vibrates.
        ScannerPreferences.clearBcInProgress()

        if (requiresFinalCalculation) {
            syncCompleted = false
            scannerPresenter.requestSync(true)
        } else {
            syncCompleted = true
        }
        requiresFinalCalculation = false

        paymentScreeningPresenter.onDestroy()
        if (basketControlAllowPayDialog == null) {
            // The show listener closes the basket-control dialog, so the two dialogs swap with no
            // gap.
            basketControlAllowPayDialog = createBasketControlAllowPayDialog {
                closeBasketControlDialog()
            }
            basketControlAllowPayDialog!!.show()
            AppLog.event(LogCategory.BasketControl, "BC checkout screen displayed")
        }
        Vibe.vibe()
    }

    /**
     * Pays with the stored card, which is still null on the path where onCreate resumes a
     * processing payment.
     */
    private fun pay(
        allowPaymentIfWaiting: Boolean = false
    ) {
        paymentPresenter.pay(card, createBrowserInfo(), allowPaymentIfWaiting)
    }

    /**
     * Collects screen size, user agent, locale and time zone offset for the payment request.
     * Failing to create a WebView gives the "Android" user agent, and null settings give an empty
     * one.
     */
    private fun createBrowserInfo(): SgpBrowserInfo {
        val screenSize = Point()
        windowManager.defaultDisplay.getSize(screenSize)

        val sgpBrowserInfo = SgpBrowserInfo()
        val userAgent = try {
            WebView(this).settings?.userAgentString ?: ""
        } catch (ex: Exception) {
            "Android"
        }

        sgpBrowserInfo.userAgent = userAgent
        sgpBrowserInfo.screenHeight = screenSize.y
        sgpBrowserInfo.screenWidth = screenSize.x
        sgpBrowserInfo.language = Locale.getDefault().toLanguageTag()
        // rawOffset excludes daylight saving; for example, a rawOffset of 3,600,000 ms converts to
        // 60 minutes.
        val offsetMillis = Calendar.getInstance().timeZone.rawOffset
        val offsetMinutes = TimeUnit.MINUTES.convert(offsetMillis.toLong(), TimeUnit.MILLISECONDS)
        sgpBrowserInfo.timezoneOffset = offsetMinutes.toInt()
        return sgpBrowserInfo
    }

    /**
     * An unknown error while offline is reported as a network error; any other reason, or any
     * reason while online, passes through unchanged.
     */
    override fun onPaymentError(reason: PaymentError) {
        val error = if (reason == PaymentError.UnknownError && !NetworkState.isConnected()) {
            PaymentError.NetworkError
        } else {
            reason
        }
        onPaymentFailed(error)
    }

    override fun onPaymentCompleted() {
        onPaymentDone()
    }

    /**
     * The skipped payment is finalised in the background while the screen closes at once.
     */
    override fun onPaymentSkip() {
        GlobalScope.launch { finalizeSkippedPayment() }

        finish()
    }

    override fun onPaymentCancel() {
        closeProgressDialog()
        recalcBasketProgressDialog?.dismiss()
    }

    override fun onRequire3D() {
        show3DSecureDialog()
    }

    /**
     * A null isSelected counts as not selected, so screening is accepted.
     */
    override fun onScreeningDecision(value: ApiScreeningDecision) {
        if (value.isSelected == true) {
            onScreeningStarted()
        } else {
            onScreeningAccept()
        }
    }

    override fun onSelectionError() {
        onPaymentFailed(PaymentError.NetworkError)
    }

    override fun onOk() {
        onScreeningAccept()
    }

    override fun onRecalc() {
        onScreeningAccept(true)
    }

    override fun onFailed() {
        onScreeningFailed()
    }

    /**
     * These screening callbacks post to the main dispatcher, so the dialog work runs on the UI
     * thread whichever thread calls them; blocked-wait adds a further one-second delay.
     */
    override fun onBlocked() {
        GlobalScope.launch(Dispatchers.Main) { onScreeningBlocked() }
    }

    override fun onBlockedWait() {
        GlobalScope.launch(Dispatchers.Main) { handler.postDelayed({ onScreeningBlocked() }, 1000) }
    }

    override fun onStarted() {
        GlobalScope.launch(Dispatchers.Main) { onScreeningStarted() }
    }
    //endregion Misc

    //region Dialogs
    private fun show3DSecureDialog() {
        // Listeners are rewired before each display, so accept and cancel work again after
        // clearListeners; isAdded prevents a second copy, and runCatching swallows any failure to
        // show.
        if (isDestroyed) {
            return
        }

        updateListeners()

        runCatching {
            if (!secure3D.isAdded)
                secure3D.show(supportFragmentManager, secure3D::class.java.simpleName)
        }
    }

    /**
     * Does nothing once the activity is finishing; otherwise it dismisses the dialog if it is
     * showing and drops it, so the next payment creates a new one.
     */
    private fun closeProgressDialog() {
        if (isFinishing) return
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        progressDialog = null
    }

    private fun closeBasketControlDialog() {
        if (isFinishing) return
        // The event is logged only when a visible dialog is actually dismissed.
        if (basketControlDialog?.isShowing == true) {
            basketControlDialog?.dismiss()
            AppLog.event(LogCategory.BasketControl, "BC screen closed")
        }
        basketControlDialog = null
    }

    private fun closeBasketControlAllowPayDialog() {
        if (isFinishing) return
        if (basketControlAllowPayDialog?.isShowing == true) {
            basketControlAllowPayDialog?.dismiss()
            AppLog.event(LogCategory.BasketControl, "BC checkout screen closed")
        }
        basketControlAllowPayDialog = null
    }

    /**
     * Full-screen wait dialog that cannot be cancelled, with a pulsing icon; it is shown here
     * unless the activity is finishing.
     */
    private fun createProgressDialog(): Dialog {
        return Dialog(
            this,
            R.style.sagFullScreenPaymentWaitTransparentDialogStyle
        ).apply {
            setCancelable(false)
            setContentView(R.layout.dialog_payment_process)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val anim = AlphaAnimation(0.3f, 1.0f).apply {
                duration = 1000
                interpolator = DecelerateInterpolator()
                // INFINITE repeats forever; REVERSE pulses the icon between 30% and full opacity
                // every second.
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }
            findViewById<View>(R.id.icon).startAnimation(anim)
            // return@apply leaves only the lambda, so the dialog is still returned and stored even
            // though it is not shown.
            if (isFinishing) return@apply
            show()
        }
    }

    private fun createBasketControlDialog(): Dialog {
        return Dialog(
            this,
            R.style.sagFullScreenPaymentWaitTransparentDialogStyle
        ).apply {
            setCancelable(false)
            // The layout depends on whether the basket holds security-tagged items.
            if (AccountHolder.hasSecurityTaggedItems()) {
                setContentView(R.layout.dialog_basket_control_sectag)
            } else {
                setContentView(R.layout.dialog_basket_control)
            }
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun createBasketControlAllowPayDialog(openListener: () -> Unit = {}): Dialog {
        return Dialog(
            this,
            R.style.sagFullScreenPaymentWaitTransparentDialogStyle
        ).apply {
            setOnShowListener { openListener() }
            setCancelable(false)
            setContentView(R.layout.dialog_basketcontrol_allowpay)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The checkout button closes this dialog and, if the forced sync has not reported back
            // yet, shows the recalculation progress, which the sync callbacks later close.
            findViewById<View>(R.id.checkout).onClick {
                closeBasketControlAllowPayDialog()

                if (!syncCompleted) {
                    showRecalcBasketDialog()
                }
            }
        }
    }
    //endregion Dialogs

    // region Checkin
    private fun startCheckinTimer() {
        // The task calls checkinPresenter.start on the timer's own background thread. The config
        // period is used as both the first delay and the repeat interval, in milliseconds.
        val task = object : TimerTask() {
            override fun run() {
                checkinPresenter.start()
            }
        }
        // Any earlier timer is cancelled first, so only one check-in timer runs.
        cancelCheckinTimer()
        checkinTimer = Timer("CheckinTimer")
        val checkinTimerPeriod = ResourceProvider.getConfigValueInt(R.integer.CHECKIN_TIMER_PERIOD).toLong()
        checkinTimer?.schedule(task, checkinTimerPeriod, checkinTimerPeriod)
    }

    private fun cancelCheckinTimer() {
        checkinTimer?.cancel()
    }

    /**
     * Moxy's factory for checkinPresenter; the binder calls it so the presenter receives this
     * activity.
     */
    @ProvidePresenter
    fun createTracker(): CheckinPresener {
        return CheckinPresener(this)
    }
    // endregion Checkin

    override fun onProductWithSecurityHardTagScanned(hardTaggedItem: ProductItem) {
        // ignore
    }

    // region Errors
    private fun updateFailedReason(error: ProductErrorBase?) {
        // Only a recognised error name overrides reason; a null error or an unknown name keeps the
        // previous reason.
        if (error != null) {
            val paymentError = error.toPaymentError()
            if (paymentError != PaymentError.UnknownError) {
                reason = paymentError
            }
        }
    }

    /**
     * Matches errorName ignoring case; for example, "invalidmemberid" maps to InvalidMemberId, and
     * any unlisted name maps to UnknownError.
     */
    private fun ProductErrorBase.toPaymentError(): PaymentError {
        return when {
            errorName.equals("InvalidMemberId", true) ->
                PaymentError.InvalidMemberId
            errorName.equals("ItemQuantityLimitExceeded", true) ->
                PaymentError.ItemQuantityLimitExceeded
            errorName.equals("MaximumBasketPriceExceeded", true) ->
                PaymentError.MaximumBasketPriceExceeded
            errorName.equals("BasketUpdateAfterPaymentDenied", true) ->
                PaymentError.BasketUpdateAfterPaymentDenied
            errorName.equals("VikingBasketApiError", true) ->
                PaymentError.VikingBasketApiError
            else ->
                PaymentError.UnknownError
        }
    }
    // endregion Errors

    override fun onMigrationDone() {
        // ignore
    }

    companion object {
        const val CONTROL_INCORRECT = "controlIncorrect"
        const val BASKET_CONTROL_RELEASED = "basketControlReleased"
        const val SELECTED_FOR_CONTROL = "selectedForControl"
        const val EMPLOYEE_DID_NOT_COME = "employeeDidNotCome"
    }
}
