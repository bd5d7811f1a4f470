package dk.telvetro.scanandgo.kt.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dk.telvetro.netmon.NetworkStatus
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.ProductItem
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.sdk.ParametersProvider

/**
 * A bottom sheet of one layout whose buttons close it. [onClosed] runs however it closes.
 */
open class ButtonsBottomSheet(@LayoutRes private val layout: Int) : BottomSheetDialogFragment() {

    protected open fun onClosed() {}

    protected fun button(id: Int, action: () -> Unit) =
        requireView().findViewById<View>(id).setOnClickListener {
            action()
            dismiss()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClosed()
    }
}

/** Asks whether the whole basket is to be emptied. */
class ClearAllBasketBottomsheetDialog : ButtonsBottomSheet(R.layout.dialog_clearallbasketbottomsheet) {
    var onClear: () -> Unit = {}
    var onCancel: () -> Unit = {}
    private var cleared = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        button(R.id.btnClear) { cleared = true }
        button(R.id.btnCancel) {}
    }

    override fun onClosed() = if (cleared) onClear() else onCancel()
}

/** Tells that the scanned item carries a security hard tag, to be removed at the exit. */
class HardTagScannedBottomsheetDialog : ButtonsBottomSheet(R.layout.dialog_hardtagscannedbottomsheet) {
    var onClose: () -> Unit = {}
    private var item: ProductItem? = null

    fun showForItem(item: ProductItem, fm: FragmentManager) {
        this.item = item
        show(fm, "hardTag")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.htItemName).text = item?.name
        button(R.id.btnClose) {}
    }

    override fun onClosed() = onClose()
}

/** Explains why the camera, location and Bluetooth permissions are asked for. */
class PermissionsBottomsheetDialog : ButtonsBottomSheet(R.layout.dialog_bottomsheet_permissions) {
    private var positive: () -> Unit = {}
    private var negative: () -> Unit = {}

    fun setPositiveButtonListener(listener: () -> Unit) {
        positive = listener
    }

    fun setNegativeButtonListener(listener: () -> Unit) {
        negative = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        button(R.id.btnPositive) { positive() }
        button(R.id.btnNegative) { negative() }
    }
}

/** Asks the user to join the store's Wi-Fi. */
class WifiBottomSheetDialog : ButtonsBottomSheet(R.layout.dialog_wifi_bottomsheet) {
    var onClose: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        shown = true
        view.findViewById<TextView>(R.id.subTitle).text = ParametersProvider.instance.inStoreWifiSSID
        button(R.id.btnClose) {}
    }

    override fun onClosed() = onClose()

    companion object {
        var lastKnownNetworkStatus: NetworkStatus? = null
        private var shown = false

        /** Once a session, in a store with its own Wi-Fi, while the phone is not on Wi-Fi. */
        fun shouldShowWifiDialog(): Boolean {
            if (ParametersProvider.instance.inStoreWifiSSID == null || shown) return false
            return Preferences.devAlwaysShowWifi || lastKnownNetworkStatus?.let { !it.isWifi } ?: false
        }
    }
}
