/*
 * Gives typed, non-null references to the views of the payment-receipt layout. It works the same
 * way as the other bindings: both inflate overloads end in bind, which checks eight child views in
 * a fixed order and throws at the first one it cannot find. Otherwise the views go to the private
 * constructor, which only stores them in the public fields.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import dk.sg.cp.R;

public final class FragmentPaymentReceiptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alarmDeactivationHintsLink;

  @NonNull
  public final AppCompatTextView closeBtn;

  @NonNull
  public final AppCompatTextView code;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final AppCompatImageView imageReceiptCode;

  @NonNull
  public final AppCompatTextView timer;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ProgressWheel viewProgress;

  /**
   * Reached only from bind, after every argument has been checked for null. Arguments are matched
   * by position, and five share the type AppCompatTextView, so their order in bind's call must
   * match this list.
   */
  private FragmentPaymentReceiptBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView alarmDeactivationHintsLink, @NonNull AppCompatTextView closeBtn,
      @NonNull AppCompatTextView code, @NonNull FrameLayout imageContainer,
      @NonNull AppCompatImageView imageReceiptCode, @NonNull AppCompatTextView timer,
      @NonNull AppCompatTextView title, @NonNull ProgressWheel viewProgress) {
    this.rootView = rootView;
    this.alarmDeactivationHintsLink = alarmDeactivationHintsLink;
    this.closeBtn = closeBtn;
    this.code = code;
    this.imageContainer = imageContainer;
    this.imageReceiptCode = imageReceiptCode;
    this.timer = timer;
    this.title = title;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params and the inflater never attaches the view, so the
    // return value is the layout's own root. If attachToParent is true, it is attached below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentReceiptBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block past the return. id, declared outside it, still names
    // the view that was missing.
    missingId: {
      // Lookups start below rootView and run in this order, so the first ID missing in this order
      // is the one reported.
      id = R.id.alarm_deactivation_hints_link;
      TextView alarmDeactivationHintsLink = ViewBindings.findChildViewById(rootView, id);
      if (alarmDeactivationHintsLink == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      AppCompatTextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.code;
      AppCompatTextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imageReceiptCode;
      AppCompatImageView imageReceiptCode = ViewBindings.findChildViewById(rootView, id);
      if (imageReceiptCode == null) {
        break missingId;
      }

      id = R.id.timer;
      AppCompatTextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      ProgressWheel viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout. No lookup above checks this, so a different root
      // type gives ClassCastException here.
      return new FragmentPaymentReceiptBinding((RelativeLayout) rootView,
          alarmDeactivationHintsLink, closeBtn, code, imageContainer, imageReceiptCode, timer, title,
          viewProgress);
    }
    // Turns the numeric ID into its full resource name, such as "dk.sg.cp:id/timer", for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
