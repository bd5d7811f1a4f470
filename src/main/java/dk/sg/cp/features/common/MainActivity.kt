package dk.sg.cp.features.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.api.CPMenuItem
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.data.CPShoppingListItem
import dk.sg.cp.features.more.ui.MoreFragment
import dk.sg.cp.features.newsfeed.ui.NewsFeedsFragment
import dk.sg.cp.features.offers.OffersGridFragment
import dk.sg.cp.features.offers.home.HomeFragment
import dk.sg.cp.features.offers.ui.OfferDetailsFragment
import dk.sg.cp.features.profile.ui.ProfileFragment
import dk.sg.cp.features.receipts.ui.ReceiptsFragment
import dk.sg.cp.features.shoppinglist.v2.ui.ShoppingListFragment
import dk.sg.cp.features.common.ui.CPAddCardActivity
import dk.sg.cp.features.deadswitch.ui.DeadSwitchActivity
import dk.sg.cp.features.web.ui.WebFragment
import dk.sg.cp.sdk.SAGSDKWrapper
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.card.CardsActivity
import kotlinx.coroutines.launch
import sdk.loadCardsForSAGEnroll

/**
 * The launcher: a tab host with the bottom navigation (home, leaflet, shopping list, scan,
 * receipts). The int extra "menuItem" selects the tab to show; the boolean extra
 * "showCardsOrAddCard" asks for the card list or the add-card flow. The scan tab opens the
 * scanner, whose result picks the tab to show; the dead-switch screen comes first whenever the
 * member settings require it, and a signed-in member's cards are loaded with them. The More
 * button opens the server's menu (profile, web pages) and home's offers entry the offers grid,
 * each over the tabs until back.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var viewNavbar: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cp_main)
        viewNavbar = findViewById(R.id.viewNavbar)
        viewNavbar.setOnNavigationItemSelectedListener { item -> onTabSelected(item.itemId) }
        findViewById<View>(R.id.btnMore).setOnClickListener { show(MoreFragment().apply { onItemClickListener = { openMenuItem(it) } }) }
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
                if (AppSettings.isLoggedIn()) runCatching { loadCardsForSAGEnroll() }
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
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val tab = when (itemId) {
            R.id.menu_navigation_home -> HomeFragment().also { it.adapter.onSeeAllOffers = { show(offersGrid()) } }
            R.id.menu_navigation_leaflet -> NewsFeedsFragment()
            R.id.menu_navigation_shoppinglist -> ShoppingListFragment()
            R.id.menu_navigation_receipts -> ReceiptsFragment()
            else -> null
        }
        tab?.let { supportFragmentManager.beginTransaction().replace(R.id.mainContent, it).commit() }
        return viewNavbar.menu.findItem(itemId) != null
    }

    /** A screen over the tabs; back returns to the tab. */
    private fun show(screen: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContent, screen).addToBackStack(null).commit()
    }

    private fun openMenuItem(item: CPMenuItem) {
        val url = item.url
        when {
            item.linkKey == "profile" -> show(ProfileFragment().apply {
                onItemClickListener = { setting, _ ->
                    if (setting.isEmployeeCard) show(SAGSDKWrapper.employeeCardFragment({ onBackPressed() }, { SAGSDKWrapper.updateEmployeeCard(it) }))
                }
            })
            url != null -> show(WebFragment().apply { setUrl(url); setTitle(item.title ?: ""); setBackListener { onBackPressed() } })
        }
    }

    private fun offersGrid(): OffersGridFragment = OffersGridFragment().apply {
        onQuitOffersGridFragment = { onBackPressed() }
        onOfferSelected = { offer -> show(OfferDetailsFragment().apply { this.offer = offer; onClose = { onBackPressed() } }) }
        onAddToShoppingList = { offer: CPMembershipOffer, _ ->
            shoppingListPresenter.addItem(CPShoppingListItem(offer.id, offer.title, matchedOfferId = offer.id, isMembeshipOffer = true))
        }
        onNoCardsButton = { showCardsOrAddCard() }
    }

    companion object {
        const val REQUEST_SCANNER = 7001
    }
}
