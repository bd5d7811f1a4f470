/*
 * Shows the profile's SAG settings as a vertical FlexibleAdapter list. setData wraps each setting
 * in a row item that knows whether it is last, and that flag picks between two layouts.
 * setOnItemClickListener stores the click listener on the adapter.
 */
package dk.sg.cp.features.profile.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

class SagSettingsAdapter : FlexibleAdapter<SagSettingItemView>(null) {
    /**
     * Holds the click listener, which takes the setting and a Boolean; the default ignores both.
     */
    var onItemClickListener: (SagSettingItem, Boolean) -> Unit = { _, _ -> }
}

/**
 * A SAG setting row; the last row of the list uses the layout without a divider.
 */
class SagSettingItemView(val item: SagSettingItem, private val isLast: Boolean) : AbstractFlexibleItem<SagSettingItemViewHolder>() {
    override fun getLayoutRes() = if (isLast) R.layout.sag_menu_item_last else R.layout.sag_menu_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) = SagSettingItemViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: SagSettingItemViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.set(item)
    }

    /**
     * Equality and hash use only the setting, so isLast takes no part in them.
     */
    override fun equals(other: Any?) = (other as? SagSettingItemView)?.item == item

    override fun hashCode() = item.hashCode()
}

/**
 * The profile's SAG settings.
 */
class SagSettingsListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val settingsAdapter = SagSettingsAdapter()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = settingsAdapter
    }

    fun setData(items: List<SagSettingItem>) {
        // isLast compares each index with lastIndex: for three settings only index 2 gets the last
        // layout, and an empty list gives no rows.
        settingsAdapter.updateDataSet(items.mapIndexed { i, item -> SagSettingItemView(item, i == items.lastIndex) })
    }

    fun setOnItemClickListener(listener: (SagSettingItem, Boolean) -> Unit) {
        settingsAdapter.onItemClickListener = listener
    }
}
