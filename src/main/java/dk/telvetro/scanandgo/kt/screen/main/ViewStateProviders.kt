/*
 * Supplies Moxy with the view state for six presenters: each provider class answers getViewState
 * with a new instance of the matching `$$State` class. CheckoutScannerPresenter's provider returns
 * the same state type as ScannerPresenter's, so both presenters drive a ScannerPresenterView.
 */
package dk.telvetro.scanandgo.kt.screen.main

import moxy.ViewStateProvider

// Moxy finds a presenter's view state through `<Presenter>$$ViewStateProvider`.

class `ScannerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `ScannerPresenterView$$State`()
}

class `CheckoutScannerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `ScannerPresenterView$$State`()
}

class `BasketStatusPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `BasketStatusView$$State`()
}

class `RemoteConfigPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `RemoteConfigView$$State`()
}

class `CheckinPresener$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `CheckinPresenerView$$State`()
}

class `StoresPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `StoresPresenterView$$State`()
}
