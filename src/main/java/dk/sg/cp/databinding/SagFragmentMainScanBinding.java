/*
 * Holds typed references to the views with ids in the sag_fragment_main_scan layout, so callers
 * reach the scanner, basket list, totals, permission and membership views without repeated
 * lookups. An instance comes only from bind. Either inflate overload reaches bind after inflating
 * the layout. bind looks up each child by id, wraps the included deadswitch layout in its own
 * binding, and passes all of them to the private constructor. If any required child is absent,
 * bind throws a NullPointerException naming the first missing id, so a built binding never holds a
 * null field.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.telvetro.scanandgo.kt.widget.InterceptFrameLayout;
import dk.telvetro.scanandgo.kt.widget.InterceptLinearLayout;
import dk.telvetro.scanandgo.kt.widget.InterceptScrollView;
import dk.telvetro.scanandgo.scanner.widget.ScannerView;
import dk.telvetro.scanandgo.scanner.widget.TotalsLayout;
import dk.telvetro.scanandgo.scanner.widget.basket.BasketListView;
import dk.sg.cp.R;

/**
 * Implements ViewBinding so generic code can reach the inflated tree through getRoot; beyond that
 * it only holds the views.
 */
public final class SagFragmentMainScanBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts the view it is given to FrameLayout, so the layout's root
   * must be that type or construction fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView ScanCameraPermissionRoot;

  @NonNull
  public final InterceptFrameLayout ScanContentRoot;

  @NonNull
  public final InterceptLinearLayout ScanFooterRoot;

  @NonNull
  public final InterceptScrollView ScanProductEmpty;

  @NonNull
  public final BasketListView ScanProductList;

  @NonNull
  public final SwipeRefreshLayout ScanProductListRefresher;

  @NonNull
  public final FrameLayout ScanProfile;

  @NonNull
  public final AppCompatImageView ScanProfileIcon;

  @NonNull
  public final AppCompatTextView ScanRequestPermissions;

  @NonNull
  public final InterceptFrameLayout ScanSwipeCoverLayout;

  @NonNull
  public final TotalsLayout Totals;

  /**
   * Typed as plain View, like dap and firstTimeScanBubble, so callers needing a specific subclass
   * must cast it themselves.
   */
  @NonNull
  public final View bubbleLayout;

  @NonNull
  public final FrameLayout coverLayout;

  @NonNull
  public final View dap;

  /**
   * Not a view but the nested binding for the included layout whose root has id
   * deadswitchRootInclude; the children of that layout are reached through it.
   */
  @NonNull
  public final SagDeadswitchNettoBinding deadswitchRootInclude;

  @NonNull
  public final AppCompatImageView emptyBasketLogo;

  @NonNull
  public final View firstTimeScanBubble;

  @NonNull
  public final AppCompatImageView memberImage;

  @NonNull
  public final AppCompatTextView memberMessage;

  @NonNull
  public final RelativeLayout notMemberLayout;

  @NonNull
  public final AppCompatTextView scanModeIntro1;

  @NonNull
  public final AppCompatTextView scanModeIntro2;

  @NonNull
  public final ScannerView scannerView;

  @NonNull
  public final LinearLayout shopNameContainer;

  @NonNull
  public final AppCompatTextView shopNameLabel;

  @NonNull
  public final Space spaceOne;

  @NonNull
  public final Space spaceTwo;

  @NonNull
  public final AppCompatTextView unknownBarcodeAlert;

  /**
   * Private so that every instance passes through bind, which has already confirmed each argument
   * non-null; the constructor only stores them.
   */
  private SagFragmentMainScanBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView ScanCameraPermissionRoot, @NonNull InterceptFrameLayout ScanContentRoot,
      @NonNull InterceptLinearLayout ScanFooterRoot, @NonNull InterceptScrollView ScanProductEmpty,
      @NonNull BasketListView ScanProductList,
      @NonNull SwipeRefreshLayout ScanProductListRefresher, @NonNull FrameLayout ScanProfile,
      @NonNull AppCompatImageView ScanProfileIcon, @NonNull AppCompatTextView ScanRequestPermissions,
      @NonNull InterceptFrameLayout ScanSwipeCoverLayout, @NonNull TotalsLayout Totals,
      @NonNull View bubbleLayout, @NonNull FrameLayout coverLayout, @NonNull View dap,
      @NonNull SagDeadswitchNettoBinding deadswitchRootInclude,
      @NonNull AppCompatImageView emptyBasketLogo, @NonNull View firstTimeScanBubble,
      @NonNull AppCompatImageView memberImage, @NonNull AppCompatTextView memberMessage,
      @NonNull RelativeLayout notMemberLayout, @NonNull AppCompatTextView scanModeIntro1,
      @NonNull AppCompatTextView scanModeIntro2, @NonNull ScannerView scannerView,
      @NonNull LinearLayout shopNameContainer, @NonNull AppCompatTextView shopNameLabel,
      @NonNull Space spaceOne, @NonNull Space spaceTwo,
      @NonNull AppCompatTextView unknownBarcodeAlert) {
    this.rootView = rootView;
    this.ScanCameraPermissionRoot = ScanCameraPermissionRoot;
    this.ScanContentRoot = ScanContentRoot;
    this.ScanFooterRoot = ScanFooterRoot;
    this.ScanProductEmpty = ScanProductEmpty;
    this.ScanProductList = ScanProductList;
    this.ScanProductListRefresher = ScanProductListRefresher;
    this.ScanProfile = ScanProfile;
    this.ScanProfileIcon = ScanProfileIcon;
    this.ScanRequestPermissions = ScanRequestPermissions;
    this.ScanSwipeCoverLayout = ScanSwipeCoverLayout;
    this.Totals = Totals;
    this.bubbleLayout = bubbleLayout;
    this.coverLayout = coverLayout;
    this.dap = dap;
    this.deadswitchRootInclude = deadswitchRootInclude;
    this.emptyBasketLogo = emptyBasketLogo;
    this.firstTimeScanBubble = firstTimeScanBubble;
    this.memberImage = memberImage;
    this.memberMessage = memberMessage;
    this.notMemberLayout = notMemberLayout;
    this.scanModeIntro1 = scanModeIntro1;
    this.scanModeIntro2 = scanModeIntro2;
    this.scannerView = scannerView;
    this.shopNameContainer = shopNameContainer;
    this.shopNameLabel = shopNameLabel;
    this.spaceOne = spaceOne;
    this.spaceTwo = spaceTwo;
    this.unknownBarcodeAlert = unknownBarcodeAlert;
  }

  /**
   * Returns the narrower FrameLayout type instead of View, which the ViewBinding interface allows
   * as a covariant return.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's own
   * layout attributes take no effect until a caller adds it somewhere.
   */
  @NonNull
  public static SagFragmentMainScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent but never lets the inflater attach, then attaches by hand when asked.
   */
  @NonNull
  public static SagFragmentMainScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent without
    // adding the root to it.
    View root = inflater.inflate(R.layout.sag_fragment_main_scan, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it; the
    // view is already attached when bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout; findChildViewById searches only below
   * rootView, never rootView itself.
   */
  @NonNull
  public static SagFragmentMainScanBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the id it tried; reaching the return inside means every lookup succeeded.
    missingId: {
      // Lookups run in this fixed order, so only the first missing view is reported: if
      // Scan_ContentRoot and Totals are both absent, id holds Scan_ContentRoot at the break and
      // later lookups never run.
      id = R.id.Scan_CameraPermissionRoot;
      // findChildViewById is generic, so a view with this id but another class fails with
      // ClassCastException at this assignment rather than coming back null.
      ScrollView ScanCameraPermissionRoot = ViewBindings.findChildViewById(rootView, id);
      if (ScanCameraPermissionRoot == null) {
        break missingId;
      }

      id = R.id.Scan_ContentRoot;
      InterceptFrameLayout ScanContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (ScanContentRoot == null) {
        break missingId;
      }

      id = R.id.Scan_FooterRoot;
      InterceptLinearLayout ScanFooterRoot = ViewBindings.findChildViewById(rootView, id);
      if (ScanFooterRoot == null) {
        break missingId;
      }

      id = R.id.Scan_ProductEmpty;
      InterceptScrollView ScanProductEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ScanProductEmpty == null) {
        break missingId;
      }

      id = R.id.Scan_ProductList;
      BasketListView ScanProductList = ViewBindings.findChildViewById(rootView, id);
      if (ScanProductList == null) {
        break missingId;
      }

      id = R.id.Scan_ProductList_Refresher;
      SwipeRefreshLayout ScanProductListRefresher = ViewBindings.findChildViewById(rootView, id);
      if (ScanProductListRefresher == null) {
        break missingId;
      }

      id = R.id.Scan_Profile;
      FrameLayout ScanProfile = ViewBindings.findChildViewById(rootView, id);
      if (ScanProfile == null) {
        break missingId;
      }

      id = R.id.Scan_Profile_Icon;
      AppCompatImageView ScanProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ScanProfileIcon == null) {
        break missingId;
      }

      id = R.id.Scan_RequestPermissions;
      AppCompatTextView ScanRequestPermissions = ViewBindings.findChildViewById(rootView, id);
      if (ScanRequestPermissions == null) {
        break missingId;
      }

      id = R.id.Scan_SwipeCoverLayout;
      InterceptFrameLayout ScanSwipeCoverLayout = ViewBindings.findChildViewById(rootView, id);
      if (ScanSwipeCoverLayout == null) {
        break missingId;
      }

      id = R.id.Totals;
      TotalsLayout Totals = ViewBindings.findChildViewById(rootView, id);
      if (Totals == null) {
        break missingId;
      }

      id = R.id.bubbleLayout;
      // Looked up as plain View, so any view class carrying this id is accepted.
      View bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.coverLayout;
      FrameLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.dap;
      View dap = ViewBindings.findChildViewById(rootView, id);
      if (dap == null) {
        break missingId;
      }

      id = R.id.deadswitchRootInclude;
      // The include's root is found first as a plain View, then handed to the nested binding's
      // bind.
      View deadswitchRootInclude = ViewBindings.findChildViewById(rootView, id);
      if (deadswitchRootInclude == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups; if it throws, the exception leaves this
      // method at once and the checks from emptyBasketLogo onward are never reached.
      SagDeadswitchNettoBinding bindingDeadswitchRootInclude = SagDeadswitchNettoBinding.bind(deadswitchRootInclude);

      id = R.id.emptyBasketLogo;
      AppCompatImageView emptyBasketLogo = ViewBindings.findChildViewById(rootView, id);
      if (emptyBasketLogo == null) {
        break missingId;
      }

      id = R.id.firstTimeScanBubble;
      View firstTimeScanBubble = ViewBindings.findChildViewById(rootView, id);
      if (firstTimeScanBubble == null) {
        break missingId;
      }

      id = R.id.memberImage;
      AppCompatImageView memberImage = ViewBindings.findChildViewById(rootView, id);
      if (memberImage == null) {
        break missingId;
      }

      id = R.id.memberMessage;
      AppCompatTextView memberMessage = ViewBindings.findChildViewById(rootView, id);
      if (memberMessage == null) {
        break missingId;
      }

      id = R.id.notMemberLayout;
      RelativeLayout notMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (notMemberLayout == null) {
        break missingId;
      }

      id = R.id.scanModeIntro1;
      AppCompatTextView scanModeIntro1 = ViewBindings.findChildViewById(rootView, id);
      if (scanModeIntro1 == null) {
        break missingId;
      }

      id = R.id.scanModeIntro2;
      AppCompatTextView scanModeIntro2 = ViewBindings.findChildViewById(rootView, id);
      if (scanModeIntro2 == null) {
        break missingId;
      }

      id = R.id.scannerView;
      ScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.shopNameContainer;
      LinearLayout shopNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (shopNameContainer == null) {
        break missingId;
      }

      id = R.id.shopNameLabel;
      AppCompatTextView shopNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (shopNameLabel == null) {
        break missingId;
      }

      id = R.id.spaceOne;
      Space spaceOne = ViewBindings.findChildViewById(rootView, id);
      if (spaceOne == null) {
        break missingId;
      }

      id = R.id.spaceTwo;
      Space spaceTwo = ViewBindings.findChildViewById(rootView, id);
      if (spaceTwo == null) {
        break missingId;
      }

      id = R.id.unknownBarcodeAlert;
      AppCompatTextView unknownBarcodeAlert = ViewBindings.findChildViewById(rootView, id);
      if (unknownBarcodeAlert == null) {
        break missingId;
      }

      // The FrameLayout cast is checked only here, so a root of another type fails after all
      // children have been found.
      return new SagFragmentMainScanBinding((FrameLayout) rootView, ScanCameraPermissionRoot,
          ScanContentRoot, ScanFooterRoot, ScanProductEmpty, ScanProductList,
          ScanProductListRefresher, ScanProfile, ScanProfileIcon, ScanRequestPermissions,
          ScanSwipeCoverLayout, Totals, bubbleLayout, coverLayout, dap, bindingDeadswitchRootInclude,
          emptyBasketLogo, firstTimeScanBubble, memberImage, memberMessage, notMemberLayout,
          scanModeIntro1, scanModeIntro2, scannerView, shopNameContainer, shopNameLabel, spaceOne,
          spaceTwo, unknownBarcodeAlert);
    }
    // Turns the numeric id of the failed lookup into its package:type/entry resource name so the
    // message names the layout id; this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals a layout that lacks a required view; no partial binding is
    // returned, so a caller that catches it has no views to use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
