package dk.sg.cp.features.common.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.telvetro.scanandgo.api.cc.PaymentProviderType
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.screen.enroll.IdpEnrollActivity
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.features.common.MainActivity
import features.common.ui.ExplainCardsFragment
import features.common.ui.ExplainPermissionsFragment
import features.common.ui.OnboardingExistingCpCardFragment

class CPIdpEnrollActivity : IdpEnrollActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bottom navbar: mark scan as the current tab and handle navigation
        val viewNavbar: BottomNavigationView = findViewById(R.id.viewNavbar)
        // Set before the listener is attached, so this does not trigger navigation.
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
                // CLEAR_TOP returns to an existing MainActivity. The "menuItem" extra selects the
                // tab the user tapped.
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
                return false
            }
        }

    }

    /**
     * The checks run in order. Without external card management, or with Netaxept, the base flow
     * runs unchanged. Otherwise an explanatory fragment is shown first.
     */
    override fun onAddCard(){

        // Are we actually supporting IdP card management? That means we should add/use the right handling and views
        if (!Preferences.supportsExternalCardsManagement()) {
            super.onAddCard()
            return
        }

        // With the Netaxept payment provider we fall back to the default flow
        if (Preferences.getPaymentProviderType() === PaymentProviderType.NETAXEPT) {
            super.onAddCard()
            return
        }

        // If the user already have a cp account, we show the fragment which instruct the member to log in with its cp account
        if (AppSettings.currentUser.cards.isNotEmpty() ) {
            setFragment(R.id.content, getExistingCpCardsFragment())
        } else
        {
            setFragment(R.id.content, getExplainCardsFragment()) // Just assist the card management
        }


    }

    private fun getExistingCpCardsFragment():OnboardingExistingCpCardFragment
    {
        return OnboardingExistingCpCardFragment().apply {
            // Here super means the activity's base onAddCard. Continuing runs the default flow
            // instead of re-entering this override and showing the fragment again.
            onContinue = {
                super.onAddCard()
            }
        }
    }


    private fun getPermissionsFragment(): ExplainPermissionsFragment {
        return ExplainPermissionsFragment().apply {
            onNext = {
                setResult(RESULT_OK)
                finish()// So exit right away
            }
        }
    }

    private fun getExplainCardsFragment(): ExplainCardsFragment {
        return ExplainCardsFragment().apply {
            // super skips this override, so Next cannot loop back to the explanation fragment.
            onNext = {
                super.onAddCard()
            }
        }
    }

}
