/*
 * Tells Moxy how to give MoreFragment its presenter: one field, morePresenter, which gets a new
 * MorePresenter when Moxy needs one and is set on the fragment by bind.
 */
package dk.sg.cp.features.more.ui

import dk.sg.cp.features.more.MorePresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `MoreFragment$$PresentersBinder` : PresenterBinder<MoreFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in MoreFragment>> = mutableListOf(MorePresenterBinder())

    inner class MorePresenterBinder : PresenterField<MoreFragment>("morePresenter", null, MorePresenter::class.java) {
        override fun bind(fragment: MoreFragment, presenter: MvpPresenter<*>) {
            // The cast holds as long as this field's presenter comes from providePresenter, which
            // only makes a MorePresenter.
            fragment.morePresenter = presenter as MorePresenter
        }

        override fun providePresenter(fragment: MoreFragment): MvpPresenter<*> = MorePresenter()
    }
}
