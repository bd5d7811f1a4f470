/*
 * Binds the scanned-item bottom sheet layout, whose ConstraintLayout root holds twenty-eight named
 * child views, and exposes each as a typed final field. Callers either inflate through one of the
 * two inflate overloads or hand an already inflated root to bind directly; both paths meet in
 * bind. bind looks the views up one by one in a fixed order, and only when every lookup succeeds
 * does it call the private constructor, so the constructor's arguments, and every public field,
 * are non-null. If any view is absent, no binding is built and a NullPointerException names the
 * first missing id.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class FragmentScannedItemDetailsBottomSheetBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ConstraintLayout, which narrows the View return type that the
   * ViewBinding interface declares, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomStoreDivider;

  @NonNull
  public final TextView btnAddToShoppingList;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final View closeHandle;

  @NonNull
  public final FrameLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final TextView offerPriceLabel;

  @NonNull
  public final View topStoreDivider;

  @NonNull
  public final TextView viewBtnCurrentStore;

  /**
   * The two Group fields are ConstraintLayout helpers rather than drawn views; setting visibility
   * on a Group applies it to every view the Group references in the layout.
   */
  @NonNull
  public final Group viewOfferPriceGroup;

  @NonNull
  public final Group viewPriceLeftGroup;

  @NonNull
  public final TextView viewTextBarcode;

  @NonNull
  public final TextView viewTextExistPRice;

  @NonNull
  public final TextView viewTextNettoDiscount;

  @NonNull
  public final TextView viewTextNormalPrice;

  @NonNull
  public final TextView viewTextNormalPriceLabel;

  @NonNull
  public final TextView viewTextNormalPriceTop;

  @NonNull
  public final TextView viewTextNormalPriceUnit;

  @NonNull
  public final TextView viewTextOfferPrice;

  @NonNull
  public final TextView viewTextOfferPriceDate;

  @NonNull
  public final LinearLayout viewTextOfferPriceTopContainer;

  @NonNull
  public final TextView viewTextOfferPriceTopText;

  @NonNull
  public final TextView viewTextOfferPriceUnit;

  @NonNull
  public final TextView viewTextOfferTopPrice;

  @NonNull
  public final TextView viewTextProductName;

  @NonNull
  public final TextView viewTextVolumeInfo;

  @NonNull
  public final TextView viewTextnettoDate;

  private FragmentScannedItemDetailsBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomStoreDivider, @NonNull TextView btnAddToShoppingList,
      @NonNull TextView btnCancel, @NonNull View closeHandle, @NonNull FrameLayout layout1,
      @NonNull LinearLayout layout2, @NonNull LinearLayout layout3,
      @NonNull TextView offerPriceLabel, @NonNull View topStoreDivider,
      @NonNull TextView viewBtnCurrentStore, @NonNull Group viewOfferPriceGroup,
      @NonNull Group viewPriceLeftGroup, @NonNull TextView viewTextBarcode,
      @NonNull TextView viewTextExistPRice, @NonNull TextView viewTextNettoDiscount,
      @NonNull TextView viewTextNormalPrice, @NonNull TextView viewTextNormalPriceLabel,
      @NonNull TextView viewTextNormalPriceTop, @NonNull TextView viewTextNormalPriceUnit,
      @NonNull TextView viewTextOfferPrice, @NonNull TextView viewTextOfferPriceDate,
      @NonNull LinearLayout viewTextOfferPriceTopContainer,
      @NonNull TextView viewTextOfferPriceTopText, @NonNull TextView viewTextOfferPriceUnit,
      @NonNull TextView viewTextOfferTopPrice, @NonNull TextView viewTextProductName,
      @NonNull TextView viewTextVolumeInfo, @NonNull TextView viewTextnettoDate) {
    // Reached only from bind after all lookups have passed, so each assignment stores a view that
    // was found; fields are final and set once for the binding's lifetime.
    this.rootView = rootView;
    this.bottomStoreDivider = bottomStoreDivider;
    this.btnAddToShoppingList = btnAddToShoppingList;
    this.btnCancel = btnCancel;
    this.closeHandle = closeHandle;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.offerPriceLabel = offerPriceLabel;
    this.topStoreDivider = topStoreDivider;
    this.viewBtnCurrentStore = viewBtnCurrentStore;
    this.viewOfferPriceGroup = viewOfferPriceGroup;
    this.viewPriceLeftGroup = viewPriceLeftGroup;
    this.viewTextBarcode = viewTextBarcode;
    this.viewTextExistPRice = viewTextExistPRice;
    this.viewTextNettoDiscount = viewTextNettoDiscount;
    this.viewTextNormalPrice = viewTextNormalPrice;
    this.viewTextNormalPriceLabel = viewTextNormalPriceLabel;
    this.viewTextNormalPriceTop = viewTextNormalPriceTop;
    this.viewTextNormalPriceUnit = viewTextNormalPriceUnit;
    this.viewTextOfferPrice = viewTextOfferPrice;
    this.viewTextOfferPriceDate = viewTextOfferPriceDate;
    this.viewTextOfferPriceTopContainer = viewTextOfferPriceTopContainer;
    this.viewTextOfferPriceTopText = viewTextOfferPriceTopText;
    this.viewTextOfferPriceUnit = viewTextOfferPriceUnit;
    this.viewTextOfferTopPrice = viewTextOfferTopPrice;
    this.viewTextProductName = viewTextProductName;
    this.viewTextVolumeInfo = viewTextVolumeInfo;
    this.viewTextnettoDate = viewTextnettoDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScannedItemDetailsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container and
    // nothing is attached; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScannedItemDetailsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, and adding happens in the next step only on
    // request; passing attachToParent as true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scanned_item_details_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScannedItemDetailsBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // id is reassigned before every lookup, so when a lookup returns null and the code breaks out
    // of the labelled block, id holds exactly the view that failed. With twenty-eight lookups in
    // sequence, only the first missing view is reported even if several are absent; for example,
    // if btnCancel and layout3 are both missing, the error names btnCancel because its lookup runs
    // earlier.
    missingId: {
      id = R.id.bottomStoreDivider;
      View bottomStoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomStoreDivider == null) {
        break missingId;
      }

      id = R.id.btnAddToShoppingList;
      TextView btnAddToShoppingList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToShoppingList == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The resource id is written close_handle while the field is closeHandle, so a search for
      // the field name in the layout will not match the id text.
      id = R.id.close_handle;
      View closeHandle = ViewBindings.findChildViewById(rootView, id);
      if (closeHandle == null) {
        break missingId;
      }

      id = R.id.layout1;
      FrameLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.offerPriceLabel;
      TextView offerPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (offerPriceLabel == null) {
        break missingId;
      }

      id = R.id.topStoreDivider;
      View topStoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (topStoreDivider == null) {
        break missingId;
      }

      id = R.id.viewBtnCurrentStore;
      TextView viewBtnCurrentStore = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnCurrentStore == null) {
        break missingId;
      }

      // Each Group is found by id like any other view; a layout that drops a Group fails here even
      // if every view the Group referenced is still present.
      id = R.id.viewOfferPriceGroup;
      Group viewOfferPriceGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewOfferPriceGroup == null) {
        break missingId;
      }

      id = R.id.viewPriceLeftGroup;
      Group viewPriceLeftGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceLeftGroup == null) {
        break missingId;
      }

      id = R.id.viewTextBarcode;
      TextView viewTextBarcode = ViewBindings.findChildViewById(rootView, id);
      if (viewTextBarcode == null) {
        break missingId;
      }

      id = R.id.viewTextExistPRice;
      TextView viewTextExistPRice = ViewBindings.findChildViewById(rootView, id);
      if (viewTextExistPRice == null) {
        break missingId;
      }

      id = R.id.viewTextNettoDiscount;
      TextView viewTextNettoDiscount = ViewBindings.findChildViewById(rootView, id);
      if (viewTextNettoDiscount == null) {
        break missingId;
      }

      id = R.id.viewTextNormalPrice;
      TextView viewTextNormalPrice = ViewBindings.findChildViewById(rootView, id);
      if (viewTextNormalPrice == null) {
        break missingId;
      }

      id = R.id.viewTextNormalPriceLabel;
      TextView viewTextNormalPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewTextNormalPriceLabel == null) {
        break missingId;
      }

      id = R.id.viewTextNormalPriceTop;
      TextView viewTextNormalPriceTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTextNormalPriceTop == null) {
        break missingId;
      }

      id = R.id.viewTextNormalPriceUnit;
      TextView viewTextNormalPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (viewTextNormalPriceUnit == null) {
        break missingId;
      }

      id = R.id.viewTextOfferPrice;
      TextView viewTextOfferPrice = ViewBindings.findChildViewById(rootView, id);
      if (viewTextOfferPrice == null) {
        break missingId;
      }

      id = R.id.viewTextOfferPriceDate;
      TextView viewTextOfferPriceDate = ViewBindings.findChildViewById(rootView, id);
      if (viewTextOfferPriceDate == null) {
        break missingId;
      }

      id = R.id.viewTextOfferPriceTopContainer;
      LinearLayout viewTextOfferPriceTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewTextOfferPriceTopContainer == null) {
        break missingId;
      }

      id = R.id.viewTextOfferPriceTopText;
      TextView viewTextOfferPriceTopText = ViewBindings.findChildViewById(rootView, id);
      if (viewTextOfferPriceTopText == null) {
        break missingId;
      }

      id = R.id.viewTextOfferPriceUnit;
      TextView viewTextOfferPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (viewTextOfferPriceUnit == null) {
        break missingId;
      }

      id = R.id.viewTextOfferTopPrice;
      TextView viewTextOfferTopPrice = ViewBindings.findChildViewById(rootView, id);
      if (viewTextOfferTopPrice == null) {
        break missingId;
      }

      id = R.id.viewTextProductName;
      TextView viewTextProductName = ViewBindings.findChildViewById(rootView, id);
      if (viewTextProductName == null) {
        break missingId;
      }

      id = R.id.viewTextVolumeInfo;
      TextView viewTextVolumeInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewTextVolumeInfo == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor call below means all twenty-eight views resolved.
      id = R.id.viewTextnettoDate;
      TextView viewTextnettoDate = ViewBindings.findChildViewById(rootView, id);
      if (viewTextnettoDate == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, after the lookups; a layout whose root is
      // another type passes every lookup and then throws ClassCastException rather than the
      // missing-view error. Arguments must stay in the constructor's parameter order, since many
      // share the type TextView and a swap would compile yet bind the wrong views to fields.
      return new FragmentScannedItemDetailsBottomSheetBinding((ConstraintLayout) rootView,
          bottomStoreDivider, btnAddToShoppingList, btnCancel, closeHandle, layout1, layout2,
          layout3, offerPriceLabel, topStoreDivider, viewBtnCurrentStore, viewOfferPriceGroup,
          viewPriceLeftGroup, viewTextBarcode, viewTextExistPRice, viewTextNettoDiscount,
          viewTextNormalPrice, viewTextNormalPriceLabel, viewTextNormalPriceTop,
          viewTextNormalPriceUnit, viewTextOfferPrice, viewTextOfferPriceDate,
          viewTextOfferPriceTopContainer, viewTextOfferPriceTopText, viewTextOfferPriceUnit,
          viewTextOfferTopPrice, viewTextProductName, viewTextVolumeInfo, viewTextnettoDate);
    }
    // Only reached through a break, with id naming the failed lookup; getResourceName turns it
    // into a package:id/entry string, such as one ending in id/btnCancel, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
