package dk.telvetro.scanandgo.sdk

import android.content.res.Resources
import dk.telvetro.scanandgo.lib.R

/**
 * Config values of the library, read from the app's resources.
 */
class ResourceProvider {
    class ConfigurationService {
        fun supportsBackOnDeadSwitch(): Boolean = false
        fun supportsForceUpdateOnMinVersion(): Boolean = true
    }

    companion object {
        private val resources: Resources
            get() = ParametersProvider.context.resources

        /** The library theme, unless the host sets its own onto it. */
        val theme: Resources.Theme by lazy { ParametersProvider.context.resources.newTheme().apply { applyStyle(R.style.SagTheme, true) } }

        var configurationService = ConfigurationService()

        fun getConfigValueString(id: Int): String = resources.getString(id)

        /** Throws [Resources.NotFoundException] when no string has that name. */
        fun getConfigValueString(name: String): String {
            val id = resources.getIdentifier(name, "string", ParametersProvider.context.packageName)
            if (id == 0) throw Resources.NotFoundException(name)
            return resources.getString(id)
        }

        fun getConfigValueBoolean(id: Int): Boolean = resources.getBoolean(id)

        fun getConfigValueInt(id: Int): Int = resources.getInteger(id)
    }
}
