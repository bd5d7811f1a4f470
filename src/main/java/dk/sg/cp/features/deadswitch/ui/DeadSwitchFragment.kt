/*
 * Fills the dead-switch screen. Text from the config replaces the layout's text only when it is
 * non-empty. Branding flags can make the scroll background white and apply translation keys to the
 * title and message.
 */
package dk.sg.cp.features.deadswitch.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.databinding.FragmentDeadSwitchBinding
import dk.sg.cp.extensions.setSimpleTranslation
import dk.sg.cp.helpers.BrandingUtil
import org.jetbrains.anko.setBackgroundColor

class DeadSwitchFragment : BaseDeadSwitchFragment<FragmentDeadSwitchBinding>(  FragmentDeadSwitchBinding::inflate) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (AppSettings.cpSettings.config.deadSwitchText.isNotEmpty()) {
            binding.deadSwitchText.text = AppSettings.cpSettings.config.deadSwitchText
        }

        if(BrandingUtil.isUsingDifferentS33bTitles()){
            binding.scrollView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        }

        // This runs after the config text is set, so anything it writes into deadSwitchText comes
        // last.
        if (BrandingUtil.isWeblateScreen()) {
            binding.tvDeadTitle.setSimpleTranslation("S4a_Title")
            binding.deadSwitchText.setSimpleTranslation("S4a_Message")
        }
    }

}
