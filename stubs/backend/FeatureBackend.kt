// Stand-in for the host backend's feature endpoints under /api/cp (More menu, news feeds, offers, receipts, price-scanner products), served by BackendServer from stubs/backend/data.
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

object FeatureBackend {
    private val mapper = jacksonObjectMapper()
    private val dir = File(System.getProperty("backend.dir", "stubs/backend"))

    private fun data(name: String): JsonNode = mapper.readTree(File(dir, "data/$name"))

    private fun error(code: Int, name: String) = BackendServer.ApiError(code, mapOf("responsePayload" to mapOf(
        "error" to name, "errorTraceId" to UUID.randomUUID().toString(), "data" to mapOf("reason" to ""))))

    private fun today() = SimpleDateFormat("yyyy-MM-dd").format(Date())

    private fun valid(n: JsonNode) = n.path("validTo").asText("9999") >= today()

    private fun money(v: Double) = String.format("%.2f", v).replace('.', ',')

    /** The answer for a feature endpoint, or null when the path is not one of them. */
    fun route(ex: HttpExchange, key: String, query: Map<String, String>): Any? {
        fun m(pattern: String) = Regex(pattern).matchEntire(key)?.groupValues
        val signedIn = !ex.requestHeaders.getFirst("Authorization").isNullOrBlank()
        m("GET /api/cp/menu")?.let { return data("features.json").path("menu").filter { signedIn || !it.path("signedIn").asBoolean() } }
        m("GET /api/cp/newsfeeds")?.let { return mapOf("newsFeeds" to news("")) }
        m("GET /api/cp/newsfeeds/([^/]+)")?.let { return mapOf("newsFeeds" to news(it[1])) }
        m("GET /api/cp/offers")?.let { return data("features.json").path("offers").filter { valid(it) }.map { offer(it) } }
        m("GET /api/cp/receipts")?.let { return data("features.json").path("receipts").map { receipt(it) } }
        m("GET /api/cp/products/([^/]+)")?.let { return product(it[1]) }
        return null
    }

    /** The store's feed (the general one for ""), without the expired items, each with its expiry text. */
    private fun news(storeId: String) = data("features.json").path("newsfeeds")
        .filter { n -> valid(n) && (n.path("storeIds").map { it.asText() }.ifEmpty { listOf("") }.contains(storeId)) }
        .map { n -> (n.deepCopy() as ObjectNode).put("expiryDateTxt", "Valid until " + n.path("validTo").asText()).also { it.remove("storeIds") } }

    private fun offer(o: JsonNode): ObjectNode = (o.deepCopy() as ObjectNode).also { c ->
        if (o.has("price")) c.put("priceTxt", money(o.path("price").asDouble()) + " kr.")
        if (o.has("variants")) c.putArray("variants").addAll(o.path("variants").map { offer(it) })
    }

    /** A receipt with each line's discounts and the totals summed from its lines. */
    private fun receipt(r: JsonNode): ObjectNode = (r.deepCopy() as ObjectNode).also { c ->
        val lines = c.path("lineItems").map { it as ObjectNode }
        var total = 0.0
        var member = 0.0
        lines.forEachIndexed { i, l ->
            l.put("sequenceNumber", i + 1)
            val discount = l.path("discountMember").asDouble() + l.path("discountOther").asDouble() + l.path("discountOkoPlus").asDouble()
            if (l.path("discountMember").asDouble() > 0) l.put("discountPriceTxt", "-" + money(l.path("discountMember").asDouble()))
            if (l.path("discountOther").asDouble() > 0) l.put("discountOtherPriceTxt", "-" + money(l.path("discountOther").asDouble()))
            if (l.path("discountOkoPlus").asDouble() > 0) l.put("discountOkoPlusPriceTxt", "-" + money(l.path("discountOkoPlus").asDouble()))
            total += l.path("normalPrice").asDouble() - discount
            member += l.path("discountMember").asDouble()
        }
        c.put("salesTotal", total).put("salesTotalTxt", money(total))
        if (member > 0) c.put("memberDiscount", member).put("memberDiscountTxt", "You saved " + money(member))
        c.put("barcodeTxt", c.path("barcode").asText())
    }

    /** The article for an EAN of products.json (prices in øre there), with the host's details and a running campaign. */
    private fun product(ean: String): Map<String, Any?> {
        val p = data("products.json").path("products").firstOrNull { it.path("ean").asText() == ean || it.path("alternativeBarcodes").any { a -> a.asText() == ean } }
            ?: throw error(404, "ProductNotFound")
        val d = data("features.json").path("products").path(p.path("ean").asText())
        val price = p.path("price").asDouble() / 100
        val contents = d.path("contents").asDouble(1.0)
        val campaign = d.path("campaign").takeIf { it.isObject && it.path("fromDate").asText("") <= today() && valid(it) }
        return mapOf("instore" to mapOf(
            "name" to p.path("name").asText(), "description" to d.path("description").asText(null), "ean" to p.path("ean").asText(),
            "internalArticleId" to d.path("articleId").asText(null), "price" to price, "contents" to contents,
            "contentsUnit" to d.path("contentsUnit").asText("stk"), "unit" to d.path("contentsUnit").asText("stk"), "unitPrice" to price / contents,
            "deposit" to d.path("deposit").takeIf { it.isObject },
            "campaign" to campaign?.let { c -> (c.deepCopy() as ObjectNode).put("unitPrice", c.path("price").asDouble() / c.path("quantity").asDouble(1.0) / contents).also { it.remove("validTo") }
                .put("toDate", c.path("validTo").asText()) }))
    }
}
