/*
 * Inflates or wraps the download_app_btn layout and finds its downloadApp child, exposed as a
 * plain View; inflate always goes through bind.
 */
package dk.telvetro.scanandgo.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.telvetro.scanandgo.lib.R;

/**
 * Holds R.layout.download_app_btn, the banner that opens the member app's page.
 */
public final class DownloadAppBtnBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View downloadApp;

  private DownloadAppBtnBinding(@NonNull View rootView, @NonNull View downloadApp) {
    this.rootView = rootView;
    this.downloadApp = downloadApp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadAppBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind gets the layout's own root rather than parent;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.download_app_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadAppBtnBinding bind(@NonNull View rootView) {
    // The search covers views below rootView, not rootView itself; if none has R.id.downloadApp,
    // the NullPointerException carries that id's full resource name.
    View downloadApp = ViewBindings.findChildViewById(rootView, R.id.downloadApp);
    if (downloadApp == null) {
      String missingId = rootView.getResources().getResourceName(R.id.downloadApp);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new DownloadAppBtnBinding(rootView, downloadApp);
  }
}
