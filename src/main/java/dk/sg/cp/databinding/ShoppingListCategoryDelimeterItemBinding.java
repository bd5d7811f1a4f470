/*
 * Gives typed access to the root and two child text views of the
 * shopping_list_category_delimeter_item layout. Both inflate overloads build the layout without
 * attaching it, add it to the parent when asked, and hand the new root to bind. bind checks for
 * the two children and casts the root to ConstraintLayout.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class ShoppingListCategoryDelimeterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRestore;

  /**
   * Refers to the same object as the root; bind fills it by casting rootView rather than by an ID
   * lookup.
   */
  @NonNull
  public final ConstraintLayout layoutCategory;

  @NonNull
  public final TextView name;

  private ShoppingListCategoryDelimeterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnRestore, @NonNull ConstraintLayout layoutCategory,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.btnRestore = btnRestore;
    this.layoutCategory = layoutCategory;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListCategoryDelimeterItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListCategoryDelimeterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent's layout parameters apply while leaving the
    // adding to this method. parent must be non-null when attachToParent is true, since addView is
    // then called on it.
    View root = inflater.inflate(R.layout.shopping_list_category_delimeter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListCategoryDelimeterItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRestore;
      TextView btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      // No missing-view check applies here; a root that is not a ConstraintLayout fails with
      // ClassCastException instead.
      ConstraintLayout layoutCategory = (ConstraintLayout) rootView;

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ShoppingListCategoryDelimeterItemBinding((ConstraintLayout) rootView, btnRestore,
          layoutCategory, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
