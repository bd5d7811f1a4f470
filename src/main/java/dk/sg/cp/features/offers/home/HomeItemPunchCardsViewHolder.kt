/*
 * Binds the punch-card row of the home list from the punchCardData of a HomeItem. When that data
 * reports an error, it shows an error panel. Otherwise it shows a title with the card count,
 * optional active and other counts depending on branding, and a carousel of the cards. Every click
 * goes back to the holder's adapter, which must be a HomeListAdapter.
 */
package dk.sg.cp.features.offers.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.sg.cp.R
import dk.sg.cp.api.CPPunchCard
import dk.sg.cp.ext.setVisible
import dk.sg.cp.extensions.setFormattedTranslation
import dk.sg.cp.extensions.setSimpleTranslation
import dk.sg.cp.features.punchcards.ui.widgets.PunchCardsCarouselView
import dk.sg.cp.helpers.BrandingUtil

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class HomeItemPunchCardsViewHolder @JvmOverloads constructor(view: View,
									 adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
									 sticky: Boolean = false) : FlexibleViewHolder(view, adapter, sticky) {

	private val viewPunchCardsTitle: TextView = itemView.findViewById(R.id.viewPunchCardsTitle)
	private val activePunchCardsPart: LinearLayout = itemView.findViewById(R.id.activePunchCardsPart)
	private val activePunchCardsCount: TextView = itemView.findViewById(R.id.activePunchCardsCount)
	private val activePunchCards: TextView = itemView.findViewById(R.id.activePunchCards)
	private val punchCardGifts: TextView = itemView.findViewById(R.id.punchCardGifts)
	private val punchCardGiftImage: ImageView = itemView.findViewById(R.id.punchCardGiftImage)
	private val viewBtnSeeAllPunchCards: TextView = itemView.findViewById(R.id.viewBtnSeeAllPunchCards)
	/**
	 * Unlike the other views, this carousel is public, so code outside the holder can reach it.
	 */
	val viewPunchCardList: PunchCardsCarouselView = itemView.findViewById(R.id.viewPunchCardList)
	private val punchCardErrorContainer: LinearLayout = itemView.findViewById(R.id.punchCardErrorContainer)
	private val errorPunchcardTitle: TextView = itemView.findViewById(R.id.errorPunchcardTitle)
	private val errorPunchcardMessage: TextView = itemView.findViewById(R.id.errorPunchcardMessage)

	/**
	 * When punchCardData is null, nothing is touched and the views keep whatever they showed
	 * before.
	 */
	fun set(homeItem: HomeItem) {
		homeItem.punchCardData?.let { punchCardData ->

			viewBtnSeeAllPunchCards.setSimpleTranslation("S40_CarouselSeeAllOffersButtonTitle")
			// The cast fails with a ClassCastException if this holder is used with any adapter
			// other than HomeListAdapter.
			viewBtnSeeAllPunchCards.setOnClickListener {
				(mAdapter as HomeListAdapter).viewBtnSeeAllPunchCards()
			}
			// Tapping the title fires the see-all button's listener, so both lead to the same
			// adapter call.
			viewPunchCardsTitle.setOnClickListener {
				viewBtnSeeAllPunchCards.callOnClick()
			}
			// The error state hides both the counts and the carousel, and switches the title to
			// the key that has no count.
			if (punchCardData.isError) {
				punchCardErrorContainer.setVisible(true)
				activePunchCardsPart.setVisible(false)
				viewPunchCardList.setVisible(false)
				viewPunchCardsTitle.setSimpleTranslation("S130_Title_PunchCardsWithoutCount")
				errorPunchcardTitle.setSimpleTranslation("S40_Error_Messsage_Title")
				errorPunchcardMessage.setSimpleTranslation("S40_Error_Punchcards")

			} else {
				val punchCards = punchCardData.punchCards

				punchCardErrorContainer.setVisible(false)
				viewPunchCardList.setVisible(true)
				// The title receives the full list size, so with three cards the count argument is
				// 3.
				viewPunchCardsTitle.setFormattedTranslation("S130_Title_PunchCards", punchCards.size)
				if (BrandingUtil.isActiveLineForPunchCards()) {
					activePunchCardsPart.setVisible(true)
					// The cards are split by punchesCollectionStatus. With 5 cards, 2 of them
					// true, this shows "2 " and the gifts text shows "3", and the two always add
					// up to the size.
					activePunchCardsCount.text = String.format("%d ", punchCards.count { it.punchesCollectionStatus })
					activePunchCards.setSimpleTranslation("S130_Active_PunchCards")
					punchCardGifts.text = String.format("%d", punchCards.count { !it.punchesCollectionStatus })
				} else {
					activePunchCardsPart.setVisible(false)
				}

				// The carousel gets the list, a fixed item-list label and two callbacks that pass
				// the chosen card on to the adapter.
				viewPunchCardList.setData(punchCards)
				viewPunchCardList.changeItemListName("home_screen > offer > punch_cards")
				viewPunchCardList.setOnPunchCardSelected { punchCard ->
					(mAdapter as HomeListAdapter).onPunchCardSelected(punchCard)
				}
				viewPunchCardList.setOnActivatePunchCard { punchCard ->
					(mAdapter as HomeListAdapter).onActivatePunchCard(punchCard)
				}
			}
		}
	}

}
