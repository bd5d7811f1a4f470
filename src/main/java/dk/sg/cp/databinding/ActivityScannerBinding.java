/*
 * Wraps the activity_scanner layout, whose root is a DrawerLayout, as a typed holder. inflate
 * creates the tree, and bind looks up the container, sidebar, snackbar container, bottom
 * navigation view and offers root by id before constructing the object. A child absent from the
 * tree stops bind with an exception naming its id, so a returned binding never holds a null view.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import dk.telvetro.scanandgo.kt.screen.main.MasterSidebarView;
import dk.sg.cp.R;

public final class ActivityScannerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout MainScanContainer;

  /**
   * Not a child: bind assigns the root DrawerLayout itself here, so this field and getRoot() refer
   * to the same view.
   */
  @NonNull
  public final DrawerLayout MainScanDrawer;

  /**
   * bind finds this view by id, and the layout must declare MasterSidebarView or a subclass for
   * that id. Otherwise the assignment from findChildViewById throws ClassCastException.
   */
  @NonNull
  public final MasterSidebarView MainScanSidebar;

  @NonNull
  public final CoordinatorLayout snackbarContainer;

  @NonNull
  public final BottomNavigationView viewNavbar;

  @NonNull
  public final RelativeLayout viewOffersScreenRoot;

  private ActivityScannerBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout MainScanContainer, @NonNull DrawerLayout MainScanDrawer,
      @NonNull MasterSidebarView MainScanSidebar, @NonNull CoordinatorLayout snackbarContainer,
      @NonNull BottomNavigationView viewNavbar, @NonNull RelativeLayout viewOffersScreenRoot) {
    this.rootView = rootView;
    this.MainScanContainer = MainScanContainer;
    this.MainScanDrawer = MainScanDrawer;
    this.MainScanSidebar = MainScanSidebar;
    this.snackbarContainer = snackbarContainer;
    this.viewNavbar = viewNavbar;
    this.viewOffersScreenRoot = viewOffersScreenRoot;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes the root's LayoutParams here. Attaching happens separately
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // Lookup order differs from field order. The container is found first, then the drawer is
    // taken from the root by cast before the sidebar lookup. So a root that is not a DrawerLayout
    // throws ClassCastException only after MainScan_Container has been found.
    missingId: {
      id = R.id.MainScan_Container;
      FrameLayout MainScanContainer = ViewBindings.findChildViewById(rootView, id);
      if (MainScanContainer == null) {
        break missingId;
      }

      DrawerLayout MainScanDrawer = (DrawerLayout) rootView;

      id = R.id.MainScan_Sidebar;
      MasterSidebarView MainScanSidebar = ViewBindings.findChildViewById(rootView, id);
      if (MainScanSidebar == null) {
        break missingId;
      }

      id = R.id.snackbarContainer;
      CoordinatorLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (snackbarContainer == null) {
        break missingId;
      }

      id = R.id.viewNavbar;
      BottomNavigationView viewNavbar = ViewBindings.findChildViewById(rootView, id);
      if (viewNavbar == null) {
        break missingId;
      }

      id = R.id.viewOffersScreenRoot;
      RelativeLayout viewOffersScreenRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewOffersScreenRoot == null) {
        break missingId;
      }

      return new ActivityScannerBinding((DrawerLayout) rootView, MainScanContainer,
          MainScanDrawer, MainScanSidebar, snackbarContainer, viewNavbar, viewOffersScreenRoot);
    }
    // Reached only through a break. For example, a layout lacking viewNavbar leaves id at
    // R.id.viewNavbar, and the message carries that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
