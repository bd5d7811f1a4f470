package dk.sg.cp.features.profile.ui.widgets

import dk.sg.cp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SagSettingItemTest {

    @Test
    fun iconRowsAreEmployeeCardAndPinTheRestAreSwitches() {
        assertEquals(R.drawable.profile_icon, SagSettingItem("employeeCard", "Employee card").leftIconId())
        assertEquals(R.drawable.ic_pin, SagSettingItem("changePin", "Change PIN").leftIconId())
        assertNull(SagSettingItem("faceId", "Face ID").leftIconId())
    }
}
