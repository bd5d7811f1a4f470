/*
 * Binds the two text views of the dialog_basket_control layout. inflate creates the tree, and bind
 * finds bsk_t1 and mainTxt by id, failing with an exception that names the first one absent.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

/**
 * The root is a RelativeLayout. bind casts to it, so a tree with another root type throws
 * ClassCastException once both lookups succeed.
 */
public final class DialogBasketControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView bskT1;

  @NonNull
  public final AppCompatTextView mainTxt;

  private DialogBasketControlBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView bskT1, @NonNull AppCompatTextView mainTxt) {
    this.rootView = rootView;
    this.bskT1 = bskT1;
    this.mainTxt = mainTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBasketControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBasketControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The addView below does any attaching and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_basket_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBasketControlBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // bsk_t1 is checked before mainTxt, so if both are missing the exception reports bsk_t1.
      id = R.id.bsk_t1;
      AppCompatTextView bskT1 = ViewBindings.findChildViewById(rootView, id);
      if (bskT1 == null) {
        break missingId;
      }

      id = R.id.mainTxt;
      AppCompatTextView mainTxt = ViewBindings.findChildViewById(rootView, id);
      if (mainTxt == null) {
        break missingId;
      }

      return new DialogBasketControlBinding((RelativeLayout) rootView, bskT1, mainTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
