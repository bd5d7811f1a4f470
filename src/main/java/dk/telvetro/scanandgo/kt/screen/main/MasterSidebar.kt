/*
 * Wires the scanner's drawer menu. It shows the account email, turns a long press on the version
 * into enableDevMode, and gives each menu item a handler that first closes the drawer. The drawer
 * and its view both come from the activity's binding, so that binding must exist before
 * construction.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.view.Gravity
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R

/**
 * Drives the scanner's side menu. A long press on the version asks for the developer PIN.
 */
class MasterSidebar(private val activity: ScannerActivity) {

    private val drawer: DrawerLayout = activity.binding.MainScanDrawer
    private val view: MasterSidebarView = activity.binding.MainScanSidebar

    init {
        view.findViewById<TextView>(R.id.Sidebar_TextEmail).text = AccountHolder.profile.email
        view.findViewById<TextView>(R.id.Sidebar_Version).setOnLongClickListener {
            activity.enableDevMode()
            true
        }
        item(R.id.Sidebar_MenuSupportedStores) { activity.showManualStoreDialog() }
        item(R.id.Sidebar_MenuLogout) { activity.showLogoutDialog() }
        // The close item has no action of its own; closing the drawer is its whole effect.
        item(R.id.Sidebar_Close) {}
    }

    private fun item(id: Int, action: () -> Unit) = view.findViewById<TextView>(id).setOnClickListener {
        drawer.closeDrawer(Gravity.START)
        action()
    }

    fun lock(locked: Boolean) = drawer.setDrawerLockMode(
        if (locked) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
    )

    fun open() = drawer.openDrawer(Gravity.START)

    /**
     * Closes without animation, unlike the menu items.
     */
    fun release() = drawer.closeDrawer(Gravity.START, false)
}
