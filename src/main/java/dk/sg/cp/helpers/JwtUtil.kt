package dk.sg.cp.helpers

import android.util.Base64
import dk.sg.cp.AppSettings
import org.json.JSONObject

object JwtUtil {

    /** The subject of the signed-in user's id token, or null when there is none. */
    fun getSub(): String? = runCatching {
        val payload = AppSettings.userToken.split(".")[1]
        JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))).optString("sub")
    }.getOrNull()?.takeIf { it.isNotEmpty() }
}
