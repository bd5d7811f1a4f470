/*
 * Inflates or wraps the view_news_bubble layout and finds its bubble container, close button,
 * title and message below the root. inflate always builds the view unattached and passes it to
 * bind, so both ways of creating the binding share one set of checks.
 */
package dk.telvetro.scanandgo.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daasuu.bl.BubbleLayout;

import dk.telvetro.scanandgo.lib.R;

/**
 * Holds R.layout.view_news_bubble, the bubble that announces the first unread news item.
 */
public final class ViewNewsBubbleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BubbleLayout bubbleContainer;

  /**
   * Kept as a plain View, so any view type can carry the closeBtn id.
   */
  @NonNull
  public final View closeBtn;

  @NonNull
  public final TextView newsBubbleMessage;

  @NonNull
  public final TextView newsBubbleTitle;

  private ViewNewsBubbleBinding(@NonNull View rootView, @NonNull BubbleLayout bubbleContainer,
      @NonNull View closeBtn, @NonNull TextView newsBubbleMessage,
      @NonNull TextView newsBubbleTitle) {
    this.rootView = rootView;
    this.bubbleContainer = bubbleContainer;
    this.closeBtn = closeBtn;
    this.newsBubbleMessage = newsBubbleMessage;
    this.newsBubbleTitle = newsBubbleTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNewsBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_news_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNewsBubbleBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order bubbleContainer, closeBtn, newsBubbleMessage,
    // newsBubbleTitle. The first one missing ends the block with its id still in id, and that id's
    // full resource name goes into the exception.
    missingId: {
      id = R.id.bubbleContainer;
      // If the view with this id is not a BubbleLayout, the assignment throws ClassCastException
      // instead of the missing-id error.
      BubbleLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContainer == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      View closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.newsBubbleMessage;
      TextView newsBubbleMessage = ViewBindings.findChildViewById(rootView, id);
      if (newsBubbleMessage == null) {
        break missingId;
      }

      id = R.id.newsBubbleTitle;
      TextView newsBubbleTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsBubbleTitle == null) {
        break missingId;
      }

      return new ViewNewsBubbleBinding(rootView, bubbleContainer, closeBtn, newsBubbleMessage,
          newsBubbleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
