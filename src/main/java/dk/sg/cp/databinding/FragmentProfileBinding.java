/*
 * Holds the views of fragment_profile: a LinearLayout root with a BackView, a title, an inner
 * LinearLayout named content and a SagSettingsListView. inflate builds the tree and hands it to
 * bind, which looks up backView, content, sagSettingsList and tvProfileTitle in that order. bind
 * throws for the first absent view, so a returned binding has all four set.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dk.sg.cp.R;
import dk.sg.cp.components.BackView;
import dk.sg.cp.features.profile.ui.widgets.SagSettingsListView;

/**
 * Holds the views of R.layout.fragment_profile.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackView backView;

  /**
   * content is a separate LinearLayout below the root, not the root itself, which getRoot returns.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final SagSettingsListView sagSettingsList;

  @NonNull
  public final TextView tvProfileTitle;

  private FragmentProfileBinding(@NonNull LinearLayout rootView, @NonNull BackView backView, @NonNull LinearLayout content, @NonNull SagSettingsListView sagSettingsList, @NonNull TextView tvProfileTitle) {
    this.rootView = rootView;
    this.backView = backView;
    this.content = content;
    this.sagSettingsList = sagSettingsList;
    this.tvProfileTitle = tvProfileTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation lets parent supply layout params only. addView attaches the view when
    // attachToParent is true, and bind then works on the layout's own root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backView;
      BackView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.content;
      // findChildViewById returns the view typed as this variable, so a view with this id but of
      // another class fails with ClassCastException here rather than returning null.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.sagSettingsList;
      SagSettingsListView sagSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (sagSettingsList == null) {
        break missingId;
      }

      id = R.id.tvProfileTitle;
      TextView tvProfileTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileTitle == null) {
        break missingId;
      }

      return new FragmentProfileBinding((LinearLayout) rootView, backView, content, sagSettingsList, tvProfileTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
