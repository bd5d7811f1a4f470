// Stand-in for the backends the app calls (library API, payment API with its card page, sign-in): an HTTPS server on localhost that works from the data files in stubs/backend/data.
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.math.cos
import kotlin.math.sqrt

object BackendServer {
    const val PORT = 18443
    private val mapper = jacksonObjectMapper()
    private val dir = File(System.getProperty("backend.dir", "stubs/backend"))
    private var server: HttpsServer? = null

    class ApiError(val code: Int, val body: Any) : Exception()
    private class Session(val email: String, var expires: Long)

    /** Values laid over the "android" part of settings.json, e.g. isDeadSwitchOn. */
    val androidSettings = ConcurrentHashMap<String, Any>()
    /** Values laid over the "global" part of settings.json, e.g. mobilePayEnabled. */
    val globalSettings = ConcurrentHashMap<String, Any>()
    /** Uploaded log entries, in order. */
    val logs = CopyOnWriteArrayList<JsonNode>()
    var tokenLifetimeMs = 3_600_000L

    private val baskets = ConcurrentHashMap<String, ObjectNode>()
    private val codes = ConcurrentHashMap<String, Pair<String, String>>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val devices = ConcurrentHashMap<String, String>()
    private val payments = ConcurrentHashMap<String, ObjectNode>()
    private val cards = ConcurrentHashMap<String, MutableList<ObjectNode>>()
    private val cardSessions = ConcurrentHashMap.newKeySet<String>()
    private val users = ConcurrentHashMap<String, ObjectNode>()

