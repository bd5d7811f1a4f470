/*
 * Tells Moxy how to fill FragmentScan's eight presenter fields. Each Field carries a tag, the
 * presenter class, a setter and a factory, both written as extension lambdas on the fragment so
 * they reach its members directly; the check-in presenter comes from the fragment's own
 * createTracker() rather than a constructor.
 */
package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.scanandgo.kt.screen.card.CardsPresenter
import dk.telvetro.scanandgo.kt.screen.user.ProfilePresenter
import dk.telvetro.scanandgo.kt.screen.user.UpdateProfilePresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `FragmentScan$$PresentersBinder` : PresenterBinder<FragmentScan>() {

    /**
     * Tags are passed as given; the scanner presenter's tag is "scp", not its field name.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in FragmentScan>> = arrayListOf(
        Field("scp", ScannerPresenter::class.java, { scannerPresenter = it as ScannerPresenter }) { ScannerPresenter() },
        Field("checkinPresener", CheckinPresener::class.java, { checkinPresener = it as CheckinPresener }) { createTracker() },
        Field("remoteConfigPresenter", RemoteConfigPresenter::class.java, { remoteConfigPresenter = it as RemoteConfigPresenter }) { RemoteConfigPresenter() },
        Field("profilePresenter", ProfilePresenter::class.java, { profilePresenter = it as ProfilePresenter }) { ProfilePresenter() },
        Field("basketStatusPresenter", BasketStatusPresenter::class.java, { basketStatusPresenter = it as BasketStatusPresenter }) { BasketStatusPresenter() },
        Field("storesPresenter", StoresPresenter::class.java, { storesPresenter = it as StoresPresenter }) { StoresPresenter() },
        Field("updateProfilePresenter", UpdateProfilePresenter::class.java, { updateProfilePresenter = it as UpdateProfilePresenter }) { UpdateProfilePresenter() },
        Field("cardsPresenter", CardsPresenter::class.java, { cardsPresenter = it as CardsPresenter }) { CardsPresenter() },
    )

    /**
     * One injected field: its tag, its presenter class, how it is set and how a new presenter is made.
     */
    class Field<T>(
        tag: String,
        presenterClass: Class<out MvpPresenter<*>>,
        private val set: T.(MvpPresenter<*>) -> Unit,
        private val provide: T.() -> MvpPresenter<*>?
    ) : PresenterField<T>(tag, null, presenterClass) {
        // Runs the setter with target as receiver, for example storing the cast presenter into
        // scannerPresenter.
        override fun bind(target: T, presenter: MvpPresenter<*>) = target.set(presenter)

        // Runs the factory on the given fragment, so a factory such as createTracker() is called
        // on that fragment; the result is nullable to match PresenterField.
        override fun providePresenter(delegateProvider: T): MvpPresenter<*>? = delegateProvider.provide()
    }
}
