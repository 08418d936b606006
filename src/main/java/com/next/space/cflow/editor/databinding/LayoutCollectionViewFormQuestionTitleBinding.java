/*
 * Binds the question title block of a form: a ConstraintLayout root holding two CustomRichEditText
 * fields, several TextViews and an AppCompatImageView. inflate creates it from
 * R.layout.layout_collection_view_form_question_title and passes it to bind. bind resolves six
 * children by ID in a fixed order and throws, naming the first that is absent. A built instance
 * therefore has every public field set.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class LayoutCollectionViewFormQuestionTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView duplicateTip;

  @NonNull
  public final TextView formLogicSize;

  @NonNull
  public final AppCompatImageView iconOption;

  /**
   * title and titleDescribe are typed as CustomRichEditText. The layout must declare these IDs
   * with that widget class, or bind fails with ClassCastException.
   */
  @NonNull
  public final CustomRichEditText title;

  @NonNull
  public final CustomRichEditText titleDescribe;

  @NonNull
  public final TextView titlePrefix;

  private LayoutCollectionViewFormQuestionTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView duplicateTip, @NonNull TextView formLogicSize,
      @NonNull AppCompatImageView iconOption, @NonNull CustomRichEditText title,
      @NonNull CustomRichEditText titleDescribe, @NonNull TextView titlePrefix) {
    this.rootView = rootView;
    this.duplicateTip = duplicateTip;
    this.formLogicSize = formLogicSize;
    this.iconOption = iconOption;
    this.title = title;
    this.titleDescribe = titleDescribe;
    this.titlePrefix = titlePrefix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewFormQuestionTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewFormQuestionTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the ConstraintLayout root, not the parent, reaches bind. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_collection_view_form_question_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewFormQuestionTitleBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // Lookups run in field order, duplicate_tip first and title_prefix last. If both title and
    // title_prefix are missing, for example, id is left at R.id.title and only that one is named.
    missingId: {
      id = R.id.duplicate_tip;
      TextView duplicateTip = ViewBindings.findChildViewById(rootView, id);
      if (duplicateTip == null) {
        break missingId;
      }

      id = R.id.form_logic_size;
      TextView formLogicSize = ViewBindings.findChildViewById(rootView, id);
      if (formLogicSize == null) {
        break missingId;
      }

      id = R.id.icon_option;
      AppCompatImageView iconOption = ViewBindings.findChildViewById(rootView, id);
      if (iconOption == null) {
        break missingId;
      }

      id = R.id.title;
      // The result is assigned to CustomRichEditText, which throws ClassCastException if the view
      // with this ID is of another class.
      CustomRichEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_describe;
      CustomRichEditText titleDescribe = ViewBindings.findChildViewById(rootView, id);
      if (titleDescribe == null) {
        break missingId;
      }

      id = R.id.title_prefix;
      TextView titlePrefix = ViewBindings.findChildViewById(rootView, id);
      if (titlePrefix == null) {
        break missingId;
      }

      // This line is reached only after all six lookups succeed, and the root must be a
      // ConstraintLayout for the cast.
      return new LayoutCollectionViewFormQuestionTitleBinding((ConstraintLayout) rootView,
          duplicateTip, formLogicSize, iconOption, title, titleDescribe, titlePrefix);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