    @Synchronized
    fun start() {
        if (server != null) return
        val ks = KeyStore.getInstance("PKCS12", "SUN").apply { File(dir, "localhost.p12").inputStream().use { load(it, "changeit".toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(ks, "changeit".toCharArray()) }
        val ssl = SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
        // Another test JVM may hold the port: wait for it to end.
        var tries = 0
        var s: HttpsServer? = null
        while (s == null) s = runCatching { HttpsServer.create(InetSocketAddress("localhost", PORT), 0) }.getOrElse { if (++tries > 600) throw it; Thread.sleep(1000); null }
        s.httpsConfigurator = HttpsConfigurator(ssl)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** A test's own call: the payment of the basket is taken as paid. */
    fun markPaid(basketId: String) {
        val basket = baskets[basketId] ?: return
        payments[basket.path("paymentRefId").asText()]?.put("status", "PAID")
        basket.put("paidAt", time(Date())).put("tempReceiptBarCode", "QR-$basketId")
    }

    /** A test's own call: the payment provider now reports the basket's payment with this status (PENDING, DECLINED, CANCELLED). */
    fun markStatus(basketId: String, status: String) {
        baskets[basketId]?.let { payments[it.path("paymentRefId").asText()]?.put("status", status) }
    }

    /** Every access token issued so far has expired. */
    fun expireTokens() = sessions.values.forEach { it.expires = 0 }

    /** The server forgets the registered devices and their keys. */
    fun forgetDevices() = devices.clear()

    private fun data(name: String): JsonNode = mapper.readTree(File(dir, "data/$name"))

    private fun handle(ex: HttpExchange) {
        val (code, body) = try {
            200 to route(ex)
        } catch (e: ApiError) {
            e.code to e.body
        } catch (e: Exception) {
            500 to mapOf("errorName" to "InternalError", "message" to e.toString())
        }
        when (body) {
            is Redirect -> { ex.responseHeaders.add("Location", body.url); ex.sendResponseHeaders(302, -1) }
            else -> {
                val bytes = if (body is Html) body.text.toByteArray() else mapper.writeValueAsBytes(body)
                ex.responseHeaders.add("Content-Type", if (body is Html) "text/html; charset=utf-8" else "application/json")
                ex.sendResponseHeaders(code, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
        }
        ex.close()
    }

    private class Redirect(val url: String)
    private class Html(val text: String)

    private fun route(ex: HttpExchange): Any? {
        val path = ex.requestURI.path.trimEnd('/')
        val query = params(ex.requestURI.rawQuery)
        val key = "${ex.requestMethod} $path"
        fun m(pattern: String) = Regex(pattern).matchEntire(key)?.groupValues
        if (path.startsWith("/api/cp/")) FeatureBackend.route(ex, key, query)?.let { return it }
        if (path.startsWith("/api/cp/")) return HostBackend.route(ex, key, query)
        if (path.startsWith("/1/indexes/")) return SearchIndex.route(ex, path)
        m("GET /heimdal/settings/native")?.let { return settings() }
        m("GET /heimdal/news")?.let { return news() }
        m("POST /heimdal/basket/calculate")?.let { return calculate(ex, body(ex) as ObjectNode) }
        m("GET /heimdal/basket/([^/]+)")?.let { user(ex); return baskets[it[1]] ?: throw ApiError(404, mapOf("errorName" to "BasketNotFound")) }
        m("POST /heimdal/logs")?.let { (body(ex) as ArrayNode).forEach { e -> logs.add(e) }; return null }
        m("GET /heimdal/store/supportedStores")?.let { return stores().map { supportedStore(it) } }
        m("GET /heimdal/store/findByLocation")?.let { return nearby(query) }
        m("GET /heimdal/store/([^/]+)")?.let { return shopInfo(store(it[1])) }
        m("GET /heimdal/user/me")?.let { return mapOf("employeeId" to profile(ex).path("employeeId").asText()) }
        m("PATCH /heimdal/user")?.let { profile(ex).put("employeeId", body(ex).path("employeeId").asText()); return mapOf("success" to true) }
        m("PUT /heimdal/user")?.let { profile(ex).setAll<JsonNode>(body(ex) as ObjectNode); return mapOf("success" to true) }
        m("GET /heimdal/user/memberId")?.let { return mapOf("memberId" to profile(ex).path("memberId").longValue().takeIf { it > 0 }) }
        m("POST /heimdal/user/obfuscate")?.let { val email = signedIn(ex); users.remove(email); sessions.values.removeIf { it.email == email }; return mapOf("success" to true) }
        m("GET /heimdal/receipt-number/([^/]+)")?.let { signedIn(ex); return mapOf("receiptNumber" to paidBasket(it[1]).path("receiptNumber").asText()) }
        m("GET /heimdal/receipts/([^/]+)")?.let { return receipts(signedIn(ex), query) }
        m("PATCH /heimdal/selectionalgorithm/([^/]+)")?.let { return mapOf("isSelected" to paidBasket(it[1]).path("items").any { i -> i.path("securityTagType").asText() == "hardTag" }) }
        m("GET /sgp/store")?.let { device(ex); return sgpStore(query["blePacket"] ?: "") }
        m("POST /sgp/device")?.let { return register(ex) }
        m("GET /sgp/user/check")?.let { return mapOf("exists" to !cards[signedIn(ex)].isNullOrEmpty()) }
        m("GET /sgp/card/session")?.let { device(ex); val id = UUID.randomUUID().toString(); cardSessions.add(id); return mapOf("sessionId" to id, "url" to "https://localhost:$PORT/sgp/card/form/$id") }
        m("GET /sgp/card/form/([^/]+)")?.let { return cardForm(it[1], "") }
        m("GET /sgp/card/form/([^/]+)/submit")?.let { return cardSubmit(it[1], query) }
        m("GET /sgp/card")?.let { device(ex); return cards[signedIn(ex)] ?: emptyList<ObjectNode>() }
        m("POST /sgp/card")?.let { return addCard(signedIn(ex), device(ex), body(ex) as ObjectNode) }
        m("DELETE /sgp/card/([^/]+)")?.let { device(ex); return mapOf("success" to (cards[signedIn(ex)]?.removeIf { c -> c.path("sgpId").asText() == it[1] } == true)) }
        m("POST /sgp/payment/3ds")?.let { device(ex); return pay(signedIn(ex), body(ex)).apply { if (!path("success").asBoolean()) put("status", "PENDING") } }
        m("POST /sgp/payment/mobilePay")?.let { val p = pay(signedIn(ex), body(ex)); return mapOf("success" to true, "mobilePayAppRedirectUri" to p.path("authorize").path("url").asText(), "status" to p.path("status").asText()) }
        m("GET /sgp/payment/([^/]+)/authorize")?.let { payment(it[1]); return Redirect("sag://3ds?payment=${it[1]}") }
        m("GET /sgp/payment/([^/]+)/3dsStatus")?.let { device(ex); return paymentInfo(payment(it[1])) }
        m("PUT /sgp/payment/([^/]+)/status")?.let { device(ex); return cancel(payment(it[1]), body(ex)) }
        m("GET /idp/authorize")?.let { return authorize(query) }
        m("POST /idp/token")?.let { return token(params(String(ex.requestBody.readBytes()))) }
        throw ApiError(404, mapOf("errorName" to "NotFound", "message" to key))
    }

    private fun params(raw: String?): Map<String, String> = (raw ?: "").split("&").filter { it.contains("=") }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun body(ex: HttpExchange): JsonNode = mapper.readTree(ex.requestBody)

    private fun time(d: Date) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(d)

    // region settings and news
    private fun settings(): JsonNode = (data("settings.json") as ObjectNode).also { s ->
        androidSettings.forEach { (k, v) -> (s.path("android") as ObjectNode).set<JsonNode>(k, mapper.valueToTree(v)) }
        globalSettings.forEach { (k, v) -> (s.path("global") as ObjectNode).set<JsonNode>(k, mapper.valueToTree(v)) }
    }

    private fun news(): List<JsonNode> {
        val now = time(Date())
        // ISO times in UTC compare as text
        return data("news.json").filter { n ->
            n.path("locales").any { it.path("publishFrom").asText("") <= now && now < it.path("publishTo").asText("9999") }
        }
    }
    // endregion

    // region users and tokens
    /** The signed-in user's e-mail; an expired or unknown access token is refused as the real service does. */
    private fun user(ex: HttpExchange): String? {
        val auth = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.takeIf { it.isNotBlank() } ?: return null
        val s = sessions[auth] ?: HostBackend.signedIn(auth)?.let { (email, expires) -> Session(email, expires) } ?: throw ApiError(401, mapOf("errorName" to "ReLoginRequiredError"))
        if (s.expires < System.currentTimeMillis()) throw ApiError(400, mapOf("errorName" to "AuthTokenExpiredError"))
        return s.email
    }

    private fun signedIn(ex: HttpExchange) = user(ex) ?: throw ApiError(401, mapOf("errorName" to "Unauthorized"))

    private fun profile(ex: HttpExchange): ObjectNode = signedIn(ex).let { email ->
        users.getOrPut(email) { (data("users.json").path(email) as? ObjectNode ?: mapper.createObjectNode()).put("email", email) }
    }

    /**
     * This authorization endpoint never shows a sign-in page. Given a redirect_uri and an S256
     * code challenge, it redirects straight back with a code for the query's email, else the first
     * user in users.json, else a fixed address. A real authorization endpoint has the user sign in
     * before it issues a code.
     */
    private fun authorize(q: Map<String, String>): Redirect {
        val redirect = q["redirect_uri"] ?: throw ApiError(400, mapOf("error" to "invalid_request"))
        val challenge = q["code_challenge"]
        if (challenge.isNullOrBlank() || q["code_challenge_method"] != "S256") return Redirect("$redirect?error=invalid_request&error_description=PKCE+required")
        val known = data("users.json").fieldNames().asSequence().firstOrNull()
        val email = q["email"]?.takeIf { it.isNotBlank() } ?: known ?: "user@example.com"
        val code = UUID.randomUUID().toString()
        codes[code] = challenge to email
        return Redirect("$redirect?code=$code")
    }

    private fun token(form: Map<String, String>): Map<String, Any> {
        val email = when (form["grant_type"]) {
            "authorization_code" -> {
                // Exchanging a code checks only the code and its PKCE verifier; client_id and
                // redirect_uri in the form are ignored. An OAuth 2.0 token endpoint must check
                // that redirect_uri is present and equal to the one sent to the authorization
                // endpoint, when that request carried one.
                val (challenge, email) = codes.remove(form["code"]) ?: throw ApiError(400, mapOf("error" to "invalid_grant"))
                val digest = MessageDigest.getInstance("SHA-256").digest((form["code_verifier"] ?: "").toByteArray())
                if (Base64.getUrlEncoder().withoutPadding().encodeToString(digest) != challenge)
                    throw ApiError(400, mapOf("error" to "invalid_grant", "error_description" to "PKCE verification failed"))
                email
            }
            "refresh_token" -> refreshTokens.remove(form["refresh_token"]) ?: throw ApiError(400, mapOf("error" to "invalid_grant"))
            else -> throw ApiError(400, mapOf("error" to "unsupported_grant_type"))
        }
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        sessions[access] = Session(email, System.currentTimeMillis() + tokenLifetimeMs)
        refreshTokens[refresh] = email
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val claims = mapOf("sub" to "idp-" + email.hashCode().toUInt(), "email" to email, "exp" to (System.currentTimeMillis() + tokenLifetimeMs) / 1000)
        // The ID token has alg none and an empty signature part, so it is not signed. An OpenID
        // Connect provider signs its ID tokens unless the client registered for none.
        val idToken = b64.encodeToString("""{"alg":"none"}""".toByteArray()) + "." + b64.encodeToString(mapper.writeValueAsBytes(claims)) + "."
        return mapOf("id_token" to idToken, "access_token" to access, "refresh_token" to refresh, "token_type" to "Bearer", "expires_in" to tokenLifetimeMs / 1000)
    }
    // endregion

    // region devices and payment
    private fun register(ex: HttpExchange): Map<String, String> {
        signedIn(ex)
        val phoneId = "ph-" + UUID.randomUUID()
        val key = UUID.randomUUID().toString()
        devices[phoneId] = key
        return mapOf("deviceName" to body(ex).path("deviceName").asText(), "phoneId" to phoneId, "key" to key)
    }

    /** Checks the X-Authorization-Device token: signed (HS256) with the key the device got at registration. */
    private fun device(ex: HttpExchange): String {
        val jwt = ex.requestHeaders.getFirst("X-Authorization-Device") ?: throw ApiError(400, mapOf("errorName" to "AuthTokenNoDeviceIdError"))
        val parts = jwt.split(".")
        val phoneId = runCatching { mapper.readTree(Base64.getUrlDecoder().decode(parts[1])).path("sub").asText() }.getOrNull()
        val key = devices[phoneId] ?: throw ApiError(400, mapOf("errorName" to "AuthTokenNoDeviceError"))
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        val sig = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal("${parts[0]}.${parts[1]}".toByteArray()))
        if (parts.size != 3 || sig != parts[2]) throw ApiError(400, mapOf("errorName" to "AuthTokenNoDeviceError"))
        return phoneId!!
    }

    private fun addCard(email: String, phoneId: String, card: ObjectNode): ObjectNode {
        card.put("sgpId", UUID.randomUUID().toString()).put("isActive", true).put("device", phoneId)
        cards.getOrPut(email) { CopyOnWriteArrayList() }.add(card)
        return card
    }

    /** The provider's page of a card session: a form for the card number and expiry. */
    private fun cardForm(session: String, message: String): Html {
        if (session !in cardSessions) throw ApiError(404, mapOf("errorName" to "CardSessionNotFound"))
        return Html("""<!DOCTYPE html><html><body><h1>Add card</h1><p>$message</p>
            <form action="/sgp/card/form/$session/submit" method="get">
            <label>Card number <input name="number" inputmode="numeric" autocomplete="cc-number"></label>
            <label>Expiry (MM/YY) <input name="expiry" autocomplete="cc-exp"></label>
            <button type="submit">Add card</button></form></body></html>""")
    }

    /**
     * A valid card number (Luhn) and expiry end the session: the browser goes back to the app with the
     * card's token, type, BIN, last four digits and expiry; otherwise the form shows again with why.
     */
    private fun cardSubmit(session: String, q: Map<String, String>): Any {
        val number = q["number"].orEmpty().filter { it.isDigit() }
        val expiry = q["expiry"].orEmpty().trim()
        val luhn = number.reversed().mapIndexed { i, c -> (c - '0').let { d -> if (i % 2 == 1) d * 2 % 10 + d * 2 / 10 else d } }.sum() % 10 == 0
        if (number.length !in 12..19 || !luhn) return cardForm(session, "The card number is not valid.")
        if (!Regex("(0[1-9]|1[0-2])/\\d\\d").matches(expiry)) return cardForm(session, "The expiry must be given as MM/YY.")
        cardSessions.remove(session)
        val type = when { number.startsWith("4") -> "Visa"; number.startsWith("5") -> "MasterCard"; else -> "Card" }
        return Redirect("sag://card?token=tok-${UUID.randomUUID()}&type=$type&bin=${number.take(6)}&last4=${number.takeLast(4)}&expiry=$expiry")
    }

    private fun pay(email: String, req: JsonNode): ObjectNode {
        val basket = baskets[req.path("basketId").asText()] ?: throw ApiError(404, mapOf("errorName" to "BasketNotFound"))
        if (req.path("amount").asLong() != basket.path("totalBasketPrice").asLong())
            throw ApiError(400, mapOf("errorName" to "BasketAmountMismatch"))
        val id = basket.path("paymentRefId").asText()
        val p = payments.getOrPut(id) { mapper.createObjectNode().put("id", id).put("user", email).put("status", "UNPAID") }
        return paymentInfo(p)
    }

    private fun payment(id: String) = payments[id] ?: throw ApiError(404, mapOf("errorName" to "PaymentNotFound"))

    private fun paymentInfo(p: ObjectNode): ObjectNode = mapper.createObjectNode().put("success", p.path("status").asText() == "PAID").put("status", p.path("status").asText())
        .also { it.putObject("authorize").put("url", "https://localhost:$PORT/sgp/payment/${p.path("id").asText()}/authorize") }

    private fun cancel(p: ObjectNode, req: JsonNode): ObjectNode {
        if (p.path("status").asText() == "PAID") throw ApiError(400, mapOf("errorName" to "OrderAlreadyPaid"))
        if (req.path("status").asText() == "CANCELLED") p.put("status", "CANCELLED")
        return paymentInfo(p)
    }
    // endregion

    // region stores
    private fun stores(): List<JsonNode> = data("stores.json").toList()

    private fun store(id: String) = stores().firstOrNull { it.path("id").asText() == id || it.path("vikingStoreNumber").asText() == id }
        ?: throw ApiError(404, mapOf("errorName" to "StoreNotFound"))

    private fun shopInfo(s: JsonNode) = mapOf(
        "heimdalId" to s.path("id").asText(), "vikingId" to s.path("vikingStoreNumber").asInt(), "name" to s.path("storeName").asText(),
        "zip" to s.path("storeInfo").path("zip").asText(), "city" to s.path("storeInfo").path("city").asText(), "settings" to s.path("settings"))

    private fun supportedStore(s: JsonNode) = mapOf(
        "id" to s.path("id").asText(), "name" to s.path("storeName").asText(), "vikingStoreId" to s.path("vikingStoreNumber").asText(),
        "address" to s.path("storeInfo").let { mapOf("city" to it.path("city"), "country" to it.path("country"), "extra" to it.path("description"), "street" to it.path("address"), "zip" to it.path("zip")) },
        "attributes" to mapOf("scanAndGo" to true), "settings" to s.path("settings"))

    /** Stores within radius km of the point, nearest first. */
    private fun nearby(q: Map<String, String>): List<JsonNode> {
        val lat = q["lat"]?.toDouble() ?: throw ApiError(400, mapOf("errorName" to "ValidationError"))
        val lng = q["lng"]?.toDouble() ?: throw ApiError(400, mapOf("errorName" to "ValidationError"))
        val radius = q["radius"]?.toDouble() ?: 25.0
        fun km(s: JsonNode): Double {
            val dy = (s.path("lat").asDouble() - lat) * 111.2
            val dx = (s.path("lng").asDouble() - lng) * 111.2 * cos(Math.toRadians(lat))
            return sqrt(dx * dx + dy * dy)
        }
        return stores().filter { km(it) <= radius }.sortedBy { km(it) }
    }

    private fun sgpStore(packet: String): Map<String, Any?> {
        val s = stores().firstOrNull { it.path("blePacket").asText() == packet.trimEnd('=') } ?: throw ApiError(404, mapOf("errorName" to "StoreNotFound"))
        return shopInfo(s) - "settings"
    }
    // endregion

    // region baskets
    private fun products(): JsonNode = data("products.json")

    /**
     * Prices the items by EAN from products.json. Unknown EANs come back as errors keyed by EAN; a quantity
     * over an item's limit or a total over the basket limit refuses the whole basket.
     */
    private fun calculate(ex: HttpExchange, req: ObjectNode): ObjectNode {
        val email = user(ex)
        val id = req.path("id").asText("").ifBlank { UUID.randomUUID().toString() }
        if (baskets[id]?.hasNonNull("paidAt") == true) throw ApiError(400, mapOf("errorName" to "BasketUpdateAfterPaymentDenied"))
        val catalog = products()
        val items = mapper.createArrayNode()
        val errors = mapper.createObjectNode()
        val limits = mutableListOf<Map<String, Any?>>()
        var total = 0L
        for (item in req.path("items")) {
            val ean = item.path("barcode").asText()
            val p = catalog.path("products").firstOrNull { it.path("ean").asText() == ean || it.path("alternativeBarcodes").any { a -> a.asText() == ean } }
            if (p == null) {
                errors.putObject(ean).put("errorName", "ProductNotFound")
                continue
            }
            val quantity = item.path("quantity").asDouble()
            if (p.has("maxQuantity") && quantity > p.path("maxQuantity").asInt())
                limits += mapOf("ean" to ean, "name" to p.path("name").asText(), "maxQuantity" to p.path("maxQuantity").asInt())
            val unit = p.path("price").asLong()
            val line = Math.round(unit * quantity)
            total += line
            items.addObject().put("barcode", p.path("ean").asText()).put("name", p.path("name").asText()).put("quantity", quantity)
                .put("weighted", p.path("weighted").asBoolean(false)).put("measuringUnit", p.path("measuringUnit").asText(null))
                .put("securityTagType", p.path("securityTagType").asText(null)).put("vikingEan", p.path("ean").asText())
                .put("netUnitPrice", unit).put("netTotalPrice", line).put("unitPriceWithoutDiscount", unit).put("unitPriceWithHeimdalDiscount", unit)
                .put("totalPriceWithoutDiscount", line).put("totalPriceWithoutMembershipDiscount", line).put("totalPriceWithHeimdalDiscount", line)
                .put("totalPriceWithMembershipDiscount", line).put("totalPriceWithMembershipDiscountTaxExcluded", line * 4 / 5)
                .also { o -> o.putArray("alternativeBarcodes").let { a -> p.path("alternativeBarcodes").forEach { a.add(it) } } }
                .also { o -> if (p.path("weighted").asBoolean()) o.put("packageCount", item.path("packageCount").asInt(1)) }
        }
        if (limits.isNotEmpty()) throw ApiError(400, mapOf("errorName" to "ItemQuantityLimitExceeded", "eanErrors" to limits))
        if (total > catalog.path("maxBasketPrice").asLong(Long.MAX_VALUE)) throw ApiError(400, mapOf("errorName" to "MaximumBasketPriceExceeded"))
        val storeId = req.path("storeId").asText("")
        val basket = mapper.createObjectNode().put("id", id).put("storeId", storeId).put("paymentRefId", "PR-$id")
            .put("totalPrice", total).put("totalBasketPrice", total).put("totalBasketPriceWithoutMembershipDiscount", total)
            .put("subtotalBasketPrice", total).put("subtotalBasketPriceTaxExcluded", total * 4 / 5)
            .put("tax", total / 5).put("taxAfterDiscount", total / 5).put("updatedAt", time(Date()))
            .put("receiptNumber", "R-" + id.take(8)).put("owner", email)
        basket.set<JsonNode>("items", items)
        if (!errors.isEmpty) basket.set<JsonNode>("errors", errors)
        if (storeId.isNotEmpty()) runCatching { basket.set<JsonNode>("storeInfo", mapper.valueToTree(shopInfo(store(storeId)))) }
        baskets[id] = basket
        return basket
    }

    private fun paidBasket(id: String) = baskets[id]?.takeIf { it.hasNonNull("paidAt") } ?: throw ApiError(404, mapOf("errorName" to "ReceiptNotFound"))

    private fun receipts(email: String, q: Map<String, String>): List<ObjectNode> {
        val page = q["page"]?.toInt() ?: 0
        val limit = q["limit"]?.toInt() ?: 20
        return baskets.values.filter { it.path("owner").asText() == email && it.hasNonNull("paidAt") }
            .sortedByDescending { it.path("paidAt").asText() }.drop(page * limit).take(limit)
    }
    // endregion
}
