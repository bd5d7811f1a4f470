/*
 * Adds to a base scanner screen a bottom navigation bar with translated titles, a refresh of
 * coupon, punch card and gift card feeds on each resume for logged-in users, and several ways to
 * close the screen. It closes on a navbar choice, an empty-cards dialog, an EventBus quit event or
 * a local broadcast. Each close returns an Intent whose "menuItem" extra holds the chosen item id,
 * or 0. The EventBus and broadcast registrations made in onCreate are removed in onDestroy. Most
 * presenter view callbacks only pass through to the interface defaults, and gift card updates are
 * forwarded to SAGSDKWrapper.
 */
package dk.sg.cp.features.common.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.telvetro.camscanner.CamScannerView
import dk.telvetro.scanandgo.app.Preferences
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.api.CPPunchCard
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.features.coupons.CouponFilter
import dk.sg.cp.features.coupons.CouponsListPresenter
import dk.sg.cp.features.coupons.CouponsPresenterView
import dk.sg.cp.features.coupons.model.CPCoupon
import dk.sg.cp.features.gifts.GiftcardsPresenter
import dk.sg.cp.features.gifts.GiftcardssPresenterView
import dk.sg.cp.features.gifts.model.Giftcard
import dk.sg.cp.features.punchcards.PunchCardsPresenter
import dk.sg.cp.features.punchcards.PunchCardsPresenterView
import dk.sg.cp.sdk.SAGSDKWrapper
import features.common.ui.EmptyCardsBottomDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sdk.QuitCPSAGEvent

