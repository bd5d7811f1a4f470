/*
 * Shows a grid of membership offers and passes the user's choices to a host through the fragment's
 * callback properties. configure runs once the view exists. It wires the grid's callbacks, fades
 * the app bar and recolours the status bar as the list scrolls, subscribes the offers presenter,
 * and logs a view event whenever the formatted date differs from the stored one. The presenter
 * then pushes results back through onOffersFeedUpdate and onOffersFeedError. Whether a tapped
 * offer opens depends on the login and card state in AppSettings and on BrandingUtil flags. Offers
 * that have variants go through a picker sheet before they reach the host.
 */
package dk.sg.cp.features.offers

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import dk.sg.cp.BaseFragment
import dk.sg.cp.R
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.databinding.FragmentOffersGridBinding
import dk.sg.cp.extensions.setSimpleTranslation
import dk.sg.cp.features.cards.AddCardActivity
import dk.sg.cp.features.cards.ui.RegisterCardInfoSheetFragment
import dk.sg.cp.features.login.ui.CPLoginScreen
import dk.sg.cp.features.offers.ui.AddOfferSheetFragment
import dk.sg.cp.features.offers.ui.NotLoggedInSheetFragment
import dk.sg.cp.features.offers.ui.SignupBottomSheetDialogFragment
import dk.sg.cp.features.shoppinglist.ShoppingListPresenter
import dk.sg.cp.features.shoppinglist.ShoppingListPresenterView
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.helpers.EventLogger
import moxy.presenter.InjectPresenter
import org.jetbrains.anko.support.v4.startActivity
import java.util.Date

