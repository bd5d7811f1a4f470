/*
 * Binds a grid offer card's inflated view tree to typed fields, so callers can set its title,
 * price, image, labels and add button without repeated lookups. Both inflate overloads end in
 * bind, which searches the tree for ten required children in a fixed order and stops at the first
 * one absent. Only a fully resolved set of views reaches the private constructor, so every public
 * field is non-null once an instance exists. Instances hold nothing beyond these references and
 * never change after construction.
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

/**
 * A view binding class for the layout res layout/view_list_offersgrid_offer.xml.
 */
public final class ViewListOffersgridOfferBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot; bind casts whatever view it
   * received to FrameLayout before storing it here.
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

  /**
   * Private, so the only route to an instance is bind, which has already confirmed that each
   * argument is present.
   */
  private ViewListOffersgridOfferBinding(@NonNull FrameLayout rootView,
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
  public static ViewListOffersgridOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes that need a container are not
    // applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListOffersgridOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left false here so the view is added by hand below; a non-null parent
    // still lends its layout parameters to the root.
    View root = inflater.inflate(R.layout.view_list_offersgrid_offer, parent, false);
    // Requesting attachment with a null parent fails with NullPointerException on addView, so pass
    // a parent whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListOffersgridOfferBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block to the error path below, skipping
    // construction entirely.
    missingId: {
      // id is set before each lookup so that after a break it still names the view that was not
      // found; with badgePanel missing, the thrown message reports that ID.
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

      // The root is cast without a check: a view that is not a FrameLayout throws
      // ClassCastException here even when all ten children were found.
      return new ViewListOffersgridOfferBinding((FrameLayout) rootView, badgePanel,
          discountLabelTxt, frontView, maxQuantityLabelTxt, nonMemberPriceLabelTxt, viewBtnAddOffer,
          viewOfferExpirationInfo, viewOfferImage, viewOfferPrice, viewOfferTitle);
    }
    // Turns the numeric ID into its package:type/entry resource name, so the message ends with,
    // for example, the id/viewOfferTitle entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
