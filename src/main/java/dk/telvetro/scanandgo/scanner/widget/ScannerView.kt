/*
 * Hosts a barcode camera preview, turns its barcode stream into item callbacks, and stops the
 * camera after a period without user activity. Call initPreview first: it stores the lifecycle
 * owner, starts collecting barcodes and starts the camera. Most user actions and handler
 * assignments call updateLastActivityTime, which restarts a single Timer. When that Timer fires,
 * it shows the save-battery overlay and stops the camera, and a tap on the overlay resumes the
 * preview. When no owner was given, the camera calls find one by walking the view's context.
 */
package dk.telvetro.scanandgo.scanner.widget

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import dk.telvetro.camscanner.BarcodeFormat
import dk.telvetro.camscanner.filterDuplicateCodesWithinWindow
import dk.telvetro.camscanner.withErrorCorrectionWindow
import dk.telvetro.scanandgo.scanner.R
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import dk.telvetro.scanandgo.scanner.databinding.ViewScannerBinding
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ScannerView @JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    val binding: ViewScannerBinding = ViewScannerBinding.inflate(
            LayoutInflater.from(context),
            this
    )

    private var lifecycleOwner: LifecycleOwner? = null

    // Read lazily from an integer resource in seconds, so it is only touched after the init check
    // has confirmed ScannerLibrary is initialized.
    private val timerTimeout: Long by lazy {
        ScannerLibrary.applicationContext.resources.getInteger(R.integer.INACTIVITY_TIMEOUT_SEC).toLong()
    }
    private var timer: Timer? = null

    // Assigning a handler also restarts the inactivity timer.
    var onItemAdded: (String) -> Unit = {}
        set(value) {
            field = value
            updateLastActivityTime()
        }

    var onSettingsLongClickListener: () -> Unit = {}
        set(value) {
            field = value
            binding.devsupportArea.setOnLongClickListener {
                updateLastActivityTime()
                value()
                true
            }
        }

    var onManualScanClickListener: () -> Unit = {}
        set(value) {
            field = value
            binding.scanManual.setOnClickListener {
                updateLastActivityTime()
                value()
            }
        }

    // Assigning a handler immediately checks the stored crash flag, so the error is reported to
    // the handler set at that moment.
    var onError: (message: String) -> Unit = {}
        set(value) {
            field = value
            showErrorIfCrash()
        }

    // The JVM names differ from the property setters' names, which would otherwise clash with
    // these functions' signatures.
    @JvmName("onItemAdded") fun setOnItemAdded(value: (String) -> Unit) { onItemAdded = value }
    @JvmName("onSettingsLongClick") fun setOnSettingsLongClickListener(value: () -> Unit) { onSettingsLongClickListener = value }
    @JvmName("onManualScanClick") fun setOnManualScanClickListener(value: () -> Unit) { onManualScanClickListener = value }
    @JvmName("onError") fun setOnError(value: (message: String) -> Unit) { onError = value }

    init {
        // error() throws IllegalStateException, so the view cannot even be inflated before
        // ScannerLibrary.init.
        if (!ScannerLibrary.initialized) {
            error("You must call ScannerLibrary.init before using ScannerView")
        }
        binding.cameraPreviewSettings.visibility = View.INVISIBLE
    }

    fun initPreview(lifecycleOwner: LifecycleOwner?) {
        // A null owner makes the whole call a no-op, leaving no collector, no formats and no
        // timer.
        lifecycleOwner?.let {
            this.lifecycleOwner = it

            binding.cameraView.setBarcodeFormats(listOf(
                    BarcodeFormat.EAN_8,
                    BarcodeFormat.EAN_13,
                    BarcodeFormat.ITF,
                    BarcodeFormat.CODE_128
            ))

            // onItemAdded is read at each emission, so a handler assigned later still receives
            // codes, and collectLatest cancels a still-running handler call when a newer code
            // arrives.
            it.lifecycleScope.launch(Dispatchers.Main) {
                // Apply correction window, then drop repeated codes
                binding.cameraView.barcodesStream.withErrorCorrectionWindow(500, 5)
                        .filterDuplicateCodesWithinWindow(2000)
                        .collectLatest {
                            onItemAdded.invoke(it)
                        }
            }

            updateLastActivityTime()
            startPreview()
        }
    }

    fun startPreview() {
        // Uses the owner from initPreview, or else the one found through the context.
        lifecycleOwner()?.let {
            binding.cameraView.startCamera(it)
        }
    }

    fun stopPreview() {
        lifecycleOwner()?.let {
            binding.cameraView.stopCamera(it)
        }
    }

    fun destroyPreview() {
        lifecycleOwner()?.let {
            binding.cameraView.stopCamera(it)
        }
    }

    fun hideSaveBatteryView() {
        updateLastActivityTime()
        // The timer is reset first, and the camera restarts only if the overlay was actually
        // showing.
        if (binding.saveBatteryView.visibility == View.VISIBLE) {
            binding.saveBatteryView.visibility = View.GONE
            binding.scanManual.visibility = View.VISIBLE

            startPreview()
        }
    }

    public fun updateLastActivityTime() {
        // Only one Timer is kept, and each call replaces it, so the countdown always measures from
        // the most recent activity.
        timer?.cancel()
        timer = Timer()
        // After the inactivity timeout, show the save battery view and stop the camera
        timer?.schedule(object : TimerTask() {
            override fun run() {
                timer?.cancel()
                binding.saveBatteryView.post {
                    binding.saveBatteryView.visibility = View.VISIBLE
                    binding.scanManual.visibility = View.GONE
                    binding.saveBatteryView.setOnClickListener {
                        hideSaveBatteryView()
                    }
                    stopPreview()
                }
            }
        }, TimeUnit.SECONDS.toMillis(timerTimeout))
    }

    /**
     * Shows the error to the user if the app crashed when using the camera previously
     */
    private fun showErrorIfCrash() {
        if (ScannerPreferences.isCameraPreviewCrash) {
            ScannerPreferences.isCameraPreviewCrash = false
            onError(resources.getString(R.string.ChangeCameraEngine_automatic))
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels the pending timeout so it cannot hide the controls or stop the camera after the
        // view has left the window.
        timer?.cancel()
        super.onDetachedFromWindow()
    }

    private fun lifecycleOwner() : LifecycleOwner? {
        // Without an owner from initPreview, look it up through the view's context
        if (lifecycleOwner == null) {
            return this.lifecycleOwner(context)
        }
        return lifecycleOwner
    }

    private fun lifecycleOwner(context: Context) : LifecycleOwner? {
        // Unwrap ContextWrappers until a LifecycleOwner is reached, at most 20 times
        var currentContext = context
        var maxTry = 20
        // Loops until a LifecycleOwner is reached or 20 unwraps are used up. If it ends on a
        // non-owner, the final as? cast yields null.
        while (maxTry > 0 && currentContext !is LifecycleOwner) {
            currentContext = (currentContext as ContextWrapper).baseContext
            maxTry--
        }

        if (currentContext is FragmentActivity) {
            val activity = currentContext
            // In a FragmentActivity, the fragment whose tag equals the top back-stack entry's name
            // is preferred. If none is found, the activity itself is returned.
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                val backStackEntryName = activity.supportFragmentManager.getBackStackEntryAt(activity.supportFragmentManager.backStackEntryCount - 1).name
                val fragment = activity.supportFragmentManager.findFragmentByTag(backStackEntryName)
                if (fragment is LifecycleOwner) {
                    return fragment
                }
            }
        }
        return currentContext as? LifecycleOwner
    }


}
