/*
 * Hosts the store list. Picking a store pushes a WebFragment with the store's map link onto the
 * back stack, using slide animations. Back from the web page returns to the list, and back from
 * the list closes the activity.
 */
package dk.sg.cp.features.devsupport

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import dk.sg.cp.BaseActivity
import dk.sg.cp.R
import dk.sg.cp.databinding.ActivityStoreFinderBinding
import dk.sg.cp.features.stores.ui.NettoStoresV2ListFragment
import dk.sg.cp.features.web.ui.WebFragment

class StoreFinder : BaseActivity<ActivityStoreFinderBinding>( ActivityStoreFinderBinding::inflate) {

    //region Fragments

    private fun getNettoStoresV2ListFragment(): NettoStoresV2ListFragment {
        val fragment =
            NettoStoresV2ListFragment()
        fragment.setOnStoreSelected { store ->
            showWeb(
                "${store.mapLink ?: ""}#mapContainer",
                getString(R.string.S40_BottomNavigationFindStoreTitle)
            )
        }
        return fragment
    }

    /**
     * addToBackstack = true is what makes backEntryCount non-zero while a store page is shown, and
     * onBackPressed relies on that.
     */
    private fun showWeb(url: String, title: String) =
        addFragment(
            content = webFragment(url, title),
            id = R.id.viewContent,
            tag = "LIST",
            addToBackstack = true,
            animEnter = R.anim.slide_from_right_in,
            animExit = R.anim.slide_from_left_out,
            animPopEnter = R.anim.slide_from_left_in,
            animPopExit = R.anim.slide_from_right_out
        )

    private fun webFragment(url: String, title: String): WebFragment {
        val fragment = WebFragment()
        fragment.setUrl(url)
        fragment.setTitle(title)
        fragment.setBackListener { back() }
        return fragment
    }

    //endregion



    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        useLightStatusBarText()


        setFragment(null, R.id.viewContent, getNettoStoresV2ListFragment(), false)

        // The back view is hidden, but its listener still routes to onBackPressed in case it is
        // shown again.
        binding.backView.visibility = View.GONE
        binding.backView.setBackListener { onBackPressed() }
    }


    override fun onBackPressed() {
        // Back from a store's page returns to the list; back from the list closes the finder.
        val onList = supportFragmentManager.backStackEntryCount == 0
        super.onBackPressed()
        if (onList) this.finish()
    }

}
