/*
 * Stores one offer that the backend reported on a cart line, copied from its DTO. The empty
 * constructor is the one ObjectBox uses when it reads the entity.
 */
package dk.telvetro.scanandgo.kt;

import dk.telvetro.scanandgo.scanner.api.dto.ProductOfferDto;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/** An offer the backend applied to an item. */
@Entity
public class ProductAppliedOffer {
    @Id
    public long pk;
    public String offerId;
    public String offerName;
    public String offerType;

    public ProductAppliedOffer() {
    }

    public ProductAppliedOffer(ProductOfferDto dto) {
        offerId = dto.getId();
        offerName = dto.getName();
        offerType = dto.getType();
    }
}
