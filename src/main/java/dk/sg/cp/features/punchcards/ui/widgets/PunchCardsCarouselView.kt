/*
 * Shows punch cards in a horizontal list. setData swaps the private cards list and redraws all
 * rows. Each bound row shows a card's title and punches, shows the activate button only for cards
 * not yet activated, and forwards taps to two listeners that the setters replace. itemListName is
 * only stored here and is changed through changeItemListName.
 */
package dk.sg.cp.features.punchcards.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.R
import dk.sg.cp.api.CPPunchCard
import dk.sg.cp.ext.setVisible

/**
 * The punch cards side by side: title and punches; a tap selects a card, its button activates an
 * inactive one. itemListName names the list in analytics.
 */
class PunchCardsCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var cards: List<CPPunchCard> = emptyList()
    private var onPunchCardSelected: (CPPunchCard) -> Unit = {}
    private var onActivatePunchCard: (CPPunchCard) -> Unit = {}
    /**
     * Empty until changeItemListName is called; only this class can assign it.
     */
    var itemListName = ""
        private set

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = cards.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_punch_card, parent, false)) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val card = cards[position]
                val view = holder.itemView
                view.findViewById<TextView>(R.id.punchCardTitle).text = card.title
                // Shows collected over required: 3 collected of 10 gives 3/10.
                view.findViewById<TextView>(R.id.punchCardPunches).text = String.format("%d/%d", card.punchesCollected, card.punchesRequired)
                view.findViewById<View>(R.id.punchCardActivate).apply {
                    // setVisible gets the negation, so an activated card's button is given false.
                    setVisible(!card.activated)
                    // The listener is set even on a hidden button. Both lambdas read their field
                    // at click time, so setters called after setData still take effect.
                    setOnClickListener { onActivatePunchCard(card) }
                }
                view.setOnClickListener { onPunchCardSelected(card) }
            }
        }
    }

    fun setData(list: List<CPPunchCard>) {
        cards = list
        adapter?.notifyDataSetChanged()
    }

    fun changeItemListName(name: String) {
        itemListName = name
    }

    fun setOnPunchCardSelected(listener: (CPPunchCard) -> Unit) {
        onPunchCardSelected = listener
    }

    fun setOnActivatePunchCard(listener: (CPPunchCard) -> Unit) {
        onActivatePunchCard = listener
    }
}
