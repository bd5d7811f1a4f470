package dk.telvetro.scanandgo.kt.screen.main

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.BaseFragment
import dk.telvetro.scanandgo.lib.R

/** The plain background shown behind the enroll flow. */
class EmptyWelcomeFragment : Fragment(R.layout.fragment_main_welcome_empty)

/** The welcome page; its Next button hands over to [setOnNext]'s action. */
class FragmentWelcome : BaseFragment<ViewBinding>({ inflater, container, _ ->
    inflater.inflate(R.layout.fragment_main_welcome, container, false).let { root -> ViewBinding { root } }
}) {
    private var onNext: () -> Unit = {}

    fun setOnNext(action: () -> Unit) {
        onNext = action
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btnNext).setOnClickListener {
            Preferences.isAgeConfirmed = true
            onNext()
        }
    }
}
