/*
 * Turns the library's quit callback into a QuitCPSAGEvent on EventBus's default bus, not on
 * EventProvider's bus.
 */
package sdk

import dk.telvetro.scanandgo.sdk.OuterNavigationManager
import org.greenrobot.eventbus.EventBus

object IDPSAGOuterNavigationManager : OuterNavigationManager {

    override fun onQuitSag(loginHintOnly: Boolean) {
        EventBus.getDefault().post(QuitCPSAGEvent(loginHintOnly))
    }
}
