/*
 * Binds the receipt category discount row, exposing a description and price pair plus a second
 * pair alongside a RelativeLayout named belowDescription. bind finds five required children in the
 * order listed and throws at the first missing one, and both inflate overloads delegate to it.
 * Instances hold these view references and never change them.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

/**
 * A view binding class for the layout res layout/view_receipt_list_item_category_discount.xml.
 */
public final class ViewReceiptListItemCategoryDiscountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required by bind like the other children, so the layout must always contain a view with this
   * ID.
   */
  @NonNull
  public final RelativeLayout belowDescription;

  @NonNull
  public final TextView categoryDescription;

  @NonNull
  public final TextView categoryDescriptionBelow;

  @NonNull
  public final TextView categoryPrice;

  @NonNull
  public final TextView categoryPriceBelow;

  private ViewReceiptListItemCategoryDiscountBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout belowDescription, @NonNull TextView categoryDescription,
      @NonNull TextView categoryDescriptionBelow, @NonNull TextView categoryPrice,
      @NonNull TextView categoryPriceBelow) {
    this.rootView = rootView;
    this.belowDescription = belowDescription;
    this.categoryDescription = categoryDescription;
    this.categoryDescriptionBelow = categoryDescriptionBelow;
    this.categoryPrice = categoryPrice;
    this.categoryPriceBelow = categoryPriceBelow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReceiptListItemCategoryDiscountBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReceiptListItemCategoryDiscountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_receipt_list_item_category_discount, parent, false);
    // Attachment is done here rather than by the inflater; a null parent with this flag set throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReceiptListItemCategoryDiscountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every lookup so the error path can name whichever child was
      // absent; belowDescription is checked first.
      id = R.id.belowDescription;
      RelativeLayout belowDescription = ViewBindings.findChildViewById(rootView, id);
      if (belowDescription == null) {
        break missingId;
      }

      id = R.id.categoryDescription;
      TextView categoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (categoryDescription == null) {
        break missingId;
      }

      id = R.id.categoryDescriptionBelow;
      TextView categoryDescriptionBelow = ViewBindings.findChildViewById(rootView, id);
      if (categoryDescriptionBelow == null) {
        break missingId;
      }

      id = R.id.categoryPrice;
      TextView categoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (categoryPrice == null) {
        break missingId;
      }

      id = R.id.categoryPriceBelow;
      TextView categoryPriceBelow = ViewBindings.findChildViewById(rootView, id);
      if (categoryPriceBelow == null) {
        break missingId;
      }

      // Reached only once all five children are non-null; the root cast throws ClassCastException
      // if the view is not a LinearLayout.
      return new ViewReceiptListItemCategoryDiscountBinding((LinearLayout) rootView,
          belowDescription, categoryDescription, categoryDescriptionBelow, categoryPrice,
          categoryPriceBelow);
    }
    // Builds the message from the resource name of the ID left in id, for example the
    // categoryPriceBelow entry when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