open class ScannerActivity : dk.telvetro.scanandgo.kt.screen.main.ScannerActivity(),
    GiftcardssPresenterView, CouponsPresenterView,
    PunchCardsPresenterView {

    /**
     * Assigned by the presenters binder; lateinit, so the binder must have run before updateOffers
     * in onResume reads these fields.
     */
    @InjectPresenter
    lateinit var couponsPresenter: CouponsListPresenter
    @InjectPresenter
    lateinit var punchCardsPresenter: PunchCardsPresenter
    @InjectPresenter
    lateinit var userGiftCard: GiftcardsPresenter

    /**
     * Any broadcast matching the filter closes the screen, whatever its intent holds, just as a
     * QuitCPSAGEvent does.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onQuitCPSAGEvent(QuitCPSAGEvent(true))
        }
    }

    /**
     * Each id must be present in the menu, since setTitle is called on the result of findItem
     * without a null check.
     */
    private fun setTranslations(menu: Menu) {
        menu.findItem(R.id.menu_navigation_home).setTitle(getTranslationValue("S40_BottomNavigationHomeTitle"))
        menu.findItem(R.id.menu_navigation_leaflet).setTitle(getTranslationValue("S40_BottomNavigationNewsTitle"))
        menu.findItem(R.id.menu_navigation_shoppinglist).setTitle(getTranslationValue("S40_BottomNavigationShoppingListTitle"))
        menu.findItem(R.id.menu_navigation_scan).setTitle(getTranslationValue("S40_BottomNavigationScanTitle"))
        menu.findItem(R.id.menu_navigation_receipts).setTitle(getTranslationValue("S40_BottomNavigationReceiptsTitle"))
    }

    /**
     * The navbar is looked up only after super.onCreate, which is where the layout holding
     * viewNavbar must already be set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navbar = findViewById<BottomNavigationView>(R.id.viewNavbar)
        val menu: Menu = navbar.menu
        setTranslations(menu)
        // Scan is selected before the listener is attached, so this selection does not reach
        // onProcessNavbarMenuItem.
        navbar.selectedItemId = R.id.menu_navigation_scan
        navbar.setOnNavigationItemSelectedListener { item ->
            onProcessNavbarMenuItem(item)
        }

        // When payment finds no cards, the dialog's next action either starts enrolment or returns
        // RESULT_OK with menuItem 0 to the caller.
        scannerFragment.onEmptyCardsOnPayment = { // Show popup here.
            val dialog = EmptyCardsBottomDialog()
            dialog.setOnNext {
                dialog.dismissAllowingStateLoss()
                if (Preferences.supportsExternalCardsManagement()) {
                    startEnroll(true, true)
                } else {
                    val intent = Intent()
                    intent.putExtra("menuItem", 0)
                    setResult(RESULT_OK, intent)
                    finish()
                    overridePendingTransition(0, 0)
                }
            }
            dialog.showNow(supportFragmentManager, null)
        }

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach the receiver.
        val intentFilter = IntentFilter("IDPSAGOuterNavigationManager.ERROR_MESSAGE")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)

        // EventBus requires a @Subscribe method on this class to register it; onQuitCPSAGEvent
        // fills that role.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the feeds are subscribed again each time the screen returns to
        // the foreground.
        updateOffers()
        adjustScannerBounds()
    }

    /**
     * Waits 1000 ms on the main thread, then sets cropping thresholds of 1.0 on X and 0.3 on Y if
     * a cameraView exists. The coroutine runs in GlobalScope and is not tied to the activity's
     * lifecycle. runCatching discards any exception thrown by the lookup or the setters.
     */
    private fun adjustScannerBounds() {
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            runCatching {
                val view = window.decorView.findViewById<View>(android.R.id.content)
                val camView = view.findViewById<CamScannerView>(R.id.cameraView)
                if (camView != null) {
                    camView.croppingThresholdX = 1.0f
                    camView.croppingThresholdY = 0.3f
                }
            }
        }
    }

    /**
     * Unregisters from both buses before super.onDestroy, in the same pairs registered in
     * onCreate.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * In Moxy, OneExecutionStateStrategy runs the command once and then drops it. SkipStrategy
     * keeps the command out of the view state, so it is not replayed when the view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    override fun onNewPunchCardAvailable() {
        super<PunchCardsPresenterView>.onNewPunchCardAvailable()
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onPunchCardsFeedUpdate(cards: List<CPPunchCard>) {
        super<PunchCardsPresenterView>.onPunchCardsFeedUpdate(cards)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onPunchCardsFeedError(error: Throwable) {
        super<PunchCardsPresenterView>.onPunchCardsFeedError(error)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onPunchCardFeedUpdate(card: CPPunchCard) {
        super<PunchCardsPresenterView>.onPunchCardFeedUpdate(card)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onPunchCardUpdateError(cardId: String, error: Throwable) {
        super<PunchCardsPresenterView>.onPunchCardUpdateError(cardId, error)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onPunchCardActivated(card: CPPunchCard) {
        super<PunchCardsPresenterView>.onPunchCardActivated(card)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onPunchCardDeactivated(card: CPPunchCard) {
        super<PunchCardsPresenterView>.onPunchCardDeactivated(card)
    }

    /**
     * The gift card callbacks carry no strategy annotation and only delegate to the interface
     * defaults.
     */
    override fun onGiftcardUnclipped(card: Giftcard) {
        super<GiftcardssPresenterView>.onGiftcardUnclipped(card)
    }

    override fun onGiftcardClipped(giftcard: Giftcard) {
        super<GiftcardssPresenterView>.onGiftcardClipped(giftcard)
    }

    override fun onGiftcardError(e: Throwable) {
        super<GiftcardssPresenterView>.onGiftcardError(e)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onCouponsFeedUpdate(coupons: List<CPCoupon>, filter: CouponFilter) {
        super<CouponsPresenterView>.onCouponsFeedUpdate(coupons, filter)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onCouponsFeedError(e: Throwable) {
        super<CouponsPresenterView>.onCouponsFeedError(e)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onCouponsUpdateError(couponId: String, error: Throwable, filter: CouponFilter) {
        super<CouponsPresenterView>.onCouponsUpdateError(couponId, error, filter)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onCouponActivated(couponId: String, filter: CouponFilter) {
        super<CouponsPresenterView>.onCouponActivated(couponId, filter)
    }

    @StateStrategyType(SkipStrategy::class)
    override fun onCouponsDeactivated(couponId: String, filter: CouponFilter) {
        super<CouponsPresenterView>.onCouponsDeactivated(couponId, filter)
    }

    /**
     * Delivered on the main thread. The event's content is ignored, and the result is
     * RESULT_CANCELED with menuItem 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitCPSAGEvent(event: QuitCPSAGEvent) {
        val intent = Intent()
        intent.putExtra("menuItem", 0)
        setResult(RESULT_CANCELED, intent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Home, leaflet, receipts and shopping list close the screen with RESULT_OK and the item id in
     * menuItem. Scan returns true and keeps the screen open. Any other id returns false, so the
     * navbar does not select it.
     */
    protected open fun onProcessNavbarMenuItem(item: MenuItem): Boolean {
        val intent = Intent()
        intent.putExtra("menuItem", item.itemId)
        return when (item.itemId) {
            R.id.menu_navigation_home, R.id.menu_navigation_leaflet, R.id.menu_navigation_receipts, R.id.menu_navigation_shoppinglist -> {
                setResult(RESULT_OK, intent)
                finish()
                overridePendingTransition(0, 0)
                true
            }
            R.id.menu_navigation_scan -> {
                true
            }
            else -> false
        }
    }

    private fun updateOffers() {
        // Without a login, no feed is subscribed and the presenters' view callbacks are not
        // triggered from here.
        if (AppSettings.isLoggedIn()) {
            couponsPresenter.subscribeToCouponsFeed(true)
            punchCardsPresenter.subscribeToPunchCardsFeed(null, true)
            userGiftCard.subscribeToGiftcardsFeed()
        }
    }

    override fun onGiftcardUpdate(giftcards: List<Giftcard>) {
        // The whole list is passed on first, even when it is empty. The single-card addition below
        // then applies only when at least one card qualifies.
        SAGSDKWrapper.updateGiftCardsInOffers(giftcards)

        if (giftcards.isNotEmpty()) {
            // The first clipped card with a balance above zero is added, with a null balance
            // counted as 0.0. For balances [null, 0.0, 50.0 unclipped, 20.0 clipped], the 20.0
            // card is added.
            val giftcard = giftcards.firstOrNull { (it.totalBalance ?: 0.0) > 0.0 && it.isClipped() }
            if (giftcard != null) {
                SAGSDKWrapper.addGiftCardToOffer(giftcard)
            }
        }
    }

}
