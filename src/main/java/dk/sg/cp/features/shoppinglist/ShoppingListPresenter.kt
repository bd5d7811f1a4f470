package dk.sg.cp.features.shoppinglist

import dk.sg.cp.AppSettings
import dk.sg.cp.data.CPShoppingListItem
import moxy.MvpPresenter

/**
 * Keeps the shopping list: an added item that is already there gets one more, an item whose
 * quantity falls to zero leaves the list; every change is saved and shown.
 */
class ShoppingListPresenter : MvpPresenter<ShoppingListPresenterView>() {

    override fun onFirstViewAttach() = viewState.onShoppingListUpdate(AppSettings.shoppingList)

    fun addItem(item: CPShoppingListItem) {
        val list = AppSettings.shoppingList
        val existing = list.find { it.id == item.id }
        save(if (existing == null) list + item else list.map { if (it.id == item.id) it.copy(qty = it.qty + 1) else it })
    }

    fun updateItem(item: CPShoppingListItem) =
        save(AppSettings.shoppingList.mapNotNull { if (it.id != item.id) it else item.takeIf { item.intQty > 0 } })

    private fun save(list: List<CPShoppingListItem>) {
        AppSettings.shoppingList = list
        viewState.onShoppingListUpdate(list)
    }
}
