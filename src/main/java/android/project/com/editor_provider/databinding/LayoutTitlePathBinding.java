/*
 * View binding for the title-path layout. It holds typed references to its root LinearLayout and
 * seven children: two BlockIconViews, two emoji FrameLayouts and three title TextViews. inflate
 * inflates the layout and calls bind, which resolves each child by ID in a fixed order. It fails
 * with a NullPointerException naming the first ID not found, so no partly filled binding is ever
 * built.
 */
package android.project.com.editor_provider.databinding;

import android.project.com.editor_provider.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;

public final class LayoutTitlePathBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlockIconView blockEndIcon;

  @NonNull
  public final BlockIconView blockRootIcon;

  @NonNull
  public final FrameLayout layoutEndEmoji;

  @NonNull
  public final FrameLayout layoutRootEmoji;

  @NonNull
  public final TextView tvEndTitle;

  @NonNull
  public final TextView tvMiddleTitle;

  @NonNull
  public final TextView tvRootTitle;

  private LayoutTitlePathBinding(@NonNull LinearLayout rootView,
      @NonNull BlockIconView blockEndIcon, @NonNull BlockIconView blockRootIcon,
      @NonNull FrameLayout layoutEndEmoji, @NonNull FrameLayout layoutRootEmoji,
      @NonNull TextView tvEndTitle, @NonNull TextView tvMiddleTitle, @NonNull TextView tvRootTitle) {
    this.rootView = rootView;
    this.blockEndIcon = blockEndIcon;
    this.blockRootIcon = blockRootIcon;
    this.layoutEndEmoji = layoutEndEmoji;
    this.layoutRootEmoji = layoutRootEmoji;
    this.tvEndTitle = tvEndTitle;
    this.tvMiddleTitle = tvMiddleTitle;
    this.tvRootTitle = tvRootTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitlePathBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitlePathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false means parent only supplies layout params; adding the view
    // afterwards keeps the layout root, not the parent, as the value passed to bind.
    View root = inflater.inflate(R.layout.layout_title_path, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitlePathBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, after a break, it names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.block_end_icon;
      // findChildViewById searches below the root but not the root itself. Its generic result is
      // cast to the declared type on assignment, so a view of another class under this ID throws a
      // ClassCastException.
      BlockIconView blockEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockEndIcon == null) {
        break missingId;
      }

      id = R.id.block_root_icon;
      BlockIconView blockRootIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockRootIcon == null) {
        break missingId;
      }

      id = R.id.layoutEndEmoji;
      FrameLayout layoutEndEmoji = ViewBindings.findChildViewById(rootView, id);
      if (layoutEndEmoji == null) {
        break missingId;
      }

      id = R.id.layoutRootEmoji;
      FrameLayout layoutRootEmoji = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootEmoji == null) {
        break missingId;
      }

      id = R.id.tvEndTitle;
      TextView tvEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTitle == null) {
        break missingId;
      }

      id = R.id.tvMiddleTitle;
      TextView tvMiddleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleTitle == null) {
        break missingId;
      }

      id = R.id.tvRootTitle;
      TextView tvRootTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRootTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new LayoutTitlePathBinding((LinearLayout) rootView, blockEndIcon, blockRootIcon,
          layoutEndEmoji, layoutRootEmoji, tvEndTitle, tvMiddleTitle, tvRootTitle);
    }
    // getResourceName gives the package-qualified name in the form package:id/entry, for example
    // ending in id/tvRootTitle, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
