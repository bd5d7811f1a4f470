/*
 * Implements the SAGUIExtrasProvider callbacks: texts are looked up by key with
 * getTranslationValue, and view changes are launched on Dispatchers.Main through GlobalScope, so
 * they run on the main thread after the callback has already returned.
 */
package sdk

import android.graphics.Color
import android.view.View
import android.widget.TextView
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.checkin.CheckinInfo
import dk.telvetro.scanandgo.kt.checkin.FallbackMode
import dk.telvetro.scanandgo.kt.screen.store.StoresList
import dk.telvetro.scanandgo.scanner.widget.TotalsLayout
import dk.telvetro.scanandgo.sdk.EmployeeCardContent
import dk.telvetro.scanandgo.sdk.SAGUIExtrasProvider
import dk.sg.cp.extensions.getTranslationValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CPSAGUIExtrasProvider : SAGUIExtrasProvider {

    override fun provideCustomPaymentSliderText() = getTranslationValue("sag_Debit_PaySliderTitle")

    override fun provideEmployeeCardContent(): EmployeeCardContent {
        return EmployeeCardContent(
            title = getTranslationValue("sag_AddStaffDiscount_Title"),
            description = getTranslationValue("sag_AddStaffDiscount_EmployeeNumber"),
            removeButton = getTranslationValue("sag_EmployeeCard_DeleteButton"),
            nextButton = getTranslationValue("sag_EmployeeCard_SaveButton"),
        )
    }

    override fun showClearEntireBasketDialogAsBottomSheet() = true

    override fun grayOutScanTotalsBar(totalsRoot: TotalsLayout?) = false

    /**
     * Only footerRoot and totalQuantity are passed on to updateTotalsWidget, and the update
     * happens asynchronously, not before this method returns.
     */
    override fun onTotalsWidgetUpdated(footerRoot: View, totals: TotalsLayout?, totalQuantity: Int, basket: ShoppingCart) {
        GlobalScope.launch(Dispatchers.Main) {
            updateTotalsWidget(footerRoot, totalQuantity)
        }
    }

    /**
     * Adds no behavior; it just defers to the interface's default implementation.
     */
    override fun onStoresScreenRendered(storeList: StoresList?, currentStoreLabel: TextView?, merchantNameLabel: TextView?, changeStoreBtn: TextView?) {
        super.onStoresScreenRendered(storeList, currentStoreLabel, merchantNameLabel, changeStoreBtn)
    }

    /**
     * True is returned at once, before the launched coroutine has set the label color.
     */
    override fun onUpdateCurrentStoreNavigationLabel(view: TextView, store: CheckinInfo): Boolean {
        GlobalScope.launch(Dispatchers.Main) {
            // Only MANUAL fallback mode gets white text; every other mode, including any future
            // one, gets the fixed hex color.
            if (store.fallbackMode == FallbackMode.MANUAL) {
                view.setTextColor(Color.WHITE)
            } else {
                view.setTextColor(Color.parseColor("#a3a3a3"))
            }
        }
        return true
    }
}
