/*
 * Gives typed, non-null references to the views of the offer-details layout, so callers reach each
 * widget through a field instead of looking it up by ID again and again. Both inflate overloads
 * end in bind, and a caller that already has the inflated view can call bind directly. bind looks
 * up every required child by resource ID in a fixed order and throws at the first one it cannot
 * find. Otherwise it hands all the views to the private constructor, which only stores them, so
 * the object carries no other state and never changes once built.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import dk.sg.cp.R;
import dk.sg.cp.components.FlingRelativeLayout;
import dk.sg.cp.features.offers.ui.OffersCarouselView;
import dk.sg.cp.features.offers.ui.OffersVariantsList;

/**
 * The constructor is private, so the only way to get an instance is through bind. That means every
 * public field below has already passed bind's null check by the time a caller sees it.
 */
public final class FragmentOfferDetailsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, unlike the child views, which are public fields.
   */
  @NonNull
  private final FlingRelativeLayout rootView;

  @NonNull
  public final RelativeLayout frontView;

  @NonNull
  public final LinearLayout gestureView;

  @NonNull
  public final LinearLayout info;

  @NonNull
  public final TextView nonMemberPriceLabelDetailedTxt;

  @NonNull
  public final TextView nonMemberPriceLabelPrUnitDetailedTxt;

  @NonNull
  public final RelativeLayout offer42d;

  @NonNull
  public final LinearLayout offerVariantsContainer;

  @NonNull
  public final LinearLayout pcsInfoContainer;

  @NonNull
  public final ConstraintLayout temp;

  @NonNull
  public final TextView viewBtnAddToShoppingList;

  @NonNull
  public final FrameLayout viewBtnCloseOfferDetails;

  @NonNull
  public final TextView viewBtnSeeAllOffers;

  @NonNull
  public final TextView viewBtnTerms;

  @NonNull
  public final TextView viewCarouselTitle;

  @NonNull
  public final NestedScrollView viewDetailsScroller;

  @NonNull
  public final SpinKitView viewLoadingSpinner;

  @NonNull
  public final TextView viewOfferDiscountInfo;

  @NonNull
  public final TextView viewOfferDiscountInfo42d;

  @NonNull
  public final TextView viewOfferExpirationInfo;

  @NonNull
  public final ImageView viewOfferImage;

  @NonNull
  public final TextView viewOfferMaxPcsInfo;

  @NonNull
  public final TextView viewOfferMaxPcsInfoTxt;

  @NonNull
  public final AppCompatTextView viewOfferPrice;

  @NonNull
  public final AppCompatTextView viewOfferPriceTitle;

  @NonNull
  public final TextView viewOfferTitle;

  @NonNull
  public final OffersVariantsList viewOfferVariantsList;

  @NonNull
  public final TextView viewOfferWeightInfo;

  @NonNull
  public final TextView viewOfferWeightInfoExtra;

  @NonNull
  public final OffersCarouselView viewOffersList;

  @NonNull
  public final LinearLayout viewPriceRoot;

  @NonNull
  public final LinearLayout viewQualityStampsRoot;

  @NonNull
  public final TextView viewVariantsTitle;

  @NonNull
  public final LinearLayout weightLayout;

  /**
   * Does no checking of its own and relies on bind for the non-null guarantee. Arguments are
   * matched by position, and many share the type TextView, so swapping two of them in bind's call
   * would still compile but would attach the wrong widget to a field.
   */
  private FragmentOfferDetailsBinding(@NonNull FlingRelativeLayout rootView,
      @NonNull RelativeLayout frontView, @NonNull LinearLayout gestureView,
      @NonNull LinearLayout info, @NonNull TextView nonMemberPriceLabelDetailedTxt,
      @NonNull TextView nonMemberPriceLabelPrUnitDetailedTxt, @NonNull RelativeLayout offer42d,
      @NonNull LinearLayout offerVariantsContainer, @NonNull LinearLayout pcsInfoContainer,
      @NonNull ConstraintLayout temp, @NonNull TextView viewBtnAddToShoppingList,
      @NonNull FrameLayout viewBtnCloseOfferDetails, @NonNull TextView viewBtnSeeAllOffers,
      @NonNull TextView viewBtnTerms, @NonNull TextView viewCarouselTitle,
      @NonNull NestedScrollView viewDetailsScroller, @NonNull SpinKitView viewLoadingSpinner,
      @NonNull TextView viewOfferDiscountInfo, @NonNull TextView viewOfferDiscountInfo42d,
      @NonNull TextView viewOfferExpirationInfo, @NonNull ImageView viewOfferImage,
      @NonNull TextView viewOfferMaxPcsInfo, @NonNull TextView viewOfferMaxPcsInfoTxt,
      @NonNull AppCompatTextView viewOfferPrice, @NonNull AppCompatTextView viewOfferPriceTitle,
      @NonNull TextView viewOfferTitle, @NonNull OffersVariantsList viewOfferVariantsList,
      @NonNull TextView viewOfferWeightInfo, @NonNull TextView viewOfferWeightInfoExtra,
      @NonNull OffersCarouselView viewOffersList, @NonNull LinearLayout viewPriceRoot,
      @NonNull LinearLayout viewQualityStampsRoot, @NonNull TextView viewVariantsTitle,
      @NonNull LinearLayout weightLayout) {
    this.rootView = rootView;
    this.frontView = frontView;
    this.gestureView = gestureView;
    this.info = info;
    this.nonMemberPriceLabelDetailedTxt = nonMemberPriceLabelDetailedTxt;
    this.nonMemberPriceLabelPrUnitDetailedTxt = nonMemberPriceLabelPrUnitDetailedTxt;
    this.offer42d = offer42d;
    this.offerVariantsContainer = offerVariantsContainer;
    this.pcsInfoContainer = pcsInfoContainer;
    this.temp = temp;
    this.viewBtnAddToShoppingList = viewBtnAddToShoppingList;
    this.viewBtnCloseOfferDetails = viewBtnCloseOfferDetails;
    this.viewBtnSeeAllOffers = viewBtnSeeAllOffers;
    this.viewBtnTerms = viewBtnTerms;
    this.viewCarouselTitle = viewCarouselTitle;
    this.viewDetailsScroller = viewDetailsScroller;
    this.viewLoadingSpinner = viewLoadingSpinner;
    this.viewOfferDiscountInfo = viewOfferDiscountInfo;
    this.viewOfferDiscountInfo42d = viewOfferDiscountInfo42d;
    this.viewOfferExpirationInfo = viewOfferExpirationInfo;
    this.viewOfferImage = viewOfferImage;
    this.viewOfferMaxPcsInfo = viewOfferMaxPcsInfo;
    this.viewOfferMaxPcsInfoTxt = viewOfferMaxPcsInfoTxt;
    this.viewOfferPrice = viewOfferPrice;
    this.viewOfferPriceTitle = viewOfferPriceTitle;
    this.viewOfferTitle = viewOfferTitle;
    this.viewOfferVariantsList = viewOfferVariantsList;
    this.viewOfferWeightInfo = viewOfferWeightInfo;
    this.viewOfferWeightInfoExtra = viewOfferWeightInfoExtra;
    this.viewOffersList = viewOffersList;
    this.viewPriceRoot = viewPriceRoot;
    this.viewQualityStampsRoot = viewQualityStampsRoot;
    this.viewVariantsTitle = viewVariantsTitle;
    this.weightLayout = weightLayout;
  }

  /**
   * Narrows the ViewBinding return type from View to FlingRelativeLayout, so callers get the
   * concrete root without a cast.
   */
  @Override
  @NonNull
  public FlingRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and attachToParent false; the root
   * comes back unattached, and the caller must place it.
   */
  @NonNull
  public static FragmentOfferDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfferDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for that parent's type.
    // Attach is always false, so the call returns the layout's own root rather than parent, and
    // that root is what bind expects.
    View root = inflater.inflate(R.layout.fragment_offer_details, parent, false);
    // Attaching after inflation leaves the returned root unchanged. A true flag needs a non-null
    // parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every lookup, and any failure, happens in bind, so both inflate paths and direct bind calls
    // apply the same checks.
    return bind(root);
  }

  /**
   * Searches below rootView for each required ID. It returns a fully populated binding, or throws
   * NullPointerException naming the first ID it could not find.
   */
  @NonNull
  public static FragmentOfferDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the ID of the failed lookup after a
    // break jumps past the block's end.
    int id;
    // Each null check breaks out of this block, which skips the return and falls through to the
    // throw; only the block's last statement returns normally.
    missingId: {
      id = R.id.front_view;
      // findChildViewById searches rootView's descendants, not rootView itself. Its generic result
      // is cast to the declared type on assignment, so a view with this ID but another class fails
      // with ClassCastException rather than the missing-ID error.
      RelativeLayout frontView = ViewBindings.findChildViewById(rootView, id);
      if (frontView == null) {
        break missingId;
      }

      // Every lookup follows the same steps: set id, look the view up, break on null. Setting id
      // before the lookup is what lets the throw name the right view. The order of these steps
      // decides which ID is reported when several are absent; if both front_view and gestureView
      // are missing, only front_view is named.
      id = R.id.gestureView;
      LinearLayout gestureView = ViewBindings.findChildViewById(rootView, id);
      if (gestureView == null) {
        break missingId;
      }

      id = R.id.info;
      LinearLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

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

      id = R.id.offer42d;
      RelativeLayout offer42d = ViewBindings.findChildViewById(rootView, id);
      if (offer42d == null) {
        break missingId;
      }

      id = R.id.offerVariantsContainer;
      LinearLayout offerVariantsContainer = ViewBindings.findChildViewById(rootView, id);
      if (offerVariantsContainer == null) {
        break missingId;
      }

      id = R.id.pcsInfoContainer;
      LinearLayout pcsInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (pcsInfoContainer == null) {
        break missingId;
      }

      id = R.id.temp;
      // This view must be a ConstraintLayout; a view with the ID temp but another class does not
      // get past the assignment.
      ConstraintLayout temp = ViewBindings.findChildViewById(rootView, id);
      if (temp == null) {
        break missingId;
      }

      id = R.id.viewBtnAddToShoppingList;
      TextView viewBtnAddToShoppingList = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnAddToShoppingList == null) {
        break missingId;
      }

      id = R.id.viewBtnCloseOfferDetails;
      FrameLayout viewBtnCloseOfferDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnCloseOfferDetails == null) {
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

      id = R.id.viewDetailsScroller;
      NestedScrollView viewDetailsScroller = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailsScroller == null) {
        break missingId;
      }

      id = R.id.viewLoadingSpinner;
      // SpinKitView comes from an outside library; the view with this ID has to be of that class,
      // or of a subclass.
      SpinKitView viewLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (viewLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.viewOfferDiscountInfo;
      TextView viewOfferDiscountInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferDiscountInfo == null) {
        break missingId;
      }

      id = R.id.viewOfferDiscountInfo42d;
      TextView viewOfferDiscountInfo42d = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferDiscountInfo42d == null) {
        break missingId;
      }

      id = R.id.viewOfferExpirationInfo;
      TextView viewOfferExpirationInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferExpirationInfo == null) {
        break missingId;
      }

      id = R.id.viewOfferImage;
      ImageView viewOfferImage = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferImage == null) {
        break missingId;
      }

      id = R.id.viewOfferMaxPcsInfo;
      TextView viewOfferMaxPcsInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferMaxPcsInfo == null) {
        break missingId;
      }

      id = R.id.viewOfferMaxPcsInfoTxt;
      TextView viewOfferMaxPcsInfoTxt = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferMaxPcsInfoTxt == null) {
        break missingId;
      }

      id = R.id.viewOfferPrice;
      AppCompatTextView viewOfferPrice = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferPrice == null) {
        break missingId;
      }

      id = R.id.viewOfferPriceTitle;
      AppCompatTextView viewOfferPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferPriceTitle == null) {
        break missingId;
      }

      id = R.id.viewOfferTitle;
      TextView viewOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferTitle == null) {
        break missingId;
      }

      id = R.id.viewOfferVariantsList;
      // OffersVariantsList and OffersCarouselView are app classes. The type check on assignment
      // ties the layout to these exact classes, so replacing either class in the layout also means
      // changing its type here.
      OffersVariantsList viewOfferVariantsList = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferVariantsList == null) {
        break missingId;
      }

      id = R.id.viewOfferWeightInfo;
      TextView viewOfferWeightInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferWeightInfo == null) {
        break missingId;
      }

      id = R.id.viewOfferWeightInfoExtra;
      TextView viewOfferWeightInfoExtra = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferWeightInfoExtra == null) {
        break missingId;
      }

      id = R.id.viewOffersList;
      OffersCarouselView viewOffersList = ViewBindings.findChildViewById(rootView, id);
      if (viewOffersList == null) {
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

      id = R.id.viewVariantsTitle;
      TextView viewVariantsTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewVariantsTitle == null) {
        break missingId;
      }

      // Last of the required lookups. Adding a view to the binding means adding a field, a
      // constructor parameter in the matching position, and a lookup here.
      id = R.id.weightLayout;
      LinearLayout weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast needs the root itself to be a
      // FlingRelativeLayout, and nothing above checks that, so a layout with another root type
      // fails here with ClassCastException.
      return new FragmentOfferDetailsBinding((FlingRelativeLayout) rootView, frontView, gestureView,
          info, nonMemberPriceLabelDetailedTxt, nonMemberPriceLabelPrUnitDetailedTxt, offer42d,
          offerVariantsContainer, pcsInfoContainer, temp, viewBtnAddToShoppingList,
          viewBtnCloseOfferDetails, viewBtnSeeAllOffers, viewBtnTerms, viewCarouselTitle,
          viewDetailsScroller, viewLoadingSpinner, viewOfferDiscountInfo, viewOfferDiscountInfo42d,
          viewOfferExpirationInfo, viewOfferImage, viewOfferMaxPcsInfo, viewOfferMaxPcsInfoTxt,
          viewOfferPrice, viewOfferPriceTitle, viewOfferTitle, viewOfferVariantsList,
          viewOfferWeightInfo, viewOfferWeightInfoExtra, viewOffersList, viewPriceRoot,
          viewQualityStampsRoot, viewVariantsTitle, weightLayout);
    }
    // getResourceName gives the full package:type/entry form; a missing front_view, for example,
    // gives "dk.sg.cp:id/front_view". That string is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
