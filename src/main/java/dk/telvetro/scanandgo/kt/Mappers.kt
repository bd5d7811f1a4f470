/*
 * Converts stored cart lines and backend store types into the scanner module's DTOs.
 */
package dk.telvetro.scanandgo.kt

import dk.telvetro.scanandgo.api.heimdal.ApiStore
import dk.telvetro.scanandgo.api.heimdal.ApiStoreSettings
import dk.telvetro.scanandgo.api.salinggroup.Store
import dk.telvetro.scanandgo.scanner.api.dto.FeatureToggles
import dk.telvetro.scanandgo.scanner.api.dto.ProductObjectDto
import dk.telvetro.scanandgo.scanner.api.dto.ShopInfoDto
import dk.telvetro.scanandgo.scanner.widget.basket.ScanItem

/**
 * A missing net total becomes 0 øre, and a weighted line counts as at least one package.
 */
fun ProductItem.toScanItem() = ScanItem(pk, barcode, name, qtyAsCount(), netTotalPrice ?: 0L)

/** The line as the basket calculation takes it: codes and quantity; the server prices it. */
fun ProductItem.toProductObjectDto() = ProductObjectDto(
    barcode = barcode,
    alternativeBarcodes = (alternativeBarcodes ?: "").split(",").filter { it.isNotEmpty() },
    quantity = qtyFloat ?: qty.toFloat(),
    packageCount = if (isWeighted) qty else null,
    weighted = weighted,
    name = name,
    vikingEan = vikingEan,
    measuringUnit = measuringUnit,
    securityTagType = securityTagType
)

/**
 * Only these four settings reach the scanner side.
 */
fun ApiStoreSettings.toFeatureToggles() = FeatureToggles(
    inTesting = inTesting,
    isPopupStore = isPopupStore,
    qrCodeDuration = qrCodeDuration,
    showAlarmDeactivationHints = showAlarmDeactivationHints
)

fun ApiStore.toShopInfoDto() = ShopInfoDto(id, vikingStoreNumber, storeName, storeInfo.zip, storeInfo.city, settings.toFeatureToggles())

/**
 * vikingStoreId is text here: "123" becomes 123, while null or non-numeric text such as "12a"
 * becomes 0. The settings pass through unchanged.
 */
fun Store.toShopInfoDto() = ShopInfoDto(id, vikingStoreId?.toIntOrNull() ?: 0, name, address?.zip, address?.city, settings)
