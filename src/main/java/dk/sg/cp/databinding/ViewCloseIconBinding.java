/*
 * Wraps the view_close_icon layout, whose root is a CardView and which exposes no child views.
 * Both inflate overloads create the layout detached, add it to the parent only when attachToParent
 * is true, and return bind's result.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import dk.sg.cp.R;

public final class ViewCloseIconBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private ViewCloseIconBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCloseIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCloseIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_close_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCloseIconBinding bind(@NonNull View rootView) {
    // With no child IDs to check, this null test is the only validation before the root is cast. A
    // root that is not a CardView throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewCloseIconBinding((CardView) rootView);
  }
}
