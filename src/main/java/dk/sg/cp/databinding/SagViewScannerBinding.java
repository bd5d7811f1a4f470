/*
 * Holds typed references to the nine child views of the sag_view_scanner layout, so callers can
 * reach them without repeated lookups. inflate adds the layout's views into the given parent and
 * then passes that parent to bind, so the parent itself becomes the root that getRoot returns.
 * bind looks up each required ID under the root in a fixed order and builds the binding only when
 * every lookup succeeds. The first ID that is not found ends the search and is reported by its
 * resource name in a NullPointerException.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daasuu.bl.BubbleLayout;

import dk.telvetro.camscanner.CamScannerView;
import dk.telvetro.scanandgo.scanner.widget.InterceptFrameLayout;
import dk.sg.cp.R;

public final class SagViewScannerBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; after inflate this is the caller's parent, not a view
   * created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final BubbleLayout cameraBubbleContainer;

  @NonNull
  public final TextView cameraBubbleMessage;

  @NonNull
  public final ImageView cameraPreviewSettings;

  @NonNull
  public final CamScannerView cameraView;

  @NonNull
  public final CardView cameraborder;

  @NonNull
  public final InterceptFrameLayout container;

  @NonNull
  public final LinearLayout devsupportArea;

  @NonNull
  public final TextView saveBatteryView;

  @NonNull
  public final TextView scanManual;

  private SagViewScannerBinding(@NonNull View rootView,
      @NonNull BubbleLayout cameraBubbleContainer, @NonNull TextView cameraBubbleMessage,
      @NonNull ImageView cameraPreviewSettings, @NonNull CamScannerView cameraView,
      @NonNull CardView cameraborder, @NonNull InterceptFrameLayout container,
      @NonNull LinearLayout devsupportArea, @NonNull TextView saveBatteryView,
      @NonNull TextView scanManual) {
    this.rootView = rootView;
    this.cameraBubbleContainer = cameraBubbleContainer;
    this.cameraBubbleMessage = cameraBubbleMessage;
    this.cameraPreviewSettings = cameraPreviewSettings;
    this.cameraView = cameraView;
    this.cameraborder = cameraborder;
    this.container = container;
    this.devsupportArea = devsupportArea;
    this.saveBatteryView = saveBatteryView;
    this.scanManual = scanManual;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SagViewScannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required here, unlike the nullable parent in the other inflate methods,
    // because the layout's views are attached straight into it and it then serves as the root
    // passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent; its return value is not
    // needed because bind searches from parent instead.
    inflater.inflate(R.layout.sag_view_scanner, parent);
    return bind(parent);
  }

  @NonNull
  public static SagViewScannerBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the ID whose
    // lookup returned null.
    int id;
    missingId: {
      id = R.id.cameraBubbleContainer;
      BubbleLayout cameraBubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraBubbleContainer == null) {
        break missingId;
      }

      id = R.id.cameraBubbleMessage;
      TextView cameraBubbleMessage = ViewBindings.findChildViewById(rootView, id);
      if (cameraBubbleMessage == null) {
        break missingId;
      }

      id = R.id.cameraPreviewSettings;
      ImageView cameraPreviewSettings = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewSettings == null) {
        break missingId;
      }

      id = R.id.cameraView;
      CamScannerView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cameraborder;
      CardView cameraborder = ViewBindings.findChildViewById(rootView, id);
      if (cameraborder == null) {
        break missingId;
      }

      id = R.id.container;
      InterceptFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.devsupportArea;
      LinearLayout devsupportArea = ViewBindings.findChildViewById(rootView, id);
      if (devsupportArea == null) {
        break missingId;
      }

      id = R.id.saveBatteryView;
      TextView saveBatteryView = ViewBindings.findChildViewById(rootView, id);
      if (saveBatteryView == null) {
        break missingId;
      }

      id = R.id.scanManual;
      TextView scanManual = ViewBindings.findChildViewById(rootView, id);
      if (scanManual == null) {
        break missingId;
      }

      return new SagViewScannerBinding(rootView, cameraBubbleContainer, cameraBubbleMessage,
          cameraPreviewSettings, cameraView, cameraborder, container, devsupportArea,
          saveBatteryView, scanManual);
    }
    // Example: if cameraView is absent but the three views checked before it exist, id equals
    // R.id.cameraView at the break, so its full resource name goes into the message.
    // getResourceName itself throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
