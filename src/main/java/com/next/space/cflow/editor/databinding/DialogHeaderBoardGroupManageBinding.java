/*
 * Connects the dialog_header_board_group_manage layout to fifteen typed child references plus its
 * ConstraintLayout root. inflate builds the views from the layout, attaches them to a parent only
 * on request, and hands the root to bind. bind resolves each child by ID in a fixed order. It
 * either returns a fully populated binding or throws, naming the first ID it could not find.
 * Callers read the public fields directly after that, and the class keeps no other state.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogHeaderBoardGroupManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAction;

  /**
   * This field and the next three are typed as FrameLayout, so code that needs methods beyond
   * FrameLayout's must cast them.
   */
  @NonNull
  public final FrameLayout groupColorContainer;

  @NonNull
  public final FrameLayout groupLevelContainer;

  @NonNull
  public final FrameLayout groupSortContainer;

  @NonNull
  public final FrameLayout hideEmptyGroupContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView labelGroupBy;

  /**
   * Typed as AppCompatImageView rather than a compound button, so it has no checked state of its
   * own; the same holds for switchHideEmptyGroup.
   */
  @NonNull
  public final AppCompatImageView switchGroupColor;

  @NonNull
  public final AppCompatImageView switchHideEmptyGroup;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAllGroup;

  @NonNull
  public final TextView tvViewName;

  @NonNull
  public final TextView valueGroupBy;

  @NonNull
  public final TextView valueGroupLevel;

  @NonNull
  public final TextView valueGroupSort;

  /**
   * Takes the views in the same order bind finds them. With sixteen parameters, several sharing a
   * type, swapping two TextView arguments would still compile but put the wrong view in a field.
   */
  private DialogHeaderBoardGroupManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAction, @NonNull FrameLayout groupColorContainer,
      @NonNull FrameLayout groupLevelContainer, @NonNull FrameLayout groupSortContainer,
      @NonNull FrameLayout hideEmptyGroupContainer, @NonNull ImageView icon,
      @NonNull TextView labelGroupBy, @NonNull AppCompatImageView switchGroupColor,
      @NonNull AppCompatImageView switchHideEmptyGroup, @NonNull TextView title,
      @NonNull TextView tvAllGroup, @NonNull TextView tvViewName, @NonNull TextView valueGroupBy,
      @NonNull TextView valueGroupLevel, @NonNull TextView valueGroupSort) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.groupColorContainer = groupColorContainer;
    this.groupLevelContainer = groupLevelContainer;
    this.groupSortContainer = groupSortContainer;
    this.hideEmptyGroupContainer = hideEmptyGroupContainer;
    this.icon = icon;
    this.labelGroupBy = labelGroupBy;
    this.switchGroupColor = switchGroupColor;
    this.switchHideEmptyGroup = switchHideEmptyGroup;
    this.title = title;
    this.tvAllGroup = tvAllGroup;
    this.tvViewName = tvViewName;
    this.valueGroupBy = valueGroupBy;
    this.valueGroupLevel = valueGroupLevel;
    this.valueGroupSort = valueGroupSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderBoardGroupManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached, for callers that attach the root
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderBoardGroupManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here. The inflater gets the parent only for layout
    // parameters, and the optional addView below does the attaching, which throws if parent is
    // null.
    View root = inflater.inflate(R.layout.dialog_header_board_group_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderBoardGroupManageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and the first null breaks out with id still set. If both
    // tv_view_name and value_group_sort are missing, the message names tv_view_name only.
    missingId: {
      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.group_color_container;
      FrameLayout groupColorContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupColorContainer == null) {
        break missingId;
      }

      id = R.id.group_level_container;
      FrameLayout groupLevelContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupLevelContainer == null) {
        break missingId;
      }

      id = R.id.group_sort_container;
      FrameLayout groupSortContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupSortContainer == null) {
        break missingId;
      }

      id = R.id.hide_empty_group_container;
      FrameLayout hideEmptyGroupContainer = ViewBindings.findChildViewById(rootView, id);
      if (hideEmptyGroupContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label_group_by;
      TextView labelGroupBy = ViewBindings.findChildViewById(rootView, id);
      if (labelGroupBy == null) {
        break missingId;
      }

      id = R.id.switch_group_color;
      AppCompatImageView switchGroupColor = ViewBindings.findChildViewById(rootView, id);
      if (switchGroupColor == null) {
        break missingId;
      }

      id = R.id.switch_hide_empty_group;
      AppCompatImageView switchHideEmptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (switchHideEmptyGroup == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_all_group;
      TextView tvAllGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvAllGroup == null) {
        break missingId;
      }

      id = R.id.tv_view_name;
      TextView tvViewName = ViewBindings.findChildViewById(rootView, id);
      if (tvViewName == null) {
        break missingId;
      }

      id = R.id.value_group_by;
      TextView valueGroupBy = ViewBindings.findChildViewById(rootView, id);
      if (valueGroupBy == null) {
        break missingId;
      }

      id = R.id.value_group_level;
      TextView valueGroupLevel = ViewBindings.findChildViewById(rootView, id);
      if (valueGroupLevel == null) {
        break missingId;
      }

      id = R.id.value_group_sort;
      TextView valueGroupSort = ViewBindings.findChildViewById(rootView, id);
      if (valueGroupSort == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so a layout whose root is another type fails here with
      // ClassCastException, even after all fifteen lookups succeed.
      return new DialogHeaderBoardGroupManageBinding((ConstraintLayout) rootView, btnAction,
          groupColorContainer, groupLevelContainer, groupSortContainer, hideEmptyGroupContainer,
          icon, labelGroupBy, switchGroupColor, switchHideEmptyGroup, title, tvAllGroup, tvViewName,
          valueGroupBy, valueGroupLevel, valueGroupSort);
    }
    // getResourceName yields the package:type/entry form, for example a name ending in
    // id/value_group_level, which identifies the missing view in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
