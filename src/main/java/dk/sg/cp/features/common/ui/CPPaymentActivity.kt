package dk.sg.cp.features.common.ui

import android.content.Intent
import android.os.Bundle
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.screen.card.CardsActivity
import dk.telvetro.scanandgo.kt.screen.payment.PaymentActivity
import dk.sg.cp.R
import dk.sg.cp.features.common.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import sdk.QuitCPSAGEvent

/**
 * What is PaymentActivity?
 * - It's where customer watches his receipt
 * - Has confirmation of shopping
 * - Can give feedback to a shopping experience
 */

class CPPaymentActivity : PaymentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with unregister in onDestroy. The onQuitCPSAGEvent subscriber is active for this
        // activity's whole lifetime.
        EventBus.getDefault().register(this)

        // What happens when member want to add more cards
        confirm.onCardsManagementClick = {

            // With external cards management we open the cards screen directly
            if (Preferences.supportsExternalCardsManagement())
            {
                // This activity is not finished, so Back returns to the payment screen.
                startActivity<CardsActivity>()
            }
            else
            {
                // Otherwise restart the main activity in a fresh task and let it show cards or add a card
                val intent = Intent(baseContext, MainActivity::class.java)
                // CLEAR_TASK only works together with NEW_TASK. It removes every activity in the
                // task, this one included, before MainActivity starts.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("showCardsOrAddCard", true) // We indicate we want to add a card
                startActivity(intent)
                finish()
            }
        }


        // What happens when member clicks close receipt button, goes back to home
        receipt.closeReceiptListener = {
            openHome()
            finish()
        }
        // What happened when customer exists feedback screen, goes to home
        feedback.closeFeedbackListener = {
            openHome()
            finish()
        }
    }

    /**
     * On destroy call, we unregister from the event bus
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Returns to the home tab of the main activity.
     */
    private fun openHome() {

        // This does not finish the activity. Both callers call finish() right after it.
        val intent = Intent(baseContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("menuItem", R.id.menu_navigation_home )
        startActivity(intent)

    }

    /**
     * Simply ends this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitCPSAGEvent(event: QuitCPSAGEvent) {
        finish()
    }

}
