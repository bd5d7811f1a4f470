/*
 * Row types for the More list. Each inflates its own layout through MoreRow and binds into a plain
 * MoreRowHolder. The header and menu rows cast the adapter to MoreAdapter to reach its
 * backListener and onItemClickListener, so they must only be placed in a MoreAdapter. Category and
 * hint rows set their text, and the empty row binds nothing.
 */
package dk.sg.cp.features.more.ui.widgets

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.R
import dk.sg.cp.api.CPMenuItem
import dk.sg.cp.ext.setVisible
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * A row of the More list, shown with its own layout.
 */
abstract class MoreRow(private val layout: Int) : AbstractFlexibleItem<MoreRowHolder>() {
    override fun getLayoutRes() = layout

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) = MoreRowHolder(view, adapter)

    /**
     * Identity equality: two rows with the same content are still separate items to the adapter.
     */
    override fun equals(other: Any?) = this === other

    /**
     * Matches the identity-based equals.
     */
    override fun hashCode() = System.identityHashCode(this)
}

class MoreRowHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) : FlexibleViewHolder(view, adapter)

class MoreItemHeaderView : MoreRow(R.layout.more_item_header) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: MoreRowHolder, position: Int, payloads: MutableList<Any>) {
        // The listener is looked up when the button is tapped, so a backListener set after binding
        // still applies.
        holder.itemView.findViewById<View>(R.id.moreHeaderBack).setOnClickListener { (adapter as MoreAdapter).backListener() }
    }
}

/**
 * A null category leaves the TextView empty.
 */
class MoreItemCategoryView(val category: String?) : MoreRow(R.layout.more_item_category) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: MoreRowHolder, position: Int, payloads: MutableList<Any>) {
        (holder.itemView as TextView).text = category
    }
}

class MoreItemView(val item: CPMenuItem) : MoreRow(R.layout.more_item) {
    /**
     * When true, the divider below this row is hidden; it must be set before binding, since
     * binding reads it.
     */
    var isLast = false

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: MoreRowHolder, position: Int, payloads: MutableList<Any>) {
        holder.itemView.findViewById<TextView>(R.id.moreItemTitle).text = item.title
        holder.itemView.findViewById<View>(R.id.moreItemDivider).setVisible(!isLast)
        // The click handler is read from the adapter at tap time and receives this row's menu
        // item.
        holder.itemView.setOnClickListener { (adapter as MoreAdapter).onItemClickListener(item) }
    }
}

class MoreItemHintView(val hint: String) : MoreRow(R.layout.more_item_hint) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: MoreRowHolder, position: Int, payloads: MutableList<Any>) {
        (holder.itemView as TextView).text = hint
    }
}

class MoreItemEmptyView : MoreRow(R.layout.more_item_empty) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: MoreRowHolder, position: Int, payloads: MutableList<Any>) {}
}
