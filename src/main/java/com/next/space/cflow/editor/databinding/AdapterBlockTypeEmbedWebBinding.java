/*
 * Holds typed references to the views of the adapter_block_type_embed_web layout, whose root is a
 * GroupBackgroundView. The two inflate overloads inflate that layout, attach it only on request
 * and pass the root to bind, which is also the entry point for an already inflated view. bind
 * fetches eleven children by id in a fixed order and reuses the root itself as indentView, so
 * indentView and getRoot return the same object. Any missing child stops the lookup and raises a
 * NullPointerException that names that id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.webview.NestedWebView;
import com.next.space.cflow.arch.widget.LimitSizeLayout;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.loading.XXFStateLayout;

public final class AdapterBlockTypeEmbedWebBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final CustomRichEditText caption;

  @NonNull
  public final TextView commentText2;

  @NonNull
  public final ConstraintLayout detailContainer;

  @NonNull
  public final BlockMenuMoreLayout detailIconMore;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final ImageView emptyIconMore;

  /**
   * Not found by id: bind fills it with the root cast to GroupBackgroundView.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final LimitSizeLayout limitSizeContainer;

  @NonNull
  public final View sizeHolder;

  @NonNull
  public final XXFStateLayout stateLayout;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final NestedWebView webView;

  private AdapterBlockTypeEmbedWebBinding(@NonNull GroupBackgroundView rootView,
      @NonNull CustomRichEditText caption, @NonNull TextView commentText2,
      @NonNull ConstraintLayout detailContainer, @NonNull BlockMenuMoreLayout detailIconMore,
      @NonNull LinearLayout emptyContainer, @NonNull ImageView emptyIconMore,
      @NonNull GroupBackgroundView indentView, @NonNull LimitSizeLayout limitSizeContainer,
      @NonNull View sizeHolder, @NonNull XXFStateLayout stateLayout, @NonNull TextView tvEmpty,
      @NonNull NestedWebView webView) {
    this.rootView = rootView;
    this.caption = caption;
    this.commentText2 = commentText2;
    this.detailContainer = detailContainer;
    this.detailIconMore = detailIconMore;
    this.emptyContainer = emptyContainer;
    this.emptyIconMore = emptyIconMore;
    this.indentView = indentView;
    this.limitSizeContainer = limitSizeContainer;
    this.sizeHolder = sizeHolder;
    this.stateLayout = stateLayout;
    this.tvEmpty = tvEmpty;
    this.webView = webView;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeEmbedWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeEmbedWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of the parent. Attaching is
    // left to the addView below, so bind always receives the GroupBackgroundView root.
    View root = inflater.inflate(R.layout.adapter_block_type_embed_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeEmbedWebBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // The order of the lookups decides which id is reported when more than one child is absent;
    // caption is checked first and webView last.
    missingId: {
      id = R.id.caption;
      // findChildViewById walks only the views below rootView, so the root's own id can never
      // match here.
      CustomRichEditText caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.commentText2;
      TextView commentText2 = ViewBindings.findChildViewById(rootView, id);
      if (commentText2 == null) {
        break missingId;
      }

      id = R.id.detail_container;
      ConstraintLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.detail_icon_more;
      BlockMenuMoreLayout detailIconMore = ViewBindings.findChildViewById(rootView, id);
      if (detailIconMore == null) {
        break missingId;
      }

      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.empty_icon_more;
      ImageView emptyIconMore = ViewBindings.findChildViewById(rootView, id);
      if (emptyIconMore == null) {
        break missingId;
      }

      // The root is cast here instead of being looked up, because the lookups only search below
      // rootView. The cast sits between lookups, so a root of another type throws
      // ClassCastException before limit_size_container and the later children are checked.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.limit_size_container;
      LimitSizeLayout limitSizeContainer = ViewBindings.findChildViewById(rootView, id);
      if (limitSizeContainer == null) {
        break missingId;
      }

      id = R.id.size_holder;
      View sizeHolder = ViewBindings.findChildViewById(rootView, id);
      if (sizeHolder == null) {
        break missingId;
      }

      id = R.id.state_layout;
      XXFStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.webView;
      NestedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView is cast again for the private root field; both casts refer to the same object
      // that was stored as indentView.
      return new AdapterBlockTypeEmbedWebBinding((GroupBackgroundView) rootView, caption,
          commentText2, detailContainer, detailIconMore, emptyContainer, emptyIconMore, indentView,
          limitSizeContainer, sizeHolder, stateLayout, tvEmpty, webView);
    }
    // The id kept from the failed lookup is turned into its resource name, so the exception says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
