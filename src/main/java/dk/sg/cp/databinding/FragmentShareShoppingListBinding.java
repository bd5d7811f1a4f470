/*
 * Binds the fragment_share_shopping_list layout, exposing a RelativeLayout root, a FrameLayout app
 * bar, back and action buttons, a send-copy panel and several text views as typed final fields.
 * Both inflate overloads route into bind, which resolves each child by id in a fixed order and
 * only then calls the private constructor, so every field is non-null once built. A missing view
 * stops the build, and the exception names the first id that failed. The layoutBottomSheet field
 * needs no lookup because it is the root itself.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class FragmentShareShoppingListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnSendCopy;

  @NonNull
  public final TextView btnShareList;

  @NonNull
  public final TextView btnStopShare;

  /**
   * Holds the same RelativeLayout instance as rootView; bind assigns it from the root, so changes
   * made through either reference affect one view.
   */
  @NonNull
  public final RelativeLayout layoutBottomSheet;

  @NonNull
  public final LinearLayout layoutSendCopyPanel;

  @NonNull
  public final TextView shareIndicator;

  @NonNull
  public final TextView tvHeaderText;

  @NonNull
  public final TextView tvSendCopyInfo;

  @NonNull
  public final TextView tvSendCopyTitle;

  @NonNull
  public final TextView tvShareListInfo;

  @NonNull
  public final TextView tvShareListTitle;

  @NonNull
  public final FrameLayout viewAppBar;

  private FragmentShareShoppingListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnBack, @NonNull TextView btnSendCopy, @NonNull TextView btnShareList,
      @NonNull TextView btnStopShare, @NonNull RelativeLayout layoutBottomSheet,
      @NonNull LinearLayout layoutSendCopyPanel, @NonNull TextView shareIndicator,
      @NonNull TextView tvHeaderText, @NonNull TextView tvSendCopyInfo,
      @NonNull TextView tvSendCopyTitle, @NonNull TextView tvShareListInfo,
      @NonNull TextView tvShareListTitle, @NonNull FrameLayout viewAppBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSendCopy = btnSendCopy;
    this.btnShareList = btnShareList;
    this.btnStopShare = btnStopShare;
    this.layoutBottomSheet = layoutBottomSheet;
    this.layoutSendCopyPanel = layoutSendCopyPanel;
    this.shareIndicator = shareIndicator;
    this.tvHeaderText = tvHeaderText;
    this.tvSendCopyInfo = tvSendCopyInfo;
    this.tvSendCopyTitle = tvSendCopyTitle;
    this.tvShareListInfo = tvShareListInfo;
    this.tvShareListTitle = tvShareListTitle;
    this.viewAppBar = viewAppBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareShoppingListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout parameters are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareShoppingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater can use parent for layout parameters while adding
    // happens below only if requested; a true attachToParent with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_share_shopping_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareShoppingListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Before each lookup id is set to that view's id, so a null result breaks out with the
      // failing id in hand; for example, if btnBack exists but btnSendCopy does not, id is
      // R.id.btnSendCopy on exit.
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSendCopy;
      TextView btnSendCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCopy == null) {
        break missingId;
      }

      id = R.id.btnShareList;
      TextView btnShareList = ViewBindings.findChildViewById(rootView, id);
      if (btnShareList == null) {
        break missingId;
      }

      id = R.id.btnStopShare;
      TextView btnStopShare = ViewBindings.findChildViewById(rootView, id);
      if (btnStopShare == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, since ViewBindings.findChildViewById searches
      // only below the root and could not find the root's own id. The cast runs mid-sequence, so a
      // root of another type throws ClassCastException before the later lookups.
      RelativeLayout layoutBottomSheet = (RelativeLayout) rootView;

      id = R.id.layoutSendCopyPanel;
      LinearLayout layoutSendCopyPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutSendCopyPanel == null) {
        break missingId;
      }

      id = R.id.shareIndicator;
      TextView shareIndicator = ViewBindings.findChildViewById(rootView, id);
      if (shareIndicator == null) {
        break missingId;
      }

      id = R.id.tvHeaderText;
      TextView tvHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderText == null) {
        break missingId;
      }

      id = R.id.tvSendCopyInfo;
      TextView tvSendCopyInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCopyInfo == null) {
        break missingId;
      }

      id = R.id.tvSendCopyTitle;
      TextView tvSendCopyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCopyTitle == null) {
        break missingId;
      }

      id = R.id.tvShareListInfo;
      TextView tvShareListInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvShareListInfo == null) {
        break missingId;
      }

      id = R.id.tvShareListTitle;
      TextView tvShareListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareListTitle == null) {
        break missingId;
      }

      // Last lookup; passing it means all twelve child views were found.
      id = R.id.viewAppBar;
      FrameLayout viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; many are TextView, so swapping two
      // would still compile but bind the wrong views to fields.
      return new FragmentShareShoppingListBinding((RelativeLayout) rootView, btnBack, btnSendCopy,
          btnShareList, btnStopShare, layoutBottomSheet, layoutSendCopyPanel, shareIndicator,
          tvHeaderText, tvSendCopyInfo, tvSendCopyTitle, tvShareListInfo, tvShareListTitle,
          viewAppBar);
    }
    // Turns the failed id into its package:id/entry resource name, such as one ending in
    // id/viewAppBar, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
