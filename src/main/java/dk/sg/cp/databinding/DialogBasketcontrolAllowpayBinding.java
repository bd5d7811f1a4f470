/*
 * Binds the dialog_basketcontrol_allowpay layout, which has a checkout view alongside two text
 * views. inflate creates the tree, and bind collects checkout, mainTxt and subtitle by id before
 * building the holder. If any of the three is missing, bind ends with an exception naming it.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class DialogBasketcontrolAllowpayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain TextView, unlike the AppCompatTextView fields, so the layout may use any
   * TextView subclass for this id.
   */
  @NonNull
  public final TextView checkout;

  @NonNull
  public final AppCompatTextView mainTxt;

  @NonNull
  public final AppCompatTextView subtitle;

  private DialogBasketcontrolAllowpayBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView checkout, @NonNull AppCompatTextView mainTxt,
      @NonNull AppCompatTextView subtitle) {
    this.rootView = rootView;
    this.checkout = checkout;
    this.mainTxt = mainTxt;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBasketcontrolAllowpayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBasketcontrolAllowpayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached, and the optional parent only supplies LayoutParams. Attaching
    // is left to addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_basketcontrol_allowpay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBasketcontrolAllowpayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Checked in the order checkout, mainTxt, subtitle, and the first null breaks out. For
      // example, a layout containing only checkout reports mainTxt.
      id = R.id.checkout;
      TextView checkout = ViewBindings.findChildViewById(rootView, id);
      if (checkout == null) {
        break missingId;
      }

      id = R.id.mainTxt;
      AppCompatTextView mainTxt = ViewBindings.findChildViewById(rootView, id);
      if (mainTxt == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new DialogBasketcontrolAllowpayBinding((RelativeLayout) rootView, checkout, mainTxt,
          subtitle);
    }
    // Reached only after a break, with id holding the first absent view's id. The RelativeLayout
    // cast runs only on the success path, in the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
