/*
 * Gives typed, direct references to the views of the coupon details layout, so callers need no id
 * lookups of their own. Both inflate methods build the view tree from
 * R.layout.fragment_coupon_details and pass its root to bind. bind looks up each required child by
 * id in a fixed order, wraps the nested discount layout in its own binding, and hands everything
 * to the private constructor. If any lookup comes back null, bind stops at that id and throws
 * rather than returning a partly filled object, so every public field of a returned binding refers
 * to a view that was found.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import dk.sg.cp.R;
import dk.sg.cp.components.FlingRelativeLayout;
import dk.sg.cp.components.OfferDetailsClubIndicator;
import dk.sg.cp.features.coupons.ui.widgets.CouponsCarouselView;
import dk.sg.cp.features.offers.ui.OffersVariantsList;

/**
 * Instances come only from bind, since the constructor is private; each field is final and set
 * once there, so a binding keeps pointing at the same views for its whole life.
 */
public final class FragmentCouponDetailsBinding implements ViewBinding {
  /**
   * The top view of the tree, typed as FlingRelativeLayout because bind casts the root to that
   * class; it is private and reached through getRoot.
   */
  @NonNull
  private final FlingRelativeLayout rootView;

  @NonNull
  public final ProgressBar activationLoader;

  @NonNull
  public final TextView activeCoupons;

  @NonNull
  public final TextView articleNumbersText;

  @NonNull
  public final FrameLayout badgeLayout;

  /**
   * The field type decides the lookup type in bind, so the view with this id must be an
   * OfferDetailsClubIndicator or the assignment there fails with a ClassCastException; the same
   * holds for every other typed field.
   */
  @NonNull
  public final OfferDetailsClubIndicator clubIndicator;

  @NonNull
  public final ImageView couponButtonIcon;

  @NonNull
  public final LinearLayout couponButtonLayout;

  @NonNull
  public final LinearLayout couponsPanel;

  /**
   * Filled from the id front_view, the only id in this layout whose spelling differs from its
   * field name.
   */
  @NonNull
  public final RelativeLayout frontView;

  @NonNull
  public final LinearLayout gestureView;

  /**
   * Holds the binding of a nested layout rather than a view; bind builds it from the view with id
   * layoutCouponDiscountAlter, and that binding's own fields reach the nested layout's children.
   */
  @NonNull
  public final ViewCouponDiscountAlterBinding layoutCouponDiscountAlter;

  @NonNull
  public final TextView nonMemberPriceLabelDetailedTxt;

  @NonNull
  public final TextView nonMemberPriceLabelPrUnitDetailedTxt;

  @NonNull
  public final LinearLayout offerVariantsContainer;

  @NonNull
  public final LinearLayout pricingContainer;

  @NonNull
  public final TextView purchaseApplicableText;

  @NonNull
  public final ConstraintLayout temp;

  @NonNull
  public final TextView viewBtnActivate;

  @NonNull
  public final FrameLayout viewBtnActivateLayout;

  @NonNull
  public final FrameLayout viewBtnCloseOfferDetails;

  @NonNull
  public final TextView viewBtnSeeAllArticleNumbers;

  @NonNull
  public final TextView viewBtnSeeAllOffers;

  @NonNull
  public final TextView viewBtnTerms;

  @NonNull
  public final TextView viewCarouselTitle;

  @NonNull
  public final TextView viewCouponExpirationInfo;

  @NonNull
  public final ImageView viewCouponImage;

  @NonNull
  public final TextView viewCouponTitle;

  @NonNull
  public final CouponsCarouselView viewCouponsList;

  @NonNull
  public final NestedScrollView viewDetailsScroller;

  @NonNull
  public final SpinKitView viewLoadingSpinner;

  @NonNull
  public final TextView viewOfferPriceTitle;

  @NonNull
  public final TextView viewOfferUnitPriceTxt;

  @NonNull
  public final OffersVariantsList viewOfferVariantsList;

  @NonNull
  public final TextView viewOfferWeightInfo;

  @NonNull
  public final LinearLayout viewPriceRoot;

  @NonNull
  public final LinearLayout viewQualityStampsRoot;

  @NonNull
  public final TextView viewVariantsTitle;

