/*
 * Holds only the root LinearLayout of view_coupon_discount_alter; the layout's child views get no
 * fields. inflate builds the tree and calls bind, which wraps the root without looking anything
 * up.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import dk.sg.cp.R;

/**
 * Holds the views of R.layout.view_coupon_discount_alter.
 */
public final class ViewCouponDiscountAlterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewCouponDiscountAlterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCouponDiscountAlterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCouponDiscountAlterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_coupon_discount_alter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCouponDiscountAlterBinding bind(@NonNull View rootView) {
    // With no children to find, the only check is on rootView itself; a null root throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of another class throws ClassCastException here.
    return new ViewCouponDiscountAlterBinding((LinearLayout) rootView);
  }
}
