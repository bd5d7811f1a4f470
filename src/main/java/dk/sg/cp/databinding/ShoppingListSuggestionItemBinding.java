/*
 * Holds typed references to the root and the ten child views of the shopping_list_suggestion_item
 * layout that it finds by ID. inflate builds the layout detached, attaches it to the parent only
 * on request, and passes the new root to bind. bind resolves each child ID in declaration order
 * and returns a binding only if all of them are found. Otherwise it throws a NullPointerException
 * naming the first missing ID.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class ShoppingListSuggestionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView brand;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageButton btnDecrease;

  @NonNull
  public final ImageButton btnIncrease;

  /**
   * The same object that getRoot returns; bind assigns it from the cast root, so it needs no ID of
   * its own.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout layoutSuggestionItem;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final TextView weight;

  private ShoppingListSuggestionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView brand, @NonNull ImageView btnAdd, @NonNull ImageButton btnDecrease,
      @NonNull ImageButton btnIncrease, @NonNull ConstraintLayout container,
      @NonNull ImageView img, @NonNull LinearLayout layoutSuggestionItem, @NonNull TextView name,
      @NonNull TextView price, @NonNull TextView quantity, @NonNull TextView weight) {
    this.rootView = rootView;
    this.brand = brand;
    this.btnAdd = btnAdd;
    this.btnDecrease = btnDecrease;
    this.btnIncrease = btnIncrease;
    this.container = container;
    this.img = img;
    this.layoutSuggestionItem = layoutSuggestionItem;
    this.name = name;
    this.price = price;
    this.quantity = quantity;
    this.weight = weight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListSuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view with no parent, for when the caller adds the root itself later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListSuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false applies its layout parameters without adding the view.
    // attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.shopping_list_suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListSuggestionItemBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block so the ID of a failed lookup survives the break and can be
    // named in the exception.
    int id;
    missingId: {
      id = R.id.brand;
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnDecrease;
      ImageButton btnDecrease = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrease == null) {
        break missingId;
      }

      id = R.id.btnIncrease;
      ImageButton btnIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrease == null) {
        break missingId;
      }

      // Cast instead of looked up; a root of another type fails here with ClassCastException
      // rather than the missing-view exception.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.layoutSuggestionItem;
      LinearLayout layoutSuggestionItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuggestionItem == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      return new ShoppingListSuggestionItemBinding((ConstraintLayout) rootView, brand, btnAdd,
          btnDecrease, btnIncrease, container, img, layoutSuggestionItem, name, price, quantity,
          weight);
    }
    // Example: if the layout lacks price, the lookups for brand through name succeed, id is
    // R.id.price when the block is left, and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
