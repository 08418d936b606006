/*
 * Binds the views of the code block item layout, including an EditorCodeMirrorView and a rich-text
 * title, to typed fields. inflate creates the layout and always finishes in bind. bind finds each
 * required child by id, casts the root to ItemTreeView and passes all views to the private
 * constructor. Any missing child makes bind throw before a binding exists, so every field of a
 * returned binding is set.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.EditorCodeMirrorView;
import com.zenrorel.view.round.XXFRoundConstraintLayout;

/**
 * Built only by bind, because the constructor is private.
 */
public final class NodeCodeBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final EditorCodeMirrorView codemirror;

  @NonNull
  public final ImageButton collapse;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final XXFRoundConstraintLayout contentView;

  /**
   * Holds the same object as rootView, obtained by casting the root rather than by looking it up
   * as a child.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final TextView language;

  /**
   * Found under the id language_container, so error messages use that underscore name, not the
   * field name.
   */
  @NonNull
  public final FrameLayout languageContainer;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final CustomRichEditText title;

  @NonNull
  public final LinearLayout topView;

  /**
   * Only stores views that bind has already confirmed are non-null.
   */
  private NodeCodeBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull EditorCodeMirrorView codemirror, @NonNull ImageButton collapse,
      @NonNull TextView commentText, @NonNull XXFRoundConstraintLayout contentView,
      @NonNull ItemTreeView inlineRootView, @NonNull TextView language,
      @NonNull FrameLayout languageContainer, @NonNull HorizontalScrollView scrollView,
      @NonNull CustomRichEditText title, @NonNull LinearLayout topView) {
    this.rootView = rootView;
    this.codemirror = codemirror;
    this.collapse = collapse;
    this.commentText = commentText;
    this.contentView = contentView;
    this.inlineRootView = inlineRootView;
    this.language = language;
    this.languageContainer = languageContainer;
    this.scrollView = scrollView;
    this.title = title;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeCodeBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeCodeBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.node_code_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeCodeBlockItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.codemirror;
      EditorCodeMirrorView codemirror = ViewBindings.findChildViewById(rootView, id);
      if (codemirror == null) {
        break missingId;
      }

      id = R.id.collapse;
      ImageButton collapse = ViewBindings.findChildViewById(rootView, id);
      if (collapse == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.contentView;
      XXFRoundConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The root type is enforced by this cast, which throws ClassCastException for anything other
      // than an ItemTreeView.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.language;
      TextView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.language_container;
      FrameLayout languageContainer = ViewBindings.findChildViewById(rootView, id);
      if (languageContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      CustomRichEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topView;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new NodeCodeBlockItemBinding((ItemTreeView) rootView, codemirror, collapse, commentText,
          contentView, inlineRootView, language, languageContainer, scrollView, title, topView);
    }
    // Looks up the resource name of the id held at the break, such as one ending in
    // id/language_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
