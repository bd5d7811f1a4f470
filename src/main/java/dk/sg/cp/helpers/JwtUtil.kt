package dk.sg.cp.helpers

import android.util.Base64
import dk.sg.cp.AppSettings
import org.json.JSONObject

object JwtUtil {

    /** The subject of the signed-in user's id token, or null when there is none. */
    fun getSub(): String? = parseIdpToken(AppSettings.userToken)["sub"]?.takeIf { it.isNotEmpty() }

    /** The signed-in user's name from the id token, or null when there is none. */
    fun getUserName(): String? = parseIdpToken(AppSettings.userToken)["name"]

    /** The claims of an id token's payload (the signature is not checked); empty for a token that does not decode. */
    fun parseIdpToken(token: String): Map<String, String?> = runCatching {
        val payload = JSONObject(String(Base64.decode(token.split(".")[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
        payload.keys().asSequence().associateWith { payload.optString(it) }
    }.getOrDefault(emptyMap())
}
