/*
 * Holds the views of fragment_more: a FrameLayout root with a BackView, the MoreListView and a
 * progress view. bind looks up backView, moreList and progressView in that order under the root
 * and builds the binding only after all three are found. inflate creates the tree first and then
 * calls bind.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dk.sg.cp.R;
import dk.sg.cp.components.BackView;
import dk.sg.cp.features.more.ui.widgets.MoreListView;

/**
 * Holds the views of R.layout.fragment_more.
 */
public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BackView backView;

  @NonNull
  public final MoreListView moreList;

  /**
   * Typed as plain View, so any view class in the layout with this id is accepted here.
   */
  @NonNull
  public final View progressView;

  private FragmentMoreBinding(@NonNull FrameLayout rootView, @NonNull BackView backView, @NonNull MoreListView moreList, @NonNull View progressView) {
    this.rootView = rootView;
    this.backView = backView;
    this.moreList = moreList;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params. With attachToParent true, addView attaches the view
    // afterwards, and bind runs after that either way.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backView;
      BackView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.moreList;
      MoreListView moreList = ViewBindings.findChildViewById(rootView, id);
      if (moreList == null) {
        break missingId;
      }

      id = R.id.progressView;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new FragmentMoreBinding((FrameLayout) rootView, backView, moreList, progressView);
    }
    // id still holds the id of the lookup that failed, so the message names the first missing view
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
