/*
 * A vertical RecyclerView whose inline adapter reads the contents list. Each item inflates one
 * layout and shows either its text or, for image and video types, the image Glide loads from its
 * url. setData replaces the list and redraws all rows. setOnPlayVideoClick sets the handler that a
 * tap on a video item calls.
 */
package dk.sg.cp.features.newsfeed.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.GlideApp
import dk.sg.cp.R
import dk.sg.cp.api.CPNewsFeedContent
import dk.sg.cp.ext.setVisible

/**
 * A news item's content blocks: text, or an image or video (a tap plays the video). A block
 * marked with showExpiryLabel "true" shows its expiry text.
 */
class NewsFeedDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var contents: List<CPNewsFeedContent> = emptyList()
    private var onPlayVideoClick: (CPNewsFeedContent) -> Unit = {}

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = contents.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_news_content, parent, false)) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val content = contents[position]
                // Any other contentType, including null, is treated as text.
                val media = content.contentType == "image" || content.contentType == "video"
                val view = holder.itemView
                view.findViewById<TextView>(R.id.newsContentText).apply {
                    // Text and image views are toggled on every bind, so a recycled row never
                    // shows both.
                    setVisible(!media)
                    text = content.text
                }
                view.findViewById<ImageView>(R.id.newsContentImage).apply {
                    setVisible(media)
                    // Glide is given the image view itself as the lifecycle target, so loading is
                    // tied to that view.
                    if (media) GlideApp.with(this).load(content.url).into(this)
                    // The listener is set on every item, but only video items call the handler.
                    // The handler is read at tap time, so it can be set after binding.
                    setOnClickListener { if (content.contentType == "video") onPlayVideoClick(content) }
                }
                view.findViewById<TextView>(R.id.newsContentExpiry).apply {
                    // Case-insensitive, so "TRUE" also shows the label; null or any other value
                    // hides it.
                    setVisible(content.showExpiryLabel.equals("true", ignoreCase = true))
                    text = content.expiryDateTxt
                }
            }
        }
    }

    fun setOnPlayVideoClick(listener: (CPNewsFeedContent) -> Unit) {
        onPlayVideoClick = listener
    }

    fun setData(list: List<CPNewsFeedContent>) {
        contents = list
        // Rebinds every row, since no comparison of the old and new lists is made.
        adapter?.notifyDataSetChanged()
    }
}
