/*
 * Stores a line that belongs to a cart item, built from the item's related DTOs, with missing
 * prices filled in.
 */
package dk.telvetro.scanandgo.kt;

import dk.telvetro.scanandgo.scanner.api.dto.ProductObjectDto;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/** A line that goes with an item, such as its deposit. Prices in øre. */
@Entity
public class RelatedItem {
    @Id
    public long pk;
    public String barcode = "";
    public String name = "";
    public int qty;
    public long unitPrice;
    private long totalPrice;

    public RelatedItem() {
    }

    public RelatedItem(ProductObjectDto dto) {
        barcode = dto.getBarcode();
        name = dto.getName() == null ? "" : dto.getName();
        // A fractional quantity is cut, so 2.5 becomes 2.
        qty = (int) dto.getQuantity();
        unitPrice = dto.getNetUnitPrice() == null ? 0 : dto.getNetUnitPrice();
        // Without a server total the value is derived: 3 items at 100 øre give 300.
        totalPrice = dto.getNetTotalPrice() == null ? unitPrice * qty : dto.getNetTotalPrice();
    }

    public long getTotalPrice() { return totalPrice; }

    public void setTotalPrice(long totalPrice) { this.totalPrice = totalPrice; }
}
