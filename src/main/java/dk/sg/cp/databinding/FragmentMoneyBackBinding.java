/*
 * Gives typed references to the four views of the money back layout: an image and three text
 * views. inflate builds R.layout.fragment_money_back and passes the root to bind. bind finds each
 * child by id and either returns a binding with all four fields set, or throws, naming the first
 * id it could not find.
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

/**
 * Created only by bind through the private constructor; its fields are final and never reassigned.
 */
public final class FragmentMoneyBackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView animationView;

  @NonNull
  public final TextView showReceiptBtn;

  @NonNull
  public final TextView tvMoneyBackMessage;

  @NonNull
  public final TextView tvMoneyBackTitle;

  private FragmentMoneyBackBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView animationView, @NonNull TextView showReceiptBtn,
      @NonNull TextView tvMoneyBackMessage, @NonNull TextView tvMoneyBackTitle) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.showReceiptBtn = showReceiptBtn;
    this.tvMoneyBackMessage = tvMoneyBackMessage;
    this.tvMoneyBackTitle = tvMoneyBackTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoneyBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent for layout parameters without attaching, then adds the root by
   * hand; a true attachToParent with a null parent fails at addView.
   */
  @NonNull
  public static FragmentMoneyBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_money_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks animationView, showReceiptBtn, tvMoneyBackMessage and tvMoneyBackTitle in that order.
   * If, say, only tvMoneyBackMessage is absent, the first two are found, id is left at
   * R.id.tvMoneyBackMessage, and that name is reported.
   */
  @NonNull
  public static FragmentMoneyBackBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.animationView;
      ImageView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.showReceiptBtn;
      TextView showReceiptBtn = ViewBindings.findChildViewById(rootView, id);
      if (showReceiptBtn == null) {
        break missingId;
      }

      id = R.id.tvMoneyBackMessage;
      TextView tvMoneyBackMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyBackMessage == null) {
        break missingId;
      }

      id = R.id.tvMoneyBackTitle;
      TextView tvMoneyBackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyBackTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws even after all four children were
      // found.
      return new FragmentMoneyBackBinding((RelativeLayout) rootView, animationView, showReceiptBtn,
          tvMoneyBackMessage, tvMoneyBackTitle);
    }
    // Only a break reaches this line; id then holds the failed lookup, and its resource name makes
    // the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
