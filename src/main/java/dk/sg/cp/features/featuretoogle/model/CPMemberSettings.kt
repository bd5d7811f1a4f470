package dk.sg.cp.features.featuretoogle.model

import dk.sg.cp.App
import dk.sg.cp.AppSettings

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
        var seasonalImage: String = "",
        var forceLogout: Boolean = false,
        var minimumVersionAndroid: String = ""
    ) {
        /** A signed-in member must sign out when the server asks for it. */
        fun forceLogoutRequired() = forceLogout && AppSettings.isLoggedIn()

        /** The installed version is below the server's minimum version (compared part by part). */
        fun appOutdated(): Boolean {
            val installed = App.self.packageManager.getPackageInfo(App.self.packageName, 0).versionName ?: ""
            val have = installed.split(".").map { it.toIntOrNull() ?: 0 }
            val need = minimumVersionAndroid.split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(have.size, need.size)) {
                val diff = have.getOrElse(i) { 0 } - need.getOrElse(i) { 0 }
                if (diff != 0) return diff < 0
            }
            return false
        }

        fun deadSwitchShowRequired() = isCPDeadSwitchEnabledAndroid || forceLogoutRequired() || appOutdated()
    }

    data class FeatureToggles(
        var scanAndGo: Boolean = false,
        var hideRefundButton: Boolean = false,
        var showStoreBox: Boolean = false
    )
}
