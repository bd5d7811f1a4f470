package dk.telvetro.scanandgo.kt.screen.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R

/** Edits the employee number: save hands it to the accept listener, back to the reject listener. */
class EmployeeCardFragment : Fragment() {
    var employeeCardScreenRejectListener: () -> Unit = {}
    var employeeCardScreenAcceptListener: (String) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_employee, container, false).apply {
            val field = findViewById<EditText>(R.id.fieldEmployeeNumber)
            field.setText(AccountHolder.profile.employeeId)
            findViewById<View>(R.id.btnSave).setOnClickListener {
                employeeCardScreenAcceptListener(field.text.toString().trim())
            }
            findViewById<View>(R.id.btnClose).setOnClickListener { employeeCardScreenRejectListener() }
        }
}
