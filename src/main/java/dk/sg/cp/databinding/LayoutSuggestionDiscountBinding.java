/*
 * Holds typed references to the suggestion discount layout: a LinearLayout root that also serves
 * as the discount field, and its label and value text views. The inflate overloads create the root
 * and pass it to bind, which resolves the two text views by ID and throws if either is absent.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class LayoutSuggestionDiscountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout discount;

  @NonNull
  public final TextView discountLabel;

  @NonNull
  public final TextView discountValue;

  private LayoutSuggestionDiscountBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout discount, @NonNull TextView discountLabel,
      @NonNull TextView discountValue) {
    this.rootView = rootView;
    this.discount = discount;
    this.discountLabel = discountLabel;
    this.discountValue = discountValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSuggestionDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSuggestionDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_suggestion_discount, parent, false);
    // A null parent combined with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSuggestionDiscountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is done for discount because it is the root itself, so discount and getRoot
      // return the same object; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout discount = (LinearLayout) rootView;

      // id is set before each lookup so that a break leaves it naming the view that was not found;
      // discountLabel is checked before discountValue.
      id = R.id.discountLabel;
      TextView discountLabel = ViewBindings.findChildViewById(rootView, id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.discountValue;
      TextView discountValue = ViewBindings.findChildViewById(rootView, id);
      if (discountValue == null) {
        break missingId;
      }

      return new LayoutSuggestionDiscountBinding((LinearLayout) rootView, discount, discountLabel,
          discountValue);
    }
    // Converts the failing ID to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
