/*
 * Shows a seasonal banner image from a URL built from a configured file name. Glide loads it as a
 * Bitmap into a custom target, and the scale type is picked from the bitmap's width unless
 * branding shows clubs.
 */
package dk.sg.cp.features.offers.home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import dk.sg.cp.AppSettings
import dk.sg.cp.GlideApp
import dk.sg.cp.R
import dk.sg.cp.helpers.BrandingUtil

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.jetbrains.anko.imageBitmap

class HomeItemSeasonImageViewHolder @JvmOverloads constructor(view: View,
									adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
									sticky: Boolean = false) : FlexibleViewHolder(view, adapter, sticky) {

	private val seasonalImage: ImageView = itemView.findViewById(R.id.seasonalImage)
	fun set() {
		// The configured seasonalImage value is put into a fixed path by %s substitution.
		val imageUrl = String.format("https://media.example/cp/images/%s", AppSettings.cpSettings.config.seasonalImage)

		// With no context, no load is started and the image stays unchanged.
		itemView.context?.let { ctx ->
			GlideApp.with(ctx)
					.asBitmap()
					.load(imageUrl)
					.into(object : CustomTarget<Bitmap>() {
						override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
							// When clubs are shown, the scale type is not touched and keeps
							// whatever the layout set.
							if (BrandingUtil.isShowClubs().not()) {
								// A 600px-wide bitmap uses FIT_CENTER, so the whole image shows.
								// One 800px wide uses CENTER_CROP, which fills the view and trims
								// the edges.
								if (resource.width < 700) {
									seasonalImage.scaleType = ImageView.ScaleType.FIT_CENTER
								} else {
									seasonalImage.scaleType = ImageView.ScaleType.CENTER_CROP
								}
							}
							seasonalImage.imageBitmap = resource
						}

						override fun onLoadCleared(placeholder: Drawable?) {
						}
					})
		}
	}
}
