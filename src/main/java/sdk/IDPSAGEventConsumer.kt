package sdk

import android.util.Log
import dk.telvetro.scanandgo.sdk.AnalyticsEventType
import dk.telvetro.scanandgo.sdk.SAGEventsConsumer

object IDPSAGEventConsumer : SAGEventsConsumer {

    override fun onAnalyticsEvent(eventType: AnalyticsEventType, properties: Map<String, Any?>) {
        Log.i("SAGEvent", "$eventType $properties")
    }

    /** The first six digits of a masked card number such as "457100******1234". */
    fun binNumber(cardNumber: String?) = cardNumber?.take(6)

    fun last4digits(cardNumber: String?) = cardNumber?.takeLast(4)
}
