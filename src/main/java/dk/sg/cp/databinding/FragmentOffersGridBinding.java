/*
 * Holds the views of fragment_offers_grid: a FrameLayout root with an app bar holding a back image
 * and a title, a message view for an empty result, and the OffersGridView. inflate creates the
 * tree and calls bind, which finds the five child views in the order btnBack, viewAppBarTitle,
 * viewAppbar, viewNoOffersMessage, viewOffersGrid. A binding is built only when all five are
 * present, so a caller never sees a partly filled one.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dk.sg.cp.R;
import dk.sg.cp.features.offers.ui.OffersGridView;

/**
 * Holds the views of R.layout.fragment_offers_grid.
 */
public final class FragmentOffersGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView viewAppBarTitle;

  /**
   * viewAppbar and viewNoOffersMessage are plain Views; this binding does not fix their layout
   * classes.
   */
  @NonNull
  public final View viewAppbar;

  @NonNull
  public final View viewNoOffersMessage;

  @NonNull
  public final OffersGridView viewOffersGrid;

  private FragmentOffersGridBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack, @NonNull TextView viewAppBarTitle, @NonNull View viewAppbar, @NonNull View viewNoOffersMessage, @NonNull OffersGridView viewOffersGrid) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.viewAppBarTitle = viewAppBarTitle;
    this.viewAppbar = viewAppbar;
    this.viewNoOffersMessage = viewNoOffersMessage;
    this.viewOffersGrid = viewOffersGrid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOffersGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOffersGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView gives the same tree as attaching inside
    // inflate, but this way bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_offers_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOffersGridBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block and skips the return. id keeps its last assigned
    // value, so the exception below names the missing view, such as viewNoOffersMessage when the
    // first three were found.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.viewAppBarTitle;
      TextView viewAppBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBarTitle == null) {
        break missingId;
      }

      id = R.id.viewAppbar;
      View viewAppbar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppbar == null) {
        break missingId;
      }

      id = R.id.viewNoOffersMessage;
      View viewNoOffersMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewNoOffersMessage == null) {
        break missingId;
      }

      id = R.id.viewOffersGrid;
      OffersGridView viewOffersGrid = ViewBindings.findChildViewById(rootView, id);
      if (viewOffersGrid == null) {
        break missingId;
      }

      return new FragmentOffersGridBinding((FrameLayout) rootView, btnBack, viewAppBarTitle, viewAppbar, viewNoOffersMessage, viewOffersGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
