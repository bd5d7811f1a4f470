// Stand-in for the host app's backend under /api/cp (sign-in by e-mail, member settings, translations, cards and their enrolment, coupons, punch cards, gift cards, stores), served by BackendServer from stubs/backend/data.
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object HostBackend {
    private val mapper = jacksonObjectMapper()
    private val dir = File(System.getProperty("backend.dir", "stubs/backend"))

    private class Session(val email: String, val issued: Long, var expires: Long)

    /** Values laid over the member settings' config, e.g. isCPDeadSwitchEnabledAndroid or minimumVersionAndroid. */
    val config = ConcurrentHashMap<String, Any>()
    var tokenLifetimeMs = 3_600_000L
    /** Sessions issued before this time are told to sign out (forceLogout in the member settings). */
    @Volatile
    var logoutBefore = 0L

    private val sessions = ConcurrentHashMap<String, Session>()

    /** Every access token issued so far has expired. */
    fun expireTokens() = sessions.values.forEach { it.expires = 0 }

    /** Every member signed in now must sign out; a new sign-in clears it. */
    fun forceLogout() {
        logoutBefore = System.currentTimeMillis() + 1
    }

    private fun data(name: String): JsonNode = mapper.readTree(File(dir, "data/$name"))

    private fun error(code: Int, name: String) = BackendServer.ApiError(code, mapOf("responsePayload" to mapOf(
        "error" to name, "errorTraceId" to UUID.randomUUID().toString(), "data" to mapOf("reason" to ""))))

    fun route(ex: HttpExchange, key: String, query: Map<String, String>): Any? {
        fun m(pattern: String) = Regex(pattern).matchEntire(key)?.groupValues
        m("POST /api/cp/login")?.let { return login(mapper.readTree(ex.requestBody).path("email").asText()) }
        m("GET /api/cp/member/settings")?.let { return settings(runCatching { session(ex) }.getOrNull()) }
        m("GET /api/cp/translations")?.let { val all = data("translations.json"); return all.get(query["lang"] ?: "") ?: all.path("da") }
        m("GET /api/cp/cards")?.let { return cards(email(ex)) }
        m("POST /api/cp/cards/enroll")?.let { return enroll(email(ex), mapper.readTree(ex.requestBody)) }
        m("GET /api/cp/coupons")?.let { return coupons(email(ex)) }
        m("GET /api/cp/punchcards")?.let { return punchCards(email(ex)) }
        m("GET /api/cp/giftcards")?.let { return member(email(ex)).path("giftcards").map { gift(it) } }
        m("GET /api/cp/stores")?.let { return data("stores.json").map { store(it) } }
        throw error(404, "NotFound")
    }

    // region sessions
    private fun login(email: String): Map<String, String> {
        val known = data("users.json")
        if (!known.has(email)) throw error(404, "UserNotFound")
        val access = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        sessions[access] = Session(email, now, now + tokenLifetimeMs)
        val userId = "cp-" + email.hashCode().toUInt()
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val name = known.path(email).path("name").asText()
        val claims = mapOf("sub" to userId, "email" to email, "name" to name, "given_name" to name.substringBefore(' '), "family_name" to name.substringAfter(' ', ""), "exp" to (now + tokenLifetimeMs) / 1000)
        val idToken = b64.encodeToString("""{"alg":"none"}""".toByteArray()) + "." + b64.encodeToString(mapper.writeValueAsBytes(claims)) + "."
        return mapOf("accessToken" to access, "refreshToken" to UUID.randomUUID().toString(), "idToken" to idToken, "userId" to userId)
    }

    /** The caller's session; an expired or unknown token is refused as the real service does. */
    private fun session(ex: HttpExchange): Session? {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.takeIf { it.isNotBlank() } ?: return null
        val s = sessions[token] ?: throw error(401, "ReLoginRequiredError")
        if (s.expires < System.currentTimeMillis()) throw error(401, "AuthTokenExpiredError")
        return s
    }

    /** The e-mail and expiry of a host sign-in: the host hands its tokens to the library, whose backends take them as their own. */
    fun signedIn(token: String) = sessions[token]?.let { it.email to it.expires }

    private fun email(ex: HttpExchange) = session(ex)?.email ?: throw error(401, "AuthNeededError")

    private fun member(email: String): JsonNode = data("host.json").path("members").path(email)
    // endregion

    private fun settings(s: Session?): JsonNode = (data("host.json").path("memberSettings") as ObjectNode).also { settings ->
        val cfg = settings.path("config") as ObjectNode
        if (s != null && s.issued < logoutBefore) cfg.put("forceLogout", true)
        config.forEach { (k, v) -> cfg.set<JsonNode>(k, mapper.valueToTree(v)) }
    }

    // region cards
    private fun cards(email: String): List<JsonNode> = member(email).path("cards").toList()

    /**
     * Enrolls one of the member's cards for scan-and-pay: the payment token, and the masked number's
     * BIN and last four digits, type and expiry of the card sent, which the library adds it with.
     */
    private fun enroll(email: String, req: JsonNode): Map<String, Any> {
        val id = req.path("id").asText()
        if (cards(email).none { it.path("id").asText() == id }) throw error(404, "CardNotFound")
        val pan = req.path("pan").asText()
        return mapOf("lastFourDigits" to pan.takeLast(4), "token" to "tok-" + UUID.nameUUIDFromBytes("$email/$id".toByteArray()),
            "providerType" to "NETAXEPT", "cardType" to req.path("type").asText(), "cardBinNumber" to pan.take(6),
            "isActive" to !req.path("result").asBoolean(), "expirationDate" to req.path("exp").asText())
    }
    // endregion

    // region offers
    private fun today() = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /** The coupons valid today, marked activated when the member has activated them. */
    private fun coupons(email: String): List<JsonNode> {
        val active = member(email).path("activatedCoupons").map { it.asText() }
        val day = today()
        return data("host.json").path("coupons")
            .filter { it.path("validFrom").asText("") <= day && day <= it.path("validTo").asText("9999") }
            .map { (it.deepCopy() as ObjectNode).put("activated", it.path("id").asText() in active) }
    }

    /** The member's punch cards: punches collected of those required, gifts earned, and the feed's counts. */
    private fun punchCards(email: String): List<JsonNode> {
        val m = member(email)
        val active = m.path("activatedPunchcards").map { it.asText() }
        val cards = data("host.json").path("punchcards").map { c ->
            val id = c.path("id").asText()
            val required = c.path("punchesRequired").asInt(1)
            val collected = m.path("punches").path(id).asInt(0)
            (c.deepCopy() as ObjectNode).put("punchesCollected", collected % required).put("giftCount", collected / required)
                .put("activated", id in active).put("punchesCollectionStatus", c.path("endDate").asText("9999") >= today())
        }
        cards.forEach { it.put("activatedCount", active.size).put("itemCount", cards.size) }
        return cards
    }

    private fun gift(g: JsonNode): ObjectNode = (g.deepCopy() as ObjectNode)
        .put("totalBalanceTxt", g.path("totalBalance").takeIf { it.isNumber }?.let { String.format("%.2f kr.", it.asDouble()) } ?: "")
    // endregion

    /** A store of stores.json as the host sees it, with its map page. */
    private fun store(s: JsonNode) = mapOf(
        "id" to s.path("id").asText(), "name" to s.path("storeName").asText(), "vikingStoreId" to s.path("vikingStoreNumber").asText(),
        "sapSiteId" to s.path("vikingStoreNumber").asText(),
        "address" to mapOf("street" to s.path("storeInfo").path("address").asText(), "city" to s.path("storeInfo").path("city").asText()),
        "mapLink" to "https://www.openstreetmap.org/?mlat=${s.path("lat").asDouble()}&mlon=${s.path("lng").asDouble()}")
}
