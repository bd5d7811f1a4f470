package dk.sg.cp.api.sag

/** The kinds of offers the host hands to the scan-and-pay library. */
enum class OfferType(val value: String) {
    MEMBERSHIP("membership"),
    PERSONALIZED("personalized"),
    REWARD("reward"),
    GIFT_CARD("giftCard"),
    PUNCHCARD("punchCard")
}
