/*
 * Binds the banner item layout to typed references for its five child views under a FrameLayout
 * root. Both inflate overloads end in bind, which looks up each child by ID in a fixed order and
 * builds the immutable holder that callers read through the public fields or getRoot. If any ID is
 * absent, bind throws instead of returning a partial binding.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import dk.sg.cp.R;

public final class LayoutBannerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout frontView;

  @NonNull
  public final ShapeableImageView viewBannerBackground;

  @NonNull
  public final TextView viewBannerHeader;

  @NonNull
  public final ImageView viewBannerImage;

  @NonNull
  public final TextView viewBannerLink;

  private LayoutBannerItemBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout frontView,
      @NonNull ShapeableImageView viewBannerBackground, @NonNull TextView viewBannerHeader,
      @NonNull ImageView viewBannerImage, @NonNull TextView viewBannerLink) {
    this.rootView = rootView;
    this.frontView = frontView;
    this.viewBannerBackground = viewBannerBackground;
    this.viewBannerHeader = viewBannerHeader;
    this.viewBannerImage = viewBannerImage;
    this.viewBannerLink = viewBannerLink;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot stays false lets the inflater take layout params from the
    // parent without adding the view; attaching happens in the next step, if asked.
    View root = inflater.inflate(R.layout.layout_banner_item, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBannerItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the ID just tried, so the error names
    // the first missing view in the order front_view, viewBannerBackground, viewBannerHeader,
    // viewBannerImage, viewBannerLink.
    missingId: {
      id = R.id.front_view;
      RelativeLayout frontView = ViewBindings.findChildViewById(rootView, id);
      if (frontView == null) {
        break missingId;
      }

      id = R.id.viewBannerBackground;
      ShapeableImageView viewBannerBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBannerBackground == null) {
        break missingId;
      }

      id = R.id.viewBannerHeader;
      TextView viewBannerHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewBannerHeader == null) {
        break missingId;
      }

      id = R.id.viewBannerImage;
      ImageView viewBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (viewBannerImage == null) {
        break missingId;
      }

      id = R.id.viewBannerLink;
      TextView viewBannerLink = ViewBindings.findChildViewById(rootView, id);
      if (viewBannerLink == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; any other root type throws ClassCastException here,
      // after all five children were found.
      return new LayoutBannerItemBinding((FrameLayout) rootView, frontView, viewBannerBackground,
          viewBannerHeader, viewBannerImage, viewBannerLink);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
