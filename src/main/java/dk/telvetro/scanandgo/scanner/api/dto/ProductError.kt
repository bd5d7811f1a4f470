package dk.telvetro.scanandgo.scanner.api.dto

import dk.telvetro.scanandgo.scanner.api.ApiProvider
import retrofit2.Response

data class ApiEanError(
    val ean: String? = null,
    val name: String? = null,
    val maxQuantity: Int? = null
)

open class ProductErrorBase(
    val errorName: String? = null
)

class ProductErrorDetailed(
    errorName: String? = null,
    val eanErrors: List<ApiEanError>? = null
) : ProductErrorBase(errorName)

/**
 * Reads the error body of a failed response. A body with eanErrors gives a ProductErrorDetailed;
 * an empty or unreadable body gives null. The body can be read only once.
 */
fun tryGetError(response: Response<*>): ProductErrorBase? = runCatching {
    val body = response.errorBody()?.string()
    if (body.isNullOrBlank()) return null
    val node = ApiProvider.objectMapper.readTree(body)
    val type = if (node.has("eanErrors")) ProductErrorDetailed::class.java else ProductErrorBase::class.java
    ApiProvider.objectMapper.treeToValue(node, type)
}.getOrNull()
