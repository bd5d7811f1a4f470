/*
 * Maps the fragment_payment_receipt layout, whose root is a RelativeLayout, onto eight public
 * final view fields. inflate builds the tree and passes its root to bind. bind looks up each id in
 * a fixed order and throws NullPointerException naming the first one absent. Only after all eight
 * are found is the root cast and the private constructor called, so no instance is ever partly
 * filled.
 */
package dk.telvetro.scanandgo.lib.databinding;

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

import dk.telvetro.scanandgo.lib.R;

public final class FragmentPaymentReceiptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as TextView rather than AppCompatTextView, so any TextView subclass under this id
   * passes the cast in bind.
   */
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
   * Private; bind is the only caller, and it passes only views already checked for null.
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
    // Inflates without a parent, so the root's layout_ attributes are not resolved and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's root, which bind needs, and
    // never parent.
    View root = inflater.inflate(R.layout.fragment_payment_receipt, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentReceiptBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The resource id keeps its underscores, alarm_deactivation_hints_link. Missing-view
      // messages show this form, not the field name.
      id = R.id.alarm_deactivation_hints_link;
      // The generic lookup casts at this assignment. A view of an incompatible class under this id
      // throws ClassCastException instead of reaching the message below.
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
      // ProgressWheel comes from the materialish-progress library and goes through the same null
      // check and cast as the other views.
      ProgressWheel viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all eight lookups succeed, so a root of another
      // type fails here with ClassCastException.
      return new FragmentPaymentReceiptBinding((RelativeLayout) rootView,
          alarmDeactivationHintsLink, closeBtn, code, imageContainer, imageReceiptCode, timer,
          title, viewProgress);
    }
    // Example: if timer is missing, the five ids before it were found and title and viewProgress
    // were never checked. The message then ends with "<package>:id/timer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
