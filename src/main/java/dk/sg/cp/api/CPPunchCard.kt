package dk.sg.cp.api

data class CPPunchCard(
    var id: String = "",
    var type: String? = null,
    var title: String? = null,
    var activated: Boolean = false,
    var punchesCollected: Int = 0,
    var punchesRequired: Int = 0,
    var punchesCollectionStatus: Boolean = false,
    var endDate: String? = null,
    var activatedCount: Int = 0,
    var giftCount: Int = 0,
    var itemCount: Int = 0
)
