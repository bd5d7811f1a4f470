/*
 * Shows a bottom sheet with three choices after a scan finds no item. Each button only calls a
 * callback property that the host assigns, and each callback does nothing until it is set. The
 * texts come from the translation helpers when branding enables them; otherwise only the info text
 * is set here, from a string resource that takes the default store's name.
 */
package dk.sg.cp.features.pricescanner.ui.bottomsheet

import android.os.Bundle
import android.view.View

import dk.sg.cp.AppSettings
import dk.sg.cp.BaseBottomSheetDialogFragment
import dk.sg.cp.R
import dk.sg.cp.databinding.FragmentNoScannedItemBottomsheetBinding
import dk.sg.cp.ext.underline
import dk.sg.cp.extensions.setFormattedTranslation
import dk.sg.cp.extensions.setSimpleTranslation
import dk.sg.cp.helpers.BrandingUtil

class NoScannedItemBottomSheet: BaseBottomSheetDialogFragment<FragmentNoScannedItemBottomsheetBinding>(
    FragmentNoScannedItemBottomsheetBinding::inflate
) {

    /**
     * The click listeners call these properties when a button is tapped, so a host can assign them
     * any time before that tap.
     */
    var onScanAgain: () -> Unit = {}
    var onChangeStore: () -> Unit = {}
    var onCancel: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment only applies setStyle if it is called before the dialog is created, so it
        // must stay in onCreate.
        setStyle(STYLE_NORMAL, R.style.CPBottomSheetsDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.viewBtnSheetScanAgain.setOnClickListener { onScanAgain() }
        binding.viewBtnSheetChangeStore.setOnClickListener { onChangeStore() }
        binding.viewBtnSheetCancel.setOnClickListener { onCancel() }
        binding.viewBtnSheetCancel.underline()

        if (BrandingUtil.isWeblateScreen()) {

            setSimpleTranslation(binding.tvNoScannedItemTitle, "S61e_Title")
            // A null store name is passed as an empty string, so the placeholder is still filled.
            setFormattedTranslation(
                binding.tvNoScannedItemInfo, "S61e_Content", AppSettings.defaultPrepickedStore.name ?: ""
            )
            setSimpleTranslation(binding.viewBtnSheetScanAgain, "S61e_ScanProductAgain")
            setSimpleTranslation(binding.viewBtnSheetChangeStore, "S61e_ChangeStore")
            setSimpleTranslation(binding.viewBtnSheetCancel, "S61_Product_Offers_Dialog_Cancel")

        } else {
            // Only the info text needs code here because it has a placeholder for the store name;
            // the other labels keep their layout text.
            binding.tvNoScannedItemInfo.text = getString(R.string.S61e_Content, AppSettings.defaultPrepickedStore.name ?: "")
        }
    }
}
