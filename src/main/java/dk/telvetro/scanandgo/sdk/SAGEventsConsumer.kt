/*
 * The five analytics events the library reports, and the interface that receives each one with its
 * properties.
 */
package dk.telvetro.scanandgo.sdk

enum class AnalyticsEventType {
    EVENT_ADD_TO_CART,
    EVENT_REMOVE_FROM_CART,
    EVENT_BEGIN_CHECKOUT,
    EVENT_ADD_PAYMENT_INFO,
    EVENT_PURCHASE
}

interface SAGEventsConsumer {
    fun onAnalyticsEvent(eventType: AnalyticsEventType, properties: Map<String, Any?>)
}
