/*
 * Lists the callbacks ScannerPresenter sends about the shopping cart, scans and sync;
 * `ScannerPresenterView$$State` wraps each one as a one-time command.
 */
package dk.telvetro.scanandgo.kt.screen.main;

import java.util.List;

import dk.telvetro.scanandgo.kt.ProductItem;
import dk.telvetro.scanandgo.kt.ShoppingCart;
import dk.telvetro.scanandgo.scanner.api.dto.ApiEanError;
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorBase;

import moxy.MvpView;

/**
 * MvpView used by {@link ScannerPresenter}. Java, so that its implementers may take the lists as
 * List or MutableList.
 */
public interface ScannerPresenterView extends MvpView {

    void onShoppingCartStateChanged(ShoppingCart shoppingCart, boolean locked);

    void onShoppingCartSyncError(int code, ProductErrorBase error);

    void onShoppingCartUnexpectedError();

    void onScanUnknownProduct(List<String> eans);

    void onImagrUnknownOrForbiddenProductsDetected(List<String> eans);

    void onProductWithSecurityHardTagScanned(ProductItem hardTaggedItem);

    void onItemsLimitReached(List<ApiEanError> items);

    void onMaxPriceReached();

    void onSyncSuccess();

    void onScanEmployeeNumber(String barcode);

    /**
     * Default no-op, so only views that offer swipe-to-refresh need to override it; the view state
     * still forwards the call.
     */
    default void adjustSwipeRefreshAvailabilityState() {
    }
}
