/*
 * Inflates or wraps the sag_activity_default layout, whose root is a LinearLayout; it holds no
 * child fields, so bind only casts the root.
 */
package dk.telvetro.scanandgo.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dk.telvetro.scanandgo.lib.R;

/** Binds R.layout.sag_activity_default, whose fragment container is R.id.content. */
public final class SagActivityDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SagActivityDefaultBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SagActivityDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SagActivityDefaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so the binding's root is the layout's
    // own root, not parent; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.sag_activity_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SagActivityDefaultBinding bind(@NonNull View rootView) {
    // Any root that is not a LinearLayout makes this cast throw ClassCastException.
    return new SagActivityDefaultBinding((LinearLayout) rootView);
  }
}
