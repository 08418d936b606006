/*
 * Binds a list-item layout whose root is a FrameLayout to typed references for its thirteen
 * required child views. Either inflate overload builds the view tree and passes its root to bind.
 * bind looks up each child by id in a fixed order. If every child is found, bind wraps them in an
 * immutable holder. Otherwise it throws, naming the first id that was not found. After
 * construction the instance only hands out the references it was given.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

/**
 * Holds one reference per required child, each looked up once in bind and never reassigned, so a
 * view holder can keep an instance for the life of the inflated row.
 */
public final class AdapterBlockTypeTemplateButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView colorButton;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView contentSummary;

  @NonNull
  public final View contentTopBoarder;

  @NonNull
  public final View dividerContent;

  @NonNull
  public final View dividerSummary;

  @NonNull
  public final AppCompatImageView iconMore;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final ConstraintLayout settings;

  @NonNull
  public final AppCompatTextView summary;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatEditText titleEdit;

  @NonNull
  public final AppCompatTextView titleEditSummary;

  /**
   * Private, so bind is the only way in; it checks nothing itself and relies on bind having
   * rejected every null lookup.
   */
  private AdapterBlockTypeTemplateButtonBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView colorButton, @NonNull TextView commentText,
      @NonNull TextView contentSummary, @NonNull View contentTopBoarder,
      @NonNull View dividerContent, @NonNull View dividerSummary,
      @NonNull AppCompatImageView iconMore, @NonNull GroupBackgroundView indentView,
      @NonNull ConstraintLayout settings, @NonNull AppCompatTextView summary,
      @NonNull AppCompatTextView title, @NonNull AppCompatEditText titleEdit,
      @NonNull AppCompatTextView titleEditSummary) {
    this.rootView = rootView;
    this.colorButton = colorButton;
    this.commentText = commentText;
    this.contentSummary = contentSummary;
    this.contentTopBoarder = contentTopBoarder;
    this.dividerContent = dividerContent;
    this.dividerSummary = dividerSummary;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.settings = settings;
    this.summary = summary;
    this.title = title;
    this.titleEdit = titleEdit;
    this.titleEditSummary = titleEditSummary;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeTemplateButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeTemplateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout params, and
    // inflate returns the layout root rather than the parent. Attaching is then done by hand
    // below, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.adapter_block_type_template_button, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeTemplateButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the null check, so a break leaves id holding the first id
    // that was not found. For example, if color_button is found but commentText is not, id is
    // R.id.commentText when control reaches the throw; later ids are not checked.
    missingId: {
      id = R.id.color_button;
      // ViewBindings.findChildViewById searches only the children of rootView and their
      // descendants, never rootView itself, and returns null when rootView is not a ViewGroup.
      AppCompatImageView colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.content_summary;
      TextView contentSummary = ViewBindings.findChildViewById(rootView, id);
      if (contentSummary == null) {
        break missingId;
      }

      id = R.id.content_top_boarder;
      View contentTopBoarder = ViewBindings.findChildViewById(rootView, id);
      if (contentTopBoarder == null) {
        break missingId;
      }

      id = R.id.divider_content;
      View dividerContent = ViewBindings.findChildViewById(rootView, id);
      if (dividerContent == null) {
        break missingId;
      }

      id = R.id.divider_summary;
      View dividerSummary = ViewBindings.findChildViewById(rootView, id);
      if (dividerSummary == null) {
        break missingId;
      }

      id = R.id.icon_more;
      AppCompatImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.settings;
      ConstraintLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.summary;
      AppCompatTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_edit;
      AppCompatEditText titleEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      id = R.id.title_edit_summary;
      AppCompatTextView titleEditSummary = ViewBindings.findChildViewById(rootView, id);
      if (titleEditSummary == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; a root that is not a FrameLayout fails
      // here with ClassCastException instead of the missing-id message.
      return new AdapterBlockTypeTemplateButtonBinding((FrameLayout) rootView, colorButton,
          commentText, contentSummary, contentTopBoarder, dividerContent, dividerSummary, iconMore,
          indentView, settings, summary, title, titleEdit, titleEditSummary);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
