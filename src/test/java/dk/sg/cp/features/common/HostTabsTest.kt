/*
 * Opens MainActivity on a chosen bottom-navigation tab while BackendServer runs, then checks the
 * leaflet news list, its detail fragment and the home list. The @Before method starts the server
 * before each test opens its activity. Results arrive asynchronously, so waitFor polls while
 * idling the main looper. The layout helper gives views a fixed 1080×1920 px size so that rows are
 * created and touch events land on real bounds.
 */
package dk.sg.cp.features.common

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import backend.BackendServer
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.api.CPStore
import dk.sg.cp.features.newsfeed.ui.NewsFeedDetailsFragment
import dk.sg.cp.features.offers.home.HomeItem
import dk.sg.cp.features.receipts.ui.ReceiptsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HostTabsTest {

    @Before
    fun server() = BackendServer.start()

    /**
     * The "menuItem" extra carries the menu id of the tab to show, and setup() takes the activity
     * through create, start and resume.
     */
    private fun open(tab: Int) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("menuItem", tab)).setup().get()

    /**
     * Polls check every 20 ms for up to 10 seconds and idles the main looper between tries so that
     * posted callbacks run. The final assertTrue fails the test if the check never became true.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(check())
    }

    /**
     * Measures and lays out at an exact 1080×1920 px so children get real bounds; without a layout
     * pass a RecyclerView creates no child views and dispatched touches hit nothing.
     */
    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun leafletListsTheNewsAndADetailClosesByButtonAndSwipe() {
        // The picked store's name is expected as the list's second entry, after the news item.
        AppSettings.defaultPrepickedStore = CPStore("Store Aarhus C", "st-1001")
        val activity = open(R.id.menu_navigation_leaflet)
        val list = activity.findViewById<ListView>(R.id.newsList)
        waitFor { list.adapter != null }
        assertEquals(listOf("News", "Store Aarhus C"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })

        val host = activity.supportFragmentManager.findFragmentById(R.id.mainContent)!!
        // Looks the details up anew each time, because closing them removes the fragment and the
        // result must then be null.
        fun details(): Fragment? = host.childFragmentManager.findFragmentById(R.id.newsDetails)
        // Position 0 is the news item; idling lets the fragment transaction commit before the
        // lookup.
        list.performItemClick(null, 0, 0)
        ShadowLooper.idleMainLooper()
        val shown = details() as NewsFeedDetailsFragment
        assertEquals("News", shown.binding.tvStoreTitle.text.toString())
        shown.binding.viewBtnCloseNewsDeedDetails.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(null, details())

        // The second entry's details are closed by a horizontal swipe instead of the close button.
        list.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        val root = details()!!.requireView()
        layout(root)
        // The gesture goes down at x 100, moves to 300 and lifts at 600 on the same y, a 500 px
        // rightward drag within 40 ms with one shared down time.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 500f, 0),
            MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300f, 500f, 0),
            MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 600f, 500f, 0)).forEach { root.dispatchTouchEvent(it) }
        ShadowLooper.idleMainLooper()
        assertEquals(null, details())
    }

    @Test
    fun leavingANewsItemAtOnceForAnotherTabKeepsTheAppRunning() {
        val activity = open(R.id.menu_navigation_leaflet)
        val list = activity.findViewById<ListView>(R.id.newsList)
        waitFor { list.adapter != null }
        list.performItemClick(null, 0, 0)
        ShadowLooper.idleMainLooper()
        // Switching tab right after opening the details removes them before their delayed content
        // fill runs.
        activity.findViewById<BottomNavigationView>(R.id.viewNavbar).selectedItemId = R.id.menu_navigation_receipts
        // The details fill their content a second after their view is made, when the tab has gone.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // The test passes only if that late work does not crash and mainContent then holds the
        // receipts fragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainContent) is ReceiptsFragment)
    }

    @Test
    fun homeShowsTheOffersEntryPunchCardsAndSeasonalImage() {
        // The home tab is opened with an access token set and is expected to settle on exactly
        // three rows.
        AppSettings.accessToken = "token"
        val activity = open(R.id.menu_navigation_home)
        // The home RecyclerView is taken as the first child of mainContent rather than looked up
        // by id.
        val list = activity.findViewById<View>(R.id.mainContent).let { (it as android.view.ViewGroup).getChildAt(0) as RecyclerView }
        waitFor { list.adapter!!.itemCount == 3 }
        // A layout pass is needed before findViewById below can reach views inside the bound rows.
        layout(list)
        assertEquals(listOf(HomeItem.OFFERS, HomeItem.PUNCH_CARDS, HomeItem.SEASON_IMAGE), (0 until 3).map { list.adapter!!.getItemViewType(it) })
        assertTrue(list.findViewById<View>(R.id.viewPunchCardList) != null && list.findViewById<View>(R.id.seasonalImage) != null)
    }
}
