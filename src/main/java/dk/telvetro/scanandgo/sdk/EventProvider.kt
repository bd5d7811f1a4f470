/*
 * A bus of its own, not EventBus's default, that neither logs nor posts NoSubscriberEvent when
 * nobody listens; subscribe and unsubscribe check registration first, so repeated calls do
 * nothing.
 */
package dk.telvetro.scanandgo.sdk

import org.greenrobot.eventbus.EventBus

object EventProvider {
    private val bus: EventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build()

    fun subscribe(subscriber: Any) {
        if (!bus.isRegistered(subscriber)) bus.register(subscriber)
    }

    fun unsubscribe(subscriber: Any) {
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }

    fun postEvent(event: Any) {
        bus.post(event)
    }
}
