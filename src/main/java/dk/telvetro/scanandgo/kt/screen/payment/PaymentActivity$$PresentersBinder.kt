/*
 * Tells the Moxy presenter framework which presenters PaymentActivity holds and how to build and
 * attach each one. getPresenterFields returns one PresenterField per presenter property, each
 * carrying a tag, a null presenter id and the presenter class. Moxy calls providePresenter to get
 * an instance and bind to cast it and store it in the matching lateinit property on the activity.
 * Five of the six presenters come from a no-argument constructor, while the check-in presenter
 * comes from the activity's own createTracker factory.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import dk.telvetro.scanandgo.kt.screen.main.CheckinPresener
import dk.telvetro.scanandgo.kt.screen.main.CheckoutScannerPresenter
import dk.telvetro.scanandgo.kt.screen.main.MigratePresenter

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `PaymentActivity$$PresentersBinder` : PresenterBinder<PaymentActivity>() {
    /**
     * Builds a new list on every call; the capacity of 6 matches the six fields added below, and
     * the adds set the order in which the fields are returned.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in PaymentActivity>> = ArrayList<PresenterField<in PaymentActivity>>(6).apply {
        add(ScannerPresenterBinder())
        add(PaymentPresenterBinder())
        add(PaymentPreparePresenterBinder())
        add(PaymentScreeningPresenterBinder())
        add(CheckinPresenterBinder())
        add(MigratePresenterBinder())
    }

    inner class ScannerPresenterBinder :
        PresenterField<PaymentActivity>(
            "scp",
            null,
            CheckoutScannerPresenter::class.java
        ) {
        override fun bind(target: PaymentActivity, presenter: MvpPresenter<*>) {
            // A presenter of any other class makes this unchecked cast throw ClassCastException.
            target.scannerPresenter = presenter as CheckoutScannerPresenter
        }

        override fun providePresenter(delegateProvider: PaymentActivity): MvpPresenter<*> =
            CheckoutScannerPresenter()
    }

    inner class PaymentPresenterBinder :
        PresenterField<PaymentActivity>(
            "paymentPresenter",
            null,
            PaymentPresenter::class.java
        ) {
        override fun bind(target: PaymentActivity, presenter: MvpPresenter<*>) {
            target.paymentPresenter = presenter as PaymentPresenter
        }

        override fun providePresenter(delegateProvider: PaymentActivity): MvpPresenter<*> =
            PaymentPresenter()
    }

    inner class PaymentPreparePresenterBinder :
        PresenterField<PaymentActivity>(
            "paymentPreparePresenter",
            null,
            PaymentPreparePresenter::class.java
        ) {
        override fun bind(target: PaymentActivity, presenter: MvpPresenter<*>) {
            target.paymentPreparePresenter = presenter as PaymentPreparePresenter
        }

        override fun providePresenter(delegateProvider: PaymentActivity): MvpPresenter<*> =
            PaymentPreparePresenter()
    }

    inner class PaymentScreeningPresenterBinder :
        PresenterField<PaymentActivity>(
            "paymentScreeningPresenter",
            null,
            PaymentScreeningPresenter::class.java
        ) {
        override fun bind(target: PaymentActivity, presenter: MvpPresenter<*>) {
            target.paymentScreeningPresenter = presenter as PaymentScreeningPresenter
        }

        override fun providePresenter(delegateProvider: PaymentActivity): MvpPresenter<*> =
            PaymentScreeningPresenter()
    }

    inner class CheckinPresenterBinder :
        PresenterField<PaymentActivity>(
            "checkinPresenter",
            null,
            CheckinPresener::class.java
        ) {
        override fun bind(target: PaymentActivity, presenter: MvpPresenter<*>) {
            target.checkinPresenter = presenter as CheckinPresener
        }

        override fun providePresenter(delegateProvider: PaymentActivity): MvpPresenter<*> =
            delegateProvider.createTracker()
    }

    inner class MigratePresenterBinder :
        PresenterField<PaymentActivity>(
            "migratePresenter",
            null,
            MigratePresenter::class.java
        ) {
        override fun bind(target: PaymentActivity, presenter: MvpPresenter<*>) {
            target.migratePresenter = presenter as MigratePresenter
        }

        override fun providePresenter(delegateProvider: PaymentActivity): MvpPresenter<*> =
            MigratePresenter()
    }
}
