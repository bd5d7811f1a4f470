package dk.telvetro.scanandgo.scanner.widget

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import dk.telvetro.scanandgo.scanner.R

/** A picture of [text] as a barcode of [format], as the camera would see it. */
fun barcodePicture(text: String, format: BarcodeFormat): Bitmap {
    // 600×200 is the requested size. The bitmap below takes its dimensions from the matrix itself,
    // so it matches whatever size the writer returns.
    val matrix = MultiFormatWriter().encode(text, format, 600, 200)
    // Pixels are filled row by row, as setPixels with a stride of matrix.width expects. For
    // example, with a width of 600, index 601 is x = 1, y = 1.
    val pixels = IntArray(matrix.width * matrix.height) { i ->
        if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
    }
    return Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply {
        setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)
    }
}

/** The app, with the scanner's inactivity timeout cut to [timeoutSec] seconds. */
class ShortTimeoutApp(private val base: Application, private val timeoutSec: Int) : Application() {
    /**
     * Only getApplicationContext is replaced. Resources read directly through this Application
     * object, rather than its application context, are not overridden.
     */
    override fun getApplicationContext(): Context = object : ContextWrapper(base) {
        override fun getResources(): Resources =
            object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
                // Every id other than INACTIVITY_TIMEOUT_SEC falls through to the real resources.
                override fun getInteger(id: Int) =
                    if (id == R.integer.INACTIVITY_TIMEOUT_SEC) timeoutSec else super.getInteger(id)
            }
    }
}
