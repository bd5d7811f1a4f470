/*
 * Holds the shopping list's rows for FlexibleAdapter. setData wraps each item with its product
 * info, looked up by algoliaObjectId, then recomputes the total. The listener fields carry each
 * action to the host. The Handler extension posts a delayed action under a token.
 */
package dk.sg.cp.features.shoppinglist.v2.ui.widgets

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.os.HandlerCompat
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.R
import dk.sg.cp.api.algolia.ProductInfo
import dk.sg.cp.data.CPShoppingListItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * The shopping list's product rows; what the rows do goes to the host through the listeners.
 */
class ShoppingListAdapter : FlexibleAdapter<ShoppingListItemView>(null) {
    var onImageClick: (String?) -> Unit = {}
    var onProductDecrease: (CPShoppingListItem) -> Unit = {}
    var onProductIncrease: (CPShoppingListItem) -> Unit = {}
    var onOfferClick: (CPShoppingListItem) -> Unit = {}
    var onShoppingItemStatusChanged: (CPShoppingListItem, Boolean) -> Unit = { _, _ -> }
    var onTotalsChanged: (Int) -> Unit = {}
    var onAddLogEvent: (ProductInfo?) -> Unit = {}

    /**
     * Posts to the main thread's looper.
     */
    val timerHandler = Handler(Looper.getMainLooper())

    fun sendAddLogEvent(productInfo: ProductInfo?) = onAddLogEvent(productInfo)

    /** Tells the host how many items are still to buy. */
    fun updateTotals() = onTotalsChanged(currentItems.filter { !it.item.checked }.sumOf { it.item.intQty })

    fun setData(items: List<CPShoppingListItem>, products: Map<String, ProductInfo> = emptyMap()) {
        // An item with no product under its algoliaObjectId gets null productInfo.
        updateDataSet(items.map { ShoppingListItemView(it, products[it.algoliaObjectId]) })
        // Counts intQty of unchecked items only: unchecked 2, checked 3 and unchecked 1 give 3.
        updateTotals()
    }
}

class ShoppingListItemView(val item: CPShoppingListItem, val productInfo: ProductInfo?) : AbstractFlexibleItem<ProductItemViewHolder>() {
    override fun getLayoutRes() = R.layout.shopping_list_product_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) = ProductItemViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: ProductItemViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.set(item, productInfo)
    }

    /**
     * Rows with the same item id are equal whatever their quantity or checked state.
     */
    override fun equals(other: Any?) = (other as? ShoppingListItemView)?.item?.id == item.id

    override fun hashCode() = item.id.hashCode()
}

fun Handler.postDelayedWithToken(action: () -> Unit, token: Any, delayMillis: Long) {
    // The token lets a caller cancel the action later with removeCallbacksAndMessages(token).
    HandlerCompat.postDelayed(this, action, token, delayMillis)
}
