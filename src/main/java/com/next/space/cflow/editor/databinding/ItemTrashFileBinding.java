/*
 * Exposes the views of the item_trash_file layout as typed final fields: an icon view, two image
 * buttons, a nested linear layout and four text views. Callers either inflate the layout through
 * one of the two inflate methods, which both end in bind, or pass an existing view to bind
 * directly. bind looks up every required child by id and either builds the holder or throws. A
 * returned instance therefore always has all eight children set, and they stay fixed for its
 * lifetime.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

/**
 * Instances come only from bind, since the constructor is private; the root is kept private and is
 * reached through getRoot.
 */
public final class ItemTrashFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final AppCompatImageView btnDelete;

  @NonNull
  public final AppCompatImageView btnRecycle;

  @NonNull
  public final LinearLayout pagePathLayout;

  @NonNull
  public final TextView tvPageEnd;

  @NonNull
  public final TextView tvPageMiddle;

  @NonNull
  public final TextView tvPageName;

  @NonNull
  public final TextView tvPageRoot;

  /**
   * Stores the views exactly as bind found them, with no checks of its own; bind is its only
   * caller.
   */
  private ItemTrashFileBinding(@NonNull LinearLayout rootView, @NonNull BlockIconView blockIcon,
      @NonNull AppCompatImageView btnDelete, @NonNull AppCompatImageView btnRecycle,
      @NonNull LinearLayout pagePathLayout, @NonNull TextView tvPageEnd,
      @NonNull TextView tvPageMiddle, @NonNull TextView tvPageName, @NonNull TextView tvPageRoot) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.btnDelete = btnDelete;
    this.btnRecycle = btnRecycle;
    this.pagePathLayout = pagePathLayout;
    this.tvPageEnd = tvPageEnd;
    this.tvPageMiddle = tvPageMiddle;
    this.tvPageName = tvPageName;
    this.tvPageRoot = tvPageRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a
   * container.
   */
  @NonNull
  public static ItemTrashFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrashFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the inflated root, not the parent, is what
    // bind receives. When attachToParent is true, the root is added explicitly just after; the
    // parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.item_trash_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrashFileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the order listed, and the block is left at the first absent child. For
    // example, if block_icon and btnDelete are present but btnRecycle is absent, id is
    // R.id.btnRecycle at the break and the later ids are never checked.
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      AppCompatImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnRecycle;
      AppCompatImageView btnRecycle = ViewBindings.findChildViewById(rootView, id);
      if (btnRecycle == null) {
        break missingId;
      }

      id = R.id.pagePathLayout;
      LinearLayout pagePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (pagePathLayout == null) {
        break missingId;
      }

      id = R.id.tvPageEnd;
      TextView tvPageEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvPageEnd == null) {
        break missingId;
      }

      id = R.id.tvPageMiddle;
      TextView tvPageMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageMiddle == null) {
        break missingId;
      }

      id = R.id.tvPageName;
      TextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      id = R.id.tvPageRoot;
      TextView tvPageRoot = ViewBindings.findChildViewById(rootView, id);
      if (tvPageRoot == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so a root of another type fails here with a
      // ClassCastException instead of the missing-view error.
      return new ItemTrashFileBinding((LinearLayout) rootView, blockIcon, btnDelete, btnRecycle,
          pagePathLayout, tvPageEnd, tvPageMiddle, tvPageName, tvPageRoot);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
