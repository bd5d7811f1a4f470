package dk.telvetro.scanandgo.sdk

import dk.telvetro.scanandgo.scanner.api.dto.ProductOfferDto

/** The offers the host app has activated; they go with each basket calculation. */
class OffersProvider private constructor() {
    @Volatile
    var offers: List<ProductOfferDto> = emptyList()
        private set

    fun applyOffers(items: List<ProductOfferDto>) {
        offers = items.toList()
    }

    fun clearOffers() {
        offers = emptyList()
    }

    companion object {
        @JvmField
        val instance = OffersProvider()

        fun getInstance(): OffersProvider = instance
    }
}