  /**
   * Only stores what it is given; it does no lookups or checks of its own and relies on bind
   * having found every argument, which is why it stays private.
   */
  private FragmentCouponDetailsBinding(@NonNull FlingRelativeLayout rootView,
      @NonNull ProgressBar activationLoader, @NonNull TextView activeCoupons,
      @NonNull TextView articleNumbersText, @NonNull FrameLayout badgeLayout,
      @NonNull OfferDetailsClubIndicator clubIndicator, @NonNull ImageView couponButtonIcon,
      @NonNull LinearLayout couponButtonLayout, @NonNull LinearLayout couponsPanel,
      @NonNull RelativeLayout frontView, @NonNull LinearLayout gestureView,
      @NonNull ViewCouponDiscountAlterBinding layoutCouponDiscountAlter,
      @NonNull TextView nonMemberPriceLabelDetailedTxt,
      @NonNull TextView nonMemberPriceLabelPrUnitDetailedTxt,
      @NonNull LinearLayout offerVariantsContainer, @NonNull LinearLayout pricingContainer,
      @NonNull TextView purchaseApplicableText, @NonNull ConstraintLayout temp,
      @NonNull TextView viewBtnActivate, @NonNull FrameLayout viewBtnActivateLayout,
      @NonNull FrameLayout viewBtnCloseOfferDetails, @NonNull TextView viewBtnSeeAllArticleNumbers,
      @NonNull TextView viewBtnSeeAllOffers, @NonNull TextView viewBtnTerms,
      @NonNull TextView viewCarouselTitle, @NonNull TextView viewCouponExpirationInfo,
      @NonNull ImageView viewCouponImage, @NonNull TextView viewCouponTitle,
      @NonNull CouponsCarouselView viewCouponsList, @NonNull NestedScrollView viewDetailsScroller,
      @NonNull SpinKitView viewLoadingSpinner, @NonNull TextView viewOfferPriceTitle,
      @NonNull TextView viewOfferUnitPriceTxt, @NonNull OffersVariantsList viewOfferVariantsList,
      @NonNull TextView viewOfferWeightInfo, @NonNull LinearLayout viewPriceRoot,
      @NonNull LinearLayout viewQualityStampsRoot, @NonNull TextView viewVariantsTitle) {
    this.rootView = rootView;
    this.activationLoader = activationLoader;
    this.activeCoupons = activeCoupons;
    this.articleNumbersText = articleNumbersText;
    this.badgeLayout = badgeLayout;
    this.clubIndicator = clubIndicator;
    this.couponButtonIcon = couponButtonIcon;
    this.couponButtonLayout = couponButtonLayout;
    this.couponsPanel = couponsPanel;
    this.frontView = frontView;
    this.gestureView = gestureView;
    this.layoutCouponDiscountAlter = layoutCouponDiscountAlter;
    this.nonMemberPriceLabelDetailedTxt = nonMemberPriceLabelDetailedTxt;
    this.nonMemberPriceLabelPrUnitDetailedTxt = nonMemberPriceLabelPrUnitDetailedTxt;
    this.offerVariantsContainer = offerVariantsContainer;
    this.pricingContainer = pricingContainer;
    this.purchaseApplicableText = purchaseApplicableText;
    this.temp = temp;
    this.viewBtnActivate = viewBtnActivate;
    this.viewBtnActivateLayout = viewBtnActivateLayout;
    this.viewBtnCloseOfferDetails = viewBtnCloseOfferDetails;
    this.viewBtnSeeAllArticleNumbers = viewBtnSeeAllArticleNumbers;
    this.viewBtnSeeAllOffers = viewBtnSeeAllOffers;
    this.viewBtnTerms = viewBtnTerms;
    this.viewCarouselTitle = viewCarouselTitle;
    this.viewCouponExpirationInfo = viewCouponExpirationInfo;
    this.viewCouponImage = viewCouponImage;
    this.viewCouponTitle = viewCouponTitle;
    this.viewCouponsList = viewCouponsList;
    this.viewDetailsScroller = viewDetailsScroller;
    this.viewLoadingSpinner = viewLoadingSpinner;
    this.viewOfferPriceTitle = viewOfferPriceTitle;
    this.viewOfferUnitPriceTxt = viewOfferUnitPriceTxt;
    this.viewOfferVariantsList = viewOfferVariantsList;
    this.viewOfferWeightInfo = viewOfferWeightInfo;
    this.viewPriceRoot = viewPriceRoot;
    this.viewQualityStampsRoot = viewQualityStampsRoot;
    this.viewVariantsTitle = viewVariantsTitle;
  }

