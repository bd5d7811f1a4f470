package dk.telvetro.scanandgo.kt.screen.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import dk.telvetro.scanandgo.lib.R

/** The plain background shown behind the enroll flow. */
class EmptyWelcomeFragment : Fragment(R.layout.fragment_main_welcome_empty)

/** The welcome page; its Next button hands over to [setOnNext]'s action. */
class FragmentWelcome : Fragment() {
    private var onNext: () -> Unit = {}

    fun setOnNext(action: () -> Unit) {
        onNext = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_welcome, container, false).apply {
            findViewById<View>(R.id.btnNext).setOnClickListener { onNext() }
        }
}
