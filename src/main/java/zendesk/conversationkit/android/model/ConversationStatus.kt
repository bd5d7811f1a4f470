/*
 * Two conversation states, serialized as "active" or "idle" instead of constant names.
 */
package zendesk.conversationkit.android.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ConversationStatus {
    @SerialName("active")
    ACTIVE,
    @SerialName("idle")
    IDLE
}
