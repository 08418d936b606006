/*
 * Binds the adapter_item_backlink_page layout, giving typed fields to the thirteen required
 * children under a LinearLayout root, including BlockIconView and CustomRichTextView. Either
 * inflate overload produces the root and passes it to bind. bind looks up each child in a fixed
 * order, throws for the first absent one, and otherwise builds the binding through the private
 * constructor. The constructor is private and called only from bind, so every public field is set
 * once and never null. Each field's type must match the view in the layout, because every lookup
 * result is assigned straight to a typed local.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

public final class AdapterItemBacklinkPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allSetRef;

  /**
   * Typed as a plain View, so only View members are available on it without a cast.
   */
  @NonNull
  public final View blackView;

  /**
   * BlockIconView and CustomRichTextView come from other packages. This class only holds the
   * references.
   */
  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final View divider;

  /**
   * inlineRootView is a child LinearLayout found by id, separate from the root that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout inlineRootView;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final ImageView refBtn;

  /**
   * Typed as AppCompatImageView, narrower than the plain ImageView used for ivTriangle and refBtn.
   */
  @NonNull
  public final AppCompatImageView refIcon;

  @NonNull
  public final RelativeLayout titleTypeLayout;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final CustomRichTextView tvTitle;

  @NonNull
  public final TextView typeTitle;

  /**
   * Stores the references that bind has checked. Keeping it private forces every instance through
   * those checks.
   */
  private AdapterItemBacklinkPageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allSetRef, @NonNull View blackView, @NonNull BlockIconView blockIcon,
      @NonNull ConstraintLayout content, @NonNull View divider,
      @NonNull LinearLayout inlineRootView, @NonNull ImageView ivTriangle,
      @NonNull ImageView refBtn, @NonNull AppCompatImageView refIcon,
      @NonNull RelativeLayout titleTypeLayout, @NonNull TextView tvNumber,
      @NonNull CustomRichTextView tvTitle, @NonNull TextView typeTitle) {
    this.rootView = rootView;
    this.allSetRef = allSetRef;
    this.blackView = blackView;
    this.blockIcon = blockIcon;
    this.content = content;
    this.divider = divider;
    this.inlineRootView = inlineRootView;
    this.ivTriangle = ivTriangle;
    this.refBtn = refBtn;
    this.refIcon = refIcon;
    this.titleTypeLayout = titleTypeLayout;
    this.tvNumber = tvNumber;
    this.tvTitle = tvTitle;
    this.typeTitle = typeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemBacklinkPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemBacklinkPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root rather than parent. Attaching
    // happens afterwards by hand.
    View root = inflater.inflate(R.layout.adapter_item_backlink_page, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemBacklinkPageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.allSetRef;
      TextView allSetRef = ViewBindings.findChildViewById(rootView, id);
      if (allSetRef == null) {
        break missingId;
      }

      id = R.id.blackView;
      // Looked up as a plain View, so a view of any type under this id passes the check.
      View blackView = ViewBindings.findChildViewById(rootView, id);
      if (blackView == null) {
        break missingId;
      }

      id = R.id.block_icon;
      // findChildViewById's result is cast to the local's type. A view of another type under
      // block_icon therefore fails here with ClassCastException rather than reaching the error
      // below.
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      LinearLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.ivTriangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.refBtn;
      ImageView refBtn = ViewBindings.findChildViewById(rootView, id);
      if (refBtn == null) {
        break missingId;
      }

      id = R.id.refIcon;
      AppCompatImageView refIcon = ViewBindings.findChildViewById(rootView, id);
      if (refIcon == null) {
        break missingId;
      }

      id = R.id.titleTypeLayout;
      RelativeLayout titleTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleTypeLayout == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // The id name tv_title also appears in other layouts. Each binding resolves it within its
      // own root, so the types need not agree.
      id = R.id.tv_title;
      CustomRichTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.typeTitle;
      TextView typeTitle = ViewBindings.findChildViewById(rootView, id);
      if (typeTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all thirteen lookups succeed.
      return new AdapterItemBacklinkPageBinding((LinearLayout) rootView, allSetRef, blackView,
          blockIcon, content, divider, inlineRootView, ivTriangle, refBtn, refIcon, titleTypeLayout,
          tvNumber, tvTitle, typeTitle);
    }
    // If refIcon is absent, the first eight lookups pass, id is R.id.refIcon, and that resource's
    // full name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
