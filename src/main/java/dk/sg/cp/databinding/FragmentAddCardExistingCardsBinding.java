/*
 * Binds the fragment_add_card_existing_cards layout. inflate creates the tree, and bind fetches
 * eleven children by id, from btnScanManual through viewCardPan, then hands them to the private
 * constructor. The ScrollView root comes back from getRoot, while a separate FrameLayout child
 * with id root is exposed as the root field. Any missing child stops bind with an exception naming
 * its id, and a root that is not a ScrollView fails at the final cast.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class FragmentAddCardExistingCardsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnScanManual;

  @NonNull
  public final TextView btnUseThisCard;

  @NonNull
  public final ImageView ccIcon;

  @NonNull
  public final TextView firstTimeSignupTitle;

  @NonNull
  public final RelativeLayout frontView;

  @NonNull
  public final ImageView logo;

  /**
   * bind requires the view at mediaView to be a VideoView or a subclass; any other type throws
   * ClassCastException.
   */
  @NonNull
  public final VideoView mediaView;

  @NonNull
  public final TextView readMoreText;

  /**
   * Distinct from rootView: this is the FrameLayout child looked up by R.id.root, whereas getRoot
   * returns the ScrollView at the top of the tree.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView viewCardExp;

  @NonNull
  public final TextView viewCardPan;

  private FragmentAddCardExistingCardsBinding(@NonNull ScrollView rootView,
      @NonNull TextView btnScanManual, @NonNull TextView btnUseThisCard, @NonNull ImageView ccIcon,
      @NonNull TextView firstTimeSignupTitle, @NonNull RelativeLayout frontView,
      @NonNull ImageView logo, @NonNull VideoView mediaView, @NonNull TextView readMoreText,
      @NonNull FrameLayout root, @NonNull TextView viewCardExp, @NonNull TextView viewCardPan) {
    this.rootView = rootView;
    this.btnScanManual = btnScanManual;
    this.btnUseThisCard = btnUseThisCard;
    this.ccIcon = ccIcon;
    this.firstTimeSignupTitle = firstTimeSignupTitle;
    this.frontView = frontView;
    this.logo = logo;
    this.mediaView = mediaView;
    this.readMoreText = readMoreText;
    this.root = root;
    this.viewCardExp = viewCardExp;
    this.viewCardPan = viewCardPan;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddCardExistingCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddCardExistingCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The local named root here is the inflated ScrollView, not the root field. A non-null parent
    // only supplies LayoutParams, because attachToRoot is false.
    View root = inflater.inflate(R.layout.fragment_add_card_existing_cards, parent, false);
    // Attaching is explicit, so passing attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddCardExistingCardsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // There are eleven lookups in fixed order, and each one ends the block on null. For example,
    // if readMoreText is absent, the seven lookups before it succeed and id is left at
    // R.id.readMoreText. The lookups of root, viewCardExp and viewCardPan then never run.
    missingId: {
      id = R.id.btnScanManual;
      TextView btnScanManual = ViewBindings.findChildViewById(rootView, id);
      if (btnScanManual == null) {
        break missingId;
      }

      id = R.id.btnUseThisCard;
      TextView btnUseThisCard = ViewBindings.findChildViewById(rootView, id);
      if (btnUseThisCard == null) {
        break missingId;
      }

      id = R.id.ccIcon;
      ImageView ccIcon = ViewBindings.findChildViewById(rootView, id);
      if (ccIcon == null) {
        break missingId;
      }

      id = R.id.firstTimeSignupTitle;
      TextView firstTimeSignupTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstTimeSignupTitle == null) {
        break missingId;
      }

      id = R.id.front_view;
      RelativeLayout frontView = ViewBindings.findChildViewById(rootView, id);
      if (frontView == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.mediaView;
      VideoView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.readMoreText;
      TextView readMoreText = ViewBindings.findChildViewById(rootView, id);
      if (readMoreText == null) {
        break missingId;
      }

      id = R.id.root;
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.viewCardExp;
      TextView viewCardExp = ViewBindings.findChildViewById(rootView, id);
      if (viewCardExp == null) {
        break missingId;
      }

      id = R.id.viewCardPan;
      TextView viewCardPan = ViewBindings.findChildViewById(rootView, id);
      if (viewCardPan == null) {
        break missingId;
      }

      // The cast of rootView happens only here, so a tree whose root is not a ScrollView passes
      // every lookup and then throws ClassCastException.
      return new FragmentAddCardExistingCardsBinding((ScrollView) rootView, btnScanManual,
          btnUseThisCard, ccIcon, firstTimeSignupTitle, frontView, logo, mediaView, readMoreText,
          root, viewCardExp, viewCardPan);
    }
    // getResourceName maps the saved id back to its full resource name, so the message identifies
    // the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
