/*
 * Gives typed access to the views of the default page card layout: a block icon, two image views,
 * an inline container, an editable text and a title. Inflation and binding follow one path:
 * inflate builds the view tree without attaching it, optionally adds it to the parent, then bind
 * resolves every child by id and constructs the binding. indentView is the root view itself rather
 * than a child, so it and getRoot return the same GroupBackgroundView. Any absent child aborts
 * bind with a NullPointerException.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class LayoutDefaultPageCardBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final ImageView iconMore;

  @NonNull
  public final ImageView iconNext;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final LinearLayout inlineRootView;

  @NonNull
  public final CustomRichEditText text;

  @NonNull
  public final CustomRichTextView tvTitle;

  /**
   * Only bind calls this, after each argument has been found non-null.
   */
  private LayoutDefaultPageCardBinding(@NonNull GroupBackgroundView rootView,
      @NonNull BlockIconView blockIcon, @NonNull ImageView iconMore, @NonNull ImageView iconNext,
      @NonNull GroupBackgroundView indentView, @NonNull LinearLayout inlineRootView,
      @NonNull CustomRichEditText text, @NonNull CustomRichTextView tvTitle) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.iconMore = iconMore;
    this.iconNext = iconNext;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.text = text;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDefaultPageCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDefaultPageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent shape the layout params without attaching the view twice. A
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_default_page_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDefaultPageCardBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its id.
    int id;
    // The order here decides which id the exception reports when several are missing: blockIcon is
    // tried first and tvTitle last.
    missingId: {
      id = R.id.blockIcon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.iconMore;
      ImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      id = R.id.icon_next;
      ImageView iconNext = ViewBindings.findChildViewById(rootView, id);
      if (iconNext == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, because findChildViewById does not match the
      // root itself. This cast sits between lookups, so a wrong root type surfaces only after the
      // first three children were found.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.inlineRootView;
      LinearLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.text;
      // The declared type only drives the cast at assignment. A view with this id but of another
      // class raises ClassCastException rather than the missing-view exception.
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRichTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutDefaultPageCardBinding((GroupBackgroundView) rootView, blockIcon, iconMore,
          iconNext, indentView, inlineRootView, text, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
