package dk.sg.cp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import dk.sg.cp.helpers.BrandingUtil
import moxy.MvpAppCompatFragment

/**
 * Base of the host's fragments: binding holds the views from onCreateView on, and keeps the last
 * ones after onDestroyView, so that a callback posted by the view still finds them.
 */
abstract class BaseFragment<VB : ViewBinding>(private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) : MvpAppCompatFragment() {

    lateinit var binding: VB
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflate(inflater, container, false).also { binding = it }.root

    fun useLightStatusBarText() {
        val window = activity?.window ?: return
        window.decorView.systemUiVisibility = BrandingUtil.getStatusBarLightTextColor(activity)
        window.statusBarColor = getDarkStatusBarBgColor(requireContext())
    }

    fun useDarkStatusBarText() {
        val window = activity?.window ?: return
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        window.statusBarColor = getDarkStatusBarBgColor(requireContext())
    }

    open fun getDarkStatusBarBgColor(ctx: Context): Int = BrandingUtil.getDarkStatusBarBgColor(ctx)

    fun showError(err: Throwable) = DialogUtils.showError(activity, err)

    /** Tells the user when the device has no network. */
    fun testNet() = DialogUtils.showNetDialog(activity)

    /** The header over the list (the view after it) fades in over the list's first 200 px of scroll. */
    fun applyFadeHeaderToRecycleView(rv: RecyclerView) {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val header = (rv.parent as? ViewGroup)?.let { it.getChildAt(it.indexOfChild(rv) + 1) } ?: return
                header.alpha = (rv.computeVerticalScrollOffset() / 200f).coerceIn(0f, 1f)
            }
        })
    }
}
