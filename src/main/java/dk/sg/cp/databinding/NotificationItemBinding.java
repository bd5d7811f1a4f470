/*
 * Wraps the notification item layout: a LinearLayout root also exposed as notificationLayout, text
 * views for age, title and text, and a readStatus image. inflate builds the view tree and
 * delegates to bind, which resolves the four children by ID in order. It either returns the
 * complete holder or throws, naming the first ID it did not find.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sg.cp.R;

public final class NotificationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationAge;

  @NonNull
  public final LinearLayout notificationLayout;

  @NonNull
  public final TextView notificationText;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final ImageView readStatus;

  private NotificationItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationAge, @NonNull LinearLayout notificationLayout,
      @NonNull TextView notificationText, @NonNull TextView notificationTitle,
      @NonNull ImageView readStatus) {
    this.rootView = rootView;
    this.notificationAge = notificationAge;
    this.notificationLayout = notificationLayout;
    this.notificationText = notificationText;
    this.notificationTitle = notificationTitle;
    this.readStatus = readStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; adding the root to it is left to the
    // attachToParent branch.
    View root = inflater.inflate(R.layout.notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // notificationAge is checked before the root is cast, so a root that is not a LinearLayout
      // and also lacks this child reports the missing ID instead of a ClassCastException.
      id = R.id.notificationAge;
      TextView notificationAge = ViewBindings.findChildViewById(rootView, id);
      if (notificationAge == null) {
        break missingId;
      }

      // No ID lookup: notificationLayout is the root view, so it and getRoot refer to the same
      // LinearLayout.
      LinearLayout notificationLayout = (LinearLayout) rootView;

      // Lookup order after the cast is notificationText, notificationTitle, then readStatus; the
      // first null one decides the ID in the error.
      id = R.id.notificationText;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.notificationTitle;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.readStatus;
      ImageView readStatus = ViewBindings.findChildViewById(rootView, id);
      if (readStatus == null) {
        break missingId;
      }

      return new NotificationItemBinding((LinearLayout) rootView, notificationAge,
          notificationLayout, notificationText, notificationTitle, readStatus);
    }
    // id still holds the last ID tried, which is the missing one, because every lookup assigns id
    // before it runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
