/*
 * Inflates or wraps the dialog_dead_switch layout and finds its title and message text views.
 * inflate creates the view unattached, adds it itself when asked, then hands it to bind, which
 * throws on a missing child.
 */
package dk.telvetro.scanandgo.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.telvetro.scanandgo.lib.R;

/**
 * Holds R.layout.dialog_dead_switch, the maintenance overlay. Its root is deadSwitchRoot; an
 * include replaces that id with its own, so the root is taken as it is, not looked up.
 */
public final class DialogDeadSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View deadSwitchRoot;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private DialogDeadSwitchBinding(@NonNull View rootView, @NonNull TextView message,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.deadSwitchRoot = rootView;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeadSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still takes layout params from parent but returns the
    // layout's own root, which bind needs; passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_dead_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeadSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view: with message absent, the exception names R.id.message even if title is also absent.
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogDeadSwitchBinding(rootView, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
