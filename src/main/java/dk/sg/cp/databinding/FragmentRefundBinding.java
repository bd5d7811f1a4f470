/*
 * Wraps the fragment_refund layout so callers reach its RelativeLayout root and four child views
 * through typed final fields instead of repeated id lookups. Both inflate overloads end in bind,
 * which resolves each child by id and builds the binding only when all four are found, so a
 * finished binding never holds a null view.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class FragmentRefundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final TextView tvRefundMessage;

  @NonNull
  public final TextView tvRefundTitle;

  private FragmentRefundBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logo,
      @NonNull TextView okBtn, @NonNull TextView tvRefundMessage,
      @NonNull TextView tvRefundTitle) {
    this.rootView = rootView;
    this.logo = logo;
    this.okBtn = okBtn;
    this.tvRefundMessage = tvRefundMessage;
    this.tvRefundTitle = tvRefundTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can size the root from it
    // while adding stays under this method's control; when attachToParent is true, parent must not
    // be null or addView throws.
    View root = inflater.inflate(R.layout.fragment_refund, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and the first null breaks out with id still set; if logo is
    // found but okBtn is not, id is R.id.okBtn on exit.
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.okBtn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.tvRefundMessage;
      TextView tvRefundMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundMessage == null) {
        break missingId;
      }

      id = R.id.tvRefundTitle;
      TextView tvRefundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundTitle == null) {
        break missingId;
      }

      return new FragmentRefundBinding((RelativeLayout) rootView, logo, okBtn, tvRefundMessage,
          tvRefundTitle);
    }
    // getResourceName turns the int id into its package:id/entry form, so the message names the
    // view, such as one ending in id/okBtn, instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
