package dk.sg.cp.features.more

import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.extensions.awaitWithParsedError
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * Loads the More menu from the backend; isLoaded is set after the first successful load.
 */
class MorePresenter : MvpPresenter<MorePresenterView>() {
    var isLoaded = false

    fun loadMenu() {
        presenterScope.launch {
            try {
                val menu = awaitWithParsedError(CPApi.service().menu())
                isLoaded = true
                viewState.onMenuLoaded(menu)
            } catch (e: Exception) {
                viewState.onMenuLoadError(e)
            }
        }
    }
}
