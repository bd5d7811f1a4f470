/*
 * Binds the fragment_scanner_pick layout, a LinearLayout root holding a custom BackView, a
 * RadioGroup with two AppCompatRadioButton options, an OK button and a subtitle. inflate feeds
 * bind, which resolves the children in a fixed order and builds the binding only once each is
 * found. The container field is not looked up: it is the root itself, so container and getRoot
 * return the same object.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;
import dk.sg.cp.components.BackView;

public final class FragmentScannerPickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackView backView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final AppCompatRadioButton checkPrice;

  @NonNull
  public final AppCompatRadioButton checkSag;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView tvSubTitle;

  private FragmentScannerPickBinding(@NonNull LinearLayout rootView, @NonNull BackView backView,
      @NonNull TextView btnOk, @NonNull AppCompatRadioButton checkPrice,
      @NonNull AppCompatRadioButton checkSag, @NonNull LinearLayout container,
      @NonNull LinearLayout content, @NonNull RadioGroup radioGroup, @NonNull TextView tvSubTitle) {
    this.rootView = rootView;
    this.backView = backView;
    this.btnOk = btnOk;
    this.checkPrice = checkPrice;
    this.checkSag = checkSag;
    this.container = container;
    this.content = content;
    this.radioGroup = radioGroup;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScannerPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScannerPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; with attachToParent true the parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_scanner_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScannerPickBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break leaves id set to the lookup that failed, so the first missing view in this order
    // is the one named in the exception.
    missingId: {
      id = R.id.backView;
      BackView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.checkPrice;
      AppCompatRadioButton checkPrice = ViewBindings.findChildViewById(rootView, id);
      if (checkPrice == null) {
        break missingId;
      }

      id = R.id.checkSag;
      AppCompatRadioButton checkSag = ViewBindings.findChildViewById(rootView, id);
      if (checkSag == null) {
        break missingId;
      }

      // The root is used directly because ViewBindings.findChildViewById only searches the root's
      // children and their descendants, so it cannot return the root for its own id. This cast
      // also runs before the remaining lookups, so a root that is not a LinearLayout throws
      // ClassCastException instead of reaching the missing-view path.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      // rootView is cast again for the root field; both arguments here point to the same
      // LinearLayout as container.
      return new FragmentScannerPickBinding((LinearLayout) rootView, backView, btnOk, checkPrice,
          checkSag, container, content, radioGroup, tvSubTitle);
    }
    // getResourceName gives the id's package:id/entry name, such as one ending in id/radioGroup,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
