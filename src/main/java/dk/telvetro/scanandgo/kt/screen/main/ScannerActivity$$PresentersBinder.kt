/*
 * Injects ScannerActivity's cardsPresenter by reusing FragmentScan's Field helper with a cast
 * setter and a factory that makes a new CardsPresenter.
 */
package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.scanandgo.kt.screen.card.CardsPresenter

import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ScannerActivity$$PresentersBinder` : PresenterBinder<ScannerActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ScannerActivity>> = arrayListOf(
        `FragmentScan$$PresentersBinder`.Field<ScannerActivity>(
            "cardsPresenter", CardsPresenter::class.java, { cardsPresenter = it as CardsPresenter }) { CardsPresenter() }
    )
}
