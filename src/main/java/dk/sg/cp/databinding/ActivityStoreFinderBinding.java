/*
 * Wraps the inflated activity_store_finder layout, a LinearLayout root holding a BackView and a
 * viewContent frame. inflate creates the tree and hands it to bind, which looks up both views in
 * order and builds the binding only when both are present. Callers reach the views through the
 * public fields and use getRoot to place the whole tree in a window or parent.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import dk.sg.cp.components.BackView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

/**
 * Binds the views with ids in R.layout.activity_store_finder.
 */
public final class ActivityStoreFinderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackView backView;

  @NonNull
  public final FrameLayout viewContent;

  private ActivityStoreFinderBinding(@NonNull LinearLayout rootView, @NonNull BackView backView, @NonNull FrameLayout viewContent) {
    this.rootView = rootView;
    this.backView = backView;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreFinderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreFinderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_store_finder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreFinderBinding bind(@NonNull View rootView) {
    int id;
    // backView is checked first, so when both views are missing the exception names backView.
    // Whenever the block is left by break, id holds the id of the lookup that failed.
    missingId: {
      id = R.id.backView;
      BackView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.viewContent;
      FrameLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root of the layout is not a LinearLayout.
      return new ActivityStoreFinderBinding((LinearLayout) rootView, backView, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
