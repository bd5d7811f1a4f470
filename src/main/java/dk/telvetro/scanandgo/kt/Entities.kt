/*
 * Declares the library's stored types and event classes, along with the ObjectBox converters that
 * two of them need. LastChange is kept as its ordinal number, and a cart's payment parameters are
 * kept as one JSON array.
 */
package dk.telvetro.scanandgo.kt

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import dk.telvetro.scanandgo.api.sgp.SgpParam
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.converter.PropertyConverter
import java.util.Date

/** What changed an item locally since the last sync. */
enum class LastChange {
    /**
     * Stored values are these ordinals, so inserting or reordering constants would change what
     * existing rows mean.
     */
    NONE, SCAN_BARCODE, ENTER_BARCODE, QUANTITY_CHANGE;

    class Converter : PropertyConverter<LastChange, Int> {
        /**
         * A null column reads as NONE, and a null property is written as NONE's ordinal 0.
         */
        override fun convertToEntityProperty(databaseValue: Int?): LastChange = databaseValue?.let { values()[it] } ?: NONE
        override fun convertToDatabaseValue(entityProperty: LastChange?): Int = (entityProperty ?: NONE).ordinal
    }
}

/** Keeps the payment parameters of a cart as their JSON text. */
class SgpParamsConverter : PropertyConverter<List<SgpParam>, String> {
    private val mapper = jacksonObjectMapper()
    /**
     * Null text reads as an empty list, and a null list is written as "[]", so the column holds
     * JSON even then.
     */
    override fun convertToEntityProperty(databaseValue: String?): List<SgpParam> = databaseValue?.let { mapper.readValue<List<SgpParam>>(it) } ?: listOf()
    override fun convertToDatabaseValue(entityProperty: List<SgpParam>?): String = mapper.writeValueAsString(entityProperty ?: listOf<SgpParam>())
}

/**
 * A pk of 0 marks an item not yet stored; ObjectBox assigns the id on put.
 */
@Entity
data class News(
    @Id var pk: Long = 0,
    var uid: String? = null,
    var message: String? = null,
    var title: String? = null,
    var header: String? = null,
    var ctaButtonTitle: String? = null,
    var ctaLink: String? = null,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var publishFrom: Date? = null,
    var publishTo: Date? = null,
    var isFullscreen: Boolean? = false,
    var read: Boolean? = false
)

@Entity
data class ShoppingListItem(
    @Id var pk: Long = 0,
    var barcode: String = "",
    var name: String = "",
    var qty: Int = 1,
    var processed: Boolean = false
)

data class ProductSuggestion(val barcode: String, val name: String, val frequency: Int)

/**
 * The empty event classes carry meaning by their type alone.
 */
class CardItemsChangeEvent

class ResetAppDataEvent

class TokenRefreshFailedEvent

class ShoppingListPurchasedStateEvent(val item: ShoppingListItem)

class ManualScanEvent(val eans: List<String>)

class DeveloperItemsDataChangedEvent
