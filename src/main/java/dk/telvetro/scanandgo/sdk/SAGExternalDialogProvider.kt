package dk.telvetro.scanandgo.sdk

import androidx.fragment.app.FragmentActivity

/** Lets a host app show its own dialogs in place of the library's. */
interface SAGExternalDialogProvider {
    /** True when the host showed the dialog. */
    fun showRequestMitidVerificationOnCheckoutDialog(activity: FragmentActivity, onOk: () -> Unit, onCancel: () -> Unit): Boolean
    fun showEnterManualBarcodeDialog(activity: FragmentActivity, okCallback: (String) -> Unit, cancelCallback: () -> Unit)
}
