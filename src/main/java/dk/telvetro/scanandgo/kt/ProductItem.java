/*
 * Stores one cart line: its quantity, its sync bookkeeping, the prices the server sends, and its
 * related items and applied offers. The DTO constructor fills a fresh line from a server response
 * and sets scannedQuantity and quantitySinceLastSync to the same count as qty. The qty methods
 * keep two quantities apart: qty is a whole count, of packages for a weighted item, and qtyFloat
 * is the measured amount a weighted item reports.
 */
package dk.telvetro.scanandgo.kt;

import dk.telvetro.scanandgo.kt.util.ScanStatus;
import dk.telvetro.scanandgo.scanner.api.dto.ProductObjectDto;
import dk.telvetro.scanandgo.scanner.api.dto.ProductOfferDto;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

/** One line of a cart. Prices are in øre. */
@Entity
public class ProductItem {
    @Id
    public long pk;
    public String barcode = "";
    /** Wrapped in commas: ",a,b,". */
    public String alternativeBarcodes;
    public int qty;
    private Float qtyFloat;
    public int scannedQuantity;
    public long createdTs = System.currentTimeMillis();
    public String name = "";
    public String vikingEan;
    public Long netUnitPrice = 0L;
    public Long netTotalPrice = 0L;
    public Long unitPriceWithoutDiscount = 0L;
    public Long unitPriceWithHeimdalDiscount = 0L;
    public Long totalPriceWithoutDiscount = 0L;
    public Long totalPriceWithoutMembershipDiscount = 0L;
    public Long totalPriceWithHeimdalDiscount = 0L;
    public Long totalPriceWithMembershipDiscount = 0L;
    public Long totalPriceWithMembershipDiscountTaxExcluded = 0L;
    public int scanStatus;
    public Boolean weighted;
    public String securityTagType;
    public String measuringUnit;
    @Convert(converter = LastChange.Converter.class, dbType = Integer.class)
    public LastChange lastChange = LastChange.NONE;
    /** The quantity at the last sync. */
    public Integer quantitySinceLastSync;
    public int quantityDelta;
    public boolean quantityChanged;
    public boolean selected;
    public boolean manual;
    public int refundQty;
    /**
     * Starts at Integer.MAX_VALUE until it is set.
     */
    public int maxQuantity = Integer.MAX_VALUE;

    public ToOne<ShoppingCart> shoppingCart = new ToOne<>(this, ProductItem_.shoppingCart);
    public ToMany<RelatedItem> related = new ToMany<>(this, ProductItem_.related);
    public ToMany<ProductAppliedOffer> appliedOffers = new ToMany<>(this, ProductItem_.appliedOffers);
    transient BoxStore __boxStore;

    public ProductItem() {
    }

    public ProductItem(ProductObjectDto dto) {
        barcode = dto.getBarcode();
        // ["a","b"] gives ",a,b,", and an empty list gives ",,". toProductObjectDto splits on
        // commas and drops the empty pieces, so both turn back into the same list.
        alternativeBarcodes = "," + String.join(",", dto.getAlternativeBarcodes()) + ",";
        weighted = dto.getWeighted();
        // A weighted item with a package count above 0 counts packages. Otherwise the quantity is
        // cut to a whole number, so 2.0 becomes 2 and a weight of 0.4 becomes 0.
        qty = Boolean.TRUE.equals(weighted) && dto.getPackageCount() != null && dto.getPackageCount() > 0
                ? dto.getPackageCount() : (int) dto.getQuantity();
        // Kept as sent, so a weighted line still knows 0.4 after qty became 0.
        qtyFloat = dto.getQuantity();
        scannedQuantity = qty;
        quantitySinceLastSync = qty;
        name = dto.getName() == null ? "" : dto.getName();
        vikingEan = dto.getVikingEan();
        netUnitPrice = dto.getNetUnitPrice();
        netTotalPrice = dto.getNetTotalPrice();
        unitPriceWithoutDiscount = dto.getUnitPriceWithoutDiscount();
        unitPriceWithHeimdalDiscount = dto.getUnitPriceWithHeimdalDiscount();
        totalPriceWithoutDiscount = dto.getTotalPriceWithoutDiscount();
        totalPriceWithoutMembershipDiscount = dto.getTotalPriceWithoutMembershipDiscount();
        totalPriceWithHeimdalDiscount = dto.getTotalPriceWithHeimdalDiscount();
        totalPriceWithMembershipDiscount = dto.getTotalPriceWithMembershipDiscount();
        totalPriceWithMembershipDiscountTaxExcluded = dto.getTotalPriceWithMembershipDiscountTaxExcluded();
        securityTagType = dto.getSecurityTagType();
        measuringUnit = dto.getMeasuringUnit();
        // Each related DTO and each offer DTO becomes a new entity in the matching relation.
        for (ProductObjectDto r : dto.getRelatedItems()) related.add(new RelatedItem(r));
        for (ProductOfferDto o : dto.getAppliedOffers()) appliedOffers.add(new ProductAppliedOffer(o));
    }

    /** The baseline of the quantity change since the last sync; 0 before the first. */
    public int getQuantitySinceLastSyncOrZero() {
        // quantitySinceLastSync is a boxed Integer and stays null on a line built with the empty
        // constructor.
        return quantitySinceLastSync == null ? 0 : quantitySinceLastSync;
    }

    public boolean isWeighted() { return Boolean.TRUE.equals(weighted); }

    /** True while the item waits for the server. */
    public boolean isPending() {
        // scanStatus holds a ScanStatus ordinal, so this test depends on that enum's order.
        return scanStatus == ScanStatus.WAIT_FOR_SYNC.ordinal() || scanStatus == ScanStatus.IN_PROGRESS.ordinal();
    }

    public int qtyAsInt() { return qty; }

    /** The measured quantity of a weighted item, else the count. */
    public Float qtyAsFloat() { return isWeighted() ? qtyFloat : Float.valueOf(qty); }

    /** The quantity sent to the server: read as qtyAsFloat, so a scanned or changed count goes with the sync. */
    public Float getQtyFloat() { return qtyAsFloat(); }

    public void setQtyFloat(Float qtyFloat) { this.qtyFloat = qtyFloat; }

    /** The count shown and reported: a weighted item counts its packages, at least one. */
    public int qtyAsCount() { return isWeighted() ? Math.max(qty, 1) : qty; }

    /**
     * A missing unit price counts as 0; 1250 øre with refundQty 2 gives 2500.
     */
    public long computeRefundedTotal() { return (netUnitPrice == null ? 0 : netUnitPrice) * refundQty; }
}
