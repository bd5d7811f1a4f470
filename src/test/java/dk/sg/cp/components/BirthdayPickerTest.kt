/*
 * Drives a BirthdayPicker through its year, month and day EditText fields. It checks what
 * getUnixTimeStamp returns for a real date and for a day the month lacks, and checks the error
 * callback and text colour that the invalid day triggers.
 */
package dk.sg.cp.components

import android.widget.EditText
import androidx.core.content.ContextCompat
import dk.sg.cp.App
import dk.sg.cp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class BirthdayPickerTest {

    @Test
    fun validDateGivesGmtMidnightAndAnImpossibleDayIsMarked() {
        val picker = BirthdayPicker(App.self)
        var errors = 0
        picker.onShowError = { errors++ }
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val day = picker.findViewById<EditText>(R.id.day)
        picker.findViewById<EditText>(R.id.year).setText("$year")
        picker.findViewById<EditText>(R.id.month).setText("04")
        day.setText("15")

        // Month 3 is April because Calendar months count from zero, and clear() drops the current
        // time of day, so the value is GMT midnight in seconds.
        val expected = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { clear(); set(year, 3, 15) }.timeInMillis / 1000
        assertEquals(expected, picker.getUnixTimeStamp())

        // April has 30 days, so day 31 must yield Long.MIN_VALUE, call onShowError at least once
        // and recolour the day field.
        day.setText("31")
        assertEquals(Long.MIN_VALUE, picker.getUnixTimeStamp())
        assertTrue(errors > 0)
        assertEquals(ContextCompat.getColor(App.self, R.color.intput_fail), day.currentTextColor)
    }
}
