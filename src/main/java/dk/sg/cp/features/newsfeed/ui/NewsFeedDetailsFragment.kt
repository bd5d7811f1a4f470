/*
 * Shows one news feed item in detail. The host must set cpNewsFeed, onQuit and onPlayVideoClick
 * before the view is created, because onViewCreated wires the swipe to onQuit and configure reads
 * the feed straight away. configure sets the title at once and then posts the content fill to a
 * main-looper handler, whose pending work onDestroyView clears. The type of the first content item
 * decides between a media layout, which carries the expiry fields on that item, and an article
 * header with an image and an expiry label.
 */
package dk.sg.cp.features.newsfeed.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import dk.sg.cp.BaseFragment
import dk.sg.cp.GlideApp
import dk.sg.cp.api.CPNewsFeed
import dk.sg.cp.api.CPNewsFeedContent
import dk.sg.cp.components.FlingRelativeLayout
import dk.sg.cp.databinding.FragmentNewsFeedDetailsBinding
import dk.sg.cp.ext.setVisible
import dk.sg.cp.helpers.ColorsUtil

class NewsFeedDetailsFragment : BaseFragment<FragmentNewsFeedDetailsBinding>(FragmentNewsFeedDetailsBinding::inflate) {

    /**
     * Reading this before it is assigned throws, so it must be set before onViewCreated runs.
     */
    lateinit var cpNewsFeed: CPNewsFeed
    var onQuit: () -> Unit = {}

    var onPlayVideoClick: (CPNewsFeedContent) -> Unit = {}

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The root view is cast to FlingRelativeLayout, so the inflated layout's root must be that
     * type or the cast throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as FlingRelativeLayout).setOnSwipe(onQuit)

        configure()
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun configure() {
        useDarkStatusBarText()

        binding.viewBtnCloseNewsDeedDetails.setOnClickListener {
            onQuit.invoke()
        }

        // The local copy pins the instance the delayed lambda uses, even if the property is
        // reassigned later.
        val cpNewsFeed = cpNewsFeed

        binding.progressView.setVisible(true)

        if (cpNewsFeed.myStoreTitle.isNotEmpty() ||
                cpNewsFeed.newTitleTxt?.isNotEmpty() == true) {
            binding.tvStoreTitle.setVisible(true)

            // For example, an empty myStoreTitle with newTitleTxt "Sale" shows "Sale", while a
            // non-empty myStoreTitle always takes precedence.
            val title = cpNewsFeed.myStoreTitle.ifEmpty {
                cpNewsFeed.newTitleTxt
            }
            binding.tvStoreTitle.text = title

        }else {
            binding.tvStoreTitle.setVisible(false)
        }

        // Forward video clicks to the callback
        binding.newsFeedDetailView.setOnPlayVideoClick { content ->
            onPlayVideoClick.invoke(content)
        }

        // Content is filled in only after a fixed 1000 ms delay on the main thread, and the
        // progress view stays visible until then. A view destroyed before that drops the fill.
        handler.postDelayed({
            binding.progressView.setVisible(false)
            cpNewsFeed.content.let { list ->
                if(list.isNotEmpty()) {
                    val firstItem = list.get(0)
                    // For an image or video first item, the header is hidden and the feed's expiry
                    // fields are copied onto that item before setData. Any other type shows the
                    // header instead.
                    if(firstItem.contentType == "image" || firstItem.contentType == "video") {
                        binding.layoutArticleHeader.setVisible(false)

                        //Define label and expiry info
                        with(list.first()) {
                            showExpiryLabel = cpNewsFeed.showExpiryLabel
                            expiryDateTxt = cpNewsFeed.expiryDateTxt
                        }
                    }else {
                        binding.layoutArticleHeader.setVisible(true)

                        if(cpNewsFeed.imageUrl.isNotEmpty()) {
                            GlideApp.with(binding.ivNewsFeedImage)
                                .load(cpNewsFeed.imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(object : CustomTarget<Drawable>() {

                                    // Any exception while setting the drawable is printed and
                                    // otherwise ignored.
                                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                        try {
                                            binding.ivNewsFeedImage.setImageDrawable(resource)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }
                                })
                        }

                        // Only the string "true", in any letter case, shows the expiry header. Any
                        // other value, including an empty one, hides it.
                        if (cpNewsFeed.showExpiryLabel.equals("true",ignoreCase = true)) {
                            binding.layoutExpiryDateHeader.setVisible(true)
                            binding.tvExpiryDateHeader.text = cpNewsFeed.expiryDateTxt
                        }else {
                            binding.layoutExpiryDateHeader.setVisible(false)
                        }
                    }

                    binding.newsFeedDetailView.setData(list)

                    // The last item's colour, if not blank, is stored without '#' and gets it
                    // prepended; for example, "FF0000" is passed on as "#FF0000".
                    list.last().backgroundColor.takeIf { color -> color.isNotBlank() }?.let { hexCode ->
                        val color = ColorsUtil.getBackgroundColorNewsFeed("#$hexCode")
                        binding.layoutMainNewsDetail.setBackgroundColor(color)
                    }
                }
            }
        }, 1000)
    }
}
