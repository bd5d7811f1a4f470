/*
 * Binds one shopping-list item and its optional product details into a swipeable row, filling
 * name, price, discount, brand, weight and unit price, image and offer badges. set() is the entry
 * point. It writes the views and then attaches click handlers that flip the checked state, open or
 * close the quantity stepper, and change the quantity. Each of these handlers reports back to the
 * owning adapter, which is cast to ShoppingListAdapter wherever it is used. The stepper closes
 * itself three seconds after the last interaction through the adapter's timerHandler, using the
 * item as the token, so each row's pending close can be cancelled on its own.
 */
package dk.sg.cp.features.shoppinglist.v2.ui.widgets

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import dk.sg.cp.GlideApp
import dk.sg.cp.R
import dk.sg.cp.api.algolia.ProductInfo
import dk.sg.cp.data.CPShoppingListItem
import dk.sg.cp.ext.asCurrencyWithSeparatorDashed
import dk.sg.cp.ext.crossOut
import dk.sg.cp.ext.removeCrossOut
import dk.sg.cp.ext.setVisible
import dk.sg.cp.extensions.CustomTypefaceSpan
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.extensions.setFormattedTranslation
import dk.sg.cp.extensions.setSimpleTranslation
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.helpers.PriceFormatter

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Views declared nullable may be missing from the inflated layout, and every use reaches them
 * through ?. so such layouts still bind. btnDecrease, btnIncrease, container, frontView and
 * coverView are declared non-null, so the layout must contain them or construction fails.
 */
open class ProductItemViewHolder @JvmOverloads constructor(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, stickyHeader: Boolean = false) : FlexibleViewHolder(view, adapter, stickyHeader) {

    val name: TextView? = itemView.findViewById(R.id.name)
    private val brand: TextView? = itemView.findViewById(R.id.brand)
    private val weight: TextView? = itemView.findViewById(R.id.weight)
    private val price: TextView? = itemView.findViewById(R.id.price)
    private val discount: View? = itemView.findViewById(R.id.discount)
    private val discountLabel: TextView? = itemView.findViewById(R.id.discountLabel)
    private val discountValue: TextView? = itemView.findViewById(R.id.discountValue)
    val quantity: TextView? = itemView.findViewById(R.id.quantity)
    val img: ImageView? = itemView.findViewById(R.id.img)
    val btnDecrease: View = itemView.findViewById(R.id.btnDecrease)
    val btnIncrease: View = itemView.findViewById(R.id.btnIncrease)
    internal val quantityContainer: View? = itemView.findViewById(R.id.quantityContainer)
    private val btnQuantityClose: View? = itemView.findViewById(R.id.btnQuantityClose)
    val container: View = itemView.findViewById(R.id.container)

    private val coverLayout: View? = itemView.findViewById(R.id.coverLayout)

    private val frontV : View = itemView.findViewById(R.id.frontView)
    private val rightV: View?= itemView.findViewById(R.id.rightView)
    private val leftV: View? = itemView.findViewById(R.id.leftView)
    private val viewShoppinglistBadge: TextView? = itemView.findViewById(R.id.viewShoppinglistBadge)
    val coverView: View = itemView.findViewById<View>(R.id.coverView)
    private val imgCheck: ImageView? = leftV?.findViewById(R.id.imgCheck)
    private val shadow: ImageView? = leftV?.findViewById(R.id.shadow)
    /**
     * At construction the views are normally not laid out yet, so these usually start at 0; set()
     * refreshes them after layout through post, and the read-only properties below expose the
     * latest values.
     */
    private var leftSwipeIconPos : Int = leftV?.findViewById<View>(R.id.imgCheck)?.right ?: 0
    private var leftSwipeShadowPos : Int = leftV?.findViewById<View>(R.id.shadow)?.right ?: 0
    /**
     * Looks up imgCheck inside the right rear view, which is a different view from the imgCheck
     * field found inside the left rear view.
     */
    private var rightSwipeIconPos : Int = rightV?.findViewById<View>(R.id.imgCheck)?.left ?: 0

