package dk.sg.cp.features.common

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.sg.cp.R
import dk.sg.cp.features.newsfeed.ui.NewsFeedsFragment
import dk.sg.cp.features.offers.home.HomeFragment
import dk.sg.cp.features.receipts.ui.ReceiptsFragment
import dk.sg.cp.features.shoppinglist.v2.ui.ShoppingListFragment

/**
 * The launcher: a tab host with the bottom navigation (home, leaflet, shopping list, scan,
 * receipts). The int extra "menuItem" selects the tab to show; the boolean extra
 * "showCardsOrAddCard" asks for the card list or the add-card flow.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var viewNavbar: BottomNavigationView
    var showCardsOrAddCard = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cp_main)
        viewNavbar = findViewById(R.id.viewNavbar)
        viewNavbar.setOnNavigationItemSelectedListener { item -> onTabSelected(item.itemId) }
        if (savedInstanceState == null) onTabSelected(viewNavbar.selectedItemId)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        showCardsOrAddCard = intent.getBooleanExtra("showCardsOrAddCard", false)
        val menuItem = intent.getIntExtra("menuItem", 0)
        if (menuItem != 0 && viewNavbar.menu.findItem(menuItem) != null) {
            viewNavbar.selectedItemId = menuItem
        }
    }

    private fun onTabSelected(itemId: Int): Boolean {
        val tab = when (itemId) {
            R.id.menu_navigation_home -> HomeFragment()
            R.id.menu_navigation_leaflet -> NewsFeedsFragment()
            R.id.menu_navigation_shoppinglist -> ShoppingListFragment()
            R.id.menu_navigation_receipts -> ReceiptsFragment()
            else -> null
        }
        tab?.let { supportFragmentManager.beginTransaction().replace(R.id.mainContent, it).commit() }
        return viewNavbar.menu.findItem(itemId) != null
    }
}
