/*
 * Wraps the inflated activity_simple_fragment layout, whose root is a FrameLayout holding a
 * viewContent frame. inflate builds the view tree and passes it to bind, which looks up
 * viewContent below the root and stores both views in a new instance. A layout without viewContent
 * makes bind throw rather than return a half-filled binding.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

/**
 * Binds the views with ids in R.layout.activity_simple_fragment.
 */
public final class ActivitySimpleFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout viewContent;

  private ActivitySimpleFragmentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout viewContent) {
    this.rootView = rootView;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach set to false so it only supplies layout params; when
    // attaching is asked for, addView does it on the next lines.
    View root = inflater.inflate(R.layout.activity_simple_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block past the return, so id is left holding
    // the view that was missing.
    missingId: {
      id = R.id.viewContent;
      FrameLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      return new ActivitySimpleFragmentBinding((FrameLayout) rootView, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
