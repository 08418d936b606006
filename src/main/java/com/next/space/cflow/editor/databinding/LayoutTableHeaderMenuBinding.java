/*
 * Binds the table header menu layout, whose root is a GroupBackgroundView, to nineteen public view
 * fields, eighteen of them found by id below the root. inflate creates the root detached and adds
 * it to a parent only on request. bind resolves every child id in one fixed order and either
 * returns a binding with all fields set or throws a NullPointerException naming the first id not
 * found. indentView is not a separate child: bind sets it to the root itself.
 */
package com.next.space.cflow.editor.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.round.XXFRoundLinearLayout;

public final class LayoutTableHeaderMenuBinding implements ViewBinding {
  /**
   * The root is held privately and exposed through getRoot(); the same object is also published as
   * indentView.
   */
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final TextView btnAppeal;

  @NonNull
  public final XXFRoundLinearLayout btnCreate;

  @NonNull
  public final ImageView btnEditClear;

  @NonNull
  public final AppCompatImageView btnTemplate;

  @NonNull
  public final View createDivider;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView emptyTip;

  @NonNull
  public final LinearLayout formIllegal;

  @NonNull
  public final AppCompatImageView iconAi;

  @NonNull
  public final AppCompatImageView iconOpen;

  @NonNull
  public final AppCompatImageView iconOption;

  @NonNull
  public final AppCompatImageView iconShare;

  /**
   * Not looked up by id, because bind assigns the root here. It therefore always equals getRoot(),
   * and the root must be a GroupBackgroundView.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final LinearLayout rightMenus;

  @NonNull
  public final RelativeLayout searchContainer;

  @NonNull
  public final CustomRichEditText tvSearch;

  @NonNull
  public final LinearLayout viewManage;

  @NonNull
  public final ImageView viewManageIcon;

  @NonNull
  public final TextView viewManageTv;

  /**
   * Private, so bindings come only from bind, which passes every argument non-null.
   */
  private LayoutTableHeaderMenuBinding(@NonNull GroupBackgroundView rootView,
      @NonNull TextView btnAppeal, @NonNull XXFRoundLinearLayout btnCreate,
      @NonNull ImageView btnEditClear, @NonNull AppCompatImageView btnTemplate,
      @NonNull View createDivider, @NonNull View divider, @NonNull TextView emptyTip,
      @NonNull LinearLayout formIllegal, @NonNull AppCompatImageView iconAi,
      @NonNull AppCompatImageView iconOpen, @NonNull AppCompatImageView iconOption,
      @NonNull AppCompatImageView iconShare, @NonNull GroupBackgroundView indentView,
      @NonNull LinearLayout rightMenus, @NonNull RelativeLayout searchContainer,
      @NonNull CustomRichEditText tvSearch, @NonNull LinearLayout viewManage,
      @NonNull ImageView viewManageIcon, @NonNull TextView viewManageTv) {
    this.rootView = rootView;
    this.btnAppeal = btnAppeal;
    this.btnCreate = btnCreate;
    this.btnEditClear = btnEditClear;
    this.btnTemplate = btnTemplate;
    this.createDivider = createDivider;
    this.divider = divider;
    this.emptyTip = emptyTip;
    this.formIllegal = formIllegal;
    this.iconAi = iconAi;
    this.iconOpen = iconOpen;
    this.iconOption = iconOption;
    this.iconShare = iconShare;
    this.indentView = indentView;
    this.rightMenus = rightMenus;
    this.searchContainer = searchContainer;
    this.tvSearch = tvSearch;
    this.viewManage = viewManage;
    this.viewManageIcon = viewManageIcon;
    this.viewManageTv = viewManageTv;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableHeaderMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root gets no parent-derived layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTableHeaderMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and attaching is left to the flag below; parent is passed only
    // so its layout params can be generated for the root.
    View root = inflater.inflate(R.layout.layout_table_header_menu, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableHeaderMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when a required view is missing.
    int id;
    // Every break jumps past the return to the throw, with id still holding the id that failed.
    // The lookups follow the field order, with indentView skipped.
    missingId: {
      // For example, if all views up to icon_share exist but right_menus is missing, the block is
      // left with id set to R.id.right_menus and the message names that resource.
      id = R.id.btn_appeal;
      TextView btnAppeal = ViewBindings.findChildViewById(rootView, id);
      if (btnAppeal == null) {
        break missingId;
      }

      id = R.id.btn_create;
      XXFRoundLinearLayout btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnEditClear;
      ImageView btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.btn_template;
      AppCompatImageView btnTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnTemplate == null) {
        break missingId;
      }

      id = R.id.create_divider;
      View createDivider = ViewBindings.findChildViewById(rootView, id);
      if (createDivider == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.empty_tip;
      TextView emptyTip = ViewBindings.findChildViewById(rootView, id);
      if (emptyTip == null) {
        break missingId;
      }

      id = R.id.form_illegal;
      LinearLayout formIllegal = ViewBindings.findChildViewById(rootView, id);
      if (formIllegal == null) {
        break missingId;
      }

      id = R.id.iconAi;
      AppCompatImageView iconAi = ViewBindings.findChildViewById(rootView, id);
      if (iconAi == null) {
        break missingId;
      }

      id = R.id.icon_open;
      AppCompatImageView iconOpen = ViewBindings.findChildViewById(rootView, id);
      if (iconOpen == null) {
        break missingId;
      }

      id = R.id.icon_option;
      AppCompatImageView iconOption = ViewBindings.findChildViewById(rootView, id);
      if (iconOption == null) {
        break missingId;
      }

      id = R.id.icon_share;
      AppCompatImageView iconShare = ViewBindings.findChildViewById(rootView, id);
      if (iconShare == null) {
        break missingId;
      }

      // This cast runs before the remaining lookups. It throws ClassCastException if the root is
      // not a GroupBackgroundView, even when a later child would also be missing.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.right_menus;
      LinearLayout rightMenus = ViewBindings.findChildViewById(rootView, id);
      if (rightMenus == null) {
        break missingId;
      }

      id = R.id.search_container;
      RelativeLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      CustomRichEditText tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.view_manage;
      LinearLayout viewManage = ViewBindings.findChildViewById(rootView, id);
      if (viewManage == null) {
        break missingId;
      }

      id = R.id.view_manage_icon;
      ImageView viewManageIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewManageIcon == null) {
        break missingId;
      }

      id = R.id.view_manage_tv;
      TextView viewManageTv = ViewBindings.findChildViewById(rootView, id);
      if (viewManageTv == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the root is cast again here for the root
      // field.
      return new LayoutTableHeaderMenuBinding((GroupBackgroundView) rootView, btnAppeal, btnCreate,
          btnEditClear, btnTemplate, createDivider, divider, emptyTip, formIllegal, iconAi,
          iconOpen, iconOption, iconShare, indentView, rightMenus, searchContainer, tvSearch,
          viewManage, viewManageIcon, viewManageTv);
    }
    // Maps the numeric id back to its full resource name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
