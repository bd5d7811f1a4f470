/*
 * Puts ScannerPresenterView behind OneExecutionViewState. Every callback becomes a command named
 * after its method, sent straight to each attached view, or held and applied once when a view
 * attaches. The arguments are captured in the command's closure, so a held command delivers the
 * values from the time of the call.
 */
package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.scanandgo.kt.ProductItem
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.scanner.api.dto.ApiEanError
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorBase

class `ScannerPresenterView$$State` : OneExecutionViewState<ScannerPresenterView>(), ScannerPresenterView {

    override fun onShoppingCartStateChanged(shoppingCart: ShoppingCart, locked: Boolean) =
        command("onShoppingCartStateChanged") { it.onShoppingCartStateChanged(shoppingCart, locked) }

    /**
     * error is nullable here because the Java interface declares no nullness, so a null is passed
     * on to the views as is.
     */
    override fun onShoppingCartSyncError(code: Int, error: ProductErrorBase?) =
        command("onShoppingCartSyncError") { it.onShoppingCartSyncError(code, error) }

    override fun onShoppingCartUnexpectedError() =
        command("onShoppingCartUnexpectedError") { it.onShoppingCartUnexpectedError() }

    override fun onScanUnknownProduct(eans: List<String>) =
        command("onScanUnknownProduct") { it.onScanUnknownProduct(eans) }

    override fun onImagrUnknownOrForbiddenProductsDetected(eans: List<String>) =
        command("onImagrUnknownOrForbiddenProductsDetected") { it.onImagrUnknownOrForbiddenProductsDetected(eans) }

    override fun onProductWithSecurityHardTagScanned(hardTaggedItem: ProductItem) =
        command("onProductWithSecurityHardTagScanned") { it.onProductWithSecurityHardTagScanned(hardTaggedItem) }

    override fun onItemsLimitReached(items: List<ApiEanError>) =
        command("onItemsLimitReached") { it.onItemsLimitReached(items) }

    override fun onMaxPriceReached() = command("onMaxPriceReached") { it.onMaxPriceReached() }

    override fun onSyncSuccess() = command("onSyncSuccess") { it.onSyncSuccess() }

    override fun onScanEmployeeNumber(barcode: String) =
        command("onScanEmployeeNumber") { it.onScanEmployeeNumber(barcode) }

    /**
     * Forwarded like the others, even when the view keeps the interface's empty default.
     */
    override fun adjustSwipeRefreshAvailabilityState() =
        command("adjustSwipeRefreshAvailabilityState") { it.adjustSwipeRefreshAvailabilityState() }
}
