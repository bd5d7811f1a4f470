/*
 * Fetches the member's coupons from CPApi, passes every fetched coupon to
 * SAGSDKWrapper.addPersonalizedOffers, and hands them to the view, narrowed to activated ones when
 * asked. CouponsListPresenter runs this in presenterScope and reports through viewState. The state
 * class forwards the feed update and the feed error as named commands, and the provider creates a
 * new state object.
 */
package dk.sg.cp.features.coupons

import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.features.coupons.model.CPCoupon
import dk.sg.cp.sdk.SAGSDKWrapper
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.presenterScope

/** Which coupons a list shows. */
enum class CouponFilter { ALL, ACTIVATED }

/**
 * Every callback has an empty default body, so a view overrides only the ones it uses.
 */
interface CouponsPresenterView : MvpView {
    fun onCouponsFeedUpdate(coupons: List<CPCoupon>, filter: CouponFilter) {}
    fun onCouponsFeedError(e: Throwable) {}
    fun onCouponsUpdateError(couponId: String, error: Throwable, filter: CouponFilter) {}
    fun onCouponActivated(couponId: String, filter: CouponFilter) {}
    fun onCouponsDeactivated(couponId: String, filter: CouponFilter) {}
}

/** Loads the member's coupons, hands the activated ones to the scan-and-pay library as offers and shows them. */
class CouponsListPresenter : MvpPresenter<CouponsPresenterView>() {

    /**
     * Example: with activatedOnly true and coupons A (activated) and B (not), both go to the SDK
     * but the view gets only A, with ACTIVATED.
     */
    fun subscribeToCouponsFeed(activatedOnly: Boolean) {
        presenterScope.launch {
            try {
                val coupons = CPApi.coupons()
                SAGSDKWrapper.addPersonalizedOffers(coupons)
                val filter = if (activatedOnly) CouponFilter.ACTIVATED else CouponFilter.ALL
                viewState.onCouponsFeedUpdate(if (activatedOnly) coupons.filter { it.activated } else coupons, filter)
            } catch (e: Exception) {
                // A failure in the fetch or in the SDK call skips the update and reports the
                // exception here instead.
                viewState.onCouponsFeedError(e)
            }
        }
    }
}

class `CouponsListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `CouponsPresenterView$$State`()
}

class `CouponsPresenterView$$State` : OneExecutionViewState<CouponsPresenterView>(), CouponsPresenterView {
    override fun onCouponsFeedUpdate(coupons: List<CPCoupon>, filter: CouponFilter) =
        command("onCouponsFeedUpdate") { it.onCouponsFeedUpdate(coupons, filter) }
    override fun onCouponsFeedError(e: Throwable) = command("onCouponsFeedError") { it.onCouponsFeedError(e) }
}
