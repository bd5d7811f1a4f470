/*
 * Holds the views of fragment_dead_switch, whose root is a ScrollView with an action button, a
 * title and a body text. inflate builds the tree and calls bind, which finds btnAction,
 * deadSwitchText and tvDeadTitle in that order and throws for the first one not found.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

/**
 * Binds the views with ids in R.layout.fragment_dead_switch.
 */
public final class FragmentDeadSwitchBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final TextView deadSwitchText;

  /**
   * scrollView is never looked up: the constructor sets it to the root, so this field and getRoot
   * return the same object.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvDeadTitle;

  /**
   * Takes three looked-up views; the fourth field comes from rootView itself.
   */
  private FragmentDeadSwitchBinding(@NonNull ScrollView rootView, @NonNull Button btnAction, @NonNull TextView deadSwitchText, @NonNull TextView tvDeadTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.deadSwitchText = deadSwitchText;
    this.scrollView = rootView;
    this.tvDeadTitle = tvDeadTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeadSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeadSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dead_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeadSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAction;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.deadSwitchText;
      TextView deadSwitchText = ViewBindings.findChildViewById(rootView, id);
      if (deadSwitchText == null) {
        break missingId;
      }

      id = R.id.tvDeadTitle;
      TextView tvDeadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeadTitle == null) {
        break missingId;
      }

      return new FragmentDeadSwitchBinding((ScrollView) rootView, btnAction, deadSwitchText, tvDeadTitle);
    }
    // Reached only through a break. The message carries the resource name of id; for example, it
    // names tvDeadTitle when the first two lookups succeeded and that one did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
