/*
 * Inflates or wraps the view_scan_firsttime layout and keeps only its root view; bind checks no
 * ids, so it accepts any view.
 */
package dk.telvetro.scanandgo.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dk.telvetro.scanandgo.lib.R;

/**
 * Holds R.layout.view_scan_firsttime, the first-time scan hint; only its root is used.
 */
public final class ViewScanFirsttimeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewScanFirsttimeBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScanFirsttimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the root is the layout's own view; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_scan_firsttime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScanFirsttimeBinding bind(@NonNull View rootView) {
    return new ViewScanFirsttimeBinding(rootView);
  }
}
