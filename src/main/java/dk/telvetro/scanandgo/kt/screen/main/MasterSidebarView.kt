package dk.telvetro.scanandgo.kt.screen.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import dk.telvetro.scanandgo.lib.R

/** The side menu's view: the account, the store picker, the version and logout. */
class MasterSidebarView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_scan_sidebar, this, true)
    }
}
