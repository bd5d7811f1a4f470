/*
 * Binds the receipt list action row to typed fields for its action button container, title, refund
 * icon and three receipt text views. inflate builds the tree, and bind then finds six required
 * children in order, breaking to a single error path on the first one absent. All fields are final
 * and set only in the private constructor, after every lookup has succeeded.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

/**
 * A view binding class for the layout res layout/view_receipt_list_action.xml.
 */
public final class ViewReceiptListActionBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child LinearLayout distinct from the root, found by its own ID rather than taken from
   * rootView.
   */
  @NonNull
  public final LinearLayout actionBtn;

  @NonNull
  public final TextView actoinTitle;

  @NonNull
  public final ImageView refundBtnIcon;

  @NonNull
  public final TextView tvReceiptRefund;

  @NonNull
  public final TextView tvReceiptSubtitle;

  @NonNull
  public final TextView tvReceiptTitle;

  private ViewReceiptListActionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionBtn, @NonNull TextView actoinTitle,
      @NonNull ImageView refundBtnIcon, @NonNull TextView tvReceiptRefund,
      @NonNull TextView tvReceiptSubtitle, @NonNull TextView tvReceiptTitle) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.actoinTitle = actoinTitle;
    this.refundBtnIcon = refundBtnIcon;
    this.tvReceiptRefund = tvReceiptRefund;
    this.tvReceiptSubtitle = tvReceiptSubtitle;
    this.tvReceiptTitle = tvReceiptTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReceiptListActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReceiptListActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the same bind path serves both cases;
    // the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.view_receipt_list_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReceiptListActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup writes its ID into id first, so a break leaves id naming the child that was
      // not found, beginning with actionBtn.
      id = R.id.actionBtn;
      LinearLayout actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.actoinTitle;
      TextView actoinTitle = ViewBindings.findChildViewById(rootView, id);
      if (actoinTitle == null) {
        break missingId;
      }

      id = R.id.refundBtnIcon;
      ImageView refundBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (refundBtnIcon == null) {
        break missingId;
      }

      id = R.id.tvReceiptRefund;
      TextView tvReceiptRefund = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptRefund == null) {
        break missingId;
      }

      id = R.id.tvReceiptSubtitle;
      TextView tvReceiptSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptSubtitle == null) {
        break missingId;
      }

      id = R.id.tvReceiptTitle;
      TextView tvReceiptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check; any other root type throws
      // ClassCastException after all six lookups have passed.
      return new ViewReceiptListActionBinding((LinearLayout) rootView, actionBtn, actoinTitle,
          refundBtnIcon, tvReceiptRefund, tvReceiptSubtitle, tvReceiptTitle);
    }
    // Only reachable through a break; the message ends with the resource name of the missing
    // child's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
