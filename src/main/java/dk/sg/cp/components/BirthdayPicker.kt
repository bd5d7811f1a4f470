/*
 * A compound view of three text fields for day, month and year that checks a date as the user
 * types and turns it into epoch seconds at midnight GMT. Each field's text watcher passes the
 * current three strings to validateBirthday, which either repaints the invalid fields through
 * showError or clears them all through hideError. invalidEditors is the state they share: the
 * error helpers add and remove fields, and the watchers read it before moving focus on or closing
 * the keyboard. getUnixTimeStamp reruns the same checks without touching the UI and returns
 * Long.MIN_VALUE for a date it rejects. BrandingUtil flags set the accepted year range.
 */
package dk.sg.cp.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import dk.sg.cp.App
import dk.sg.cp.R
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.helpers.BrandingUtil
import java.util.Calendar
import java.util.TimeZone
import org.jetbrains.anko.setTextColor

class BirthdayPicker@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr)
{
    /**
     * Bound in init from the inflated layout, and each watcher reads all three fields.
     */
    private lateinit var day : EditText
    private lateinit var month: EditText
    private lateinit var year : EditText
    private lateinit var birthdayContainer : LinearLayout

    /**
     * Fields currently drawn in the error style. The set ignores duplicates, so flagging a field
     * twice has no extra effect.
     */
    private val invalidEditors = mutableSetOf<EditText>()

    /**
     * Run at the end of every showError and hideError call, so the host can show or hide its own
     * message.
     */
    var onShowError: () -> Unit = {}
    var onHideError: () -> Unit = {}

    init {
        // Passing attach=true adds the layout's views to this LinearLayout, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.birthday_picker, this, true)
        day               = findViewById(R.id.day)
        month             = findViewById(R.id.month)
        year              = findViewById(R.id.year)
        birthdayContainer = findViewById(R.id.birthdayContainer)

        // Must run after the fields are bound, because the watchers it adds read them.
        configure()
    }

    private fun showEditorError(edit: EditText) {
        invalidEditors.add(edit)
        edit.background = resources.getDrawable(R.drawable.bg_birthday_input_fail, null)
        edit.setTextColor(ContextCompat.getColor(App.self, R.color.intput_fail))
    }

    private fun hideEditorError(edit: EditText) {
        invalidEditors.remove (edit)
        edit.background = resources.getDrawable(R.drawable.bg_birthday_input_valid, null)
        edit.setTextColor(ContextCompat.getColor(App.self, R.color.input_valid))
    }

    /**
     * Clears all three fields first, then applies every check on its own, so several fields can be
     * flagged at once, unlike validateBirthday, which stops at the first failure.
     */
    private fun showError(edit: EditText?) {
        hideEditorError(day)
        hideEditorError(month)
        hideEditorError(year)

        val yearTxt = year.text.toString()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // With only isShowClubs set and a current year Y, years Y-99 to Y+1 pass. With neither
        // flag set, both offsets are 0, so only Y passes.
        if (yearTxt.isNotEmpty() && (yearTxt.toInt() < currentYear - yearsBack() || yearTxt.toInt() > currentYear + yearsForth())) {
            showEditorError(year)
        }
        if (yearTxt.isNotEmpty() && yearTxt.length < 4) {
            showEditorError(year)
        }
        val monthTxt = month.text.toString()
        if (monthTxt.isNotEmpty() && monthTxt.toInt() !in 1..12) {
            showEditorError(month)
        }
        val dayTxt = day.text.toString()
        if (dayTxt.isNotEmpty() && dayTxt.toInt() !in 1..31) {
            showEditorError(day)
        }

        // For 29 February or later in a year not divisible by 4, the field being edited is flagged
        // rather than the day. For example, typing year 2023 after 29/2 marks the year. The check
        // is skipped when edit is null.
        if (edit != null && dayTxt.isNotEmpty() && monthTxt.isNotEmpty() && (monthTxt == "02" || monthTxt == "2") && dayTxt.toInt() > 28 && yearTxt.isNotEmpty() && yearTxt.toInt() % 4 > 0) {
            showEditorError(edit)
        }

        // A day of 30 or 31 in February is flagged whatever the year.
        if (dayTxt.isNotEmpty() && monthTxt.isNotEmpty() && (monthTxt == "02" || monthTxt == "2") && dayTxt.toInt() > 29) {
            showEditorError(day)
        }

        // Months are matched as text, so both "04" and "4" count. Months 4, 6, 9 and 11 allow at
        // most 30 days.
        if (dayTxt.isNotEmpty() && monthTxt.isNotEmpty() && (monthTxt == "04" || monthTxt == "4") && dayTxt.toInt() > 30) {
            showEditorError(day)
        }
        if (dayTxt.isNotEmpty() && monthTxt.isNotEmpty() && (monthTxt == "06" || monthTxt == "6") && dayTxt.toInt() > 30) {
            showEditorError(day)
        }
        if (dayTxt.isNotEmpty() && monthTxt.isNotEmpty() && (monthTxt == "09" || monthTxt == "9") && dayTxt.toInt() > 30) {
            showEditorError(day)
        }
        if (dayTxt.isNotEmpty() && monthTxt.isNotEmpty() && monthTxt == "11" && dayTxt.toInt() > 30) {
            showEditorError(day)
        }

        // Runs even when no check above flagged a field, for example when a day is typed while the
        // year is still empty.
        onShowError()
    }

