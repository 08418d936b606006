/*
 * Binds the adapter_item_backlinks layout, a ConstraintLayout root with seven required children: a
 * BlockIconView, an ImageView, a CustomRichTextView, a Space and three TextViews. inflate produces
 * the root and passes it to bind. bind checks the children in order, throws for the first absent
 * one, and otherwise constructs the binding, so every public field is non-null. When several
 * children are absent, the lookup order decides which id the error names.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

public final class AdapterItemBacklinksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final ImageView iconBacklinks;

  @NonNull
  public final CustomRichTextView pageTitle;

  /**
   * A Space draws nothing, yet it is bound like the others and must exist for bind to succeed.
   */
  @NonNull
  public final Space pageTitleMax;

  @NonNull
  public final TextView tvEndTitle;

  @NonNull
  public final TextView tvMiddleTitle;

  @NonNull
  public final TextView tvRootTitle;

  /**
   * Private so that only bind, after its checks, can create an instance. It just stores the
   * references.
   */
  private AdapterItemBacklinksBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull ImageView iconBacklinks,
      @NonNull CustomRichTextView pageTitle, @NonNull Space pageTitleMax,
      @NonNull TextView tvEndTitle, @NonNull TextView tvMiddleTitle,
      @NonNull TextView tvRootTitle) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.iconBacklinks = iconBacklinks;
    this.pageTitle = pageTitle;
    this.pageTitleMax = pageTitleMax;
    this.tvEndTitle = tvEndTitle;
    this.tvMiddleTitle = tvMiddleTitle;
    this.tvRootTitle = tvRootTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemBacklinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemBacklinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root rather than parent. parent only
    // shapes the layout params.
    View root = inflater.inflate(R.layout.adapter_item_backlinks, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemBacklinksBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.icon_backlinks;
      ImageView iconBacklinks = ViewBindings.findChildViewById(rootView, id);
      if (iconBacklinks == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      CustomRichTextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.pageTitleMax;
      // The Space is checked like the visible children, and its absence fails bind in the same
      // way.
      Space pageTitleMax = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleMax == null) {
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

      // Last lookup. If only tvRootTitle is absent, the six earlier checks pass and the message
      // names tvRootTitle.
      id = R.id.tvRootTitle;
      TextView tvRootTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRootTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast follows all seven lookups, so a root of another type fails here
      // with ClassCastException.
      return new AdapterItemBacklinksBinding((ConstraintLayout) rootView, blockIcon, iconBacklinks,
          pageTitle, pageTitleMax, tvEndTitle, tvMiddleTitle, tvRootTitle);
    }
    // When a break lands here, id is left at the failing lookup. After a successful return this
    // line is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
