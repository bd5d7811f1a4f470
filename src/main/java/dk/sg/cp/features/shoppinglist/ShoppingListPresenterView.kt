/*
 * Lets the presenter push the whole shopping list to its view.
 */
package dk.sg.cp.features.shoppinglist

import dk.sg.cp.data.CPShoppingListItem
import moxy.MvpView

interface ShoppingListPresenterView : MvpView {
    fun onShoppingListUpdate(items: List<CPShoppingListItem>) {}
}
