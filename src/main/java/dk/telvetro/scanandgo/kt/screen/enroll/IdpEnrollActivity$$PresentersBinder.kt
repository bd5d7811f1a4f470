/*
 * Injects the enrollPresenter field of IdpEnrollActivity: the field entry names the tag and
 * presenter class, bind casts the presenter and stores it, and providePresenter makes a new
 * EnrollPresenter whenever Moxy asks for one.
 */
package dk.telvetro.scanandgo.kt.screen.enroll

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `IdpEnrollActivity$$PresentersBinder` : PresenterBinder<IdpEnrollActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in IdpEnrollActivity>> =
        mutableListOf(EnrollPresenterBinder())

    inner class EnrollPresenterBinder : PresenterField<IdpEnrollActivity>("enrollPresenter", null, EnrollPresenter::class.java) {
        override fun bind(target: IdpEnrollActivity, presenter: MvpPresenter<*>) {
            target.enrollPresenter = presenter as EnrollPresenter
        }

        override fun providePresenter(delegateProvider: IdpEnrollActivity): MvpPresenter<*> = EnrollPresenter()
    }
}
