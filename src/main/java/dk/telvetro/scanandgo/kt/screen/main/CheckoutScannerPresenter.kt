package dk.telvetro.scanandgo.kt.screen.main

import moxy.InjectViewState

/**
 * The basket sync of the payment screen: the scanner's rules, under its own presenter class.
 */
@InjectViewState
class CheckoutScannerPresenter : ScannerPresenter()
