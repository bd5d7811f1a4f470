/*
 * Binds the sag_fragment_onboarding_cp_card layout. Either inflate overload inflates it and calls
 * bind, which looks up eight child views by id and hands them to the private constructor together
 * with the root. If any of those ids is missing from the tree, bind throws a NullPointerException
 * naming the first one in lookup order, so each public field is non-null once an instance exists.
 * The root must be a ScrollView, since bind casts it to that type.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class SagFragmentOnboardingCpCardBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed as a ScrollView through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView cardBin;

  @NonNull
  public final TextView cardExpired;

  @NonNull
  public final ImageView cardLogo;

  @NonNull
  public final CardView ccCard;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView logo;

  private SagFragmentOnboardingCpCardBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout bottomContainer, @NonNull TextView btnNext, @NonNull TextView cardBin,
      @NonNull TextView cardExpired, @NonNull ImageView cardLogo, @NonNull CardView ccCard,
      @NonNull LinearLayout content, @NonNull TextView logo) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnNext = btnNext;
    this.cardBin = cardBin;
    this.cardExpired = cardExpired;
    this.cardLogo = cardLogo;
    this.ccCard = ccCard;
    this.content = content;
    this.logo = logo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout attributes have no container to become params for until
   * a caller adds it somewhere.
   */
  @NonNull
  public static SagFragmentOnboardingCpCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SagFragmentOnboardingCpCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build matching layout params; attaching is left to
    // the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sag_fragment_onboarding_cp_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SagFragmentOnboardingCpCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // If btnNext were missing, id would hold R.id.btnNext at the break and the message below would
    // carry that id's resource name; the bottomContainer found before it is simply dropped.
    missingId: {
      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cardBin;
      TextView cardBin = ViewBindings.findChildViewById(rootView, id);
      if (cardBin == null) {
        break missingId;
      }

      id = R.id.cardExpired;
      TextView cardExpired = ViewBindings.findChildViewById(rootView, id);
      if (cardExpired == null) {
        break missingId;
      }

      id = R.id.cardLogo;
      ImageView cardLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardLogo == null) {
        break missingId;
      }

      id = R.id.ccCard;
      CardView ccCard = ViewBindings.findChildViewById(rootView, id);
      if (ccCard == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.logo;
      TextView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all eight lookups pass; a root of another type then
      // fails with ClassCastException.
      return new SagFragmentOnboardingCpCardBinding((ScrollView) rootView, bottomContainer, btnNext,
          cardBin, cardExpired, cardLogo, ccCard, content, logo);
    }
    // getResourceName maps the stored int back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
