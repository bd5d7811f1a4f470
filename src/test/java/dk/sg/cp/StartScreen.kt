package dk.sg.cp

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import backend.BackendServer
import dk.sg.cp.features.common.MainActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command of the README: starts the program (App, whose start-up sets up the library
 * and loads the translations and member settings), then the launcher, under Robolectric, and
 * prints what the screen shows, the view tree with its texts, and writes it as target/screen.png.
 * The backend stand-in serves it on https://localhost:18443.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class StartScreen {

    companion object {
        /** App's start-up calls the backend, so the stand-in is up before App is created. */
        @JvmStatic
        @BeforeClass
        fun backend() = BackendServer.start()
    }

    @Test
    fun start() {
        val end = System.currentTimeMillis() + 10_000
        while (!AppSettings.cpSettings.featureToggles.scanAndGo && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val root = activity.window.decorView
        println(describe(root, ""))
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen written to target/screen.png")
        } catch (e: Throwable) {
            println("no PNG: native graphics did not load ($e)")
        }
    }

    private fun describe(view: View, indent: String): String {
        if (view.visibility != View.VISIBLE) return ""
        val id = if (view.id != View.NO_ID) try { " #" + view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val sb = StringBuilder("$indent${view.javaClass.simpleName}$id$text\n")
        if (view is BottomNavigationView) {
            for (i in 0 until view.menu.size()) {
                val item = view.menu.getItem(i)
                sb.append("$indent  tab \"${item.title}\"${if (item.itemId == view.selectedItemId) " (selected)" else ""}\n")
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) sb.append(describe(view.getChildAt(i), "$indent  "))
        }
        return sb.toString()
    }
}
