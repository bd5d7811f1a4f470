/*
 * Gives typed references to the three views of the selected store item layout: two text views and
 * the RelativeLayout between them. The inflate overloads create
 * R.layout.fragment_nett_stores_list_selected_store_item and pass its root to bind. bind resolves
 * defaultStore, defaultStoreLayout and defaultStorePanelTitle in that order, and throws on the
 * first one missing instead of returning a binding with a null field.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class FragmentNettStoresListSelectedStoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView defaultStore;

  @NonNull
  public final RelativeLayout defaultStoreLayout;

  @NonNull
  public final TextView defaultStorePanelTitle;

  /**
   * Private and free of checks; it trusts bind to pass three non-null views.
   */
  private FragmentNettStoresListSelectedStoreItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView defaultStore, @NonNull RelativeLayout defaultStoreLayout,
      @NonNull TextView defaultStorePanelTitle) {
    this.rootView = rootView;
    this.defaultStore = defaultStore;
    this.defaultStoreLayout = defaultStoreLayout;
    this.defaultStorePanelTitle = defaultStorePanelTitle;
  }

  /**
   * Exposes the root with its LinearLayout type, so no cast is needed to use it as one.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNettStoresListSelectedStoreItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNettStoresListSelectedStoreItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but not attaching keeps the root as the return value while still giving
    // it the parent's layout parameters; the attach then happens below if requested, and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_nett_stores_list_selected_store_item, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if defaultStore exists but defaultStoreLayout does not, the second check breaks
   * with id equal to R.id.defaultStoreLayout, and defaultStorePanelTitle is never looked up.
   */
  @NonNull
  public static FragmentNettStoresListSelectedStoreItemBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.defaultStore;
      TextView defaultStore = ViewBindings.findChildViewById(rootView, id);
      if (defaultStore == null) {
        break missingId;
      }

      id = R.id.defaultStoreLayout;
      RelativeLayout defaultStoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultStoreLayout == null) {
        break missingId;
      }

      id = R.id.defaultStorePanelTitle;
      TextView defaultStorePanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (defaultStorePanelTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout requires the layout's top element to be one; otherwise a
      // ClassCastException follows.
      return new FragmentNettStoresListSelectedStoreItemBinding((LinearLayout) rootView,
          defaultStore, defaultStoreLayout, defaultStorePanelTitle);
    }
    // Only reached by a break, so id is the lookup that came back null; its resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
