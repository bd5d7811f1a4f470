/*
 * Tells Moxy how to fill the two @InjectPresenter properties of OffersGridFragment. Each inner
 * binder names a property, creates a new presenter in providePresenter, and casts and assigns it
 * in bind.
 */
package dk.sg.cp.features.offers

import dk.sg.cp.features.shoppinglist.ShoppingListPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `OffersGridFragment$$PresentersBinder` : PresenterBinder<OffersGridFragment>() {
    /**
     * One binder per injected property, so adding a presenter field to the fragment needs a
     * matching binder here.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in OffersGridFragment>> {
        return mutableListOf(
            OffersPresenterBinder(), ShoppingListPresenterBinder()
        )
    }

    /**
     * The name string must match the fragment's property name.
     */
    inner class OffersPresenterBinder : PresenterField<OffersGridFragment>("offersPresenter", null, OffersListPresenter::class.java) {
        override fun bind(fragment: OffersGridFragment, presenter: MvpPresenter<*>) {
            fragment.offersPresenter = presenter as OffersListPresenter
        }

        override fun providePresenter(fragment: OffersGridFragment): MvpPresenter<*> {
            return OffersListPresenter()
        }
    }

    inner class ShoppingListPresenterBinder : PresenterField<OffersGridFragment>("shoppingListPresenter", null, ShoppingListPresenter::class.java) {
        override fun bind(fragment: OffersGridFragment, presenter: MvpPresenter<*>) {
            fragment.shoppingListPresenter = presenter as ShoppingListPresenter
        }

        override fun providePresenter(fragment: OffersGridFragment): MvpPresenter<*> {
            return ShoppingListPresenter()
        }
    }
}
