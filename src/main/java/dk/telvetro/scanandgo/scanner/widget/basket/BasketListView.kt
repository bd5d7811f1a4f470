/*
 * Lists ScanItems in a vertical RecyclerView and reports each tap through a listener lambda; each
 * listener is a no-op until set. Apart from collapseItems, the view never edits its list: the
 * caller applies quantity, expand and delete changes and passes the new list to refresh. The inner
 * adapter reads the outer items field at every bind, so refresh and collapseItems only need to
 * notify it.
 */
package dk.telvetro.scanandgo.scanner.widget.basket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.telvetro.scanandgo.scanner.R

/**
 * The basket: one row per item, and a last row that clears the whole basket. Tapping a row
 * expands it to show its quantity and delete buttons.
 */
class BasketListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var items: List<ScanItem> = emptyList()
    private var clearEntireCartListener: () -> Unit = {}
    private var updateItemQtyListener: (ScanItem, Int) -> Unit = { _, _ -> }
    private var expandItemListener: (ScanItem, Boolean) -> Unit = { _, _ -> }
    private var deleteItemListener: (ScanItem, Int) -> Unit = { _, _ -> }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = BasketAdapter()
    }

    fun refresh(items: List<ScanItem>) {
        this.items = items
        adapter?.notifyDataSetChanged()
    }

    fun collapseItems() {
        // Expanded items are noted before the copy clears the flags; after the redraw the listener
        // gets one call with false for each, and none when nothing was expanded.
        val expanded = items.filter { it.expanded }
        items = items.map { it.copy(expanded = false) }
        adapter?.notifyDataSetChanged()
        expanded.forEach { expandItemListener(it, false) }
    }

    fun setClearEntireCartListener(listener: () -> Unit) { clearEntireCartListener = listener }
    fun setUpdateItemQtyListener(listener: (ScanItem, Int) -> Unit) { updateItemQtyListener = listener }
    fun setExpandItemListener(listener: (ScanItem, Boolean) -> Unit) { expandItemListener = listener }
    fun setDeleteItemListener(listener: (ScanItem, Int) -> Unit) { deleteItemListener = listener }

    private inner class BasketAdapter : Adapter<ViewHolder>() {

        /**
         * One extra row for clearing the basket, and no rows at all for an empty basket; e.g.
         * three items give four rows, with the clear row at position 3.
         */
        override fun getItemCount() = if (items.isEmpty()) 0 else items.size + 1

        /**
         * The layout id doubles as the view type, so onCreateViewHolder inflates viewType
         * directly.
         */
        override fun getItemViewType(position: Int) = if (position < items.size) R.layout.view_basket_item else R.layout.view_basket_clear

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val row = holder.itemView
            if (position == items.size) {
                row.setOnClickListener { clearEntireCartListener() }
                return
            }
            val item = items[position]
            row.findViewById<TextView>(R.id.basketItemName).text = item.displayName
            row.findViewById<TextView>(R.id.basketItemQuantity).text = item.quantity.toString()
            row.findViewById<TextView>(R.id.basketItemPrice).text = formatMoneyAmount(item.totalPrice)
            row.findViewById<View>(R.id.basketItemActions).visibility = if (item.expanded) View.VISIBLE else View.GONE
            // Passes the opposite of the bound state; the row only opens or closes once refresh
            // supplies the changed item.
            row.setOnClickListener { expandItemListener(item, !item.expanded) }
            // Quantity changes go out as a delta of +1 or -1, not as the new quantity.
            row.findViewById<View>(R.id.basketItemPlus).setOnClickListener { updateItemQtyListener(item, 1) }
            row.findViewById<View>(R.id.basketItemMinus).setOnClickListener { updateItemQtyListener(item, -1) }
            // The position is read when the button is clicked, so it follows the row even after
            // rows above it have moved.
            row.findViewById<View>(R.id.basketItemDelete).setOnClickListener { deleteItemListener(item, holder.bindingAdapterPosition) }
        }
    }
}
