/*
 * Binds the sag_fragment_onboarding_sag_card layout, whose ScrollView root holds a card, its
 * labels and a bottom container. inflate turns the layout into views and passes the root to bind.
 * bind resolves eight children by id in a fixed order and builds the binding only when every one
 * exists. Otherwise it throws a NullPointerException carrying the resource name of the first id it
 * could not find. Once an instance exists, its fields are final, non-null and fixed.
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

public final class SagFragmentOnboardingSagCardBinding implements ViewBinding {
  /**
   * Private root, handed out through getRoot as a ScrollView rather than a plain View.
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

  private SagFragmentOnboardingSagCardBinding(@NonNull ScrollView rootView,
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
   * Passes a null parent and false, so the result is detached and its root layout attributes are
   * not applied until it is added to a container.
   */
  @NonNull
  public static SagFragmentOnboardingSagCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SagFragmentOnboardingSagCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params built for parent; when
    // attachToParent is true, the addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.sag_fragment_onboarding_sag_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SagFragmentOnboardingSagCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // For example, with cardLogo absent, the first four lookups succeed, id is set to
    // R.id.cardLogo, the null check breaks out, and the error names cardLogo while ccCard and
    // later ids go unchecked.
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

      // The root is cast to ScrollView only here; a root of another type fails with
      // ClassCastException after the children were found.
      return new SagFragmentOnboardingSagCardBinding((ScrollView) rootView, bottomContainer,
          btnNext, cardBin, cardExpired, cardLogo, ccCard, content, logo);
    }
    // The resource name is looked up only when a view is missing, to make the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
