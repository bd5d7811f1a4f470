/*
 * Developer screens and a helper: a section enum that orders the developer menu, a clipboard
 * helper, a check-in inspector and an events inspector. The check-in screen reads CheckinReport
 * only when it opens and after its start or stop button runs, so it shows a snapshot rather than a
 * live view. The events screen is registered with EventProvider from onCreate to onDestroy and
 * appends the class name of each event it receives to an in-memory log.
 */
package dk.telvetro.scanandgo.kt.screen.dev

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.kt.BaseActivity
import dk.telvetro.scanandgo.kt.checkin.CheckinReport
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.sdk.EventProvider

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The groups of the developer menu, in the order they are listed. */
enum class TestSection {
    /**
     * Declaration order is display order: DeveloperActivity groups rows by section through
     * toSortedMap, which compares enum constants by ordinal.
     */
    Scanning, Tools, UserInfo, BasketInfo, ApplicationInfo
}

/**
 * Replaces the current primary clip with text under the label "dev" and confirms with a short
 * toast.
 */
fun copyToClipboard(text: String, host: BaseActivity<*>) {
    (host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("dev", text))
    Toast.makeText(host, "Copied", Toast.LENGTH_SHORT).show()
}

/** The check-in inspector: the state and report of the last check-in, with start and stop. */
class CheckinActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_dev_checkin)
        findViewById<TextView>(R.id.DevCheckin_Start).setOnClickListener {
            CheckinService.checkin(true)
            show()
        }
        findViewById<TextView>(R.id.DevCheckin_Stop).setOnClickListener {
            CheckinService.stop()
            show()
        }
        show()
    }

    private fun show() {
        findViewById<TextView>(R.id.DevCheckin_Status).text = CheckinReport.trackState().name
        findViewById<TextView>(R.id.DevCheckin_Log).text = CheckinReport.report()
    }
}

/** The events inspector: every event posted on the library's event bus while it is open. */
class EventsActivity : AppCompatActivity() {

    private val log = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_dev_events)
        findViewById<TextView>(R.id.DevEvents_ClearLog).setOnClickListener {
            // The buffer and the view are cleared together; clearing only the view would bring the
            // old lines back with the next event.
            log.clear()
            findViewById<TextView>(R.id.DevEvents_Log).text = ""
        }
        EventProvider.subscribe(this)
    }

    override fun onDestroy() {
        EventProvider.unsubscribe(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Any) {
        log.append(event.javaClass.simpleName).append('\n')
        findViewById<TextView>(R.id.DevEvents_Log).text = log
    }
}
