/*
 * Turns the activity_main layout into typed view references. inflate builds the view tree and
 * hands its root to bind. bind looks up each required child by id and throws on the first one that
 * is absent. The root must be a DrawerLayout. It is returned by getRoot() and also stored as
 * MainScanDrawer, so both point at one object.
 */
package dk.telvetro.scanandgo.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.telvetro.scanandgo.kt.screen.main.MasterSidebarView;
import dk.telvetro.scanandgo.lib.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout MainScanContainer;

  @NonNull
  public final DrawerLayout MainScanDrawer;

  @NonNull
  public final MasterSidebarView MainScanSidebar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout MainScanContainer, @NonNull DrawerLayout MainScanDrawer,
      @NonNull MasterSidebarView MainScanSidebar) {
    this.rootView = rootView;
    this.MainScanContainer = MainScanContainer;
    this.MainScanDrawer = MainScanDrawer;
    this.MainScanSidebar = MainScanSidebar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent,
    // which is what bind needs; a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // If attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.MainScan_Container;
      FrameLayout MainScanContainer = ViewBindings.findChildViewById(rootView, id);
      if (MainScanContainer == null) {
        break missingId;
      }

      // The drawer is the root itself, and the lookups only search beneath rootView, so it is
      // taken by a cast; a root of any other type throws ClassCastException here.
      DrawerLayout MainScanDrawer = (DrawerLayout) rootView;

      id = R.id.MainScan_Sidebar;
      MasterSidebarView MainScanSidebar = ViewBindings.findChildViewById(rootView, id);
      if (MainScanSidebar == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, MainScanContainer, MainScanDrawer,
          MainScanSidebar);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, a
    // missing sidebar gives a message ending in the full resource name
    // "<package>:id/MainScan_Sidebar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
