/*
 * Checks which SagSettingItem ids get a left icon. It also checks that SagSettingsListView reports
 * a tap on a switch row once to its item click listener and stays silent when the row is bound
 * again.
 */
package dk.sg.cp.features.profile.ui.widgets

import android.view.View
import dk.sg.cp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SagSettingItemTest {

    @Test
    fun iconRowsAreEmployeeCardAndPinTheRestAreSwitches() {
        assertEquals(R.drawable.profile_icon, SagSettingItem("employeeCard", "Employee card").leftIconId())
        assertEquals(R.drawable.ic_pin, SagSettingItem("changePin", "Change PIN").leftIconId())
        // Any other id returns null, and the test name takes such a row to be a switch.
        assertNull(SagSettingItem("faceId", "Face ID").leftIconId())
    }

    @Test
    fun aTapOnASwitchRowReportsOnceAndARebindReportsNothing() {
        val list = SagSettingsListView(RuntimeEnvironment.getApplication())
        val calls = mutableListOf<Pair<String, Boolean>>()
        list.setOnItemClickListener { item, on -> calls += item.id to on }
        list.setData(listOf(SagSettingItem("faceId", "Face ID")))
        // Rows exist only after measure and layout, and idling runs any work posted during
        // binding.
        fun layout() {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            ShadowLooper.idleMainLooper()
        }
        layout()
        // Tapping the row turns its switch on and reports the item id with true.
        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("faceId" to true), calls)
        // The row bound again takes the SDK's state (off) without reporting it as a change.
        list.adapter!!.notifyDataSetChanged()
        layout()
        // The list of calls is unchanged after the rebind, so setting the switch while binding
        // must not reach the listener.
        assertEquals(listOf("faceId" to true), calls)
    }
}
