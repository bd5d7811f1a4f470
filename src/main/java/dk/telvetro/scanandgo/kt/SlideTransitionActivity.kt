package dk.telvetro.scanandgo.kt

import android.os.Bundle
import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

import dk.telvetro.scanandgo.lib.R

/**
 * A screen that slides in from the right and slides out to the right when it finishes.
 */
open class SlideTransitionActivity<VB : ViewBinding>(inflate: (LayoutInflater) -> VB) : BaseActivity<VB>(inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
