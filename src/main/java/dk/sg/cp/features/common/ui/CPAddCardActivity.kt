package dk.sg.cp.features.common.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.telvetro.scanandgo.kt.screen.card.AddCardActivity
import dk.sg.cp.R
import dk.sg.cp.features.common.MainActivity

/**
 * Scan&Go
 * Activity where user will enter credit card information
 */
class CPAddCardActivity : AddCardActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Bottom navbar: mark scan as the current tab and handle navigation
        val viewNavbar: BottomNavigationView = findViewById(R.id.viewNavbar)
        // Set before the listener is attached, so marking the scan tab here does not run the
        // navigation handler.
        viewNavbar.selectedItemId = R.id.menu_navigation_scan
        viewNavbar.setOnNavigationItemSelectedListener{ item -> onProcessNavbarMenuItem(item) }


    }


    /**
     * On Navbar (bottom menu) click. Handles different menu actions.
     * Return true if the action is supported and handled
     */
    private fun onProcessNavbarMenuItem(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_navigation_shoppinglist, R.id.menu_navigation_home,
            R.id.menu_navigation_leaflet, R.id.menu_navigation_receipts -> {
                // Reset back to home activity to reset state
                val intent = Intent(baseContext, MainActivity::class.java)
                // CLEAR_TOP reuses an existing MainActivity in the task and drops the activities
                // above it. The "menuItem" extra tells it which tab to open.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("menuItem", menuItem.itemId )
                startActivity(intent)
                finish()
                return true
            }

            R.id.menu_navigation_scan -> {
                // Nothing to do, we are already here
                return true
            }
            else -> {
                // Returning false leaves the current tab selected.
                return false
            }
        }

    }

}
