/*
 * Binds the receipts list category row to its title and content text views. Both inflate overloads
 * hand the new tree to bind, which finds the content view first and the title second and throws on
 * the first missing one, before calling the private constructor.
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
 * A view binding class for the layout res layout/view_receipts_list_category.xml.
 */
public final class ViewReceiptsListCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView viewCategoryContent;

  @NonNull
  public final TextView viewCategoryTitle;

  private ViewReceiptsListCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView viewCategoryContent, @NonNull TextView viewCategoryTitle) {
    this.rootView = rootView;
    this.viewCategoryContent = viewCategoryContent;
    this.viewCategoryTitle = viewCategoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReceiptsListCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReceiptsListCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attaching happens below only when asked for; a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.view_receipts_list_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReceiptsListCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigning id before each lookup lets the error path report the exact child that failed,
      // such as viewCategoryTitle when only it is absent.
      id = R.id.viewCategoryContent;
      TextView viewCategoryContent = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoryContent == null) {
        break missingId;
      }

      id = R.id.viewCategoryTitle;
      TextView viewCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoryTitle == null) {
        break missingId;
      }

      // The cast is unchecked: a root other than a LinearLayout throws ClassCastException even
      // with both children found.
      return new ViewReceiptsListCategoryBinding((LinearLayout) rootView, viewCategoryContent,
          viewCategoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
