/*
 * Binds the sag_menu_item layout, whose LinearLayout root holds a Switch and a TextView found by
 * id. Either inflate overload inflates the layout and passes the root to bind, which builds the
 * binding only when both children exist and otherwise throws a NullPointerException naming the
 * missing id.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class SagMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch enableCb;

  @NonNull
  public final TextView name;

  private SagMenuItemBinding(@NonNull LinearLayout rootView, @NonNull Switch enableCb,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.enableCb = enableCb;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SagMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SagMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to build layout params; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sag_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SagMenuItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // enableCb is checked first, so if both children are missing the error names enableCb and
      // name is never looked up.
      id = R.id.enableCb;
      Switch enableCb = ViewBindings.findChildViewById(rootView, id);
      if (enableCb == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException if the root is any other type.
      return new SagMenuItemBinding((LinearLayout) rootView, enableCb, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
