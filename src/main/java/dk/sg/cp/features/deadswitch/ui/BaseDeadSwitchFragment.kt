/*
 * Common base for dead-switch pages; passes the binding inflater unchanged to BaseFragment.
 */
package dk.sg.cp.features.deadswitch.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import dk.sg.cp.BaseFragment

abstract class BaseDeadSwitchFragment<VB : ViewBinding>(inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) : BaseFragment<VB>(inflate)
