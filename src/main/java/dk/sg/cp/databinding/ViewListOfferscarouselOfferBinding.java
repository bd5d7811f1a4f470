/*
 * Holds typed references to the ten child views of the view_list_offerscarousel_offer layout,
 * among them a LinearLayout panel, several text views, a CardView and an image view. The two
 * inflate overloads create the layout without attaching it, add it to the parent only when
 * attachToParent is true, and pass the root to bind. bind looks up the children in declaration
 * order and stops at the first ID that yields null, reporting that ID by resource name. When all
 * are found, it casts the root to FrameLayout and returns the binding.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class ViewListOfferscarouselOfferBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the given root to that type, so getRoot returns it
   * with that type instead of plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout badgePanel;

  @NonNull
  public final TextView discountLabelTxt;

  @NonNull
  public final RelativeLayout frontView;

  @NonNull
  public final TextView maxQuantityLabelTxt;

  @NonNull
  public final TextView nonMemberPriceLabelTxt;

  @NonNull
  public final CardView viewBtnAddOffer;

  @NonNull
  public final TextView viewOfferExpirationInfo;

  @NonNull
  public final ImageView viewOfferImage;

  @NonNull
  public final TextView viewOfferPrice;

  @NonNull
  public final TextView viewOfferTitle;

  private ViewListOfferscarouselOfferBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout badgePanel, @NonNull TextView discountLabelTxt,
      @NonNull RelativeLayout frontView, @NonNull TextView maxQuantityLabelTxt,
      @NonNull TextView nonMemberPriceLabelTxt, @NonNull CardView viewBtnAddOffer,
      @NonNull TextView viewOfferExpirationInfo, @NonNull ImageView viewOfferImage,
      @NonNull TextView viewOfferPrice, @NonNull TextView viewOfferTitle) {
    this.rootView = rootView;
    this.badgePanel = badgePanel;
    this.discountLabelTxt = discountLabelTxt;
    this.frontView = frontView;
    this.maxQuantityLabelTxt = maxQuantityLabelTxt;
    this.nonMemberPriceLabelTxt = nonMemberPriceLabelTxt;
    this.viewBtnAddOffer = viewBtnAddOffer;
    this.viewOfferExpirationInfo = viewOfferExpirationInfo;
    this.viewOfferImage = viewOfferImage;
    this.viewOfferPrice = viewOfferPrice;
    this.viewOfferTitle = viewOfferTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListOfferscarouselOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached view; equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListOfferscarouselOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the adding under this method's control while still using
    // the parent's layout parameters. attachToParent true requires a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.view_list_offerscarousel_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListOfferscarouselOfferBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that it identifies the missing view once the break leaves
    // the block.
    int id;
    missingId: {
      id = R.id.badgePanel;
      LinearLayout badgePanel = ViewBindings.findChildViewById(rootView, id);
      if (badgePanel == null) {
        break missingId;
      }

      id = R.id.discountLabelTxt;
      TextView discountLabelTxt = ViewBindings.findChildViewById(rootView, id);
      if (discountLabelTxt == null) {
        break missingId;
      }

      // Looked up as front_view, the resource name, while the field uses frontView; a failure
      // reports front_view.
      id = R.id.front_view;
      RelativeLayout frontView = ViewBindings.findChildViewById(rootView, id);
      if (frontView == null) {
        break missingId;
      }

      id = R.id.maxQuantityLabelTxt;
      TextView maxQuantityLabelTxt = ViewBindings.findChildViewById(rootView, id);
      if (maxQuantityLabelTxt == null) {
        break missingId;
      }

      id = R.id.nonMemberPriceLabelTxt;
      TextView nonMemberPriceLabelTxt = ViewBindings.findChildViewById(rootView, id);
      if (nonMemberPriceLabelTxt == null) {
        break missingId;
      }

      id = R.id.viewBtnAddOffer;
      CardView viewBtnAddOffer = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnAddOffer == null) {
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

      id = R.id.viewOfferPrice;
      TextView viewOfferPrice = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferPrice == null) {
        break missingId;
      }

      id = R.id.viewOfferTitle;
      TextView viewOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferTitle == null) {
        break missingId;
      }

      return new ViewListOfferscarouselOfferBinding((FrameLayout) rootView, badgePanel,
          discountLabelTxt, frontView, maxQuantityLabelTxt, nonMemberPriceLabelTxt, viewBtnAddOffer,
          viewOfferExpirationInfo, viewOfferImage, viewOfferPrice, viewOfferTitle);
    }
    // Example: if maxQuantityLabelTxt is absent, badgePanel, discountLabelTxt and frontView are
    // found first, id is R.id.maxQuantityLabelTxt at the break, and the thrown message ends with
    // that ID's resource name. getResourceName throws Resources.NotFoundException for an ID
    // without a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
