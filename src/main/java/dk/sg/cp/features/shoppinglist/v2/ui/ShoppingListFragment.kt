/*
 * Shows the shopping list in a RecyclerView and lets the presenter own the data. Every row change
 * goes to ShoppingListPresenter.updateItem. The presenter saves the list and sends it back through
 * onShoppingListUpdate to the adapter.
 */
package dk.sg.cp.features.shoppinglist.v2.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.R
import dk.sg.cp.data.CPShoppingListItem
import dk.sg.cp.features.shoppinglist.ShoppingListPresenter
import dk.sg.cp.features.shoppinglist.ShoppingListPresenterView
import dk.sg.cp.features.shoppinglist.v2.ui.widgets.ShoppingListAdapter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The shopping list tab: the list's items, checked off, counted up and down.
 */
class ShoppingListFragment : MvpAppCompatFragment(), ShoppingListPresenterView {

    val presenter by moxyPresenter { ShoppingListPresenter() }

    val adapter = ShoppingListAdapter().apply {
        // The checked flag is ignored; only the changed item goes to updateItem, which saves it.
        onShoppingItemStatusChanged = { item, _ -> presenter.updateItem(item) }
        onProductIncrease = { presenter.updateItem(it) }
        // An item whose intQty reaches zero is removed by updateItem rather than saved.
        onProductDecrease = { presenter.updateItem(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shopping_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.shoppingList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ShoppingListFragment.adapter
        }
    }

    /**
     * No product map is passed, so every row's productInfo is null.
     */
    override fun onShoppingListUpdate(items: List<CPShoppingListItem>) = adapter.setData(items)
}
