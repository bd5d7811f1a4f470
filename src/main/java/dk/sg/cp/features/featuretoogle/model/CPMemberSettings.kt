package dk.sg.cp.features.featuretoogle.model

/**
 * The member settings the backend sends: app config and feature toggles.
 */
data class CPMemberSettings(
    var config: Config = Config(),
    var featureToggles: FeatureToggles = FeatureToggles()
) {
    fun showStoreBox() = featureToggles.showStoreBox

    data class Config(
        var isCPDeadSwitchEnabledAndroid: Boolean = false,
        var deadSwitchText: String = "",
        var seasonalImage: String = ""
    )

    data class FeatureToggles(
        var scanAndGo: Boolean = false,
        var hideRefundButton: Boolean = false,
        var showStoreBox: Boolean = false
    )
}
