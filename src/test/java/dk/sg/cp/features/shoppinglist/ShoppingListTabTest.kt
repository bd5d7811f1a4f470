/*
 * Opens MainActivity on the shopping list tab with two items in AppSettings.shoppingList and
 * drives the row views. A tap on a row checks it off, and the plus and minus buttons change the
 * quantity. The results are read back from AppSettings.shoppingList.
 */
package dk.sg.cp.features.shoppinglist

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.data.CPShoppingListItem
import dk.sg.cp.features.common.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShoppingListTabTest {

    @Test
    fun showsTheItemsChecksThemOffAndCountsUpAndDown() {
        AppSettings.shoppingList = listOf(CPShoppingListItem("1", "Milk"), CPShoppingListItem("2", "Bread", qty = 2f))
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("menuItem", R.id.menu_navigation_shoppinglist)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.shoppingList)
        // Measuring with unspecified specs (0) and then laying out at a fixed size makes the
        // RecyclerView create rows for both items.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        // Children follow adapter order, with Milk first and Bread second.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Milk", "Bread"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        assertEquals("2", rows[1].findViewById<TextView>(R.id.quantity).text.toString())

        rows[0].findViewById<android.view.View>(R.id.container).performClick()
        rows[1].findViewById<android.view.View>(R.id.btnIncrease).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true, false), AppSettings.shoppingList.map { it.checked })
        // Bread started at quantity 2, so one increase gives 3.
        assertEquals(3, AppSettings.shoppingList[1].intQty)

        // Tapping coverView on the checked row unchecks it again.
        rows[0].findViewById<android.view.View>(R.id.coverView).performClick()
        // Three decreases take Bread from 3 to 0, which is expected to remove it. Only Milk
        // remains, equal to its unchecked initial state.
        repeat(3) { rows[1].findViewById<android.view.View>(R.id.btnDecrease).performClick() }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(CPShoppingListItem("1", "Milk")), AppSettings.shoppingList)
    }
}