    val ivPOfferLogoFotex : ImageView? = itemView.findViewById(R.id.ivPOfferLogoFotex)
    val ivPOfferLogoBilka : ImageView? = itemView.findViewById(R.id.ivPOfferLogoBilka)
    val tvPOfferLabel : TextView? = itemView.findViewById(R.id.tvPOfferLabel)

    val leftSwipeIconPosition : Int
        get() = leftSwipeIconPos

    val leftSwipeShadowPosition : Int
        get() = leftSwipeShadowPos

    val rightSwipeIconPosition : Int
        get() = rightSwipeIconPos


    /**
     * Resolves the theme's fontBold attribute to a font resource, loads it, and spans the whole
     * text with it, so the returned string keeps the same characters and only the typeface
     * changes.
     */
    fun makeBold(text: String, view: View) : SpannableString {

        val result = SpannableString(text)

        val typedValue = TypedValue()
        view.context.theme.resolveAttribute(R.attr.fontBold, typedValue, true)
        val resourceId = typedValue.resourceId

        // Throws NullPointerException when fontBold does not resolve to a font that
        // ResourcesCompat can load.
        val boldTypeface: Typeface = ResourcesCompat.getFont(view.context, resourceId)!!


        val span = CustomTypefaceSpan("", boldTypeface)
        result.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    open fun set(product: CPShoppingListItem, productInfo: ProductInfo?) {

        // The cover is shown only for checked items, and tapping it flips the status back through
        // changePurchaseStatus.
        coverView.setVisible(product.checked)
        coverView.onClick { changePurchaseStatus(product) }

        if(product.checked) {
            name?.crossOut()
        } else {
            name?.removeCrossOut()
        }

        // The left rear view, revealed by swiping, gets a different background and icon depending
        // on the checked state; the shadow can appear only for checked items, and only when
        // branding enables it.
        if (product.checked) {
            leftV?.backgroundColorResource = R.color.sh_list_swipe_left_bg_purchased
            imgCheck?.imageResource = R.drawable.ic_sh_list_plus
            shadow?.isVisible = if (BrandingUtil.isRearViewShadowEnabled()) true else false
        } else {
            leftV?.backgroundColorResource = R.color.sh_list_swipe_left_bg
            imgCheck?.imageResource = R.drawable.ic_check_sh_list
            shadow?.isVisible = false
        }

        // Posted so the positions are read after the next layout pass, when right and left hold
        // real coordinates instead of the construction-time values.
        leftV?.post {
            leftSwipeIconPos = leftV.findViewById<View>(R.id.imgCheck)?.right ?: 0
            leftSwipeShadowPos = leftV.findViewById<View>(R.id.shadow)?.right ?: 0
        }

        rightV?.post {
            rightSwipeIconPos = rightV.findViewById<View>(R.id.imgCheck)?.left ?: 0
        }

        quantity?.text = product.intQty.toString()
        // Holders are recycled, so every bind collapses the stepper at once with zero duration and
        // cancels any pending auto-close for this item.
        runCloseQuantityAnimation(product, true)
        // The catalogue name from productInfo wins, and the list item's own itemName is the
        // fallback.
        name?.text = productInfo?.name ?: product.itemName

        // Without product details, only the name, quantity and image area remain meaningful, so
        // every detail view is hidden.
        if (productInfo == null) {
            price?.isVisible = false
            weight?.isVisible = false
            brand?.isVisible = false
            discount?.isVisible = false
        } else {
            // PriceFormatter writes into the view itself; the view is then shown only if it
            // produced non-empty text.
            price?.let { PriceFormatter().formatPrice(it, productInfo) }
            price?.apply { setVisible(text.isNotEmpty()) }

            // With a positive discountPart, the label shows a translated prefix and discountValue
            // shows the amount. Otherwise the label carries the offer description and the value is
            // hidden. Layouts without label and value fall back to putting the description into
            // discount when it is a TextView.
            if (productInfo.offerDescription.isNotBlank()) {
                if (discountLabel != null && discountValue != null) {
                    if (productInfo.discountPart > 0f) {

                        if (BrandingUtil.isWeblateScreen()) {
                            discountLabel.setFormattedTranslation("S50f_Discount","")
                        } else {
                            // The string resource is formatted with an empty argument, and the
                            // amount itself goes into discountValue below.
                            val prefix = discountLabel.resources.getString(R.string.S50f_Discount)
                            discountLabel.text = String.format(prefix,"")
                        }

                        discountValue.text = asCurrencyWithSeparatorDashed(productInfo.discountPart)
                        discountValue.isVisible = true
                    } else {
                        if (BrandingUtil.isNettoReceiptsExplainer()) {
                            discountLabel.text = makeBold(productInfo.offerDescription,discountLabel)
                        } else {
                            discountLabel.text = productInfo.offerDescription
                        }
                        discountValue.isVisible = false
                    }
                } else {
                    (discount as? TextView)?.text = productInfo.offerDescription
                }
                discount?.isVisible = true
            } else {
                discount?.isVisible = false
            }

            if (productInfo.brand.isNotEmpty()) {
                brand?.text = productInfo.brand
                brand?.isVisible = true
            } else {
                // INVISIBLE rather than GONE keeps the brand's space, so rows with and without a
                // brand keep the same layout.
                brand?.visibility = View.INVISIBLE
            }

            // For example, displayUnits "500", unitsOfMeasure "g", unitsOfMeasurePrice "2495" and
            // unit "kg", with no offer price, give "500 g | " followed by NUMBER_FORMAT's
            // rendering of 24.95 and "/kg".
            if (productInfo.units > 0) {
                var weightText = "${productInfo.displayUnits} ${productInfo.unitsOfMeasure}"

                if (productInfo.unitsOfMeasurePrice.isNotEmpty() && productInfo.unitsOfMeasurePriceUnit.isNotEmpty()) {
                    // Prices are stored in hundredths. A positive offer unit price takes
                    // precedence over the regular unit price; both are divided by 100.
                    val perUnitPrice =
                        if (productInfo.unitsOfMeasureOfferPrice > 0L) productInfo.unitsOfMeasureOfferPrice / 100.0
                        else if (productInfo.unitsOfMeasurePrice.isEmpty()) 0.0
                        else (productInfo.unitsOfMeasurePrice.toDouble() / 100.0)

                    // A zero unit price adds no suffix, leaving only the amount and unit.
                    if (perUnitPrice > 0L) {
                        weightText += " | ${"${ProductInfo.NUMBER_FORMAT.format(perUnitPrice)}/${productInfo.unitsOfMeasurePriceUnit}".trim()}"
                    }
                }

                weight?.text = weightText
                weight?.isVisible = true
            } else {
                weight?.isVisible = false
            }
        }

        // Tapping the cover layout opens the stepper only for unchecked items whose stepper is not
        // already open.
        coverLayout?.onClick {
            val isQuantityOpened = (quantityContainer != null && quantityContainer.isVisible)
            if (!product.checked && !isQuantityOpened) {
                runOpenQuantityAnimation(product)
            }
        }

        container.setOnClickListener {
            changePurchaseStatus(product)
        }

        img?.run {
            setOnClickListener { (mAdapter as ShoppingListAdapter).onImageClick.invoke(productInfo?.fullImageUrl) }
        }

        // Mutates the item in place before updateQuantity, so reaching zero, for example 1 minus
        // 1, closes the stepper instead of showing 0.
        btnDecrease.onClick {
            product.qty -= 1
            updateQuantity(product)
            (mAdapter as ShoppingListAdapter).onProductDecrease.invoke(product)
            (mAdapter as ShoppingListAdapter).sendAddLogEvent(productInfo)
        }

        btnIncrease.onClick {
            // The increment also restarts the three-second auto-close through updateQuantity, so
            // the stepper stays open while the user keeps tapping.
            product.qty += 1
            updateQuantity(product)
            (mAdapter as ShoppingListAdapter).onProductIncrease.invoke(product)
            (mAdapter as ShoppingListAdapter).sendAddLogEvent(productInfo)
        }

        btnQuantityClose?.onClick {
            runCloseQuantityAnimation(product)
        }

        // Translation is applied before the bold step at the end of set(), so that step bolds the
        // translated text.
        if (BrandingUtil.isWeblateScreen()) {
            viewShoppinglistBadge?.setSimpleTranslation("S50_SeeOfferShoppingListItemBadgeText")
        }

        // check if item has offer attached

        viewShoppinglistBadge?.apply {
            val offerId = product.matchedOfferId

            // The badge appears only for items without an algoliaObjectId that carry a non-blank
            // matchedOfferId.
            val isOfferAttached = product.algoliaObjectId.isEmpty() && offerId != null && offerId.isNotBlank()

            setVisible(isOfferAttached)
        }

        viewShoppinglistBadge?.onClick {
            (mAdapter as ShoppingListAdapter).onOfferClick.invoke(product)
        }

        updateImage(product, productInfo)

        // Offer logos are touched only when categoryId is non-blank. For personalized or
        // membership offers, the branding checks are tried in order: the first logo, then the
        // second logo, then the text label. Any other item hides all three.
        product.categoryId?.let {
            if (it.isNotBlank()) {
                if (product.isPersonalizedOffer || product.isMembeshipOffer) {

                    if (BrandingUtil.isAnimationSupported()) {
                        ivPOfferLogoFotex?.setVisible(true)
                        ivPOfferLogoBilka?.setVisible(false)

                        tvPOfferLabel?.setVisible(false)
                    } else if (BrandingUtil.isShowClubs()) {
                        ivPOfferLogoBilka?.setVisible(true)
                        ivPOfferLogoFotex?.setVisible(false)

                        tvPOfferLabel?.setVisible(false)
                    } else if (BrandingUtil.isShowLangPicker()) {
                        // The label is shown only when a non-blank translation exists for it.
                        val tr = getTranslationValue("S50_PofferLabel")
                        if (tr.isNotBlank()) {
                            tvPOfferLabel?.setSimpleTranslation("S50_PofferLabel")
                            tvPOfferLabel?.setVisible(true)
                        } else {
                            tvPOfferLabel?.setVisible(false)
                        }

                        ivPOfferLogoFotex?.setVisible(false)
                        ivPOfferLogoBilka?.setVisible(false)
                    }
                } else {
                    ivPOfferLogoFotex?.setVisible(false)
                    ivPOfferLogoBilka?.setVisible(false)
                    tvPOfferLabel?.setVisible(false)
                }
                // display one of
                // if animation use [ivPOfferLogoFotex] else
                // [ivPOfferLogoBilka]
                // use [tvPOfferLabel] to display alternative
            }

        }


        // Runs after visibility and text are set, so only a visible badge gets its current text
        // re-set in bold.
        if (BrandingUtil.isNettoReceiptsExplainer()) {
            if (viewShoppinglistBadge != null) {
                if (viewShoppinglistBadge.visibility == View.VISIBLE) {
                    viewShoppinglistBadge.text = makeBold(viewShoppinglistBadge.text.toString(), viewShoppinglistBadge)
                }
            }
        }
    }

    /**
     * These overrides give FlexibleViewHolder the foreground view and the rear views it uses for
     * swiping.
     */
    override fun getFrontView(): View = frontV
    override fun getRearRightView(): View? = rightV
    override fun getRearLeftView(): View? = leftV

    /**
     * A quantity at or below zero closes the stepper. Otherwise the new count is shown with a
     * scale pulse, and the auto-close is pushed back three seconds. In both cases the adapter
     * recomputes its totals.
     */
    open fun updateQuantity(product: CPShoppingListItem) {
       if (product.qty.toInt() <= 0) {
           runCloseQuantityAnimation(product)
       } else {
           quantity?.text = product.intQty.toString()
           runQuantityScaleAnimation()
           resetTimer(product)
       }

        (mAdapter as ShoppingListAdapter).updateTotals()
    }

    /**
     * Hides the cover and animates the buttons, the quantity and its container into their open
     * positions. Scheduling the auto-close at the end means an opened stepper always closes itself
     * unless it is used again.
     */
    private fun runOpenQuantityAnimation(item: CPShoppingListItem, noAnimation: Boolean = false) {
        coverLayout?.isVisible = false
        AnimatorSet().apply {

            val btnDecreaseAnim = AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_btn_move_left).apply {
                setTarget(btnDecrease)
            }

            val btnIncreaseAnim = AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_btn_move_right).apply {
                setTarget(btnIncrease)
            }

            val quantityAnim = AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_quantity_move_left).apply {
                setTarget(quantity)
            }

