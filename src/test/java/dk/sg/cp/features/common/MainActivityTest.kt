/*
 * Launches MainActivity with the "menuItem" extra set to the receipts tab. It checks that the
 * bottom navigation holds five items in a fixed order and that this item is selected.
 */
package dk.sg.cp.features.common

import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.sg.cp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherShowsTheFiveTabsAndMenuItemSelectsOne() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("menuItem", R.id.menu_navigation_receipts)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val navbar = activity.findViewById<BottomNavigationView>(R.id.viewNavbar)
        // Titles are read in menu order, so the list comparison also checks the order of the tabs.
        val titles = (0 until navbar.menu.size()).map { navbar.menu.getItem(it).title.toString() }
        assertEquals(listOf("Home", "Leaflet", "Shopping list", "Scan", "Receipts"), titles)
        assertEquals(R.id.menu_navigation_receipts, navbar.selectedItemId)
    }
}
