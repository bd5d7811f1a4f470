/*
 * A vertical RecyclerView that owns one MoreAdapter. Setting data hands the list to the adapter,
 * and the two listener properties read and write the adapter's own fields.
 */
package dk.sg.cp.features.more.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.api.CPMenuItem

/**
 * The More menu's list: its rows come from MoreAdapter, and its listeners go to the rows.
 */
class MoreListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val moreAdapter = MoreAdapter()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = moreAdapter
    }

    var data: List<CPMenuItem> = emptyList()
        set(value) {
            field = value
            // The field keeps the last list for the getter, and the adapter receives the same list
            // through setData.
            moreAdapter.setData(value)
        }

    /**
     * No backing field: assigning stores the lambda on the adapter, where rows read it.
     */
    var backListener: () -> Unit
        get() = moreAdapter.backListener
        set(value) { moreAdapter.backListener = value }

    var onItemClickListener: (CPMenuItem) -> Unit
        get() = moreAdapter.onItemClickListener
        set(value) { moreAdapter.onItemClickListener = value }
}
