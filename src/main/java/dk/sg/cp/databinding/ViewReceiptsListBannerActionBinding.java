/*
 * Wraps a layout whose root is a single TextView, so bind only checks for null and casts, with no
 * child lookups.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dk.sg.cp.R;

/**
 * A view binding class for the layout res layout/view_receipts_list_banner_action.xml.
 */
public final class ViewReceiptsListBannerActionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ViewReceiptsListBannerActionBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReceiptsListBannerActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReceiptsListBannerActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by hand after inflation; attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_receipts_list_banner_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReceiptsListBannerActionBinding bind(@NonNull View rootView) {
    // The check is explicit because casting null to TextView would succeed, leaving a binding
    // whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new ViewReceiptsListBannerActionBinding((TextView) rootView);
  }
}
