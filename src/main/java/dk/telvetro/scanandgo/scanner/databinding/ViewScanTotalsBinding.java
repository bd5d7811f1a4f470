/*
 * Inflates or wraps the view_scan_totals layout, whose root is a LinearLayout, and finds four text
 * views and an inner LinearLayout below it. inflate builds the view unattached and passes it to
 * bind, so a binding exists only once all five children are found.
 */
package dk.telvetro.scanandgo.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.telvetro.scanandgo.scanner.R;

/**
 * Binds the views of R.layout.view_scan_totals.
 */
public final class ViewScanTotalsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names keep the capitalised ids of the layout, so R.id.ScanPaymentButton maps to
   * ScanPaymentButton.
   */
  @NonNull
  public final TextView ScanPaymentButton;

  @NonNull
  public final TextView ScanPaymentTotal;

  @NonNull
  public final TextView ScanPaymentTotalItems1;

  @NonNull
  public final TextView ScanPaymentTotalItems2;

  /**
   * Found by id below the root, so this is a different view from getRoot().
   */
  @NonNull
  public final LinearLayout ScanTotalLayout;

  private ViewScanTotalsBinding(@NonNull LinearLayout rootView, @NonNull TextView ScanPaymentButton,
      @NonNull TextView ScanPaymentTotal, @NonNull TextView ScanPaymentTotalItems1,
      @NonNull TextView ScanPaymentTotalItems2, @NonNull LinearLayout ScanTotalLayout) {
    this.rootView = rootView;
    this.ScanPaymentButton = ScanPaymentButton;
    this.ScanPaymentTotal = ScanPaymentTotal;
    this.ScanPaymentTotalItems1 = ScanPaymentTotalItems1;
    this.ScanPaymentTotalItems2 = ScanPaymentTotalItems2;
    this.ScanTotalLayout = ScanTotalLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScanTotalsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root has no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewScanTotalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_scan_totals, parent, false);
    // Adding the view by hand after an unattached inflate keeps the layout's own root for bind;
    // attaching with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScanTotalsBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in field order and each sets id first. If ScanPaymentTotal and
    // ScanTotalLayout are both absent, the exception names R.id.ScanPaymentTotal, the earlier one.
    missingId: {
      id = R.id.ScanPaymentButton;
      TextView ScanPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (ScanPaymentButton == null) {
        break missingId;
      }

      id = R.id.ScanPaymentTotal;
      TextView ScanPaymentTotal = ViewBindings.findChildViewById(rootView, id);
      if (ScanPaymentTotal == null) {
        break missingId;
      }

      id = R.id.ScanPaymentTotalItems1;
      TextView ScanPaymentTotalItems1 = ViewBindings.findChildViewById(rootView, id);
      if (ScanPaymentTotalItems1 == null) {
        break missingId;
      }

      id = R.id.ScanPaymentTotalItems2;
      TextView ScanPaymentTotalItems2 = ViewBindings.findChildViewById(rootView, id);
      if (ScanPaymentTotalItems2 == null) {
        break missingId;
      }

      id = R.id.ScanTotalLayout;
      LinearLayout ScanTotalLayout = ViewBindings.findChildViewById(rootView, id);
      if (ScanTotalLayout == null) {
        break missingId;
      }

      // The root cast happens last; a root that is not a LinearLayout throws ClassCastException
      // even when all ids were found.
      return new ViewScanTotalsBinding((LinearLayout) rootView, ScanPaymentButton,
          ScanPaymentTotal, ScanPaymentTotalItems1, ScanPaymentTotalItems2, ScanTotalLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
