/*
 * Binds the receipt refund item row to its description and price text views. bind looks up the two
 * children in order and throws NullPointerException naming the first missing ID; both inflate
 * overloads create the view and pass it to bind.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

/**
 * A view binding class for the layout res layout/view_receipt_list_refund_item.xml.
 */
public final class ViewReceiptListRefundItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemPrice;

  /**
   * Private; bind calls it only after both text views are found.
   */
  private ViewReceiptListRefundItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDescription, @NonNull TextView itemPrice) {
    this.rootView = rootView;
    this.itemDescription = itemDescription;
    this.itemPrice = itemPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReceiptListRefundItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReceiptListRefundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind sees the layout root itself; the root is added to the
    // parent below only when requested.
    View root = inflater.inflate(R.layout.view_receipt_list_refund_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReceiptListRefundItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup; if itemDescription is missing, itemPrice is never searched.
      id = R.id.itemDescription;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemPrice;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      return new ViewReceiptListRefundItemBinding((LinearLayout) rootView, itemDescription,
          itemPrice);
    }
    // id holds whichever of the two IDs failed, resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
