/*
 * Inflates the view_scanner layout into a given parent, which then serves as the binding's root,
 * and finds five views below it, among them a CamScannerView. bind throws on the first missing id.
 */
package dk.telvetro.scanandgo.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.telvetro.camscanner.CamScannerView;
import dk.telvetro.scanandgo.scanner.R;

/**
 * Holds the views of view_scanner, a merge layout: its root is the parent passed to inflate.
 */
public final class ViewScannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView cameraPreviewSettings;

  @NonNull
  public final CamScannerView cameraView;

  @NonNull
  public final LinearLayout devsupportArea;

  @NonNull
  public final TextView saveBatteryView;

  @NonNull
  public final TextView scanManual;

  private ViewScannerBinding(@NonNull View rootView, @NonNull ImageView cameraPreviewSettings,
      @NonNull CamScannerView cameraView, @NonNull LinearLayout devsupportArea,
      @NonNull TextView saveBatteryView, @NonNull TextView scanManual) {
    this.rootView = rootView;
    this.cameraPreviewSettings = cameraPreviewSettings;
    this.cameraView = cameraView;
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
  public static ViewScannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is checked here although annotated @NonNull, since the annotation enforces nothing at
    // run time; a null parent fails with a NullPointerException named parent before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the layout's views to parent, which
    // a merge layout needs because it has no root of its own.
    inflater.inflate(R.layout.view_scanner, parent);
    // bind therefore gets parent, so getRoot() returns the caller's view group and lookups search
    // all of its children, including any that were there before.
    return bind(parent);
  }

  @NonNull
  public static ViewScannerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cameraPreviewSettings, cameraView, devsupportArea, saveBatteryView,
    // scanManual; the first missing one leaves its id in id for the exception.
    missingId: {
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

      return new ViewScannerBinding(rootView, cameraPreviewSettings, cameraView, devsupportArea,
          saveBatteryView, scanManual);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
