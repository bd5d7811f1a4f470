package dk.sg.cp.features.common

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.sg.cp.App
import dk.sg.cp.R
import dk.sg.cp.features.newsfeed.ui.NewsFeedsFragment
import dk.sg.cp.features.offers.home.HomeFragment
import dk.sg.cp.features.receipts.ui.ReceiptsFragment
import dk.sg.cp.features.shoppinglist.v2.ui.ShoppingListFragment
import dk.sg.cp.features.common.ui.CPAddCardActivity
import dk.sg.cp.features.deadswitch.ui.DeadSwitchActivity
import dk.sg.cp.sdk.SAGSDKWrapper
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.card.CardsActivity
import kotlinx.coroutines.launch

/**
 * The launcher: a tab host with the bottom navigation (home, leaflet, shopping list, scan,
 * receipts). The int extra "menuItem" selects the tab to show; the boolean extra
 * "showCardsOrAddCard" asks for the card list or the add-card flow. The scan tab opens the
 * scanner, whose result picks the tab to show; the dead-switch screen comes first whenever the
 * member settings require it.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var viewNavbar: BottomNavigationView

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

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            runCatching { App.loadMemberSettings() }.onSuccess {
                if (it.config.deadSwitchShowRequired()) startActivity(Intent(this@MainActivity, DeadSwitchActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SCANNER || resultCode != RESULT_OK) return
        val menuItem = data?.getIntExtra("menuItem", 0) ?: 0
        if (menuItem == 0) showCardsOrAddCard() else viewNavbar.selectedItemId = menuItem
    }

    /** The card list when the member has cards, otherwise the add-card flow. */
    private fun showCardsOrAddCard() {
        val screen = if (AccountHolder.getCards().isEmpty()) CPAddCardActivity::class.java else CardsActivity::class.java
        startActivity(Intent(this, screen))
    }

    private fun handleIntent(intent: Intent) {
        if (intent.getBooleanExtra("showCardsOrAddCard", false)) showCardsOrAddCard()
        val menuItem = intent.getIntExtra("menuItem", 0)
        if (menuItem != 0 && viewNavbar.menu.findItem(menuItem) != null) {
            viewNavbar.selectedItemId = menuItem
        }
    }

    private fun onTabSelected(itemId: Int): Boolean {
        if (itemId == R.id.menu_navigation_scan) {
            SAGSDKWrapper.openScannerScreen(this, REQUEST_SCANNER)
            return false
        }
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

    companion object {
        const val REQUEST_SCANNER = 7001
    }
}
