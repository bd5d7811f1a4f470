package dk.telvetro.scanandgo.sdk

import android.content.res.Resources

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

        val theme: Resources.Theme by lazy { ParametersProvider.context.resources.newTheme() }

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