class OffersGridFragment : BaseFragment<FragmentOffersGridBinding>(FragmentOffersGridBinding::inflate),
    OffersPresenterView, ShoppingListPresenterView {

    @InjectPresenter
    lateinit var offersPresenter: OffersListPresenter

    @InjectPresenter
    lateinit var shoppingListPresenter: ShoppingListPresenter

    /**
     * Kept in a field so the sheet's own callbacks can dismiss it. It is replaced by a new sheet
     * each time an offer with variants is added.
     */
    private var variantsSheet: AddOfferSheetFragment? = null

    /**
     * Called by showOffer only once the login and card checks pass.
     */
    var onOfferSelected: ((CPMembershipOffer) -> Unit) = {}

    var onQuitOffersGridFragment = {}

    /**
     * Receives the offer and a breadcrumb string naming the screen path the add came from.
     */
    var onAddToShoppingList: ((offer: CPMembershipOffer, itemListName: String) -> Unit) = { _, _ -> }
    var onNoCardsButton = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure()
    }

    /**
     * A null or empty variants list skips the sheet and goes straight to the host. If activity is
     * null, an offer with variants does nothing.
     */
    private fun addToCardDecision(offer: CPMembershipOffer) {
        if (offer.variants != null && (offer.variants?.size ?: 0) > 0) {
            activity?.supportFragmentManager?.let {
                variantsSheet = AddOfferSheetFragment()
                variantsSheet?.setOnCancel {
                    // dismissAllowingStateLoss does not throw if the activity state was already
                    // saved.
                    variantsSheet?.dismissAllowingStateLoss()
                }
                // This parameter shadows the outer offer, so the host gets the offer the sheet
                // returns, not the one that was tapped.
                variantsSheet?.setOnAddOffer { offer ->
                    variantsSheet?.dismissAllowingStateLoss()
                    addOfferToShoppingList(offer, "home_screen > variantsPopup > membership_offers")
                }
                variantsSheet?.attachOffer(offer)
                variantsSheet?.show(it, null)
            }
        } else {
            addOfferToShoppingList(offer, "membership_offers_list_screen > offer > membership_offers")
        }
    }


    private fun configure() {
        binding.run {
            btnBack.setOnClickListener {
                onQuitOffersGridFragment()
            }
            // The title starts hidden, and the scroll listener raises its alpha.
            viewAppBarTitle.alpha = 0f
            if (BrandingUtil.isWeblateScreen) {
                viewAppBarTitle.setSimpleTranslation("S41_Title")
            }
            viewOffersGrid.run {
                onAddOfferSelected = {
                    addToCardDecision(it)
                }
                onOfferSelected = {
                    showOffer(it)
                    EventLogger.sendClickOrDetailEvent(it, "membership_offers_list_screen > offer > membership_offers")
                }
                // Login replaces the current activity, and finish keeps Back from returning here.
                onLoginRequested = {
                    this@OffersGridFragment.startActivity<CPLoginScreen>()
                    this@OffersGridFragment.activity?.finish()
                }
                // The qualified call forwards to the host's callback rather than to the property
                // assigned on this line.
                onNoCardsButton = {
                    this@OffersGridFragment.onNoCardsButton()
                }

                // y is the scroll offset, the bar counts as small while y is under half the app
                // bar height, and ratio is y/200 capped at 1. With a 120px bar: at y=50 the bar is
                // small, so it stays opaque on a transparent background and the title alpha is
                // 0.25. At y=100 the bar alpha and the title alpha are both 0.5 on
                // bg_primary_inverse. From y=200 on, both are fully opaque.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                        // Any IllegalStateException from these calls is printed, and that scroll
                        // frame keeps the previous styling.
                        try {
                            val y = rv.computeVerticalScrollOffset().toFloat()
                            val isSmall = y < (binding.viewAppbar.height / 2.0f)
                            var ratio = (y / 200f).coerceAtMost(1f)

                            binding.viewAppbar.alpha = if (isSmall) 1f else ratio
                            binding.viewAppBarTitle.alpha = ratio

                            val bgDarkCol = ContextCompat.getColor(App.self, R.color.bg_primary)
                            val bgLightCol = ContextCompat.getColor(App.self, R.color.bg_primary_inverse)
                            var bgCol = if (isSmall) bgDarkCol else bgLightCol
                            binding.viewAppbar.setBackgroundColor(if (isSmall) ContextCompat.getColor(App.self, R.color.transparent) else bgCol)

                            binding.btnBack.setImageResource(if (isSmall) R.drawable.ic_back_inverse else R.drawable.ic_back)
                            // The circular back-button background is used only when the
                            // language-picker branding flag is on.
                            if (BrandingUtil.isShowLangPicker) binding.btnBack.setBackgroundResource(
                                if (isSmall) R.drawable.background_circle_button else R.color.transparent
                            )
                            // Blends the inverse colour at alpha 255*ratio over bg_primary. At
                            // ratio 0.5 the overlay alpha is 127, about halfway between the two
                            // colours.
                            activity?.window?.statusBarColor =
                                ColorUtils.compositeColors(ColorUtils.setAlphaComponent(bgLightCol, (255 * ratio).toInt()), bgDarkCol)

                            if (isSmall) useLightStatusBarText()
                            else useDarkStatusBarText()


                        } catch (ex: IllegalStateException) {
                            ex.printStackTrace()
                        }
                    }
                })
            }
            // Called on every view creation, so a recreated view subscribes again.
            offersPresenter.subscribeToOffersFeed()

            // The event is logged only when the formatted date string changes, so repeat visits
            // with the same string log nothing.
            val dateStr = shortDateFormat.format(Date())
            if (dateStr != AppSettings.lastViewOffersDate) {
                AppSettings.lastViewOffersDate = dateStr
                EventLogger.logStellarEvent("view_m_offers")
            }
        }
    }

    /**
     * With the clubs branding flag on, the dark status bar uses bg_main_2 instead of the base
     * colour.
     */
    override fun getDarkStatusBarBgColor(ctx: Context): Int {
        return if (BrandingUtil.isShowClubs) {
            ContextCompat.getColor(ctx, R.color.bg_main_2)
        } else super.getDarkStatusBarBgColor(ctx)
    }

    private fun addOfferToShoppingList(offer: CPMembershipOffer, itemListName: String) {
        onAddToShoppingList.invoke(offer, itemListName)
    }

    /**
     * Rebinds every item on each resume without reloading the feed.
     */
    override fun onResume() {
        super.onResume()
        binding.viewOffersGrid.adapter.notifyDataSetChanged()
    }

    /**
     * A logged-out user gets a signup sheet. A logged-in user reaches the host if cards are not
     * required or a card exists, and otherwise gets the card-registration sheet. Both analytics
     * events fire for every logged-in tap, even when the card sheet is shown.
     */
    private fun showOffer(offer: CPMembershipOffer) {
        if (AppSettings.isLoggedIn) {
            if (BrandingUtil.isCheckCardsNOTRequired) {
                onOfferSelected.invoke(offer)
            } else {
                if (AppSettings.hasCards) onOfferSelected.invoke(offer)
                else showRegisterCard()
            }

            // A null id is logged as an empty string.
            val offerId = offer.id ?: ""

            EventLogger.logFBEvent(
                "fb_mobile_content_view", mutableMapOf(
                    "ContentID" to "View_m_offer", "offer_id" to offerId
                )
            )

            EventLogger.logStellarEvent("view_m_offers", mutableMapOf(
                "action_type" to "membership_offer_viewed",
                "offerId" to offerId
            ))
        } else {
            showSignupSheetOffer()
        }
    }

    /**
     * Confirming opens AddCardActivity with DIRECT_ADD set to true. If fragmentManager is null, no
     * sheet appears.
     */
    private fun showRegisterCard() {
        val sheet = RegisterCardInfoSheetFragment()
        sheet.setOnConfirm {
            sheet.dismiss()
            this@OffersGridFragment.startActivity<AddCardActivity>("DIRECT_ADD" to true)
        }
        sheet.setOnCancel {
            sheet.dismiss()
        }
        fragmentManager?.let { sheet.show(it, "dsh") }
    }

    /**
     * The language-picker flag chooses between two sheets. The confirm action of either one opens
     * login and finishes this activity, and cancel only dismisses the sheet.
     */
    private fun showSignupSheetOffer() {
        if (BrandingUtil.isShowLangPicker) {
            val sheet =
                NotLoggedInSheetFragment()
            sheet.setOnUpdate {
                sheet.dismiss()
                this@OffersGridFragment.startActivity<CPLoginScreen>()
                this@OffersGridFragment.activity?.finish()
            }
            sheet.setOnCancel {
                sheet.dismiss()
            }
            fragmentManager?.let { sheet.show(it, "dsh") }
        } else {
            val sheet = SignupBottomSheetDialogFragment()
            sheet.setOnSignupNow {
                sheet.dismiss()
                this@OffersGridFragment.startActivity<CPLoginScreen>()
                this@OffersGridFragment.activity?.finish()
            }
            sheet.setOnSignupLater {
                sheet.dismiss()
            }
            fragmentManager?.let { sheet.show(it, "dsh") }
        }
    }

    /**
     * An empty list still goes to the grid and also shows the no-offers message.
     */
    override fun onOffersFeedUpdate(offers: List<CPMembershipOffer>) {
        binding.viewOffersGrid.setData(offers)
        binding.viewNoOffersMessage.visibility = if (offers.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Clears the grid but leaves the no-offers message visibility as it was. The message text is
     * not shown.
     */
    override fun onOffersFeedError(message: String) {
        binding.viewOffersGrid.setEmptyData()
    }
}