    private fun hideError() {
        hideEditorError (day)
        hideEditorError (month)
        hideEditorError (year)
        onHideError()
    }

    /**
     * isShowFFDSClub takes precedence: it gives 2 even if isShowClubs is also set.
     */
    private fun yearsBack() : Int {
        return if (BrandingUtil.isShowFFDSClub) 2 else if (BrandingUtil.isShowClubs) 99 else 0
    }

    private fun yearsForth() : Int {
        return if (BrandingUtil.isShowFFDSClub || BrandingUtil.isShowClubs) 1 else 0
    }

    /**
     * Returns epoch seconds, or Long.MIN_VALUE when the date is rejected. When refreshUI is false,
     * the error styles and callbacks are left alone. An empty day or month skips its range check
     * here.
     */
    private fun validateBirthday(edit: EditText?, dd: String?, mm: String?, yyyy: String?, refreshUI: Boolean = true) : Long {
        if (dd == null || mm == null || yyyy == null) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }
        if (dd.isNotEmpty() && dd.toInt() !in 1..31) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }
        if (mm.isNotEmpty() && mm.toInt() !in 1..12) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }
        // A short year fails except while the year field itself is being edited, so typing its
        // first digits does not flag an error.
        if (yyyy.length < 4 && edit != year) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }

        if (dd.isNotEmpty() && mm.isNotEmpty() && (mm == "02" || mm == "2") && dd.toInt() > 28 && yyyy.isNotEmpty() && yyyy.toInt() % 4 > 0) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }

        if (dd.isNotEmpty() && mm.isNotEmpty() && (mm == "02" || mm == "2") && dd.toInt() > 29) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }

        if (dd.isNotEmpty() && mm.isNotEmpty() && (mm == "04" || mm == "4") && dd.toInt() > 30) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }
        if (dd.isNotEmpty() && mm.isNotEmpty() && (mm == "06" || mm == "6") && dd.toInt() > 30) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }
        if (dd.isNotEmpty() && mm.isNotEmpty() && (mm == "09" || mm == "9") && dd.toInt() > 30) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }
        if (dd.isNotEmpty() && mm.isNotEmpty() && mm == "11" && dd.toInt() > 30) {
            if(refreshUI) showError(edit)
            return Long.MIN_VALUE
        }

        // While the year is being typed, any length other than 4 returns the sentinel without
        // refreshing the UI, so the previous error state stays on screen.
        val time = if (edit == year && yyyy.length!= 4) {
            null
        } else {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            if (yyyy.toInt() < currentYear - yearsBack() || yyyy.toInt() > currentYear + yearsForth()) {
                if(refreshUI) showError(edit)
                return Long.MIN_VALUE
            }
            // toInt on an empty day or month throws here and is caught, so a partly filled date
            // returns the sentinel.
            try {
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT")) // GMT, so no local timezone offset ends up in the epoch value
                calendar.set(Calendar.YEAR, yyyy.toInt())
                // Calendar months start at 0, so the text "3" sets index 2, which is March.
                calendar.set(Calendar.MONTH, mm.toInt() - 1)
                calendar.set(Calendar.DAY_OF_MONTH, dd.toInt())
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                calendar.time
            } catch (e: Exception) {
                if(refreshUI) showError(edit)
                return Long.MIN_VALUE
            }
        }

        if (time != null) {
            val instant = time.toInstant()
            // For example, 1 January 2000 at midnight GMT gives 946684800.
            val epochTime = instant.epochSecond
            if(refreshUI) hideError()
            return epochTime
        }
        return Long.MIN_VALUE
    }

    private fun configure() {
        day  .hint = getTranslationValue("DD")
        month.hint = getTranslationValue("MM")
        year .hint = getTranslationValue("YYYY")
        day.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateBirthday(day, s.toString(), month.text.toString(), year.text.toString())

                // Moves to the month field only once the day has two characters and was not
                // flagged. For day edits, validateBirthday always refreshes the UI first, so the
                // set is current.
                if (!invalidEditors.contains (day) && s != null && s.length == 2) month.requestFocus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        month.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateBirthday(month, day.text.toString(), s.toString(), year.text.toString())

                if (!invalidEditors.contains (month) && s != null && s.length == 2) year.requestFocus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        year.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateBirthday(year, day.text.toString(), month.text.toString(), s.toString())

                // A valid four-digit year hides the soft keyboard, using the container's window
                // token.
                if (!invalidEditors.contains (year) && s != null && s.length == 4) {
                    // Closes input
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(birthdayContainer.windowToken, 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * With edit set to null, the three-digit-year exemption does not apply. Callers must treat
     * Long.MIN_VALUE as "no valid date".
     */
    fun getUnixTimeStamp() : Long {
        return validateBirthday(null, day.text.toString(), month.text.toString(), year.text.toString(), false)
    }

    /**
     * True only when all three fields are blank, so a partly filled picker is neither empty nor
     * valid.
     */
    fun isEmpty() : Boolean {
        return day.text.toString().isEmpty() &&
                month.text.toString().isEmpty() &&
                year.text.toString().isEmpty()
    }
}
