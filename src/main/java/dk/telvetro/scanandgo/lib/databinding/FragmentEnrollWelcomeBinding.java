/*
 * Inflates or wraps the fragment_enroll_welcome layout, whose root is a LinearLayout, and finds
 * btnNext and emailField below it. inflate builds the view unattached and hands it to bind, which
 * throws when either child is missing.
 */
package dk.telvetro.scanandgo.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.telvetro.scanandgo.lib.R;
import dk.telvetro.scanandgo.scanner.widget.ValidateEditText;

/** Holds the e-mail field and the Next button of R.layout.fragment_enroll_welcome. */
public final class FragmentEnrollWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ValidateEditText emailField;

  private FragmentEnrollWelcomeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNext,
      @NonNull ValidateEditText emailField) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.emailField = emailField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnrollWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for inflating with no parent and no attaching, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnrollWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_enroll_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnrollWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // btnNext is looked up before emailField and id tracks the current lookup, so when both are
    // absent the exception names R.id.btnNext.
    missingId: {
      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.emailField;
      ValidateEditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      // The root is cast only after both children are found; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentEnrollWelcomeBinding((LinearLayout) rootView, btnNext, emailField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
