/*
 * Maps the fragment_main_scan layout, whose root is a FrameLayout, onto one public final field per
 * required view. inflate builds the tree and delegates to bind. bind checks the ids in a fixed
 * order, setting id before each lookup, so the first miss leaves the labelled block and is
 * reported by name; later ids are never tried. Four entries are included layouts: each found view
 * is wrapped by that layout's own binding class, and the field holds that binding instead of the
 * view. All fields are set once, in the private constructor, so an instance exists only when every
 * lookup succeeded.
 */
package dk.telvetro.scanandgo.lib.databinding;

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
import dk.telvetro.scanandgo.lib.R;
import dk.telvetro.scanandgo.scanner.widget.ScannerView;
import dk.telvetro.scanandgo.scanner.widget.TotalsLayout;
import dk.telvetro.scanandgo.scanner.widget.basket.BasketListView;

public final class FragmentMainScanBinding implements ViewBinding {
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
   * Holds the binding of the included view with id bubbleLayout, not the view itself. Its inner
   * views are reached through that binding's fields.
   */
  @NonNull
  public final ViewNewsBubbleBinding bubbleLayout;

  @NonNull
  public final FrameLayout coverLayout;

  /**
   * Wrapped the same way as bubbleLayout, from the view with id dap.
   */
  @NonNull
  public final DownloadAppBtnBinding dap;

  /**
   * Wrapped from the view with id deadswitchRootInclude. It is one of the four fields whose type
   * is a binding class instead of a view.
   */
  @NonNull
  public final DialogDeadSwitchBinding deadswitchRootInclude;

  @NonNull
  public final AppCompatImageView emptyBasketLogo;

  /**
   * Wrapped from the view with id firstTimeScanBubble, like the other three included-layout
   * fields.
   */
  @NonNull
  public final ViewScanFirsttimeBinding firstTimeScanBubble;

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

  private FragmentMainScanBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView ScanCameraPermissionRoot,
      @NonNull InterceptFrameLayout ScanContentRoot, @NonNull InterceptLinearLayout ScanFooterRoot,
      @NonNull InterceptScrollView ScanProductEmpty, @NonNull BasketListView ScanProductList,
      @NonNull SwipeRefreshLayout ScanProductListRefresher, @NonNull FrameLayout ScanProfile,
      @NonNull AppCompatImageView ScanProfileIcon,
      @NonNull AppCompatTextView ScanRequestPermissions,
      @NonNull InterceptFrameLayout ScanSwipeCoverLayout, @NonNull TotalsLayout Totals,
      @NonNull ViewNewsBubbleBinding bubbleLayout, @NonNull FrameLayout coverLayout,
      @NonNull DownloadAppBtnBinding dap, @NonNull DialogDeadSwitchBinding deadswitchRootInclude,
      @NonNull AppCompatImageView emptyBasketLogo,
      @NonNull ViewScanFirsttimeBinding firstTimeScanBubble,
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

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainScanBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout_ attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root and not parent; bind
    // expects the root. A non-null parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_main_scan, parent, false);
    // attachToParent true with a null parent fails here, since addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainScanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.Scan_CameraPermissionRoot;
      // findChildViewById casts its result to the declared type at this assignment. A view with
      // this id but of another class throws ClassCastException instead of taking the missing-id
      // path. A null result leaves the block with id still set to Scan_CameraPermissionRoot.
      ScrollView ScanCameraPermissionRoot = ViewBindings.findChildViewById(rootView, id);
      if (ScanCameraPermissionRoot == null) {
        break missingId;
      }

      // Each step first overwrites id, so after a break, id names exactly the lookup that failed
      // and no earlier one.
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
      // The resource id here is Scan_ProductList_Refresher, while the field name drops the
      // underscores. Error messages show the resource form.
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
      // Like every lookup, this only searches beneath rootView. The root itself cannot satisfy any
      // of these ids.
      TotalsLayout Totals = ViewBindings.findChildViewById(rootView, id);
      if (Totals == null) {
        break missingId;
      }

      id = R.id.bubbleLayout;
      // Included layouts are fetched as plain View, because only their own binding class casts the
      // inner views. The null check comes first, so the bind call below always receives a real
      // view.
      View bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }
      // An exception thrown inside ViewNewsBubbleBinding.bind propagates straight out of this
      // method. It does not go through the missingId message at the end.
      ViewNewsBubbleBinding bindingBubbleLayout = ViewNewsBubbleBinding.bind(bubbleLayout);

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
      // The wrapped binding, not the raw dap view, is what the constructor receives.
      DownloadAppBtnBinding bindingDap = DownloadAppBtnBinding.bind(dap);

      id = R.id.deadswitchRootInclude;
      View deadswitchRootInclude = ViewBindings.findChildViewById(rootView, id);
      if (deadswitchRootInclude == null) {
        break missingId;
      }
      // Same pattern as the other includes: find the view, check it for null, then wrap it.
      DialogDeadSwitchBinding bindingDeadswitchRootInclude = DialogDeadSwitchBinding.bind(deadswitchRootInclude);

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
      // Stored as bindingFirstTimeScanBubble so that the constructor can receive the binding under
      // the field's type.
      ViewScanFirsttimeBinding bindingFirstTimeScanBubble = ViewScanFirsttimeBinding.bind(firstTimeScanBubble);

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
      // Even the Space views are required. A layout variant without spaceOne or spaceTwo makes
      // bind throw, although Space draws nothing.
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
      // The last check. Reaching the return below means all 28 looked-up entries were non-null.
      if (unknownBarcodeAlert == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every lookup has passed. A root of another type
      // throws ClassCastException here, not the missing-view error.
      return new FragmentMainScanBinding((FrameLayout) rootView, ScanCameraPermissionRoot,
          ScanContentRoot, ScanFooterRoot, ScanProductEmpty, ScanProductList,
          ScanProductListRefresher, ScanProfile, ScanProfileIcon, ScanRequestPermissions,
          ScanSwipeCoverLayout, Totals, bindingBubbleLayout, coverLayout, bindingDap,
          bindingDeadswitchRootInclude, emptyBasketLogo, bindingFirstTimeScanBubble, memberImage,
          memberMessage, notMemberLayout, scanModeIntro1, scanModeIntro2, scannerView,
          shopNameContainer, shopNameLabel, spaceOne, spaceTwo, unknownBarcodeAlert);
    }
    // Example: if Totals is absent, the ten earlier ids were found and nothing after Totals was
    // tried. The message then ends with "<package>:id/Totals".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
