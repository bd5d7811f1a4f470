/*
 * Sends shopping list updates to the attached views and records each one as a command, so a view
 * that attaches later receives the latest list.
 */
package dk.sg.cp.features.shoppinglist

import dk.sg.cp.data.CPShoppingListItem
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The presenter's viewState: each call is kept as a command and applied to every attached view.
 */
class `ShoppingListPresenterView$$State` : MvpViewState<ShoppingListPresenterView>(), ShoppingListPresenterView {

    override fun onShoppingListUpdate(items: List<CPShoppingListItem>) {
        val command = OnShoppingListUpdateCommand(items)
        // The command is recorded before the view check, so it is kept even when no view is
        // attached.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onShoppingListUpdate(items)
        }
        viewCommands.afterApply(command)
    }

    inner class OnShoppingListUpdateCommand(val items: List<CPShoppingListItem>) :
        ViewCommand<ShoppingListPresenterView>("onShoppingListUpdate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShoppingListPresenterView) {
            view.onShoppingListUpdate(items)
        }
    }
}

class `ShoppingListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<*> = `ShoppingListPresenterView$$State`()
}
