/*
 * Drops every saved card that is not migrated and tells the view once when done; the view state
 * and its provider follow the same one-time command pattern as the other presenters.
 */
package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.scanandgo.api.cc.PaymentMeans
import dk.telvetro.scanandgo.kt.AccountHolder

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface MigrateView : MvpView {
    fun onMigrationDone()
}

class `MigrateView$$State` : OneExecutionViewState<MigrateView>(), MigrateView {
    override fun onMigrationDone() = command("onMigrationDone") { it.onMigrationDone() }
}

class `MigratePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `MigrateView$$State`()
}

/** Keeps only the cards that were migrated to the current payment provider. */
@InjectViewState
class MigratePresenter : MvpPresenter<MigrateView>() {

    fun removeNotMigratedCards() {
        // Builds a new PaymentMeans from the migrated cards and replaces the stored set: three
        // cards with one migrated leave one, and none migrated leave an empty set.
        AccountHolder.setCards(PaymentMeans().apply { addAll(AccountHolder.getCards().filter { it.isMigrated }) })
        viewState.onMigrationDone()
    }
}
