/*
 * Holds the views of fragment_no_scanned_item_bottomsheet: a LinearLayout root with a title, an
 * info text and three TextViews used as cancel, change store and scan again actions. inflate
 * builds the tree and calls bind, which fetches all five views through one loop over an id array
 * and throws for the first one not found.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dk.sg.cp.R;

/**
 * Holds the views of R.layout.fragment_no_scanned_item_bottomsheet.
 */
public final class FragmentNoScannedItemBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNoScannedItemInfo;

  @NonNull
  public final TextView tvNoScannedItemTitle;

  @NonNull
  public final TextView viewBtnSheetCancel;

  @NonNull
  public final TextView viewBtnSheetChangeStore;

  @NonNull
  public final TextView viewBtnSheetScanAgain;

  private FragmentNoScannedItemBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNoScannedItemInfo, @NonNull TextView tvNoScannedItemTitle,
      @NonNull TextView viewBtnSheetCancel, @NonNull TextView viewBtnSheetChangeStore,
      @NonNull TextView viewBtnSheetScanAgain) {
    this.rootView = rootView;
    this.tvNoScannedItemInfo = tvNoScannedItemInfo;
    this.tvNoScannedItemTitle = tvNoScannedItemTitle;
    this.viewBtnSheetCancel = viewBtnSheetCancel;
    this.viewBtnSheetChangeStore = viewBtnSheetChangeStore;
    this.viewBtnSheetScanAgain = viewBtnSheetScanAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoScannedItemBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoScannedItemBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_no_scanned_item_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoScannedItemBottomsheetBinding bind(@NonNull View rootView) {
    // The order of ids must match the constructor's parameter order, because views[0] to views[4]
    // are passed by position; swapping two ids would hand, say, the cancel view to the change
    // store field.
    int[] ids = {R.id.tvNoScannedItemInfo, R.id.tvNoScannedItemTitle, R.id.viewBtnSheetCancel,
        R.id.viewBtnSheetChangeStore, R.id.viewBtnSheetScanAgain};
    TextView[] views = new TextView[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // Every id here is a TextView, so one TextView array holds all the results.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // Throws inside the loop, so no later ids are looked up once one is missing.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Reached only when all five lookups returned non-null.
    return new FragmentNoScannedItemBottomsheetBinding((LinearLayout) rootView, views[0], views[1],
        views[2], views[3], views[4]);
  }
}
