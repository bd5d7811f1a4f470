/*
 * Writes analytics events and errors to the system log only. Each event method passes a channel,
 * the event name and its parameters to log, which prints them as one info line under the
 * EventLogger tag.
 */
package dk.sg.cp.helpers

import android.util.Log
import dk.sg.cp.data.CPMembershipOffer

object EventLogger {

    fun logError(error: Throwable) {
        // Falls back to the exception's class name when it has no message.
        Log.e("EventLogger", error.message ?: error.javaClass.simpleName, error)
    }

    fun logEmarsysEvent(name: String) = log("emarsys", name, emptyMap())

    fun logStellarEvent(name: String, params: MutableMap<String, String> = mutableMapOf()) = log("stellar", name, params)

    fun logFBEvent(name: String, params: MutableMap<String, String>) = log("facebook", name, params)

    /** An offer opened from a list: the select event names the list it was picked from. */
    fun sendClickOrDetailEvent(offer: CPMembershipOffer, itemListName: String) =
        log("analytics", "select_item", mutableMapOf("item_id" to (offer.id ?: ""), "item_list_name" to itemListName))

    private fun log(channel: String, name: String, params: Map<String, String>) {
        Log.i("EventLogger", "$channel $name $params")
    }
}
