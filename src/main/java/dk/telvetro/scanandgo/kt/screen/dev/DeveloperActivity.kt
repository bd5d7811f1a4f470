/*
 * Builds the developer menu from TestAction: the check-in report on top, then one header per
 * section and one row per visible action. The list is rebuilt from scratch when the screen opens
 * and whenever a DeveloperItemsDataChangedEvent arrives on the main thread, which it receives only
 * between onCreate and onDestroy.
 */
package dk.telvetro.scanandgo.kt.screen.dev

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import dk.telvetro.scanandgo.kt.BaseActivity
import dk.telvetro.scanandgo.kt.DeveloperItemsDataChangedEvent
import dk.telvetro.scanandgo.kt.checkin.CheckinReport
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.lib.databinding.EmptyBinding
import dk.telvetro.scanandgo.sdk.EventProvider

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The developer menu, opened in developer mode: the check-in report and the [TestAction] rows by
 * section. A tap runs the row; rows that autoclose end the menu, the others show their new title.
 */
class DeveloperActivity : BaseActivity<EmptyBinding>(EmptyBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_dev_support)
        EventProvider.subscribe(this)
        showRows()
    }

    override fun onDestroy() {
        EventProvider.unsubscribe(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChanged(event: DeveloperItemsDataChangedEvent) = showRows()

    private fun showRows() {
        findViewById<TextView>(R.id.textInfo).text = CheckinReport.report()
        val list = findViewById<LinearLayout>(R.id.list)
        list.removeAllViews()
        // Hidden actions are dropped first, so a section whose actions are all hidden gets no
        // header; groupBy keeps TestAction's declaration order within a section, and toSortedMap
        // orders the sections by TestSection ordinal.
        TestAction.values().filterNot { it.shouldHide() }.groupBy { it.section }.toSortedMap().forEach { (section, actions) ->
            list.addView(layoutInflater.inflate(R.layout.view_dev_header, list, false).apply {
                findViewById<TextView>(R.id.textSectionName).text = section.name
            })
            actions.forEach { action ->
                list.addView(layoutInflater.inflate(R.layout.view_dev_row, list, false).apply {
                    findViewById<TextView>(R.id.textActionName).text = action.dynamicTitle()
                    setOnClickListener { onRow(action, this) }
                })
            }
        }
    }

    private fun onRow(action: TestAction, row: View) {
        action.execute(this)
        // Only the tapped row's title is refreshed; the other rows keep their titles until the
        // next rebuild.
        if (action.autoclose) finish() else row.findViewById<TextView>(R.id.textActionName).text = action.dynamicTitle()
    }
}
