/*
 * Binds the price-mode variant offer row to typed fields for its add button, image, price, price
 * title and title. inflate creates the tree and hands it to bind, which treats the root itself as
 * the front view and then looks up five children in order, throwing on the first absent one. The
 * constructor runs only after all lookups succeed, so no field is ever null.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

/**
 * A view binding class for the layout res layout/view_list_variants_offer_price_mode.xml.
 */
public final class ViewListVariantsOfferPriceModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same RelativeLayout object as rootView, since bind passes the root for both
   * arguments.
   */
  @NonNull
  public final RelativeLayout frontView;

  @NonNull
  public final CardView viewBtnAddOffer;

  @NonNull
  public final ImageView viewOfferImage;

  @NonNull
  public final TextView viewOfferPrice;

  @NonNull
  public final TextView viewOfferPriceTitle;

  @NonNull
  public final TextView viewOfferTitle;

  private ViewListVariantsOfferPriceModeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout frontView, @NonNull CardView viewBtnAddOffer,
      @NonNull ImageView viewOfferImage, @NonNull TextView viewOfferPrice,
      @NonNull TextView viewOfferPriceTitle, @NonNull TextView viewOfferTitle) {
    this.rootView = rootView;
    this.frontView = frontView;
    this.viewBtnAddOffer = viewBtnAddOffer;
    this.viewOfferImage = viewOfferImage;
    this.viewOfferPrice = viewOfferPrice;
    this.viewOfferPriceTitle = viewOfferPriceTitle;
    this.viewOfferTitle = viewOfferTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListVariantsOfferPriceModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container; the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListVariantsOfferPriceModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachment, if requested, happens on the next lines, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.view_list_variants_offer_price_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListVariantsOfferPriceModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed because the front view is the root; a root of any other type throws
      // ClassCastException here, before any child is searched.
      RelativeLayout frontView = (RelativeLayout) rootView;

      // From here each assignment to id comes before its lookup, keeping id equal to the ID to
      // report if that lookup returns null.
      id = R.id.viewBtnAddOffer;
      CardView viewBtnAddOffer = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnAddOffer == null) {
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

      id = R.id.viewOfferPriceTitle;
      TextView viewOfferPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferPriceTitle == null) {
        break missingId;
      }

      id = R.id.viewOfferTitle;
      TextView viewOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferTitle == null) {
        break missingId;
      }

      return new ViewListVariantsOfferPriceModeBinding((RelativeLayout) rootView, frontView,
          viewBtnAddOffer, viewOfferImage, viewOfferPrice, viewOfferPriceTitle, viewOfferTitle);
    }
    // Reached only through a break, so id holds the failed child's ID; with viewOfferPrice absent,
    // the exception names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
