/*
 * Gives typed access to the adapter_block_type_code layout: a RelativeLayout root holding a
 * background view, title and caption editors, a code editor view, a language label, a code-more
 * text, collapse, copy and menu icons, a comment text and an indent view. Each inflate overload
 * builds the tree and ends in bind, which resolves eleven children by id in alphabetical order of
 * the ids and aborts on the first missing one. The private constructor receives every resolved
 * view, so a binding exists only when all of them are present.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.EditorCodeMirrorView;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so any view class under the background id is accepted and only its
   * absence makes bind fail.
   */
  @NonNull
  public final View background;

  /**
   * Caption editor typed as CustomRichEditText, the same class as title, which is found under its
   * own id.
   */
  @NonNull
  public final CustomRichEditText caption;

  /**
   * Text view under the codeMore id, distinct from the ivMore menu icon.
   */
  @NonNull
  public final TextView codeMore;

  /**
   * Code editor view of the project class EditorCodeMirrorView; a different view class under the
   * codemirror id fails at its assignment in bind.
   */
  @NonNull
  public final EditorCodeMirrorView codemirror;

  @NonNull
  public final ImageView collapse;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ImageView copy;

  /**
   * GroupBackgroundView child found by the indentView id, separate from the RelativeLayout root.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final ImageView ivMore;

  /**
   * Text view under the language id.
   */
  @NonNull
  public final TextView language;

  @NonNull
  public final CustomRichEditText title;

  /**
   * Private, so bind is its only caller and passes only views already checked for null.
   */
  private AdapterBlockTypeCodeBinding(@NonNull RelativeLayout rootView, @NonNull View background,
      @NonNull CustomRichEditText caption, @NonNull TextView codeMore,
      @NonNull EditorCodeMirrorView codemirror, @NonNull ImageView collapse,
      @NonNull TextView commentText, @NonNull ImageView copy,
      @NonNull GroupBackgroundView indentView, @NonNull ImageView ivMore, @NonNull TextView language,
      @NonNull CustomRichEditText title) {
    this.rootView = rootView;
    this.background = background;
    this.caption = caption;
    this.codeMore = codeMore;
    this.codemirror = codemirror;
    this.collapse = collapse;
    this.commentText = commentText;
    this.copy = copy;
    this.indentView = indentView;
    this.ivMore = ivMore;
    this.language = language;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout cast in bind, the same reference each time.
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape the root's layout params; attachment follows below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_block_type_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeCodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // Lookups run background, caption, codeMore, codemirror, collapse, commentText, copy,
      // indentView, iv_more, language, title; with copy and language both absent, copy is
      // reported.
      id = R.id.background;
      // Because the field type is View, this assignment cannot throw a ClassCastException, unlike
      // the typed lookups that follow.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.caption;
      CustomRichEditText caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.codeMore;
      TextView codeMore = ViewBindings.findChildViewById(rootView, id);
      if (codeMore == null) {
        break missingId;
      }

      id = R.id.codemirror;
      // The generic result is cast at this assignment, so a mismatched class throws here rather
      // than being treated as missing.
      EditorCodeMirrorView codemirror = ViewBindings.findChildViewById(rootView, id);
      if (codemirror == null) {
        break missingId;
      }

      id = R.id.collapse;
      ImageView collapse = ViewBindings.findChildViewById(rootView, id);
      if (collapse == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.copy;
      ImageView copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.language;
      TextView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.title;
      CustomRichEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All eleven children were found; the cast requires the root to be a RelativeLayout,
      // otherwise a ClassCastException is thrown.
      return new AdapterBlockTypeCodeBinding((RelativeLayout) rootView, background, caption,
          codeMore, codemirror, collapse, commentText, copy, indentView, ivMore, language, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the failed id in package:type/name form, for example one ending in
    // id/codemirror.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
