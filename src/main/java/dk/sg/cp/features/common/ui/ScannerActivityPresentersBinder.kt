/*
 * Lists the presenter fields of ScannerActivity for Moxy. Each of three entries names a field,
 * creates a new presenter and assigns it to the activity by cast. The base scanner activity's
 * presenter fields are appended after them so the parent's presenters are bound as well.
 */
package dk.sg.cp.features.common.ui

import dk.sg.cp.features.coupons.CouponsListPresenter
import dk.sg.cp.features.gifts.GiftcardsPresenter
import dk.sg.cp.features.punchcards.PunchCardsPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ScannerActivity$$PresentersBinder` : PresenterBinder<ScannerActivity>() {

    /**
     * Order is coupons, gift cards, punch cards, then the parent's fields.
     */
    override fun getPresenterFields() = arrayListOf<PresenterField<in ScannerActivity>>().apply {
        add(CouponsPresenterBinder())
        add(UserGiftCardBinder())
        add(PunchCardsPresenterBinder())
        addAll(dk.telvetro.scanandgo.kt.screen.main.`ScannerActivity$$PresentersBinder`().presenterFields)
    }

    /**
     * The second constructor argument, the tag, is null for all three entries.
     */
    inner class CouponsPresenterBinder : PresenterField<ScannerActivity>("couponsPresenter", null,
        CouponsListPresenter::class.java) {

        override fun bind(target: ScannerActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type is passed in.
            target.couponsPresenter = presenter as CouponsListPresenter
        }

        /**
         * Returns a fresh presenter built with no arguments. The activity passed in is not used.
         */
        override fun providePresenter(delegateTag: ScannerActivity) = CouponsListPresenter()
    }

    inner class PunchCardsPresenterBinder : PresenterField<ScannerActivity>("punchCardsPresenter", null,
        PunchCardsPresenter::class.java) {

        override fun bind(target: ScannerActivity, presenter: MvpPresenter<*>) {
            target.punchCardsPresenter = presenter as PunchCardsPresenter
        }

        override fun providePresenter(delegateTag: ScannerActivity) = PunchCardsPresenter()
    }

    inner class UserGiftCardBinder : PresenterField<ScannerActivity>("userGiftCard", null,
        GiftcardsPresenter::class.java) {

        override fun bind(target: ScannerActivity, presenter: MvpPresenter<*>) {
            target.userGiftCard = presenter as GiftcardsPresenter
        }

        override fun providePresenter(delegateTag: ScannerActivity) = GiftcardsPresenter()
    }

}
