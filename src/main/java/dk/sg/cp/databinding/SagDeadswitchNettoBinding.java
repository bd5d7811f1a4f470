/*
 * Binds a RelativeLayout-rooted layout holding an image view and title and message text views, and
 * exposes the root a second time as deadSwitchRoot. inflate creates the tree and passes its root
 * to bind. bind resolves the three children by ID and returns the holder, or throws with the first
 * missing ID.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class SagDeadswitchNettoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout deadSwitchRoot;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView title;

  private SagDeadswitchNettoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout deadSwitchRoot, @NonNull AppCompatImageView image,
      @NonNull AppCompatTextView message, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.deadSwitchRoot = deadSwitchRoot;
    this.image = image;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SagDeadswitchNettoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SagDeadswitchNettoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the layout's own root, which
    // bind expects, not the parent.
    View root = inflater.inflate(R.layout.sag_deadswitch_netto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SagDeadswitchNettoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // deadSwitchRoot needs no lookup because it is the root; a root of another type throws
      // ClassCastException before any child is checked.
      RelativeLayout deadSwitchRoot = (RelativeLayout) rootView;

      // The children are checked in the order image, message, title, and each lookup first records
      // its ID in id for the error path.
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed twice, as the value for getRoot and as deadSwitchRoot, so both give the
      // same RelativeLayout.
      return new SagDeadswitchNettoBinding((RelativeLayout) rootView, deadSwitchRoot, image, message,
          title);
    }
    // Only a break reaches this point; getResourceName gives the readable name of the ID that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
