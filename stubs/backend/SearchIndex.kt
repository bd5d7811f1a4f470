// Stand-in for the product search service (Algolia's REST search, /1/indexes/<index>/query), served by BackendServer from the indexes in stubs/backend/data/search.json.
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLDecoder
import java.util.UUID

object SearchIndex {
    private val mapper = jacksonObjectMapper()
    private val dir = File(System.getProperty("backend.dir", "stubs/backend"))

    private fun error(code: Int, message: String) = BackendServer.ApiError(code, mapOf("message" to message, "status" to code))

    fun route(ex: HttpExchange, path: String): Any? {
        val data = mapper.readTree(File(dir, "data/search.json"))
        if (ex.requestHeaders.getFirst("X-Algolia-Application-Id") != data.path("applicationId").asText() ||
            ex.requestHeaders.getFirst("X-Algolia-API-Key") != data.path("apiKey").asText())
            throw error(403, "Invalid Application-ID or API key")
        val name = Regex("/1/indexes/([^/]+)/query").matchEntire(path)?.groupValues?.get(1) ?: throw error(404, "Not found")
        val index = data.path("indexes").get(URLDecoder.decode(name, "UTF-8")) ?: throw error(404, "Index does not exist")
        val params = mapper.readTree(ex.requestBody).path("params").asText("").split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        return search(index, params)
    }

    private fun list(value: String?) = value?.trim()?.removePrefix("[")?.removeSuffix("]")?.split(",")
        ?.map { it.trim().trim('"') }?.filter { it.isNotEmpty() }

    private fun words(text: String) = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

    /** Each word of the query starts a word of the hit's text; the words matched, or null when one does not. */
    private fun matched(hit: JsonNode, query: List<String>): List<String>? {
        val text = words(listOf("query", "name", "description", "brand").joinToString(" ") { hit.path(it).asText("") })
        // Every query word is matched as a prefix, with no typo tolerance, and hits keep the
        // index's order, unlike Algolia, which by default prefix-matches only the last word and
        // ranks hits by relevance.
        return query.takeIf { q -> q.all { w -> text.any { it.startsWith(w) } } }?.flatMap { w -> text.filter { it.startsWith(w) } }?.distinct()
    }

    /** A filter: terms joined by OR inside terms joined by AND; a term is attribute:value, true when the value equals or is among the attribute's. */
    private fun accepts(hit: JsonNode, filters: String?): Boolean = filters.isNullOrBlank() ||
        filters.split(" AND ").all { and ->
            and.trim().removePrefix("(").removeSuffix(")").split(" OR ").any { term ->
                val attr = term.substringBefore(":").trim()
                val value = term.substringAfter(":").trim().trim('\'', '"')
                val node = hit.path(attr)
                // Only equality terms joined by AND and OR are read, unlike Algolia's filters,
                // which also take NOT, numeric comparisons and ranges.
                if (node.isArray) node.any { it.asText() == value } else node.asText() == value
            }
        }

    private fun search(index: JsonNode, p: Map<String, String>): ObjectNode {
        val query = words(p["query"] ?: "")
        val found = index.mapNotNull { hit -> matched(hit, query)?.takeIf { accepts(hit, p["filters"]) }?.let { hit to it } }
        val perPage = p["hitsPerPage"]?.toIntOrNull() ?: 20
        val page = p["page"]?.toIntOrNull() ?: 0
        val retrieve = list(p["attributesToRetrieve"])
        // Unlike Algolia's response, this one carries no nbPages or processingTimeMS.
        val result = mapper.createObjectNode().put("nbHits", found.size).put("page", page).put("hitsPerPage", perPage)
            .put("query", p["query"] ?: "").put("params", p.entries.joinToString("&") { "${it.key}=${it.value}" })
        if (p["clickAnalytics"] == "true") result.put("queryID", UUID.randomUUID().toString().replace("-", ""))
        val hits = result.putArray("hits")
        found.drop(page * perPage).take(perPage).forEach { (hit, words) ->
            val out = hits.addObject().put("objectID", hit.path("objectID").asText())
            hit.fields().forEach { (k, v) ->
                val wanted = if (retrieve == null) k else retrieve.firstOrNull { it == k || it.startsWith("$k.") || it == "*" }
                when {
                    wanted == null -> {}
                    wanted.startsWith("$k.") -> out.putObject(k).also { o -> v.get(wanted.substringAfter("."))?.let { o.set<JsonNode>(wanted.substringAfter("."), it) } }
                    else -> out.set<JsonNode>(k, v)
                }
            }
            if (retrieve?.any { it.startsWith("_highlightResult") } == true)
                out.putObject("_highlightResult").putObject("query").putArray("matchedWords").also { a -> words.forEach { a.add(it) } }
        }
        list(p["facets"])?.let { facets ->
            val counts = result.putObject("facets")
            facets.forEach { f ->
                val c = counts.putObject(f)
                found.flatMap { (hit, _) -> hit.path(f).map { it.asText() } }.groupingBy { it }.eachCount().forEach { (k, n) -> c.put(k, n) }
            }
        }
        return result
    }
}
