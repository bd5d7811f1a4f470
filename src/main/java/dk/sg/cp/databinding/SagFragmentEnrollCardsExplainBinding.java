/*
 * Binds the enroll-cards explanation screen layout, with a RelativeLayout root, a bottom
 * container, a next button, a toolbar title text view and a DsgToolbar. Either inflate overload
 * produces the root and calls bind, which resolves the four children by ID. The binding exists
 * only if all four were found; otherwise bind throws with the name of the first missing one.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.telvetro.scanandgo.kt.widget.DsgToolbar;
import dk.sg.cp.R;

public final class SagFragmentEnrollCardsExplainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final AppCompatTextView btnNext;

  @NonNull
  public final AppCompatTextView dsgToolbarTextTitle;

  @NonNull
  public final DsgToolbar toolbar;

  private SagFragmentEnrollCardsExplainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull AppCompatTextView btnNext,
      @NonNull AppCompatTextView dsgToolbarTextTitle, @NonNull DsgToolbar toolbar) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnNext = btnNext;
    this.dsgToolbarTextTitle = dsgToolbarTextTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SagFragmentEnrollCardsExplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SagFragmentEnrollCardsExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params during inflation; it stays unchanged unless
    // attachToParent is true, and then it must be non-null.
    View root = inflater.inflate(R.layout.sag_fragment_enroll_cards_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SagFragmentEnrollCardsExplainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The children are checked in the order bottomContainer, btnNext, dsgToolbarTextTitle,
      // toolbar, and id is updated before each so that a break reports the one that failed.
      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btnNext;
      AppCompatTextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.dsgToolbarTextTitle;
      AppCompatTextView dsgToolbarTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (dsgToolbarTextTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The generic lookup result is assigned to DsgToolbar, so a view with this ID but of a
      // different class throws ClassCastException rather than taking the missing-ID path.
      DsgToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new SagFragmentEnrollCardsExplainBinding((RelativeLayout) rootView, bottomContainer,
          btnNext, dsgToolbarTextTitle, toolbar);
    }
    // A missing ID ends here as a NullPointerException whose message gives the resource name of
    // that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
