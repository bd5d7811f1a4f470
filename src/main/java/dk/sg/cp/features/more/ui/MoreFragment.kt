/*
 * Shows the more menu. configure sets up the header and back handling, shows the spinner if
 * needed, asks MorePresenter to load the menu, sets a Zendesk identity for logged-in users and
 * logs a view event. The presenter answers through onMenuLoaded or onMenuLoadError, and both hide
 * the spinner. onMenuLoaded filters the items, passes them and onItemClickListener to the list,
 * and may open one item by its link key. onItemClickListener and autoOpenLinkKey are read when the
 * menu arrives, so values set after that do not reach the list.
 */
package dk.sg.cp.features.more.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import dk.sg.cp.AppSettings
import dk.sg.cp.BaseFragment
import dk.sg.cp.R
import dk.sg.cp.api.CPMenuItem
import dk.sg.cp.databinding.FragmentMoreBinding
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.features.more.MorePresenter
import dk.sg.cp.features.more.MorePresenterView
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.helpers.EventLogger
import dk.sg.cp.helpers.JwtUtil
import moxy.presenter.InjectPresenter
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk

class MoreFragment : BaseFragment<FragmentMoreBinding>(FragmentMoreBinding::inflate), MorePresenterView {
    @InjectPresenter
    lateinit var morePresenter: MorePresenter

    var onItemClickListener: (CPMenuItem) -> Unit = {}
    var onError: () -> Unit = {}
    /**
     * Used once: onMenuLoaded clears it after its lookup, whether or not an item matched.
     */
    var autoOpenLinkKey: String? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
    }

    private fun configure() {
        useLightStatusBarText()
        binding.backView.alpha = 0f
        applyFadeHeaderToRecycleView(binding.moreList)
        binding.backView.backListener = {
            activity?.onBackPressed()
        }
        if (BrandingUtil.isWeblateScreen) {
            binding.backView.title = getTranslationValue("S30_Title")
        }
        binding.moreList.backListener = {
            activity?.onBackPressed()
        }

        // The spinner is shown only when the presenter has no menu yet.
        if (!morePresenter.isLoaded)
            binding.progressView.visibility = View.VISIBLE

        morePresenter.loadMenu()

        val userName = JwtUtil.getUserName()
        // The user name is read from the token every time, but the Zendesk identity is set only
        // for a logged-in user.
        if (AppSettings.isLoggedIn) {
            val zdIdent = AnonymousIdentity.Builder()
                .withNameIdentifier(userName)
                .withEmailIdentifier(AppSettings.userEmail)
                .build()
            Zendesk.INSTANCE.setIdentity(zdIdent)
        }
        testNet()
        EventLogger.logEmarsysEvent("moreMenuViewed")
    }

    override fun getDarkStatusBarBgColor(ctx: Context): Int {
        return if (BrandingUtil.isShowClubs) ContextCompat.getColor(ctx, R.color.bg_main) else super.getDarkStatusBarBgColor(ctx)
    }

    private fun filterMenu(data: List<CPMenuItem>): List<CPMenuItem> {
        val scannerPresent = AppSettings.cpSettings.featureToggles.scanAndGo
        val isPickerSet = AppSettings.selectedScannerPreference != null
        // "notification" is always dropped and other keys are kept. "scannerPicker" needs the
        // scanAndGo toggle plus a chosen scanner preference. When animation is supported, the
        // default-to-SAG flag can stand in for the preference: toggle on, no preference and the
        // flag set keeps the row only in that case.
        return data.filter {
            if (it.linkKey == "notification") {
                return@filter false
            }
            if (it.linkKey == "scannerPicker") {
                if (BrandingUtil.isAnimationSupported) {
                    scannerPresent && (AppSettings.isSetDefaultToSAG || isPickerSet)
                } else {
                    scannerPresent && isPickerSet
                }
            } else {
                true
            }
        }
    }

    override fun onMenuLoaded(data: List<CPMenuItem>) {
        binding.moreList.data = filterMenu(data)
        binding.moreList.onItemClickListener = onItemClickListener
        binding.progressView.visibility = View.GONE
        if(!autoOpenLinkKey.isNullOrBlank()){
            // The lookup runs on the unfiltered data, so an item that filterMenu removed, such as
            // "notification", can still be opened here.
            data.find { it.linkKey == autoOpenLinkKey }?.let {
                onItemClickListener.invoke(it)
            }
            autoOpenLinkKey = null
        }
    }

    override fun onMenuLoadError(err: Throwable) {
        binding.progressView.visibility = View.GONE
        showError(err)
    }
}
