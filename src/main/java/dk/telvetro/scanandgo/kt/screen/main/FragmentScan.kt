/*
 * Runs the main scan screen. Barcodes from the scanner view pass through the manual store picker
 * and the wifi sheet before reaching ScannerPresenter, and the presenters report basket, check-in,
 * store, news and settings results back through the view callbacks, which redraw the list, the
 * totals bar and the overlays. Checkout starts on a Totals click, which syncs the basket first if
 * needed; startPayment then checks account linking and the digital id step and loads cards, and
 * continueCheckout uses check-in state, the fallback store and location to decide whether to open
 * the payment screen. The shared flag pauseScanner is set while any dialog is up and cleared on
 * each close path, and it drops scans in between. The flags paymentWithNotSyncedItems and
 * waitForCheckinComplete carry a pending checkout across async callbacks, and camera setup follows
 * initPreview, then proceedRequestPermissions, then onInitCameraAndAppAfterAllPermissionsGranted.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.coroutines.sendSuspend
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.isGranted
import com.fondesa.kpermissions.request.PermissionRequest
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.textfield.TextInputEditText

import dk.telvetro.netmon.SAGNetworkMonitor
import dk.telvetro.scanandgo.api.cc.PaymentMeans
import dk.telvetro.scanandgo.api.heimdal.ApiNativeSettings
import dk.telvetro.scanandgo.api.heimdal.ApiStore
import dk.telvetro.scanandgo.api.salinggroup.Address
import dk.telvetro.scanandgo.api.salinggroup.Attributes
import dk.telvetro.scanandgo.api.salinggroup.Store
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.BaseActivity
import dk.telvetro.scanandgo.kt.BaseFragment
import dk.telvetro.scanandgo.kt.CardItemsChangeEvent
import dk.telvetro.scanandgo.kt.ClientProfile
import dk.telvetro.scanandgo.kt.DialogUtils
import dk.telvetro.scanandgo.kt.ManualScanEvent
import dk.telvetro.scanandgo.kt.News
import dk.telvetro.scanandgo.kt.NotificationType
import dk.telvetro.scanandgo.kt.ProductItem
import dk.telvetro.scanandgo.kt.ResetAppDataEvent
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.ShoppingListPurchasedStateEvent
import dk.telvetro.scanandgo.kt.toFeatureToggles
import dk.telvetro.scanandgo.kt.toScanItem
import dk.telvetro.scanandgo.kt.toShopInfoDto
import dk.telvetro.scanandgo.kt.checkin.BleBaseScanner
import dk.telvetro.scanandgo.kt.checkin.CheckinReport
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.checkin.CheckinState
import dk.telvetro.scanandgo.kt.checkin.FallbackMode
import dk.telvetro.scanandgo.kt.screen.card.CardsPresenter
import dk.telvetro.scanandgo.kt.screen.card.CardsPresenterView
import dk.telvetro.scanandgo.kt.screen.dev.DeveloperActivity
import dk.telvetro.scanandgo.kt.screen.shoppinglist.ShoppingListActivity
import dk.telvetro.scanandgo.kt.screen.store.StoresListBottomFragment
import dk.telvetro.scanandgo.kt.screen.sunset.SAGSunsetScreen
import dk.telvetro.scanandgo.kt.screen.user.ProfilePresenter
import dk.telvetro.scanandgo.kt.screen.user.ProfilePresenterView
import dk.telvetro.scanandgo.kt.screen.user.UpdateProfilePresenter
import dk.telvetro.scanandgo.kt.screen.user.UpdateProfilePresenterView
import dk.telvetro.scanandgo.kt.util.IntentUtils
import dk.telvetro.scanandgo.kt.util.JwtUtil
import dk.telvetro.scanandgo.kt.util.LocaleUtil
import dk.telvetro.scanandgo.kt.util.LocationUtils
import dk.telvetro.scanandgo.kt.util.RequestCode
import dk.telvetro.scanandgo.kt.util.SoundsEffects
import dk.telvetro.scanandgo.kt.util.StringUtils
import dk.telvetro.scanandgo.kt.util.Vibe
import dk.telvetro.scanandgo.kt.util.removeUnderline
import dk.telvetro.scanandgo.kt.util.setVisible
import dk.telvetro.scanandgo.kt.util.underline
import dk.telvetro.scanandgo.kt.widget.ClearAllBasketBottomsheetDialog
import dk.telvetro.scanandgo.kt.widget.HardTagScannedBottomsheetDialog
import dk.telvetro.scanandgo.kt.widget.OnSwipeAdapter
import dk.telvetro.scanandgo.kt.widget.OnSwipeListener
import dk.telvetro.scanandgo.kt.widget.OnSwipeTouchListener
import dk.telvetro.scanandgo.kt.widget.PermissionsBottomsheetDialog
import dk.telvetro.scanandgo.kt.widget.WifiBottomSheetDialog
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.lib.databinding.FragmentMainScanBinding
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import dk.telvetro.scanandgo.scanner.api.dto.ApiEanError
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorBase
import dk.telvetro.scanandgo.scanner.api.dto.ShopInfoDto
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.util.NetworkState
import dk.telvetro.scanandgo.scanner.widget.ValidateEditText
import dk.telvetro.scanandgo.scanner.widget.Validator
import dk.telvetro.scanandgo.sdk.EventProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource
import org.jetbrains.anko.toast

/**
 * Implements the view interface of every injected presenter, so presenter results arrive as the
 * override methods further down; binding comes from BaseFragment, inflated with
 * FragmentMainScanBinding.
 */
