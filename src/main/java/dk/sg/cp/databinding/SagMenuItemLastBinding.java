/*
 * Binds the sag_menu_item_last layout: a LinearLayout root with a Switch and a TextView. inflate
 * inflates the layout and hands the root to bind. bind requires both children by id, building the
 * binding when both are found and throwing a NullPointerException with the first missing id's
 * resource name when not.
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

public final class SagMenuItemLastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch enableCb;

  @NonNull
  public final TextView name;

  private SagMenuItemLastBinding(@NonNull LinearLayout rootView, @NonNull Switch enableCb,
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
  public static SagMenuItemLastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SagMenuItemLastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only for layout params and never attaches; the attach step below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sag_menu_item_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SagMenuItemLastBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookup order decides the reported id: with only name missing, enableCb is found, id
      // becomes R.id.name and that is what the error names.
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

      // The cast to LinearLayout assumes the layout's root type; any other root fails here with
      // ClassCastException.
      return new SagMenuItemLastBinding((LinearLayout) rootView, enableCb, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