  /**
   * Returns the root the views were bound from, with the return type narrowed from View to
   * FlingRelativeLayout so callers can use that class's methods without a cast.
   */
  @Override
  @NonNull
  public FlingRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and no attach, the root's layout attributes from the XML get no parent to
   * be turned into layout parameters, and the caller must add the returned root to a hierarchy
   * itself.
   */
  @NonNull
  public static FragmentCouponDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCouponDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become layout parameters for that
    // parent, but attaching is left to the next step; inflating with attach set to true would
    // return the parent instead of the root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_coupon_details, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, the addView call throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view tree inflated elsewhere. Lookups run in the order below, and the first
   * missing id ends them. For example, if activationLoader and activeCoupons are found but
   * articleNumbersText is not, id still holds R.id.articleNumbersText when the block is left, and
   * that name goes into the exception. Later views are not checked, so one call reports at most
   * one missing view.
   */
  @NonNull
  public static FragmentCouponDetailsBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // A break out of this labeled block skips the return at its end and falls through to the error
    // path below; the return is the only normal way out.
    missingId: {
      id = R.id.activationLoader;
      // findChildViewById gives null instead of throwing when no view has the id, and that null is
      // what each check below turns into a break.
      ProgressBar activationLoader = ViewBindings.findChildViewById(rootView, id);
      if (activationLoader == null) {
        break missingId;
      }

      // Each step repeats the same three moves: record the id, look it up, and break out if it is
      // absent. The id has to be set before the lookup so the error path names the right view.
      id = R.id.activeCoupons;
      TextView activeCoupons = ViewBindings.findChildViewById(rootView, id);
      if (activeCoupons == null) {
        break missingId;
      }

      id = R.id.articleNumbersText;
      TextView articleNumbersText = ViewBindings.findChildViewById(rootView, id);
      if (articleNumbersText == null) {
        break missingId;
      }

      id = R.id.badgeLayout;
      FrameLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.clubIndicator;
      OfferDetailsClubIndicator clubIndicator = ViewBindings.findChildViewById(rootView, id);
      if (clubIndicator == null) {
        break missingId;
      }

      id = R.id.couponButtonIcon;
      ImageView couponButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (couponButtonIcon == null) {
        break missingId;
      }

      id = R.id.couponButtonLayout;
      LinearLayout couponButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponButtonLayout == null) {
        break missingId;
      }

      id = R.id.couponsPanel;
      LinearLayout couponsPanel = ViewBindings.findChildViewById(rootView, id);
      if (couponsPanel == null) {
        break missingId;
      }

      // If the id or the field is renamed, the layout file and this line must change together,
      // because here the two names do not match.
      id = R.id.front_view;
      RelativeLayout frontView = ViewBindings.findChildViewById(rootView, id);
      if (frontView == null) {
        break missingId;
      }

      id = R.id.gestureView;
      LinearLayout gestureView = ViewBindings.findChildViewById(rootView, id);
      if (gestureView == null) {
        break missingId;
      }

