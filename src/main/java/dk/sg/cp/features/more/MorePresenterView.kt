/*
 * Callbacks MorePresenter sends through viewState: the loaded menu, or its error.
 */
package dk.sg.cp.features.more

import dk.sg.cp.api.CPMenuItem
import moxy.MvpView

interface MorePresenterView : MvpView {
    fun onMenuLoaded(data: List<CPMenuItem>)
    fun onMenuLoadError(err: Throwable)
}
