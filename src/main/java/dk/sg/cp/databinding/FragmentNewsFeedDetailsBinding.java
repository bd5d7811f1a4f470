/*
 * Holds the views of fragment_news_feed_details, whose root is a FlingRelativeLayout. It contains
 * an image, an article header, an expiry date header with its text, a NewsFeedDetailView, a
 * progress view, a store title and a close control. inflate builds the tree and calls bind, which
 * looks up the nine child views one after another under the root. If any is absent, bind throws
 * and no binding exists, so callers can use every field without null checks.
 */
package dk.sg.cp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dk.sg.cp.R;
import dk.sg.cp.components.FlingRelativeLayout;
import dk.sg.cp.features.newsfeed.ui.widgets.NewsFeedDetailView;

/**
 * Holds the views of R.layout.fragment_news_feed_details.
 */
public final class FragmentNewsFeedDetailsBinding implements ViewBinding {
  @NonNull
  private final FlingRelativeLayout rootView;

  @NonNull
  public final ImageView ivNewsFeedImage;

  /**
   * layoutArticleHeader, layoutExpiryDateHeader, layoutMainNewsDetail, progressView and
   * viewBtnCloseNewsDeedDetails are typed as plain View, so the binding does not fix their class;
   * a caller that needs a specific type must cast.
   */
  @NonNull
  public final View layoutArticleHeader;

  @NonNull
  public final View layoutExpiryDateHeader;

  @NonNull
  public final View layoutMainNewsDetail;

  @NonNull
  public final NewsFeedDetailView newsFeedDetailView;

  @NonNull
  public final View progressView;

  @NonNull
  public final TextView tvExpiryDateHeader;

  @NonNull
  public final TextView tvStoreTitle;

  @NonNull
  public final View viewBtnCloseNewsDeedDetails;

  private FragmentNewsFeedDetailsBinding(@NonNull FlingRelativeLayout rootView, @NonNull ImageView ivNewsFeedImage, @NonNull View layoutArticleHeader, @NonNull View layoutExpiryDateHeader, @NonNull View layoutMainNewsDetail, @NonNull NewsFeedDetailView newsFeedDetailView, @NonNull View progressView, @NonNull TextView tvExpiryDateHeader, @NonNull TextView tvStoreTitle, @NonNull View viewBtnCloseNewsDeedDetails) {
    this.rootView = rootView;
    this.ivNewsFeedImage = ivNewsFeedImage;
    this.layoutArticleHeader = layoutArticleHeader;
    this.layoutExpiryDateHeader = layoutExpiryDateHeader;
    this.layoutMainNewsDetail = layoutMainNewsDetail;
    this.newsFeedDetailView = newsFeedDetailView;
    this.progressView = progressView;
    this.tvExpiryDateHeader = tvExpiryDateHeader;
    this.tvStoreTitle = tvStoreTitle;
    this.viewBtnCloseNewsDeedDetails = viewBtnCloseNewsDeedDetails;
  }

  @Override
  @NonNull
  public FlingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsFeedDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsFeedDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that parent, when given, only supplies layout params;
    // the optional addView then attaches it before bind runs.
    View root = inflater.inflate(R.layout.fragment_news_feed_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in a fixed order, ivNewsFeedImage first and viewBtnCloseNewsDeedDetails last. Each
   * failed check breaks out of the labeled block with id set to that view. So if both tvStoreTitle
   * and progressView are missing, the exception names progressView, which is checked earlier.
   */
  @NonNull
  public static FragmentNewsFeedDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivNewsFeedImage;
      ImageView ivNewsFeedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivNewsFeedImage == null) {
        break missingId;
      }

      id = R.id.layoutArticleHeader;
      View layoutArticleHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutArticleHeader == null) {
        break missingId;
      }

      id = R.id.layoutExpiryDateHeader;
      View layoutExpiryDateHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpiryDateHeader == null) {
        break missingId;
      }

      id = R.id.layoutMainNewsDetail;
      View layoutMainNewsDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainNewsDetail == null) {
        break missingId;
      }

      id = R.id.newsFeedDetailView;
      NewsFeedDetailView newsFeedDetailView = ViewBindings.findChildViewById(rootView, id);
      if (newsFeedDetailView == null) {
        break missingId;
      }

      id = R.id.progressView;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.tvExpiryDateHeader;
      TextView tvExpiryDateHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiryDateHeader == null) {
        break missingId;
      }

      id = R.id.tvStoreTitle;
      TextView tvStoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreTitle == null) {
        break missingId;
      }

      id = R.id.viewBtnCloseNewsDeedDetails;
      View viewBtnCloseNewsDeedDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnCloseNewsDeedDetails == null) {
        break missingId;
      }

      // The cast to FlingRelativeLayout throws ClassCastException if the layout root is of another
      // class, and this happens only after all nine lookups have succeeded.
      return new FragmentNewsFeedDetailsBinding((FlingRelativeLayout) rootView, ivNewsFeedImage, layoutArticleHeader, layoutExpiryDateHeader, layoutMainNewsDetail, newsFeedDetailView, progressView, tvExpiryDateHeader, tvStoreTitle, viewBtnCloseNewsDeedDetails);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable; this
    // line is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
