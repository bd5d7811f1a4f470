/*
 * Builds a typed holder for the activity_cp_login layout. inflate creates the view tree and hands
 * it to bind, which looks up each required child by id and passes them all to the private
 * constructor. The result exposes every child as a public final field and the FrameLayout root
 * through getRoot. Callers either inflate a fresh tree or call bind on one they already have. In
 * both cases a child missing from the tree ends binding with an exception naming that id, so no
 * field is left null.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;
import dk.sg.cp.features.canary.EnableCanaryView;

/**
 * Instances exist only through bind, so every field is set once, from a tree that held all
 * required ids.
 */
public final class ActivityCpLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView changeLang;

  @NonNull
  public final TextView emailPhoneLogin;

  @NonNull
  public final EditText emailPhoneLoginText;

  @NonNull
  public final EnableCanaryView enableCanaryBtn;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView explainer;

  @NonNull
  public final View germanSpace;

  @NonNull
  public final ImageView groupLogos;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final ImageView ivIconConsent;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ImageView logo;

  /**
   * Same object as the root: bind takes it by casting rootView rather than by an id lookup, so
   * mainLayout and getRoot() return one view.
   */
  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final TextView notLoginYet;

  @NonNull
  public final LinearLayout page;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Plain assignment with no checks; bind has already confirmed that each argument is non-null
   * before calling.
   */
  private ActivityCpLoginBinding(@NonNull FrameLayout rootView, @NonNull TextView changeLang,
      @NonNull TextView emailPhoneLogin, @NonNull EditText emailPhoneLoginText,
      @NonNull EnableCanaryView enableCanaryBtn, @NonNull TextView errorMessage,
      @NonNull TextView explainer, @NonNull View germanSpace, @NonNull ImageView groupLogos,
      @NonNull ImageView helpIcon, @NonNull ImageView ivIconConsent, @NonNull TextView loginText,
      @NonNull ImageView logo, @NonNull FrameLayout mainLayout, @NonNull TextView notLoginYet,
      @NonNull LinearLayout page, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.changeLang = changeLang;
    this.emailPhoneLogin = emailPhoneLogin;
    this.emailPhoneLoginText = emailPhoneLoginText;
    this.enableCanaryBtn = enableCanaryBtn;
    this.errorMessage = errorMessage;
    this.explainer = explainer;
    this.germanSpace = germanSpace;
    this.groupLogos = groupLogos;
    this.helpIcon = helpIcon;
    this.ivIconConsent = ivIconConsent;
    this.loginText = loginText;
    this.logo = logo;
    this.mainLayout = mainLayout;
    this.notLoginYet = notLoginYet;
    this.page = page;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): the tree is created detached from any parent.
   */
  @NonNull
  public static ActivityCpLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCpLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attaching, so the returned view is the layout's own
    // root rather than the parent. A non-null parent only supplies LayoutParams, and the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_cp_login, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The tree's root must be a FrameLayout. Another root type throws ClassCastException at the
   * mainLayout cast, after the first twelve lookups have succeeded.
   */
  @NonNull
  public static ActivityCpLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only one id is ever
      // reported. For example, if emailPhoneLogin and tvTitle are both absent, changeLang is
      // found, the emailPhoneLogin check breaks out, and the message names emailPhoneLogin only.
      id = R.id.changeLang;
      TextView changeLang = ViewBindings.findChildViewById(rootView, id);
      if (changeLang == null) {
        break missingId;
      }

      id = R.id.emailPhoneLogin;
      TextView emailPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (emailPhoneLogin == null) {
        break missingId;
      }

      id = R.id.emailPhoneLoginText;
      EditText emailPhoneLoginText = ViewBindings.findChildViewById(rootView, id);
      if (emailPhoneLoginText == null) {
        break missingId;
      }

      id = R.id.enableCanaryBtn;
      EnableCanaryView enableCanaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (enableCanaryBtn == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.explainer;
      TextView explainer = ViewBindings.findChildViewById(rootView, id);
      if (explainer == null) {
        break missingId;
      }

      id = R.id.germanSpace;
      View germanSpace = ViewBindings.findChildViewById(rootView, id);
      if (germanSpace == null) {
        break missingId;
      }

      id = R.id.group_logos;
      ImageView groupLogos = ViewBindings.findChildViewById(rootView, id);
      if (groupLogos == null) {
        break missingId;
      }

      id = R.id.helpIcon;
      ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.ivIconConsent;
      ImageView ivIconConsent = ViewBindings.findChildViewById(rootView, id);
      if (ivIconConsent == null) {
        break missingId;
      }

      id = R.id.loginText;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      FrameLayout mainLayout = (FrameLayout) rootView;

      id = R.id.notLoginYet;
      TextView notLoginYet = ViewBindings.findChildViewById(rootView, id);
      if (notLoginYet == null) {
        break missingId;
      }

      id = R.id.page;
      LinearLayout page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityCpLoginBinding((FrameLayout) rootView, changeLang, emailPhoneLogin,
          emailPhoneLoginText, enableCanaryBtn, errorMessage, explainer, germanSpace, groupLogos,
          helpIcon, ivIconConsent, loginText, logo, mainLayout, notLoginYet, page, tvContent,
          tvTitle);
    }
    // getResourceName turns the int id back into its full package:type/entry name for the message.
    // This runs only after a break, because the success path returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
