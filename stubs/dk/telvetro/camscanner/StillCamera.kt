// Stand-in for the device camera: while open, it shows the still picture a caller puts before it as a frame every 50 ms.
package dk.telvetro.camscanner

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

object StillCamera {
    private const val FRAME_INTERVAL_MS = 50L

    private val handler = Handler(Looper.getMainLooper())
    private val consumers = CopyOnWriteArrayList<(Bitmap) -> Unit>()
    private var picture: Bitmap? = null

    private val nextFrame = object : Runnable {
        override fun run() {
            val frame = picture ?: return
            consumers.forEach { it(frame) }
            if (consumers.isNotEmpty()) handler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    val isOpen: Boolean
        get() = consumers.isNotEmpty()

    fun open(consumer: (Bitmap) -> Unit) {
        if (!consumers.addIfAbsent(consumer)) return
        restartFrames()
    }

    fun close(consumer: (Bitmap) -> Unit) {
        consumers.remove(consumer)
        if (consumers.isEmpty()) handler.removeCallbacks(nextFrame)
    }

    /** Puts a picture before the camera; null takes it away. */
    fun show(picture: Bitmap?) {
        this.picture = picture
        restartFrames()
    }

    private fun restartFrames() {
        handler.removeCallbacks(nextFrame)
        if (consumers.isNotEmpty()) handler.post(nextFrame)
    }
}