      id = R.id.layoutCouponDiscountAlter;
      // Fetched as a plain View because the field holds the binding object, not the view.
      View layoutCouponDiscountAlter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCouponDiscountAlter == null) {
        break missingId;
      }
      // Runs only after the null check above has passed; its result, not the raw view, is what
      // goes to the constructor.
      ViewCouponDiscountAlterBinding binding_layoutCouponDiscountAlter = ViewCouponDiscountAlterBinding.bind(layoutCouponDiscountAlter);

      id = R.id.nonMemberPriceLabelDetailedTxt;
      TextView nonMemberPriceLabelDetailedTxt = ViewBindings.findChildViewById(rootView, id);
      if (nonMemberPriceLabelDetailedTxt == null) {
        break missingId;
      }

      id = R.id.nonMemberPriceLabelPrUnitDetailedTxt;
      TextView nonMemberPriceLabelPrUnitDetailedTxt = ViewBindings.findChildViewById(rootView, id);
      if (nonMemberPriceLabelPrUnitDetailedTxt == null) {
        break missingId;
      }

      id = R.id.offerVariantsContainer;
      LinearLayout offerVariantsContainer = ViewBindings.findChildViewById(rootView, id);
      if (offerVariantsContainer == null) {
        break missingId;
      }

      id = R.id.pricingContainer;
      LinearLayout pricingContainer = ViewBindings.findChildViewById(rootView, id);
      if (pricingContainer == null) {
        break missingId;
      }

      id = R.id.purchaseApplicableText;
      TextView purchaseApplicableText = ViewBindings.findChildViewById(rootView, id);
      if (purchaseApplicableText == null) {
        break missingId;
      }

      id = R.id.temp;
      ConstraintLayout temp = ViewBindings.findChildViewById(rootView, id);
      if (temp == null) {
        break missingId;
      }

      id = R.id.viewBtnActivate;
      TextView viewBtnActivate = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnActivate == null) {
        break missingId;
      }

      id = R.id.viewBtnActivateLayout;
      FrameLayout viewBtnActivateLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnActivateLayout == null) {
        break missingId;
      }

      id = R.id.viewBtnCloseOfferDetails;
      FrameLayout viewBtnCloseOfferDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnCloseOfferDetails == null) {
        break missingId;
      }

      id = R.id.viewBtnSeeAllArticleNumbers;
      TextView viewBtnSeeAllArticleNumbers = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnSeeAllArticleNumbers == null) {
        break missingId;
      }

      id = R.id.viewBtnSeeAllOffers;
      TextView viewBtnSeeAllOffers = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnSeeAllOffers == null) {
        break missingId;
      }

      id = R.id.viewBtnTerms;
      TextView viewBtnTerms = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnTerms == null) {
        break missingId;
      }

      id = R.id.viewCarouselTitle;
      TextView viewCarouselTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewCarouselTitle == null) {
        break missingId;
      }

      id = R.id.viewCouponExpirationInfo;
      TextView viewCouponExpirationInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewCouponExpirationInfo == null) {
        break missingId;
      }

      id = R.id.viewCouponImage;
      ImageView viewCouponImage = ViewBindings.findChildViewById(rootView, id);
      if (viewCouponImage == null) {
        break missingId;
      }

      id = R.id.viewCouponTitle;
      TextView viewCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewCouponTitle == null) {
        break missingId;
      }

      id = R.id.viewCouponsList;
      CouponsCarouselView viewCouponsList = ViewBindings.findChildViewById(rootView, id);
      if (viewCouponsList == null) {
        break missingId;
      }

      id = R.id.viewDetailsScroller;
      NestedScrollView viewDetailsScroller = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailsScroller == null) {
        break missingId;
      }

      id = R.id.viewLoadingSpinner;
      SpinKitView viewLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (viewLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.viewOfferPriceTitle;
      TextView viewOfferPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferPriceTitle == null) {
        break missingId;
      }

      id = R.id.viewOfferUnitPriceTxt;
      TextView viewOfferUnitPriceTxt = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferUnitPriceTxt == null) {
        break missingId;
      }

      id = R.id.viewOfferVariantsList;
      OffersVariantsList viewOfferVariantsList = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferVariantsList == null) {
        break missingId;
      }

      id = R.id.viewOfferWeightInfo;
      TextView viewOfferWeightInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferWeightInfo == null) {
        break missingId;
      }

      id = R.id.viewPriceRoot;
      LinearLayout viewPriceRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceRoot == null) {
        break missingId;
      }

      id = R.id.viewQualityStampsRoot;
      LinearLayout viewQualityStampsRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewQualityStampsRoot == null) {
        break missingId;
      }

      // Last of the 37 lookups; getting past this check means every required view exists, so the
      // return below is reached only with all arguments non-null.
      id = R.id.viewVariantsTitle;
      TextView viewVariantsTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewVariantsTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a FlingRelativeLayout; otherwise a
      // ClassCastException is thrown here even though every child was found.
      return new FragmentCouponDetailsBinding((FlingRelativeLayout) rootView, activationLoader,
          activeCoupons, articleNumbersText, badgeLayout, clubIndicator, couponButtonIcon,
          couponButtonLayout, couponsPanel, frontView, gestureView,
          binding_layoutCouponDiscountAlter, nonMemberPriceLabelDetailedTxt,
          nonMemberPriceLabelPrUnitDetailedTxt, offerVariantsContainer, pricingContainer,
          purchaseApplicableText, temp, viewBtnActivate, viewBtnActivateLayout,
          viewBtnCloseOfferDetails, viewBtnSeeAllArticleNumbers, viewBtnSeeAllOffers,
          viewBtnTerms, viewCarouselTitle, viewCouponExpirationInfo, viewCouponImage, viewCouponTitle,
          viewCouponsList, viewDetailsScroller, viewLoadingSpinner, viewOfferPriceTitle,
          viewOfferUnitPriceTxt, viewOfferVariantsList, viewOfferWeightInfo, viewPriceRoot,
          viewQualityStampsRoot, viewVariantsTitle);
    }
    // Reached only through a break, with id set to the lookup that failed; getResourceName turns
    // that number into the resource's full name, so the message names the view instead of a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled with a NullPointerException, so callers that want to recover
    // must catch it around bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
