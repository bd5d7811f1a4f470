package dk.sg.cp.api

/**
 * A punch card: punches collected of those required, whether it still collects, and the counts
 * of the whole feed that the home row shows.
 */
data class CPPunchCard(
    var id: String = "",
    var type: String? = null,
    var title: String? = null,
    var punchesCollected: Int = 0,
    var punchesRequired: Int = 0,
    var punchesCollectionStatus: Boolean = false,
    var activated: Boolean = false,
    var endDate: String? = null,
    var activatedCount: Int = 0,
    var giftCount: Int = 0,
    var itemCount: Int = 0
)
