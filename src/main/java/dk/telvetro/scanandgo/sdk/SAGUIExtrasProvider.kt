package dk.telvetro.scanandgo.sdk

import android.widget.TextView
import dk.telvetro.scanandgo.kt.checkin.CheckinInfo

/** Lets a host app adjust the library's screens. */
interface SAGUIExtrasProvider {
    fun provideCustomPaymentSliderText(): String?
    fun provideEmployeeCardContent(): EmployeeCardContent
    fun showClearEntireBasketDialogAsBottomSheet(): Boolean
    /** True when the host has styled the label itself. */
    fun onUpdateCurrentStoreNavigationLabel(view: TextView, store: CheckinInfo): Boolean
}
