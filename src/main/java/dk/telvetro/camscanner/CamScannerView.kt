/*
 * Decodes camera frames into a stream of barcode texts. startCamera registers frameConsumer with
 * StillCamera and ties it to the owner's lifecycle, so ON_DESTROY calls stopCamera. Each frame is
 * cropped to its centered part and decoded by one shared ZXing reader, limited to the formats from
 * setBarcodeFormats. Each successful read is pushed into barcodesStream, and frames with no
 * readable code produce nothing.
 */
package dk.telvetro.camscanner

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Camera preview that decodes each camera frame and streams the barcodes it reads. Only the
 * centered part of a frame given by croppingThresholdX/Y (fractions of width and height) is read.
 */
class CamScannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var croppingThresholdX: Float = 1f
    var croppingThresholdY: Float = 1f

    private val reader = MultiFormatReader()

    private val codes = MutableSharedFlow<String>(extraBufferCapacity = 64)

    val barcodesStream: Flow<String> = codes.asSharedFlow()

    /**
     * tryEmit never suspends, so a code is lost when nothing is collecting or when the 64-slot
     * buffer is full.
     */
    private val frameConsumer: (Bitmap) -> Unit = { frame -> decode(frame)?.let { codes.tryEmit(it) } }

    private val closeOnDestroy = LifecycleEventObserver { owner, event ->
        if (event == Lifecycle.Event.ON_DESTROY) stopCamera(owner)
    }

    init {
        setBarcodeFormats(BarcodeFormat.values().toList())
    }

    fun setBarcodeFormats(formats: List<BarcodeFormat>) {
        reader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats.map { it.zxing }))
    }

    fun startCamera(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(closeOnDestroy)
        StillCamera.open(frameConsumer)
    }

    fun stopCamera(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(closeOnDestroy)
        StillCamera.close(frameConsumer)
    }

    private fun decode(frame: Bitmap): String? {
        // The thresholds are clamped to 0..1 and each side is kept at least 1 pixel. For example,
        // a 1280x720 frame with 0.5 and 0.25 reads a 640x180 area starting at x 320, y 270.
        val width = (frame.width * croppingThresholdX.coerceIn(0f, 1f)).toInt().coerceAtLeast(1)
        val height = (frame.height * croppingThresholdY.coerceIn(0f, 1f)).toInt().coerceAtLeast(1)
        val pixels = IntArray(width * height)
        frame.getPixels(pixels, 0, width, (frame.width - width) / 2, (frame.height - height) / 2, width, height)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels)))).text
        } catch (e: ReaderException) {
            null
        } finally {
            // Resets the shared reader after every attempt, whether or not it read a code, before
            // the next frame.
            reader.reset()
        }
    }
}