            // The container is made visible for the normal animated open.
            quantityContainer?.isVisible = noAnimation.not()

            val quantityContainerAnim = AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_cover_move_left).apply {
                quantityContainer?.let { setTarget(it) }
            }



            // Zero duration on the set overrides the children's durations, so the views jump
            // straight to their end values.
            if (noAnimation) setDuration(0L)

            playTogether(btnDecreaseAnim, btnIncreaseAnim, quantityAnim, quantityContainerAnim)

            start()
        }

        resetTimer(item)
    }

    /**
     * Shows the cover and cancels this item's pending auto-close before animating everything back.
     * The container is hidden in onAnimationEnd, which Android also calls after a cancel.
     */
    private fun runCloseQuantityAnimation(item: CPShoppingListItem, noAnimation: Boolean = false) {

        coverLayout?.isVisible = true
        (mAdapter as ShoppingListAdapter).timerHandler.removeCallbacksAndMessages(item)

        AnimatorSet().apply {
            val btnDecreaseAnim = AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_btn_move_back).apply {
                setTarget(btnDecrease)
            }

            val btnIncreaseAnim = AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_btn_move_back).apply {
                setTarget(btnIncrease)
            }

            val quantityAnim = AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_btn_move_back).apply {
                setTarget(quantity)
            }

            val quantityContainerAnim = AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_btn_move_back).apply {
                // With noAnimation, the container is hidden immediately rather than waiting for
                // the end callback.
                quantityContainer?.isVisible = noAnimation.not()
                quantityContainer?.let { setTarget(it) }
            }

            if (noAnimation) setDuration(0L)

            playTogether(btnDecreaseAnim, btnIncreaseAnim, quantityAnim, quantityContainerAnim)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    quantityContainer?.isVisible = false
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {
                }
            })

            start()
        }
    }

    /**
     * Plays a one-shot scale animation on the quantity text as feedback for a change.
     */
    fun runQuantityScaleAnimation() {
        AnimatorInflater.loadAnimator(itemView.context, R.animator.sh_list_quantity_scale).apply {
            setTarget(quantity)
            start()
        }
    }

    /**
     * Removing callbacks and messages with the product as token drops only this item's pending
     * close before a new one is posted. Repeated taps therefore leave at most one scheduled close,
     * which fires 3000 ms after the last tap.
     */
    @Suppress("MagicNumber")
    open fun resetTimer(product: CPShoppingListItem) {
        (mAdapter as ShoppingListAdapter).timerHandler.removeCallbacksAndMessages(product)

        (mAdapter as ShoppingListAdapter).timerHandler.postDelayedWithToken({

            runCloseQuantityAnimation(product)

        }, product, 3000L)
    }

    /**
     * Loads productInfo's imageUrl with Glide, showing a placeholder while loading, a 300 ms
     * cross-fade, a separate error drawable, and disk caching of both source and transformed data.
     * With no URL, the static placeholder is set directly.
     */
    open fun updateImage(product: CPShoppingListItem, productInfo: ProductInfo?) {
        if (img != null) {

            val url = productInfo?.imageUrl

            if (url != null) {
                GlideApp
                    .with(img)
                    .load(url)
                    .placeholder(R.drawable.ic_suggestion_placeholder)
                    .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                    .error(R.drawable.ic_algolia_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : ImageViewTarget<Drawable>(img) {
                        // A plain ImageViewTarget that sets the drawable as delivered, including
                        // null when Glide clears the target.
                        override fun setResource(resource: Drawable?) {
                            view.setImageDrawable(resource)
                        }
                    })
            } else {
                img.imageResource = R.drawable.ic_algolia_placeholder
            }
        }
    }


    /**
     * Flips the item's checked flag in place and reports the new value to the adapter. This method
     * does not re-render the row's views itself.
     */
    fun changePurchaseStatus(product: CPShoppingListItem) {
        val status = !product.checked

        product.checked = status

        (mAdapter as ShoppingListAdapter).onShoppingItemStatusChanged.invoke(product, status)
    }
}
