package dk.telvetro.scanandgo.sdk

import androidx.fragment.app.FragmentActivity
import dk.telvetro.scanandgo.scanner.widget.basket.ScanItem

/** Lets a host app show its own dialogs in place of the library's. */
interface SAGExternalDialogProvider {
    /** True when the host showed the dialog. */
    fun showRequestMitidVerificationOnCheckoutDialog(activity: FragmentActivity, onOk: () -> Unit, onCancel: () -> Unit): Boolean
    fun showRemoveProductFromShoppingCartConformationDialog(activity: FragmentActivity, item: ScanItem, onOk: () -> Unit, onCancel: () -> Unit)
    fun showEnterManualBarcodeDialog(activity: FragmentActivity, okCallback: (String) -> Unit, cancelCallback: () -> Unit)
}
