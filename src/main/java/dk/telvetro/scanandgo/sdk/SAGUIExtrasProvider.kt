package dk.telvetro.scanandgo.sdk

import android.view.View
import android.widget.TextView
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.checkin.CheckinInfo
import dk.telvetro.scanandgo.kt.screen.store.StoresList
import dk.telvetro.scanandgo.scanner.widget.TotalsLayout

/** Lets a host app adjust the library's screens. */
interface SAGUIExtrasProvider {
    fun provideCustomPaymentSliderText(): String?
    fun provideEmployeeCardContent(): EmployeeCardContent
    fun showClearEntireBasketDialogAsBottomSheet(): Boolean
    /** True when the host has styled the label itself. */
    fun onUpdateCurrentStoreNavigationLabel(view: TextView, store: CheckinInfo): Boolean
    /** True when the host has grayed out the totals bar itself. */
    fun grayOutScanTotalsBar(totalsRoot: TotalsLayout?): Boolean = false
    fun onTotalsWidgetUpdated(footerRoot: View, totals: TotalsLayout?, totalQuantity: Int, basket: ShoppingCart) {}
    fun onStoresScreenRendered(storeList: StoresList?, currentStoreLabel: TextView?, merchantNameLabel: TextView?, changeStoreBtn: TextView?) {}
}
