package dk.telvetro.scanandgo.kt.screen.user

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.heimdal.ApiEmployeeCard
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import org.jetbrains.anko.doAsync

@StateStrategyType(OneExecutionStateStrategy::class)
interface UpdateProfilePresenterView : MvpView {
    fun onUserProfileUpdateComplete()
    fun onUserProfileUpdateError()
}

class `UpdateProfilePresenterView$$State` : OneExecutionViewState<UpdateProfilePresenterView>(), UpdateProfilePresenterView {
    override fun onUserProfileUpdateComplete() = command("onUserProfileUpdateComplete") { it.onUserProfileUpdateComplete() }
    override fun onUserProfileUpdateError() = command("onUserProfileUpdateError") { it.onUserProfileUpdateError() }
}

class `UpdateProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `UpdateProfilePresenterView$$State`()
}

/** Sends the profile's employee number to the server. */
@InjectViewState
class UpdateProfilePresenter : MvpPresenter<UpdateProfilePresenterView>() {

    fun updateEmployeeCard() {
        doAsync({
            AppLog.ex(LogCategory.Data, it)
            GlobalScope.launch(Dispatchers.Main) { viewState.onUserProfileUpdateError() }
        }) {
            val profile = AccountHolder.profile
            val response = ServiceApi.getHeimdal().updateEmployeeCard(
                ApiEmployeeCard(profile.employeeId), profile.tokenForHeimdal, CryptoUtil.generateHeimdalJwt()
            ).execute()
            GlobalScope.launch(Dispatchers.Main) {
                if (response.isSuccessful) viewState.onUserProfileUpdateComplete() else viewState.onUserProfileUpdateError()
            }
        }
    }
}
