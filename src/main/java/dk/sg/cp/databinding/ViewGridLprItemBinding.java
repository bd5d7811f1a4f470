/*
 * Holds typed references to the nine child views of the view_grid_lpr_item layout: text views,
 * image views and two containers. inflate builds the layout detached from the parent, adds it only
 * when asked, and gives the root to bind. bind finds each child by ID in a fixed order, casts the
 * root to FrameLayout and constructs the binding once every lookup has returned a view. Any null
 * lookup ends the search and throws.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import dk.sg.cp.R;

public final class ViewGridLprItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout amount;

  @NonNull
  public final ShapeableImageView availabilityRangeColor;

  @NonNull
  public final TextView availabilityRangeTxt;

  @NonNull
  public final RelativeLayout frontView;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final ImageView viewOfferImage;

  @NonNull
  public final TextView viewOfferPrice;

  @NonNull
  public final TextView viewOfferReguralPrice;

  @NonNull
  public final TextView viewOfferTitle;

  private ViewGridLprItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout amount,
      @NonNull ShapeableImageView availabilityRangeColor, @NonNull TextView availabilityRangeTxt,
      @NonNull RelativeLayout frontView, @NonNull TextView txtLabel,
      @NonNull ImageView viewOfferImage, @NonNull TextView viewOfferPrice,
      @NonNull TextView viewOfferReguralPrice, @NonNull TextView viewOfferTitle) {
    this.rootView = rootView;
    this.amount = amount;
    this.availabilityRangeColor = availabilityRangeColor;
    this.availabilityRangeTxt = availabilityRangeTxt;
    this.frontView = frontView;
    this.txtLabel = txtLabel;
    this.viewOfferImage = viewOfferImage;
    this.viewOfferPrice = viewOfferPrice;
    this.viewOfferReguralPrice = viewOfferReguralPrice;
    this.viewOfferTitle = viewOfferTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGridLprItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a view with no parent; the caller is responsible for adding getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGridLprItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false applies the parent's layout parameters but defers adding the view.
    // attachToParent true needs a non-null parent because addView is then called on it.
    View root = inflater.inflate(R.layout.view_grid_lpr_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGridLprItemBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break out of the block, it names the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.amount;
      LinearLayout amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.availabilityRangeColor;
      ShapeableImageView availabilityRangeColor = ViewBindings.findChildViewById(rootView, id);
      if (availabilityRangeColor == null) {
        break missingId;
      }

      id = R.id.availabilityRangeTxt;
      TextView availabilityRangeTxt = ViewBindings.findChildViewById(rootView, id);
      if (availabilityRangeTxt == null) {
        break missingId;
      }

      // The resource ID is front_view while the field is frontView, so a failure here shows
      // front_view in the message.
      id = R.id.front_view;
      RelativeLayout frontView = ViewBindings.findChildViewById(rootView, id);
      if (frontView == null) {
        break missingId;
      }

      id = R.id.txtLabel;
      TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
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

      id = R.id.viewOfferReguralPrice;
      TextView viewOfferReguralPrice = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferReguralPrice == null) {
        break missingId;
      }

      id = R.id.viewOfferTitle;
      TextView viewOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferTitle == null) {
        break missingId;
      }

      // The cast happens only after all nine lookups pass; a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view error.
      return new ViewGridLprItemBinding((FrameLayout) rootView, amount, availabilityRangeColor,
          availabilityRangeTxt, frontView, txtLabel, viewOfferImage, viewOfferPrice,
          viewOfferReguralPrice, viewOfferTitle);
    }
    // Example: with every view present except viewOfferPrice, the first six lookups pass, id is
    // R.id.viewOfferPrice at the break, and getResourceName turns it into the full name shown in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
