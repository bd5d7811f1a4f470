package dk.telvetro.scanandgo.kt.screen.user

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ClientProfile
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
interface ProfilePresenterView : MvpView {
    fun onProfileUpdated(profile: ClientProfile)
}

class `ProfilePresenterView$$State` : OneExecutionViewState<ProfilePresenterView>(), ProfilePresenterView {
    override fun onProfileUpdated(profile: ClientProfile) = command("onProfileUpdated") { it.onProfileUpdated(profile) }
}

class `ProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `ProfilePresenterView$$State`()
}

/** The user's employee number: kept in the profile and read from the server. */
@InjectViewState
class ProfilePresenter : MvpPresenter<ProfilePresenterView>() {

    /** Reads the employee number that the server holds for the user into the profile. */
    fun loadAndSaveEmployeeCard() {
        doAsync({ AppLog.ex(LogCategory.Data, it) }) {
            val profile = AccountHolder.profile
            if (!profile.isLoggedIn) return@doAsync
            val card = ServiceApi.getHeimdal().myUser(profile.tokenForHeimdal, CryptoUtil.generateHeimdalJwt()).execute().body()
            val employeeId = card?.employeeId
            if (employeeId != null && employeeId != profile.employeeId) {
                profile.employeeId = employeeId
                AccountHolder.profile = profile
            }
        }
    }

    /** Keeps a newly scanned employee number in the profile. */
    fun updateEmployeeId(employeeId: String) {
        val profile = AccountHolder.profile
        profile.employeeId = employeeId
        AccountHolder.profile = profile
        GlobalScope.launch(Dispatchers.Main) { viewState.onProfileUpdated(profile) }
    }
}