@Suppress("unused")
open class FragmentScan : BaseFragment<FragmentMainScanBinding>(FragmentMainScanBinding::inflate), ScannerPresenterView,
    CheckinPresenerView,
    RemoteConfigView, ProfilePresenterView, BasketStatusView, StoresPresenterView, CardsPresenterView,
    UpdateProfilePresenterView {

    /**
     * The explicit tag names this presenter's instance for Moxy, while the other presenters use
     * the default tag.
     */
    @InjectPresenter(tag = "scp")
    lateinit var scannerPresenter: ScannerPresenter

    @InjectPresenter
    lateinit var checkinPresener: CheckinPresener

    @InjectPresenter
    lateinit var remoteConfigPresenter: RemoteConfigPresenter

    @InjectPresenter
    lateinit var profilePresenter: ProfilePresenter

    @InjectPresenter
    lateinit var basketStatusPresenter: BasketStatusPresenter

    @InjectPresenter
    lateinit var storesPresenter: StoresPresenter

    @InjectPresenter
    lateinit var updateProfilePresenter: UpdateProfilePresenter

    @InjectPresenter
    lateinit var cardsPresenter: CardsPresenter

    /**
     * Gate read by the scanner callback in configure: while true, scanned codes are dropped. Each
     * dialog sets it before showing and clears it on OK, cancel and hide; onResume also resets it,
     * and showPermissionsStub mirrors the stub's visibility into it.
     */
    var pauseScanner = false
    /**
     * Created on the first updateNewsBadge call and reused after that, so the theme colours are
     * resolved only once.
     */
    private var unreadNewsBadge: BadgeDrawable? = null
    /**
     * Marks a checkout that waits for the basket to sync. While it is set, a locked cart shows the
     * cover layout, and clickPaymentButtonIfWaitForSync clicks checkout again; an unlocked cart
     * state clears it.
     */
    private var paymentWithNotSyncedItems = false
    /**
     * Non-null while a store picker is open; showManualStoreDialog checks it so a second picker
     * with a predefined store list is not stacked, and each close path sets it back to null.
     */
    private var storesListBottomFragment: StoresListBottomFragment? = null

    /**
     * Set from outside the fragment and used only through safe calls; configure locks it when the
     * menu button is not supported.
     */
    var sidebar: MasterSidebar? = null

    /**
     * At most one not-checked-in dialog exists; later calls only change its title, and
     * closeNotCheckedInDialog nulls it so the next call builds a new one.
     */
    private var notCheckedInDialog: Dialog? = null
    /**
     * Set by checkLocationEnabled(true) during a checkout retry. When stateChanged then sees
     * StoreIdentified, it closes the dialog and clicks checkout again; store results shown while
     * it is set update the dialog message.
     */
    private var waitForCheckinComplete: Boolean = false
    /**
     * Pending auto-hide of the unknown barcode banner; it is replaced on every unknown scan so the
     * two-second timer restarts.
     */
    private var unknownBarcodeAlertDisplayJob: Job? = null

    /**
     * configure runs after super so the inflated binding views it wires already exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
    }

    /**
     * Asks the basket presenter for the current basket status each time the fragment becomes
     * visible.
     */
    override fun onStart() {
        super.onStart()
        basketStatusPresenter.checkStatus()
    }

    /**
     * Wires every view listener once per view creation, then draws the initial totals, subscribes
     * to app events, fills in the dead switch texts, and starts the basket list, employee card
     * load, network check and optional wifi monitoring.
     */
    private fun configure() {
        // Scans are ignored while pauseScanner is set; codes that the presenter does not treat as
        // normal product EANs show the unknown barcode banner instead of reaching itemAdded.
        binding.scannerView.setOnItemAdded {
            if (!pauseScanner) {
                if (scannerPresenter.isNormalProductEanCode(it)) {
                    itemAdded(it)
                } else {
                    displayUnknownbarcodeAlert()
                }
            }
        }
        // A long press on the scanner settings opens developer tools, but only when dev mode is
        // enabled in Preferences.
        binding.scannerView.setOnSettingsLongClickListener {
            openDevSupport()
        }
        binding.scannerView.setOnManualScanClickListener {
            enterBarcode()
        }
        binding.scannerView.setOnError {
            showError(it)
        }
        // The branches are tried in order and only the first match runs. For example, a cart with
        // 3 synced items, no pending items and no sync requirement reaches startPayment, while a
        // cart with one unsynced item requests a sync and resumes payment later through
        // onSyncSuccess.
        binding.Totals.setOnClickListener {
            updateLastActivityTime()
            // Disabled at once so a double tap cannot start two checkouts; the delayed post after
            // the when turns it back on after 1000 ms.
            binding.Totals.setCheckoutEnabled(false)
            // if not synced data exists
            when {
                // The toast only warns when offline; the flag is set and the sync is still
                // requested, so checkout continues once the sync succeeds.
                AccountHolder.shoppingCart.hasNotSyncedItems() -> {
                    if (!NetworkState.isConnected) {
                        requireActivity().toast(R.string.Scan_ErrorNotSyncedBasket)
                    }
                    paymentWithNotSyncedItems = true
                    requestSync()
                }

                // No sync is requested here; setting the flag alone lets the later onSyncSuccess
                // click checkout again.
                AccountHolder.shoppingCart.hasPendingItems() -> {
                    // wait until items are merged with servers and then continue payment
                    paymentWithNotSyncedItems = true
                }

                // Only taken when check-in has identified the store; otherwise a cart that
                // requires sync falls through to the item count check.
                AccountHolder.shoppingCart.requiresSync && CheckinReport.trackState() == CheckinState.StoreIdentified -> {
                    // request sync; onSyncSuccess continues the payment
                    paymentWithNotSyncedItems = true
                    requestSync()
                }

                AccountHolder.shoppingCart.computeTotalItems() > 0 -> {
                    startPayment()
                }

                else -> {
                    requireActivity().toast(R.string.Scan_EmptyBasketWarning)
                }
            }
            // Runs whichever branch was taken, so the button comes back after one second even if
            // payment never started.
            binding.Totals.postDelayed({binding.Totals?.setCheckoutEnabled(true)}, 1000)
        }
        // The profile button, sidebar lock and totals margin all follow the same
        // supportsMenuButton setting; without the button the totals bar takes the icon margin.
        binding.ScanProfile.setVisible(ParametersProvider.instance.supportsMenuButton)
        sidebar?.lock(!ParametersProvider.instance.supportsMenuButton)
        if(!ParametersProvider.instance.supportsMenuButton) {
            binding.Totals.setLeftMargin(resources.getDimensionPixelSize(R.dimen.default_icon_margin))
        }
        binding.ScanProfile.setOnClickListener {
            updateLastActivityTime()
            sidebar?.open()
        }
        // Tapping the empty content area collapses any expanded product rows.
        binding.ScanContentRoot.onClick {
            updateLastActivityTime()
            binding.ScanProductList.collapseItems()
        }
        // The permissions stub button restarts the whole permission and preview flow.
        binding.ScanRequestPermissions.setOnClickListener {
            updateLastActivityTime()
            initPreview()
        }
        binding.ScanProductList.setClearEntireCartListener {
            updateLastActivityTime()
            clearBasketWithConfirmation()
        }
        // The quantity arrives as a number and is passed on as an integer increment. If the wifi
        // sheet is shown, adjust runs from its close callback; otherwise it runs at once.
        binding.ScanProductList.setUpdateItemQtyListener { (_, barcode), qty ->
            updateLastActivityTime()
            val qtyInc = qty.toInt()
            if (!showWifiDialogIfNeeded { adjust(barcode, qtyInc) }) {
                adjust(barcode, qtyInc)
            }
        }
        binding.ScanProductList.setExpandItemListener { item, expand ->
            updateLastActivityTime()
            // The presenter keeps the expand state by barcode, so it survives list refreshes.
            scannerPresenter.changeExpand(item.barcode, expand)
        }
        // Needs an activity for the dialog. An external dialog provider wins when present, and the
        // scanner stays paused until the user confirms or cancels.
        binding.ScanProductList.setDeleteItemListener { item, pos ->
            val ac = activity ?: return@setDeleteItemListener
            updateLastActivityTime()
            var handled = false
            val externalDialogProvider = ParametersProvider.instance.sagExternalDialogProvider
            pauseScanner = true
            if (externalDialogProvider != null) {
                externalDialogProvider.showRemoveProductFromShoppingCartConformationDialog(
                    ac,
                    item,
                    {
                        delete(item.id)
                        pauseScanner = false
                    },
                    {
                        pauseScanner = false
                    },
                )
                handled = true
            }
            // Built-in confirmation used when no external provider exists; OK deletes by product
            // id through the presenter, and every close path resumes the scanner.
            if (!handled) {
                DialogUtils.showSmallAlert(ac, getString(R.string.Scan_BasketRemoveItemTitle, item.displayName),
                    getString(R.string.Scan_BasketRemoveItemMessage, item.displayName),
                    R.drawable.ic_basket_small,
                    getString(R.string.Scan_BasketRemoveItem), getString(R.string.Common_Cancel),
                    okCallback = {
                        pauseScanner = false
                        delete(item.id)
                    }, cancelCallback = {
                        pauseScanner = false
                    }, hideCallback = {
                        pauseScanner = false
                    })

            }
            // restore item
            binding.ScanProductList.adapter?.notifyItemChanged(pos)
        }
        // Draws the totals from the current cart before any presenter callback arrives.
        updateBottomBar(AccountHolder.shoppingCart)
        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        EventProvider.subscribe(this)

        // allow leaving the dead switch screen when supported
        val isNettoPlusLikeApp = ResourceProvider.configurationService.supportsBackOnDeadSwitch()
        // Both texts come from the global settings when present and fall back to string resources
        // when the settings or the field are null.
        val deadSwitchMessage = Preferences.getGlobalSettings()?.maintenanceMessage ?: getString(R.string.Feature_Maintenance_Message)
        val deadSwitchTitle = Preferences.getGlobalSettings()?.maintenanceHeader ?: getString(R.string.Feature_Maintenance_Title)
        binding.deadswitchRootInclude.message.text = deadSwitchMessage

        binding.deadswitchRootInclude.title.text = deadSwitchTitle
        // Only when supportsBackOnDeadSwitch is set can a tap on the dead switch overlay leave,
        // finishing the activity with RESULT_CANCELED.
        if (isNettoPlusLikeApp) {
            binding.deadswitchRootInclude.deadSwitchRoot.onClick {
                finishActivityWithCancelResult()
            }
        }
        // Tapping the first-time hint closes it and records it as shown, so
        // showFirstTimeScanBubbleIfNeeded never shows it again.
        binding.firstTimeScanBubble.root.onClick {
            updateLastActivityTime()
            closeFirstTimeScanBubble()
        }
        showFirstTimeScanBubbleIfNeeded()

        // swipe left opens the shopping list
        configureShoppingListSwipe()

        // open the app download link
        binding.dap.downloadApp.onClick {
            // Guarded by isAdded because startActivity needs an attached fragment;
            // requiresReloadMemberID makes onNativeSettingsAvailable show the member greeting on a
            // later resume.
            if (isAdded) {
                startActivity(IntentUtils.buildBrowseUrlIntent(ResourceProvider.getConfigValueString(R.string.PLUS_APP_URL)))
                Preferences.requiresReloadMemberID = true
            }
        }
        binding.shopNameContainer.setVisible(ParametersProvider.instance.supportsStoreNameOnScanner)
        // Pull to refresh asks the presenter to read the basket again.
        binding.ScanProductListRefresher.setOnRefreshListener {
            scannerPresenter.requestReadBasket()
        }
        // Stops the refresh spinner and disables the gesture; it is called again after each sync
        // outcome.
        adjustSwipeRefreshAvailabilityState()
        refreshBasketList()
        // Loads and stores the employee card at view creation, separately from onProfileUpdated.
        profilePresenter.loadAndSaveEmployeeCard()
        checkForInternetAndShowError()
        // Network monitoring starts only when an in-store wifi SSID is configured; the collection
        // runs in the view lifecycle scope, so it stops when the view is destroyed.
        if (ParametersProvider.instance.inStoreWifiSSID != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                SAGNetworkMonitor.observeNetworkStatus(requireContext()).collect(NetworkStatusCollector)
            }
        }
    }

    private fun checkForInternetAndShowError() {
        if (!NetworkState.isConnected) showError(R.string.Common_NetworkError)
    }

    /**
     * Shows the unknown barcode banner for two seconds after the latest unknown scan. The pending
     * hide is cancelled first, so a second scan 1.5 s after the first moves the hide to 3.5 s, and
     * the vibration and fade in happen only when the banner is not already visible.
     */
    private fun displayUnknownbarcodeAlert() {
        unknownBarcodeAlertDisplayJob?.cancel()
        if (binding.unknownBarcodeAlert.visibility != View.VISIBLE) {
            Vibe.vibe()
            binding.unknownBarcodeAlert.visibility = View.VISIBLE
            binding.unknownBarcodeAlert.animate()
                .alpha(1f)
                .setDuration(400L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.unknownBarcodeAlert.clearAnimation()
                        binding.unknownBarcodeAlert.visibility = View.VISIBLE
                    }
                })
        }
        // Launched on the main dispatcher because dismissUnknownbarcodeAlert touches views.
        unknownBarcodeAlertDisplayJob = GlobalScope.launch(Dispatchers.Main) {
            delay(2000)
            dismissUnknownbarcodeAlert()
        }
    }

    /**
     * Fades the banner out over 400 ms and sets it GONE only when the animation ends, then drops
     * the job so a later scan starts a new timer.
     */
    private fun dismissUnknownbarcodeAlert() {
        if (binding.unknownBarcodeAlert.visibility == View.VISIBLE) {
            binding.unknownBarcodeAlert.animate()
                .alpha(0f)
                .setDuration(400L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.unknownBarcodeAlert.clearAnimation()
                        binding.unknownBarcodeAlert.visibility = View.GONE
                    }
                })
        }
        unknownBarcodeAlertDisplayJob?.cancel()
        unknownBarcodeAlertDisplayJob = null
    }

    /**
     * Delegates to the host ScannerActivity; it returns false when the host is some other activity
     * or absent.
     */
    private fun startEnroll(prePaymentMode: Boolean = false): Boolean {
        return (activity as? ScannerActivity)?.startEnroll(true, true, prePaymentMode) ?: false
    }

    /**
     * Attaches one swipe handler to five areas so a left swipe anywhere on the screen opens the
     * shopping list with a slide animation; nothing is attached without an activity or when
     * shopping lists are unsupported.
     */
    private fun configureShoppingListSwipe() {
        val ac = activity ?: return
        if (!ParametersProvider.instance.supportsShoppingList) return

        val swipeAdapter: OnSwipeListener = object : OnSwipeAdapter() {
            override fun swipeLeft() {
                updateLastActivityTime()
                ac.startActivity<ShoppingListActivity>()
                ac.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
        // The container is looked up inside the scanner view and may be missing, hence the
        // nullable lookup.
        binding.scannerView.findViewById<View?>(R.id.container)?.setOnTouchListener(OnSwipeTouchListener(ac, swipeAdapter))
        binding.ScanContentRoot.setOnTouchListener(OnSwipeTouchListener(ac, swipeAdapter))
        binding.ScanSwipeCoverLayout.setOnTouchListener(OnSwipeTouchListener(ac, swipeAdapter))
        binding.ScanFooterRoot.setOnTouchListener(OnSwipeTouchListener(ac, swipeAdapter))
        binding.ScanProductEmpty.setOnTouchListener(OnSwipeTouchListener(ac, swipeAdapter))
    }

    /**
     * Asks for confirmation before emptying the basket, using the bottom sheet when the UI extras
     * provider requests it and the small alert otherwise; the scanner stays paused while either is
     * open.
     */
    private fun clearBasketWithConfirmation() {
        val ac = activity ?: return
        val extras = ParametersProvider.instance.uiExtrasProvider
        if (extras != null && extras.showClearEntireBasketDialogAsBottomSheet()) {
            pauseScanner = true
            val clearAllBasketBottomsheetDialog = ClearAllBasketBottomsheetDialog()
            clearAllBasketBottomsheetDialog.onClear = {
                GlobalScope.launch(Dispatchers.Main) {
                    clear()
                    pauseScanner = false
                }
            }
            clearAllBasketBottomsheetDialog.onCancel = {
                pauseScanner = false
            }
            clearAllBasketBottomsheetDialog.show(
                requireActivity().supportFragmentManager,
                "clearBasketWithConfirmation"
            )
        } else {
            pauseScanner = true
            DialogUtils.showSmallAlert(
                ac,
                getString(R.string.Scan_AreYouSureToEmptyBasketTitle),
                getString(R.string.Scan_AreYouSureToEmptyBasket),
                R.drawable.ic_basket_dialog,
                getString(R.string.Scan_EmptyBasketOk),
                getString(R.string.Common_Cancel),
                okCallback = {
                    clear()
                    pauseScanner = false
                    AppLog.event(
                        LogCategory.Basket,
                        "Basket cleared by user, ${AccountHolder.shoppingCart.getItems().size} items"
                    )
                },
                cancelCallback = {
                    pauseScanner = false
                },
                hideCallback = {
                    pauseScanner = false
                }
            )
        }
    }

    /**
     * Returns silently with no activity or an empty cart. An unlinked account is offered
     * enrollment, and a required digital id step is offered enrollment in pre-payment mode.
     * Otherwise the card load starts, and its result arrives in onCadsLoaded, which calls
     * continueCheckout.
     */
    private fun startPayment() {
        val ac = activity ?: return
        if (AccountHolder.shoppingCart.getItems().size == 0) {
            return
        }
        pauseScanner = true
        // Without a linked account checkout cannot go on; Yes starts enrollment outside
        // pre-payment mode.
        if (!AccountHolder.isAccountLinked) {
            DialogUtils.showSmallAlert(
                ac,
                getString(R.string.Warning_Title),
                getString(R.string.Scan_AuthPrompt),
                okText = getString(R.string.Common_Yes),
                cancelText = getString(R.string.Common_No),
                okCallback = {
                    pauseScanner = false
                    startEnroll(false)
                },
                cancelCallback = {
                    pauseScanner = false
                },
                hideCallback = {
                    pauseScanner = false
                }
            )
            return
        } else {
            // check if digital id verification is required
            if (JwtUtil.isMitIdStepRequired(true)) {
                // Unlike the delete dialog, here the external provider reports whether it showed
                // anything, and the built-in alert is used when it returns false.
                val externalDialogProvider = ParametersProvider.instance.sagExternalDialogProvider
                var handled = false
                pauseScanner = true
                if (externalDialogProvider != null) {
                    handled = externalDialogProvider.showRequestMitidVerificationOnCheckoutDialog(ac, {
                        pauseScanner = false
                        startEnroll(true)
                    }, {
                        pauseScanner = false
                    })
                }
                // Built-in alert; OK starts enrollment with prePaymentMode true.
                if (!handled) {
                    DialogUtils.showSmallAlert(
                        ac,
                        getString(R.string.Warning_Title),
                        getString(R.string.EnrollWarning_DigitalIdRequired),
                        okCallback = {
                            pauseScanner = false
                            startEnroll(true)
                        },
                        okText = getString(R.string.Common_OkButton),
                        cancelText = getString(R.string.Common_Cancel),
                        hideCallback = {
                            pauseScanner = false
                        },
                        cancelCallback = {
                            pauseScanner = false
                        }
                    )
                }
                return
            }
        }

        // The scanner stays paused from this point until continueCheckout clears the flag at its
        // start.
        cardsPresenter.loadCards(
            AccountHolder.getCards().hasCardWithNotSupportedProvider(),
            true
        )
    }

    /**
     * Public and replaceable by the host. The default, used when no usable card and no
     * mobilePayEnabled setting are present, offers enrollment.
     */
    var onEmptyCardsOnPayment: ((Activity) -> Unit) = {
        DialogUtils.showSmallAlert(
            it,
            getString(R.string.Warning_Title),
            getString(R.string.Scan_CardPrompt),
            okText = getString(R.string.Common_Yes),
            cancelText = getString(R.string.Common_No),
            okCallback = {
                startEnroll(false)
            }
        )
    }

    var autoPermissions = true

    /**
     * Decides whether checkout may open the payment screen. With null global settings,
     * mobilePayEnabled and checkoutViaLocationAllowed become false and cardPaymentsDisabled also
     * becomes false, so stored cards still count.
     */
    private fun continueCheckout(ac: FragmentActivity) {
        pauseScanner = false

        val mobilePayEnabled =
            Preferences.getGlobalSettings()?.mobilePayEnabled == true

        val cardPaymentsDisabled =
            Preferences.getGlobalSettings()?.cardPaymentsEnabled == false

        val checkoutViaLocationAllowed =
            Preferences.getGlobalSettings()?.allowCheckoutViaLocation == true

        // fallbackShopInfo is the store chosen by GPS or by the user, as opposed to
        // checkinShopInfo, which is set only when check-in found the store.
        val shopInfo: ShopInfoDto? = CheckinService.getCheckinInfo().fallbackShopInfo

        val fallbackIsManual: Boolean =
            CheckinService.getCheckinInfo().fallbackMode == FallbackMode.MANUAL

        val checkinIdentifiedLocation = CheckinService.getCheckinInfo().checkinShopInfo != null

        // 0 when check-in has no store; the id is used only in the payment log line.
        val checkinShopId: Int =
            CheckinService.getCheckinInfo().checkinShopInfo?.vikingId ?: 0

        // false when there is no fallback shop or its settings lack the flag.
        val inTesting: Boolean =
            shopInfo?.settings?.inTesting ?: false

        // A usable payment means either a stored card while card payments are not disabled, or
        // mobilePayEnabled; otherwise the host's onEmptyCardsOnPayment runs.
        if ((!cardPaymentsDisabled && AccountHolder.getCards().toList().isNotEmpty()) || mobilePayEnabled) {
            // not checked in, manual fallback and already warned: the store is not supported
            val checkoutAllowedWhenOutsideStore = !checkinIdentifiedLocation && fallbackIsManual && Preferences.isGpsModeSelectStoreWarningIssued()
            // Returns without retrying location, because the picker warning has already been given
            // once.
            if (checkoutAllowedWhenOutsideStore) {
                showNotCheckedInDialog(R.string.Scan_StoreNotSupported)
                return
            }
            // not checked in and no usable fallback store: select a store and retry checkout
            val checkoutAllowedWhenOutsideStoreButManualSelectionPossible =
                !checkinIdentifiedLocation && (shopInfo == null || fallbackIsManual)
            // Example: with no check-in and a GEO fallback store set, this is false and the checks
            // below decide; with no fallback store at all, a location lookup starts and its result
            // goes to onStoresOnCheckinRetryReceive.
            if (checkoutAllowedWhenOutsideStoreButManualSelectionPossible) {
                forceSelectGpsStoreAndRetryCheckout()
                return
            }
            // checked in, but checkout via location is not allowed while still tracking
            if (checkinIdentifiedLocation && !checkoutViaLocationAllowed &&
                CheckinReport.trackState() == CheckinState.Tracking) {
                showNotCheckedInDialog(R.string.Scan_CheckinUnavailable)
                return
            }

            // checkout is allowed when the store is identified,
            // or for employees in a test store found via location
            val state = CheckinReport.trackState()
            // An identified store always opens payment; the CUSTOMER_QUIT request code routes the
            // result back to onActivityResult.
            if (state == CheckinState.StoreIdentified) {
                AppLog.event(
                    LogCategory.Pay, "Proceeding to payment. signalStrength=" + BleBaseScanner.lastRssiSignal +
                            ", vikingStoreId=" + checkinShopId, true
                )
                ac.startActivityFromFragment(
                    this,
                    (ac as BaseActivity<*>).paymentIntent(),
                    RequestCode.CUSTOMER_QUIT.ordinal
                )
            } else if ((AccountHolder.isEmployee() && (checkoutViaLocationAllowed && shopInfo != null && inTesting))) {
                // Reached only for an employee whose fallback store is marked inTesting, and only
                // when checkout via location is allowed; it opens payment the same way as above.
                AppLog.event(
                    LogCategory.Pay, "Proceeding to payment. signalStrength=" + BleBaseScanner.lastRssiSignal +
                            ", vikingStoreId=" + checkinShopId, true
                )
                ac.startActivityFromFragment(
                    this,
                    (ac as BaseActivity<*>).paymentIntent(),
                    RequestCode.CUSTOMER_QUIT.ordinal
                )
            } else {
                // Bluetooth and network problems get their own messages; any other state retries
                // location with requireCheckinComplete, which sets waitForCheckinComplete so a
                // later StoreIdentified resumes checkout.
                if (state == CheckinState.BleUnavailable) {
                    pauseScanner = true
                    showMessage(R.string.Scan_BleError) { pauseScanner = false }
                } else if (state == CheckinState.NetworkUnavailable) {
                    pauseScanner = true
                    showMessage(R.string.Common_MissingNetwork) { pauseScanner = false }
                } else {
                    // retry locating the store
                    checkLocationEnabled(true)
                }
            }
        } else {
            onEmptyCardsOnPayment.invoke(ac)
        }
    }

    /**
     * Handles the results of screens started here: 1902 from the sunset screen, 233 from the
     * Bluetooth enable request, and CUSTOMER_QUIT from payment. The basket list is redrawn for
     * every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1902) {
            // returned from the sunset screen
            activity?.finish()
        } else if (requestCode == 233) {
            // returned from the bluetooth enable request made during camera setup, which starts
            // no checkout
            if (resultCode != Activity.RESULT_OK) {
                pauseScanner = true
                showNeutral(R.string.Ble_NotEnabledError) { pauseScanner = false }
            }
        } else if (requestCode == RequestCode.CUSTOMER_QUIT.ordinal) {
            // Payment result 100 means the customer quit and 200 means an amount mismatch; any
            // other result only refreshes the list.
            if (resultCode == 100) {
                pauseScanner = true
                showNeutral(R.string.BasketControl_CustomerQuit) { pauseScanner = false }
            } else if (resultCode == 200) {
                pauseScanner = true
                showError(getString(R.string.PaymentFailed_AmountMismatch)) { pauseScanner = false }
            }
        }
        refreshBasketList()
    }

    /**
     * Each EAN goes through itemAdded, so manual scan events get the same store picker and wifi
     * checks as camera scans.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onManualScanEvent(event: ManualScanEvent) {
        event.eans.forEach { itemAdded(it) }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataResetEvent(event: ResetAppDataEvent) {
        refreshBasketList()
        (activity as? ScannerActivity)?.checkOnboarding()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardChangeEvent(event: CardItemsChangeEvent) {
        refreshBasketList()
        // refresh the totals bar
        updateBottomBar(AccountHolder.shoppingCart)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShoppingListStateChangedEvent(event: ShoppingListPurchasedStateEvent) {
        // No toast once the fragment has no context; the message depends on whether the item is
        // now processed.
        val context = context ?: return
        Toast.makeText(
            context,
            getString(
                if (event.item.processed) R.string.ShoppingList_ItemMarked else R.string.ShoppingList_ItemUnMarked,
                event.item.name
            ),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Keeps the screen on while resumed, with the flag cleared in onPause, and clears pauseScanner
     * so scanning resumes after returning from another screen.
     */
    override fun onResume() {
        this.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onResume()
        pauseScanner = false
        binding.scannerView.hideSaveBatteryView()
        binding.scannerView.startPreview()
        checkinPresener.start()

        // The location check runs only with fine location already granted and outside check-in
        // mode; it never prompts for the permission here.
        if (this.activity != null) {
            if (ActivityCompat.checkSelfPermission(
                    this.activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (!CheckinService.getCheckinInfo().isCheckinMode) {
                    checkLocationEnabled()
                }
            }
        }
        // The settings result arrives in onNativeSettingsAvailable, which may turn on the dead
        // switch or expire the basket.
        remoteConfigPresenter.requestNativeSettings()
        if (ParametersProvider.instance.supportsNewsScreen) {
            remoteConfigPresenter.fetchNews(LocaleUtil.appLocale(context))
        }
        remoteConfigPresenter.cleanupDatabase()
        updateBottomBar(AccountHolder.shoppingCart)
        updateLastActivityTime()
        updateShopName()
        // resume a payment that was in progress
        if (ScannerPreferences.isBcInProgress) {
            // Waits 100 ms before acting on a payment left in progress. An empty basketId clears
            // the stale flag; otherwise the payment flow starts again.
            GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                if (AccountHolder.shoppingCart.basketId == "") {
                    ScannerPreferences.clearBcInProgress()
                } else {
                    startPayment()
                }
            }
        }
        // Any Throwable, including a failed cast of the host to BaseActivity, is swallowed so
        // status bar styling cannot break resume.
        ParametersProvider.instance.scannerAndroidUISystemBarBackgroundColor?.let {
            try {
                requireActivity().window?.statusBarColor = it
                if (ParametersProvider.instance.scannerAndroidUISystemBarBackgroundIsDark) {
                    (requireActivity() as BaseActivity<*>).setupLightStatusBarIconsColor()
                } else {
                    (requireActivity() as BaseActivity<*>).setupDarkStatusBarIconsColor()
                }
            } catch (ignored: Throwable) {

            }
        }
    }

    /**
     * Mirrors onResume: the camera preview and check-in tracking stop while the fragment is not in
     * front.
     */
    override fun onPause() {
        this.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
        binding.scannerView.stopPreview()
        checkinPresener.stop()
    }

    /**
     * Pairs with EventProvider.subscribe in configure.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventProvider.unsubscribe(this)
    }

    /**
     * Checks the device location settings through the Play services settings client, with BLE
     * required. A resolvable failure opens the system prompt with ENABLE_LOCATION. On success,
     * with no location or network location present, it may show the not-checked-in dialog;
     * otherwise it asks for nearby stores using the last known or fake location.
     */
    private fun checkLocationEnabled(requireCheckinComplete: Boolean = false) {
        val ac = activity ?: return
        val settingsClient = LocationServices.getSettingsClient(ac)
        val locationRequest = LocationRequest.create()
        val settingsRequest = LocationSettingsRequest.Builder()
            .setNeedBle(true)
            .addLocationRequest(locationRequest)
            .build()
        val task = settingsClient.checkLocationSettings(settingsRequest)
        task.addOnFailureListener {
            if (it is ResolvableApiException) {
                try {
                    // The resolution result goes to the activity's onActivityResult, not to this
                    // fragment's handler.
                    it.startResolutionForResult(ac, RequestCode.ENABLE_LOCATION.ordinal)
                } catch (e: Exception) {
                    AppLog.ex(LogCategory.Scan, e)
                }
            }
        }
        task.addOnSuccessListener { locationSettingsResponse ->
            val msg = getCheckinMessage(requireCheckinComplete)
            // A checkout retry marks the wait flag and restarts tracking when it had given up with
            // StoreUnavailable.
            if (requireCheckinComplete) {
                waitForCheckinComplete = true
                if (CheckinReport.trackState() == CheckinState.StoreUnavailable) {
                    checkinPresener.start()
                }
            }
            // A null states object counts as absent, so both providers must be reported missing to
            // stop here.
            if (!(locationSettingsResponse.locationSettingsStates?.isLocationPresent
                    ?: false) && !(locationSettingsResponse.locationSettingsStates?.isNetworkLocationPresent
                    ?: false)
            ) {
                if (requireCheckinComplete && CheckinReport.trackState().checkingFailed()) {
                    showNotCheckedInDialog(msg)
                }
                return@addOnSuccessListener
            }
            // now try to get last known location
            LocationUtils.requestLastKnownLocation(ac) {
                // A stored fake location takes precedence over the real one, and the result is
                // used only when at least one is present.
                val forceLocation = Preferences.getFakeLocation()
                if (it.result != null || forceLocation != null) {
                    if (requireCheckinComplete) {
                        // The checkout retry and the plain lookup use separate presenter calls,
                        // whose results come back in onStoresOnCheckinReceive and onStoresReceive.
                        storesPresenter.storesNearbyOnCheckin(forceLocation ?: it.result!!)
                    } else {
                        storesPresenter.storesNearby(forceLocation ?: it.result!!)
                    }
                } else {
                    // With no location, a failed check-in during a retry still gets the dialog,
                    // and a plain lookup ends quietly.
                    if (requireCheckinComplete && CheckinReport.trackState()
                            .checkingFailed()
                    ) {
                        showNotCheckedInDialog(msg)
                    }
                }
            }
        }
    }

    /**
     * Same settings check as checkLocationEnabled, but the nearby stores go to
     * onStoresOnCheckinRetryReceive, which resumes continueCheckout once a store is known. A
     * missing location or a thrown error shows the default not-checked-in dialog.
     */
    private fun forceSelectGpsStoreAndRetryCheckout() {
        val ac = activity ?: return
        val settingsClient = LocationServices.getSettingsClient(ac)
        val locationRequest = LocationRequest.create()
        val settingsRequest = LocationSettingsRequest.Builder()
            .setNeedBle(true)
            .addLocationRequest(locationRequest)
            .build()
        val task = settingsClient.checkLocationSettings(settingsRequest)
        task.addOnFailureListener {
            if (it is ResolvableApiException) {
                try {
                    it.startResolutionForResult(ac, RequestCode.ENABLE_LOCATION.ordinal)
                } catch (e: Exception) {
                    AppLog.ex(LogCategory.Scan, e)
                }
            }
        }
        task.addOnSuccessListener { locationSettingsResponse ->
            if (!(locationSettingsResponse.locationSettingsStates?.isLocationPresent ?: false) &&
                !(locationSettingsResponse.locationSettingsStates?.isNetworkLocationPresent ?: false)
            ) {
                showNotCheckedInDialog()
                return@addOnSuccessListener
            }
            try {
                LocationUtils.requestLastKnownLocation(ac) {
                    val forceLocation = Preferences.getFakeLocation()
                    if (it.result != null || forceLocation != null) {
                        storesPresenter.storesNearbyOnRetryCheckin(forceLocation ?: it.result!!)
                    } else {
                        showNotCheckedInDialog()
                    }
                }
            } catch (e: Throwable) {
                AppLog.ex(LogCategory.Scan, e)
                showNotCheckedInDialog()
            }
        }
    }

    /**
     * Example: during a checkout retry in manual mode it returns Scan_StoreNotSupported; in any
     * other case it returns Scan_CheckinUnavailable.
     */
    private fun getCheckinMessage(requireCheckinComplete: Boolean) =
        if (requireCheckinComplete && CheckinService.getCheckinInfo().isManualMode) R.string.Scan_StoreNotSupported else R.string.Scan_CheckinUnavailable

    /**
     * Keeps one dialog: the first call pauses the scanner and shows a warning, and later calls
     * only swap the text of the title view to the new message.
     */
    @Suppress("SameParameterValue")
    private fun showNotCheckedInDialog(messageResId: Int = R.string.Scan_CheckinUnavailable) {
        val ac = activity ?: return
        if (notCheckedInDialog == null) {
            pauseScanner = true
            notCheckedInDialog = DialogUtils.showAlert(ac, getString(messageResId), null, NotificationType.WARNING) {
                closeNotCheckedInDialog()
            }
            notCheckedInDialog?.show()
        } else {
            notCheckedInDialog?.findViewById<TextView?>(R.id.title)?.textResource = messageResId
        }
    }

    /**
     * Also cancels a pending checkout by clearing waitForCheckinComplete, so stateChanged will not
     * click checkout afterwards.
     */
    private fun closeNotCheckedInDialog() {
        pauseScanner = false
        waitForCheckinComplete = false
        notCheckedInDialog?.dismiss()
        notCheckedInDialog = null
    }

    /**
     * True shows the permission stub, hides the content and pauses the scanner. When hiding with a
     * UI extras provider, the provider gets the totals update and owns the footer's visibility;
     * otherwise the footer visibility follows the stub.
     */
    private fun showPermissionsStub(show: Boolean) {
        pauseScanner = show
        binding.ScanCameraPermissionRoot.visibility = if (show) View.VISIBLE else View.GONE
        binding.ScanContentRoot.visibility = if (show) View.GONE else View.VISIBLE
        val extras = ParametersProvider.instance.uiExtrasProvider
        if (!show && extras != null) {
            val cart = AccountHolder.shoppingCart
            extras.onTotalsWidgetUpdated(
                binding.ScanFooterRoot,
                binding.Totals,
                cart.computeTotalItems(),
                cart
            )
        } else {
            binding.ScanFooterRoot.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    /**
     * Redraws the empty state and totals from the given cart. Example: 0 items shows the empty
     * view and makes the list INVISIBLE, while 2 items reverses that. The method ends by
     * un-graying the bar, so callers that need gray must set it afterwards.
     */
    private fun updateBottomBar(basket: ShoppingCart) {
        val qty = basket.computeTotalItems()
        val visibleEmptyBar = qty == 0
        binding.ScanProductEmpty.visibility = if (visibleEmptyBar) View.VISIBLE else View.INVISIBLE

        val supportEmptyBasketPromo = ParametersProvider.instance.supportsPromoOnEmptyBasket

        // promo logo on empty basket
        if (supportEmptyBasketPromo && Preferences.membershipEnabled() && Preferences.isUseMembership()) {
            // Members see the logo; non-members see the download banner when it is enabled, and
            // the two spacers take up the layout in its place.
            val isMember = Preferences.isMember()
            binding.emptyBasketLogo.visibility = if (isMember) View.VISIBLE else View.GONE
            binding.notMemberLayout.visibility =
                if (!isMember && ParametersProvider.instance.showNettoDownloadBannerInScanner) View.VISIBLE else View.GONE
            binding.spaceOne.visibility = if (isMember) View.GONE else View.VISIBLE
            binding.spaceTwo.visibility = if (isMember) View.GONE else View.VISIBLE
        } else {
            // Without the membership promo the logo depends only on the two provider flags and the
            // banner stays hidden.
            binding.emptyBasketLogo.visibility = if(ParametersProvider.instance.showNettoDownloadBannerInScanner || ParametersProvider.instance.alwaysShowEmptyBasketIcon) View.VISIBLE else View.GONE
            binding.notMemberLayout.visibility = View.GONE
        }

        // The list is always the opposite of the empty view.
        binding.ScanProductList.visibility = if (binding.ScanProductEmpty.visibility != View.VISIBLE) View.VISIBLE else View.INVISIBLE
        // The unsynced flag is passed along so the totals widget can tell an unsynced total apart.
        binding.Totals.updateTotals(qty, basket.total, basket.hasNotSyncedItems())
        val extras = ParametersProvider.instance.uiExtrasProvider
        if (extras != null) {
            extras.onTotalsWidgetUpdated(binding.ScanFooterRoot, binding.Totals, qty, basket)
        }
        grayOutBottomBar(false)
    }

    /**
     * The UI extras provider gets the first chance; only when it does not return true is the
     * default colour applied, taken from the disabled or normal text colour theme attribute.
     */
    private fun grayOutBottomBar(grayout: Boolean) {
        if(ParametersProvider.instance.uiExtrasProvider?.grayOutScanTotalsBar(binding.Totals) != true) {
            val ac = activity ?: return
            val value = TypedValue()
            if (grayout) {
                ResourceProvider.theme?.resolveAttribute(
                    R.attr.textColorDisabled1,
                    value,
                    true
                )
                binding.Totals.grayOutBottomBar(ContextCompat.getColor(ac, value.resourceId))
            } else {
                ResourceProvider.theme?.resolveAttribute(
                    R.attr.textColor4,
                    value,
                    true
                )
                binding.Totals.grayOutBottomBar(ContextCompat.getColor(ac, value.resourceId))
            }
        }
    }

    /**
     * An external provider dialog is used when present. The built-in dialog is offered only while
     * the permission stub is hidden and accepts up to 13 characters.
     */
    private fun enterBarcode() {
        val ac = activity ?: return
        var handled = false
        val externalDialogProvider = ParametersProvider.instance.sagExternalDialogProvider
        if (externalDialogProvider != null) {
            handled = true
            pauseScanner = true
            externalDialogProvider.showEnterManualBarcodeDialog(
                ac,
                okCallback = {
                    pauseScanner = false
                    itemAdded(it, true) },
                cancelCallback = { pauseScanner = false })
        }
        if (!handled) {
            if (binding.ScanCameraPermissionRoot.visibility != View.VISIBLE) {
                val input = TextInputEditText(ac).apply {
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(13))
                }
                val layout = ValidateEditText(ac).apply {
                    addView(input)
                    inputType = InputType.TYPE_CLASS_NUMBER
                    isCounterEnabled = true
                    counterMaxLength = 13
                    hint = getString(R.string.Scan_EnterBarcodePlaceholder)
                    setPadding(20, 20, 20, 20)
                    useDefaultErrorAppearance = false

                    addValidator(object : Validator() {
                        override fun validate() {
                            // Spaces are removed before matching. Example: "5 701234 567899"
                            // becomes 13 digits and passes, while "1234567" has 7 digits and
                            // fails.
                            isValid = getText().replace(" ", "").trim()
                                .matches(Regex("0*[0-9]{8,13}"))
                        }
                    })
                }
                val dlg = DialogUtils.createAlertDialog(ac, getString(R.string.Common_EnterBarcode), null, layout, null, getString(R.string.Common_OkButton), getString(R.string.Common_Cancel), null)
                    .apply {
                        setOnShowListener {
                            layout.requestFocus()
                        }
                        setOnDismissListener { pauseScanner = false }
                        setOnCancelListener { pauseScanner = false }
                    }
                // Opens the soft keyboard together with the dialog.
                dlg.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                pauseScanner = true
                dlg.show()
                dlg.setOnDismissListener { pauseScanner = false }
                dlg.setOnCancelListener { pauseScanner = false }
                // The positive button gets its handler after show because the button exists only
                // then. Replacing the default handler keeps the dialog open when the input fails
                // validation.
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).onClick {
                    pauseScanner = false
                    if (!layout.validate()) {
                        showError(getString(R.string.Scan_EnterBarcodeError)){pauseScanner = false}
                    } else {
                        itemAdded(layout.getText(), true) // manually entered code
                        pauseScanner = false
                        dlg.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Employee numbers go straight to scan. Any other code first passes the manual store picker
     * when check-in needs one and then the wifi sheet, and scan runs exactly once, from whichever
     * of these closes last or directly.
     */
    private fun itemAdded(barcode: String, manualEnter: Boolean = false) {
        updateLastActivityTime()
        binding.scannerView.hideSaveBatteryView()
        if (StringUtils.isEmployeeNumber(barcode)) {
            scan(barcode, manualEnter)
        } else {
            if (CheckinService.requiresManualDialog()) {
                showManualStoreDialog {
                    if (!showWifiDialogIfNeeded {
                        scan(
                            barcode,
                            manualEnter
                        ) }) {
                        scan(barcode, manualEnter)
                    }
                }
            } else {
                if (!showWifiDialogIfNeeded { scan(barcode, manualEnter)
                    }) {
                    scan(barcode, manualEnter)
                }
            }
        }
    }

    /**
     * This returns true once the dialog is shown. The caller then skips its direct action, which
     * runs only from onClose.
     */
    private fun showWifiDialogIfNeeded(afterClose: () -> Unit = {}): Boolean {
        // A show that throws makes runCatching report failure, so the caller falls back to acting
        // directly; afterClose is posted to the main dispatcher when the sheet closes.
        if (WifiBottomSheetDialog.shouldShowWifiDialog()) {
            return kotlin.runCatching {
                val bottomSheet = WifiBottomSheetDialog()
                bottomSheet.onClose = {
                    GlobalScope.launch(Dispatchers.Main) {
                        afterClose()
                    }
                }
                bottomSheet.show(requireActivity().supportFragmentManager, "wifiPopup")
            }.isSuccess
        } else {
            return false
        }
    }

    /**
     * A locked cart during a waiting checkout shows the cover and blocks checkout; an unlocked
     * cart clears the wait and re-enables it. The gray state is set after updateBottomBar because
     * that method always un-grays.
     */
    override fun onShoppingCartStateChanged(shoppingCart: ShoppingCart, locked: Boolean) {
        if (paymentWithNotSyncedItems && locked) {
            binding.coverLayout.visibility = View.VISIBLE
            binding.Totals.setCheckoutEnabled(false)
        }
        if (!locked) {
            paymentWithNotSyncedItems = false
            binding.coverLayout.visibility = View.GONE
            binding.Totals.setCheckoutEnabled(true)
        }
        updateBottomBar(shoppingCart)
        grayOutBottomBar(locked || shoppingCart.hasPendingItems() || shoppingCart.hasNotSyncedItems())
    }

    /**
     * Maps the sync error code to feedback: 404 only plays the fail sound; 400 shows the message
     * for the error, after emptying the basket for UserBlockedError; 403, 500 and 503 show a
     * server error; any other code, including 0, shows the missing network message.
     */
    override fun onShoppingCartSyncError(code: Int, error: ProductErrorBase?) {
        grayOutBottomBar(false)
        adjustSwipeRefreshAvailabilityState()
        if (code == 400 && error?.errorName == "UserBlockedError") {
            AccountHolder.removeAllShoppingItems()
        }
        when (code) {
            404 -> {
                SoundsEffects.fail()
            }

            400 -> {
                pauseScanner = true
                showError(getString(StringUtils.getErrorMessageResource(error))) { pauseScanner = false }
            }

            503, 500, 403 -> {
                pauseScanner = true
                showError(getString(R.string.Scan_ErrorHeimdalApiError)) { pauseScanner = false }
            }
            else -> {
                pauseScanner = true
                showError(getString(R.string.Common_MissingNetwork)) { pauseScanner = false }
            }
        }
    }

    /**
     * Un-grays the bar and stops the refresh state before showing the general error, so the totals
     * do not stay disabled.
     */
    override fun onShoppingCartUnexpectedError() {
        adjustSwipeRefreshAvailabilityState()
        grayOutBottomBar(false)
        pauseScanner = true
        showMessage(getString(R.string.Common_GeneralError)) { pauseScanner = false }
    }

    /**
     * The header is singular or plural by count and each EAN follows on its own line. Example:
     * ["123", "456"] gives the plural header and two lines. An empty list only closes the hint
     * bubble.
     */
    override fun onScanUnknownProduct(eans: List<String>) {
        closeFirstTimeScanBubble()
        if (eans.isNotEmpty()) {
            pauseScanner = true
            if (eans.size == 1) {
                showError(getString(R.string.Scan_ErrorHasUnknownProduct) + "\n" + eans.joinToString("\n")) { pauseScanner = false }
            } else {
                showError(getString(R.string.Scan_ErrorHasUnknownProducts) + "\n" + eans.joinToString("\n")) { pauseScanner = false }
            }
        }
    }

    /**
     * Unlike onScanUnknownProduct, this does not pause the scanner, and an empty list shows the
     * plural header alone.
     */
    override fun onImagrUnknownOrForbiddenProductsDetected(eans: List<String>) {
        closeFirstTimeScanBubble()
        if (eans.size == 1) {
            showError(getString(R.string.Scan_ErrorHasUnknownProduct) + "\n" + eans.joinToString("\n"))
        } else {
            showError(getString(R.string.Scan_ErrorHasUnknownProducts) + "\n" + eans.joinToString("\n"))
        }
    }

    /**
     * Runs the sync success path first, which may resume a waiting checkout, then shows the hard
     * tag sheet after 200 ms; the scanner resumes when the sheet closes.
     */
    override fun onProductWithSecurityHardTagScanned(hardTaggedItem: ProductItem) {
        pauseScanner = true
        onSyncSuccess()
        GlobalScope.launch(Dispatchers.Main) {
            delay(200)
            activity?.supportFragmentManager?.let {fm ->
                HardTagScannedBottomsheetDialog()
                    .apply {
                        onClose = {
                            pauseScanner = false
                        }
                    }.showForItem(hardTaggedItem, fm)
            }
        }
    }
    /**
     * Re-reads the basket so the list shows the server quantities, then lists one limit message
     * per rejected item.
     */
    override fun onItemsLimitReached(items: List<ApiEanError>) {
        scannerPresenter.requestReadBasket()
        closeFirstTimeScanBubble()
        if (items.isNotEmpty()) {
            val msgs = mutableListOf<String>()
            for (item in items) {
                msgs.add(getString(R.string.Scan_ItemQuantityLimitExceeded, item.maxQuantity?.toString(), item.name.orEmpty()))
            }
            pauseScanner = true
            showError(msgs.joinToString("\n")) {
                pauseScanner = false
            }
        }
    }

    /**
     * Re-reads the basket before telling the user the maximum basket price was exceeded.
     */
    override fun onMaxPriceReached() {
        scannerPresenter.requestReadBasket()
        pauseScanner = true
        showError(getString(R.string.Scan_MaximumBasketPriceExceeded)) {
            pauseScanner = false
        }
    }

    /**
     * Passes true so a waiting checkout first shows the store updated message.
     */
    override fun onSyncSuccess() {
        closeFirstTimeScanBubble()
        adjustSwipeRefreshAvailabilityState()
        clickPaymentButtonIfWaitForSync(true)
    }

    /**
     * Does nothing unless a checkout is waiting for sync. With the message, the checkout click
     * happens only after the success dialog closes; without it, the click happens at once and
     * re-enters the Totals click handler.
     */
    fun clickPaymentButtonIfWaitForSync(requireSuccessMessage: Boolean = false) {
        if (paymentWithNotSyncedItems) {
            if (requireSuccessMessage) {
                pauseScanner = true
                showSuccess(getString(R.string.Scan_StoreUpdated, AccountHolder.shoppingCart.getStoreName())) {
                    pauseScanner = false
                    binding.Totals.performCheckoutClick()
                }
            } else {
                binding.Totals.performCheckoutClick()
            }
        }
    }

    /**
     * The trimmed barcode is saved as the employee id, with sound, vibration and a success message
     * confirming it.
     */
    override fun onScanEmployeeNumber(barcode: String) {
        updateLastActivityTime()
        Vibe.vibe()
        SoundsEffects.beep()
        pauseScanner = true
        showSuccess(R.string.AddStaffDiscount_EmployeeNumberSaved) { pauseScanner = false }
        profilePresenter.updateEmployeeId(barcode.trim())
    }

    /**
     * The shop name is redrawn 500 ms later, after the check-in info has settled. An identified
     * store syncs a basket that needs it and resumes a checkout waiting on check-in; an
     * unavailable store or an internal error falls back to a location lookup.
     */
    override fun stateChanged() {
        binding.shopNameLabel?.postDelayed({ updateShopName() }, 500)
        when (CheckinReport.trackState()) {
            CheckinState.StoreIdentified -> {
                if (AccountHolder.shoppingCart.requiresSync) {
                    requestSync()
                }
                if (waitForCheckinComplete) {
                    // close notCheckedInDialog dialog and start payment activity
                    closeNotCheckedInDialog()
                    binding.Totals.performCheckoutClick()
                }
            }

            CheckinState.StoreUnavailable, CheckinState.InternalError -> {
                checkLocationEnabled()
            }
            else -> {
                // do nothing for other states
            }
        }
    }

    /**
     * Only a waiting checkout reports the failed lookup; a plain lookup fails quietly.
     */
    override fun onStoresLoadError() {
        if (waitForCheckinComplete) {
            showNotCheckedInDialog(getCheckinMessage(waitForCheckinComplete))
        }
    }

    /**
     * One store becomes the GEO fallback. With several, a store whose vikingStoreNumber matches
     * the current fallback store is looked up: if none matches and the warning was never issued,
     * the picker opens; if one matches while in MANUAL mode, it switches to GEO. Example: stores
     * 12 and 34 with fallback 34 in manual mode selects store 34 as GEO.
     */
    override fun onStoresReceive(stores: List<ApiStore>) {
        if (waitForCheckinComplete) {
            showNotCheckedInDialog(getCheckinMessage(waitForCheckinComplete))
        }
        if (stores.isNotEmpty()) {
            if (stores.size == 1) {
                AccountHolder.updateShopInfo(stores.first().toShopInfoDto(), FallbackMode.GEO)
                updateShopName()
            } else {
                val shopInfo = CheckinService.getCheckinInfo().fallbackShopInfo
                val store = stores.firstOrNull { it.vikingStoreNumber == shopInfo?.vikingId }
                if (store == null && !Preferences.isGpsModeSelectStoreWarningIssued()) {
                    showManualStoreDialog(stores)
                }
                // update shop info with new shop
                if (store != null &&
                    CheckinService.getFallbackMode() == FallbackMode.MANUAL) {
                    AccountHolder.updateShopInfo(store.toShopInfoDto(), FallbackMode.GEO)
                    updateShopName()
                }
            }
        }
    }

    /**
     * During a checkout retry, nearby stores mean check-in simply failed, while an empty list
     * means no supported store is near.
     */
    override fun onStoresOnCheckinReceive(stores: List<ApiStore>) {
        if (stores.isNotEmpty()) {
            showNotCheckedInDialog(R.string.Scan_CheckinUnavailable)
        } else {
            showNotCheckedInDialog(R.string.Scan_StoreNotSupported)
        }
    }

    /**
     * One store is set as GEO and checkout continues at once. Several stores without a match open
     * the picker, which continues checkout after a choice. An empty list ends with the
     * not-supported dialog.
     */
    override fun onStoresOnCheckinRetryReceive(stores: List<ApiStore>) {
        if (stores.isNotEmpty()) {
            if (stores.size == 1) {
                AccountHolder.updateShopInfo(stores.first().toShopInfoDto(), FallbackMode.GEO)
                updateShopName()
                continueCheckout(requireActivity())
            } else {
                val shopInfo = CheckinService.getCheckinInfo().fallbackShopInfo
                val store = stores.firstOrNull { it.vikingStoreNumber == shopInfo?.vikingId }
                if (store == null) {
                    showManualStoreDialog(stores) {
                        // continue the checkout once a store is selected
                        continueCheckout(requireActivity())
                    }
                }
            }
        } else {
            showNotCheckedInDialog(R.string.Scan_StoreNotSupported)
        }
    }

    /**
     * Gives Moxy the check-in presenter with a Context, or null while the fragment is not
     * attached.
     */
    @ProvidePresenter
    fun createTracker(): CheckinPresener? {
        return context?.let { ctx -> CheckinPresener(ctx)}
    }

    /**
     * Stops the camera and shows a dialog that cannot be cancelled, so the user must pick a
     * button; both finish the activity. The update button opens a page chosen by
     * IS_PLAYSTORE_RELEASE as a new task, since the activity is finishing.
     */
    override fun onUpgradeRequested() {
        val ac = activity ?: return
        binding.scannerView.stopPreview()
        DialogUtils.showSmallAlert(
            ac,
            getString(R.string.Common_VersionMismatchTitle),
            getString(R.string.Common_VersionMismatch),
            R.drawable.ic_app_update,
            getString(R.string.Common_Update),
            getString(R.string.Common_Close),
            okCallback = {
                ac.finish()
                startActivity(
                    IntentUtils.buildBrowseUrlIntent(
                        if (ResourceProvider.getConfigValueBoolean(R.bool.IS_PLAYSTORE_RELEASE)) {
                            "https://play.google.com/store/apps/details?id=" + ParametersProvider.context.packageName
                        } else {
                            "https://rink.hockeyapp.net/apps/HOCKEYAPP_APP_ID"
                        }
                    )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            },
            cancelCallback = {
                ac.finish()
            })
            .apply {
                setCancelable(false)
            }
    }

    /**
     * Refreshes the badge, bubble and fullscreen news from one presenter result.
     */
    override fun onNewsItemAvailable(count: Long, firstUnreadNews: News?, firstFullscreenNews: News?) {
        updateNewsBadge(count)
        updateNewsBubble(firstUnreadNews)
        showFullscreenNews(firstFullscreenNews)
    }

    /**
     * Creates the badge once, capped at 3 characters so counts above 99 show in short form, with
     * colours resolved from theme attributes. The foreground is cleared first and set again only
     * for a positive count, so 0 removes the badge.
     */
    fun updateNewsBadge(unreadCount: Long) {
        if (unreadNewsBadge == null) {
            unreadNewsBadge = BadgeDrawable.create(context ?: return)
            unreadNewsBadge?.apply {
                maxCharacterCount = 3
            }
            val value = TypedValue()
            ResourceProvider.theme?.resolveAttribute(R.attr.bgColor9, value, true)
            unreadNewsBadge?.backgroundColor =
                (ResourcesCompat.getColor(resources, value.resourceId, ResourceProvider.theme))
            ResourceProvider.theme?.resolveAttribute(R.attr.textColor1, value, true)
            unreadNewsBadge?.badgeTextColor =
                (ResourcesCompat.getColor(resources, value.resourceId, ResourceProvider.theme))
        }
        binding.ScanProfile.foreground = null

        if (unreadCount > 0) {
            unreadNewsBadge?.number = unreadCount.toInt()
            unreadNewsBadge?.updateBadgeCoordinates(binding.ScanProfileIcon, binding.ScanProfile)
            binding.ScanProfile.foreground = unreadNewsBadge
        }
    }

    /**
     * Shows the first unread news item as a bubble. The corner radius is set after layout from the
     * height minus the arrow height, so 120 px minus 20 px gives 100. A tap opens the item in
     * NewsActivity, not fullscreen; null news hides the bubble.
     */
    fun updateNewsBubble(news: News?) {
        if (news != null && binding.bubbleLayout.bubbleContainer != null) {
            binding.bubbleLayout.root.visibility = View.VISIBLE
            binding.bubbleLayout.closeBtn.onClick {
                binding.bubbleLayout.root.visibility = View.GONE
            }
            binding.bubbleLayout.newsBubbleMessage?.text = news.message
            binding.bubbleLayout.newsBubbleTitle?.text = news.title
            binding.bubbleLayout.bubbleContainer?.post {
                if (binding.bubbleLayout.bubbleContainer != null) {
                    binding.bubbleLayout.bubbleContainer.setCornersRadius((binding.bubbleLayout.bubbleContainer.height - resources.getDimensionPixelSize(R.dimen.arrow_height)).toFloat())
                    binding.bubbleLayout.root.invalidate()
                }
            }
            binding.bubbleLayout.root.onClick {
                activity?.startActivity<NewsActivity>(
                    "id" to news.pk,
                    "fullscreen" to false
                )
            }
        } else {
            binding.bubbleLayout.root?.visibility = View.GONE
        }
    }

    /**
     * A null item opens nothing; otherwise the item opens fullscreen right away.
     */
    private fun showFullscreenNews(news: News?) {
        news ?: return
        activity?.startActivity<NewsActivity>(
            "id" to news.pk,
            "fullscreen" to true
        )
    }

    private fun finishActivityWithCancelResult() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    /**
     * The member greeting shows once, when a reload was requested, a dialog is required and the
     * feature is supported. The settings then decide basket expiry and the dead switch.
     */
    override fun onNativeSettingsAvailable(settings: ApiNativeSettings) {
        if (Preferences.requiresReloadMemberID && Preferences.memberIdDialogRequired() && ParametersProvider.instance.supportsGreetingMemberDialog) {
            Preferences.requiresReloadMemberID = false
            Preferences.setMemberDialogShown(true)
            showSuccess(R.string.Loyalty_WelcomeMember)
        }
        settings?.run {
            // The message appears only when the cart is older than keepBasketPersistentForXDays
            // and a new cart was actually created.
            if(AccountHolder.shoppingCart.isExpired(global.keepBasketPersistentForXDays) &&
                AccountHolder.recreateShoppingCart()) {
                showNeutral(R.string.Scan_BasketExpired)
            }
            // A null flag counts as off, which hides the overlay and resumes scanning; when on,
            // showNettoPlusMessage picks the sunset screen over the maintenance overlay.
            if (android.isDeadSwitchOn == true) {
                if (global.showNettoPlusMessage == true) {
                    showStandaloneSagSunsetDeadswitchScreen()
                } else {
                    showMaintenanceDeadswitchScreen()
                }
            } else {
                binding.deadswitchRootInclude.deadSwitchRoot.visibility = View.GONE
                pauseScanner = false
            }
        }
    }

    /**
     * Request code 1902 makes onActivityResult finish the activity when the sunset screen returns.
     */
    private fun showStandaloneSagSunsetDeadswitchScreen() {
        pauseScanner = true
        binding.scannerView.stopPreview()
        this.startActivityForResult(SAGSunsetScreen.createIntent(activity!!), 1902)
    }

    /**
     * Reads the message again from the latest settings, shows the overlay and stops the camera;
     * the scanner stays paused until the dead switch is off.
     */
    private fun showMaintenanceDeadswitchScreen() {
        pauseScanner = true
        val deadSwitchMessage = Preferences.getGlobalSettings()?.maintenanceMessage ?: getString(R.string.Feature_Maintenance_Message)
        binding.deadswitchRootInclude.message.text = deadSwitchMessage
        binding.deadswitchRootInclude.deadSwitchRoot.visibility  = View.VISIBLE
        binding.scannerView.stopPreview()
    }

    /**
     * Finalizes the old basket as paid, then starts a new cart.
     */
    override fun onBasketAlreadyPaid() {
        AccountHolder.finalizePayment(SgpPaymentStatus.PAID, true)
        AccountHolder.recreateShoppingCart()
    }

    /**
     * Reopens the payment screen for a basket still pending, with the same request code as a
     * normal checkout.
     */
    override fun onBasketPendingState() {
        val ac = activity ?: return
        ac.startActivityFromFragment(this,
            (ac as BaseActivity<*>).paymentIntent(),
            RequestCode.CUSTOMER_QUIT.ordinal)
    }

    /**
     * Full-screen overlay added by installCoverView during the system permission prompt and
     * removed once the permissions are granted.
     */
    private var coverView: View? = null

    fun removeCoverView() {
        val ac = activity ?: return
        coverView?.let {
            (ac.findViewById<ViewGroup>(android.R.id.content)).removeView(it)
            coverView = null
        }
    }

    /**
     * With predefinedStores the picker offers those stores; with an empty list it is called for a
     * manual change. A picker already open blocks a new predefined one, and any other call
     * replaces it. A chosen store is stored as GEO when predefined and as MANUAL otherwise, and
     * callback runs only after a choice.
     */
    fun showManualStoreDialog(predefinedStores: List<ApiStore> = emptyList(), callback: () -> Unit = {}) {
        if (storesListBottomFragment != null && predefinedStores.isNotEmpty()) return
        runCatching {
            storesListBottomFragment?.dismiss()
        }
        // Recording the warning here stops onStoresReceive and continueCheckout from opening the
        // picker again in manual mode.
        if (predefinedStores.isNotEmpty() && CheckinService.getFallbackMode() == FallbackMode.MANUAL) {
            // issue warning for fallback manual mode once
            Preferences.setGpsModeSelectStoreWarningIssued()
        }
        activity?.supportFragmentManager?.let { fm ->
            val fragment = StoresListBottomFragment()
            storesListBottomFragment = fragment
            fragment.apply {
                onStoreSelected = { store ->
                    pauseScanner = false
                    this.dismiss()
                    storesListBottomFragment = null
                    AccountHolder.updateShopInfo(
                        store.toShopInfoDto(),
                        if (predefinedStores.isNotEmpty()) FallbackMode.GEO else FallbackMode.MANUAL
                    )
                    updateShopName()
                    callback()
                }
                onDismissed = {
                    pauseScanner = false
                    storesListBottomFragment = null
                }
                // Converts each ApiStore to the Store type the picker displays, copying its
                // address fields one by one.
                this.setStores(predefinedStores.map {
                    Store().apply {
                        id = it.id
                        name = it.storeName
                        address = Address().apply {
                            city = it.storeInfo.city
                            country = it.storeInfo.country
                            extra = it.storeInfo.description
                            street = it.storeInfo.address
                            zip = it.storeInfo.zip
                        }
                        vikingStoreId = it.vikingStoreNumber.toString()
                        attributes = Attributes().apply {
                            // Every mapped store is marked as supporting scan and go.
                            scanAndGo = true
                        }
                        settings = it.settings.toFeatureToggles()
                    }
                })
            }
            // Pauses the scanner now and shows the sheet on a later main-thread pass;
            // onStoreSelected and onDismissed resume it.
            pauseScanner = true
            GlobalScope.launch(Dispatchers.Main) {
                fragment.show(fm, "storesList")
            }
        }
    }

    /**
     * Records the hint as shown only when it was visible, so later calls do nothing.
     */
    private fun closeFirstTimeScanBubble() {
        if (binding.firstTimeScanBubble.root.visibility == View.VISIBLE) {
            binding.firstTimeScanBubble.root.visibility = View.GONE
            Preferences.setFirstTimeBubbleShown(true)
        }
    }

    /**
     * Shown only until the hint has been closed once.
     */
    private fun showFirstTimeScanBubbleIfNeeded() {
        if (!Preferences.isFirstTimeBubbleShown()) {
            binding.firstTimeScanBubble.root.visibility = View.VISIBLE
        }
    }

    private fun openDevSupport() {
        if (Preferences.isDevModeEnabled()) {
            activity?.startActivity<DeveloperActivity>()
        }
    }

    /**
     * Resets the scanner view's idle timer, which the battery saver view depends on.
     */
    private fun updateLastActivityTime() {
        binding.scannerView?.updateLastActivityTime()
    }

    private fun requestSync() {
        scannerPresenter.requestSync()
    }

    private fun scan(barcode: String, manualEnter: Boolean = false): Boolean {
        return scannerPresenter.scan(barcode, manualEnter)
    }

    /**
     * When check-in requires a manual store, the quantity change waits until the user picks one.
     */
    private fun adjust(barcode: String, qtyInc: Int) {
        if (CheckinService.requiresManualDialog()) {
            showManualStoreDialog {
                scannerPresenter.adjust(barcode, qtyInc)
            }
        } else {
            scannerPresenter.adjust(barcode, qtyInc)
        }
    }

    private fun delete(productId: Long) {
        scannerPresenter.delete(productId)
    }

    fun clear() {
        scannerPresenter.clear()
    }

    /**
     * Hidden first and shown again only when a fallback mode exists. The icon follows the mode: a
     * person for MANUAL, a GPS icon for GEO, and a Bluetooth icon for CHECKIN only with an
     * identified store, else none. Only MANUAL is underlined and opens the picker, and the UI
     * extras provider always gets the final label.
     */
    private fun updateShopName() {
        if (!ParametersProvider.instance.supportsStoreNameOnScanner) return
        val ctx = context ?: return
        binding.shopNameLabel.visibility = View.GONE
        val fallbackMode = CheckinService.getFallbackMode()
        if (fallbackMode != null) {
            binding.shopNameLabel.text = CheckinService.getCheckinInfo().shopInfo?.name ?: ""
            val iconId = when (fallbackMode) {
                FallbackMode.MANUAL -> R.drawable.ic_person_black
                FallbackMode.CHECKIN -> if (CheckinReport.trackState() == CheckinState.StoreIdentified) R.drawable.ic_bluetooth_black else 0
                FallbackMode.GEO -> R.drawable.ic_gps_black
            }
            val value = TypedValue()
            if(fallbackMode == FallbackMode.MANUAL) {
                ResourceProvider.theme?.resolveAttribute(
                    R.attr.textColor8,
                    value,
                    true
                )
                binding.shopNameLabel.underline()
                binding.shopNameLabel.onClick {
                    showManualStoreDialog()
                }
            } else {
                ResourceProvider.theme?.resolveAttribute(R.attr.textColor8, value, true)
                binding.shopNameLabel.removeUnderline()
                binding.shopNameLabel.setOnClickListener(null)
            }
            // In donor layout customizing mode the host's text colour is kept.
            if (!ParametersProvider.instance.sdkDonorLayoutCustomizingMode) {
                binding.shopNameLabel.setTextColor(ContextCompat.getColor(ctx, value.resourceId))
            }
            binding.shopNameLabel.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                iconId,
                0
            )
            binding.shopNameLabel.visibility = View.VISIBLE
        }
        ParametersProvider.instance.uiExtrasProvider?.onUpdateCurrentStoreNavigationLabel(binding.shopNameLabel, CheckinService.getCheckinInfo())
    }

    /**
     * From Android 12 on, Bluetooth scanning and connecting are runtime permissions, so they are
     * requested together with location and camera.
     */
    private fun buildPermissionsList(): PermissionRequest {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {permissionsBuilder(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.CAMERA).build()
        } else {
            permissionsBuilder(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA).build()
        }
    }

    /**
     * Checks the status without prompting. All granted starts the camera directly, passing true so
     * no all-set message is shown. Otherwise, with an identity token manager present, a custom
     * sheet offers the system settings or quits; without one, the cover view goes up and the
     * system prompt runs.
     */
    fun initPreview() {
        GlobalScope.launch(Dispatchers.Main) {
            val request: PermissionRequest = runCatching{buildPermissionsList()}.getOrNull() ?: return@launch

            val result = request.checkStatus()
            if (result.allGranted()) {
                runCatching {onInitCameraAndAppAfterAllPermissionsGranted(result.allGranted())}
            } else {
                if (ParametersProvider.instance.idpTokensManager != null) {
                    runCatching {  val dialog = PermissionsBottomsheetDialog()
                        dialog.setPositiveButtonListener {
                            GlobalScope.launch(Dispatchers.Main) {
                                openSystemPermissions()
                            }
                        }
                        dialog.setNegativeButtonListener {
                            val outerNavigationManager = ParametersProvider.instance.outerNavigationManager
                            if (outerNavigationManager != null) {
                                outerNavigationManager.onQuitSag(true)
                            } else {
                                dialog.requireActivity().finish()
                            }
                        }
                        dialog.show(requireActivity().supportFragmentManager, "preprm")
                    }
                    return@launch
                }
                runCatching {installCoverView()
                    showPermissionsStub(false)
                    proceedRequestPermissions()}
            }
        }
    }

    /**
     * The argument says whether the permissions were already granted before any prompt; only a
     * fresh grant shows the all-set message, and Bluetooth is checked after the camera starts.
     */
    private fun onInitCameraAndAppAfterAllPermissionsGranted(wasGrantedInitiallyOrClosingSettings: Boolean) {
        removeCoverView()
        showPermissionsStub(false)
        binding.scannerView?.initPreview(this)
        if(!wasGrantedInitiallyOrClosingSettings) {
            reportYouAreAllSet()
        }
        checkBluetooth()
    }

    /**
     * Returns false after asking to enable a disabled adapter, whose result request code 233
     * handles; a missing adapter counts as fine.
     */
    private fun checkBluetooth(): Boolean {
        val bluetoothAdapter = requireActivity().getSystemService(BluetoothManager::class.java).adapter
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled) {
                // 233 is matched in onActivityResult, which explains a refusal.
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 233)
                return false
            }
            return true
        }
        return true
    }

    /**
     * Captures the status before prompting so the final step knows whether the user just granted
     * access. Denials are checked in the order location, Bluetooth connect, Bluetooth scan,
     * camera; the first denial shows a message whose close opens the app settings and finishes the
     * activity.
     */
    suspend fun proceedRequestPermissions() {
        val checkRequest: PermissionRequest = runCatching{buildPermissionsList()}.getOrNull() ?: return
        val checkResult = checkRequest.checkStatus()

        val request = buildPermissionsList()
        val statuses = request.sendSuspend()

        // check for concrete permissions on denying and show specific dialogs
        val locationStatus = statuses.find { it.permission == Manifest.permission.ACCESS_FINE_LOCATION }
        if (locationStatus?.isGranted() == false) {
            showMessage(R.string.Common_LocationPermissionDenied) {
                openSystemPermissions()
                requireActivity().finish()
            }
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val nearbyDevicesStatus =
                statuses.find { it.permission == Manifest.permission.BLUETOOTH_CONNECT }
            if (nearbyDevicesStatus?.isGranted() == false) {
                showMessage(R.string.Common_NearbyDevicesPermissionDenied) {
                    openSystemPermissions()
                    requireActivity().finish()
                }
                return
            }
            val bluetoothStatus =
                statuses.find { it.permission == Manifest.permission.BLUETOOTH_SCAN }
            if (bluetoothStatus?.isGranted() == false) {
                showMessage(R.string.Common_NearbyDevicesPermissionDenied) {
                    openSystemPermissions()
                    requireActivity().finish()
                }
                return
            }
        }
        val cameraStatus = statuses.find { it.permission == Manifest.permission.CAMERA }
        if (cameraStatus?.isGranted() == false) {
            showMessage(R.string.Common_CameraPermissionDenied) {
                openSystemPermissions()
                requireActivity().finish()
            }
            return
        }
        // Example: location granted earlier and camera granted at this prompt gives a false
        // pre-prompt status, so the all-set message appears.
        if (statuses.allGranted()) {
            onInitCameraAndAppAfterAllPermissionsGranted(checkResult.allGranted())
        }
    }

    /**
     * Adds the overlay only once, on top of the activity's content root.
     */
    fun installCoverView() {
        if (coverView == null) {
            coverView = View(requireActivity()).apply {
                backgroundColorResource = R.color.sag_dialog_open_bg
            }
            requireActivity().findViewById<ViewGroup>(android.R.id.content).addView(coverView)
        }
    }

    /**
     * Shown once per install and never with an identity token manager. Members get the welcome
     * greeting if it was not shown yet; everyone else gets the camera ready message.
     */
    private fun reportYouAreAllSet() {
        if (!Preferences.wasYouAreAllSetBannerDisplayed() &&
            ParametersProvider.instance.idpTokensManager == null) {
            Preferences.markYouAreAllSetBannerDisplayed()
            if (Preferences.hasMembership() && ParametersProvider.instance.supportsGreetingMemberDialog) {
                if (!Preferences.isMemberDialogShown()) {
                    Preferences.setMemberDialogShown(true)
                    showSuccess(R.string.Loyalty_WelcomeMember)
                }
            } else {
                showSuccess(R.string.CameraPermission_AfterOK)
            }
        }
    }

    /**
     * Opens this app's system settings page; the result is delivered to the activity under
     * MAIN_FLOW_PERMISSIONS.
     */
    private fun openSystemPermissions() {
        requireActivity().startActivityForResult(Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + requireActivity().packageName)),
            RequestCode.MAIN_FLOW_PERMISSIONS.ordinal)
    }

    override fun onCardRemoved() {
    }

    override fun onUserProfileUpdateComplete() {
    }

    /**
     * A profile change triggers a refresh of the employee card.
     */
    override fun onProfileUpdated(profile: ClientProfile) {
        updateProfilePresenter.updateEmployeeCard()
    }

    override fun onUserProfileUpdateError() {
    }

    /**
     * Only valid items are shown, each converted to a scan list item.
     */
    private fun refreshBasketList() {
        binding.ScanProductList.refresh(AccountHolder.shoppingCart.getValidItemsOnly().map { it.toScanItem() })
    }

    /**
     * The loaded cards are not read here; continueCheckout reads the cards from AccountHolder.
     */
    override fun onCadsLoaded(cards: PaymentMeans) {
        val ac = activity ?: return
        continueCheckout(ac)
    }

    /**
     * Always stops the spinner and disables pull to refresh on the product list.
     */
    override fun adjustSwipeRefreshAvailabilityState() {
        binding.ScanProductListRefresher.isRefreshing = false
        binding.ScanProductListRefresher.isEnabled = false
    }

    /**
     * After enrollment the permission and preview flow runs again.
     */
    fun onEnrollCompleted() {
        initPreview()
    }
}
