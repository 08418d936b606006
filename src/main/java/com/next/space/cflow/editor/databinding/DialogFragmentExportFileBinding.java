/*
 * Binds the dialog_fragment_export_file layout, a LinearLayout root, to ten typed children: text
 * views, layout rows, a text switch group and a title bar. Either inflate overload produces a
 * detached tree, optionally adds it to the parent and passes it to bind. bind resolves the ten ids
 * in field order, aborts at the first missing one and otherwise calls the private constructor. All
 * fields are final, so the binding is fixed to the tree that bind saw.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TextSwitchViewGroup;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class DialogFragmentExportFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionImportContent;

  @NonNull
  public final TextView exportFormatBtn;

  @NonNull
  public final LinearLayout menuExportRangeLayout;

  @NonNull
  public final LinearLayout menuExportScaleLayout;

  @NonNull
  public final LinearLayout menuExportSizeLayout;

  @NonNull
  public final LinearLayout menuExportTypeLayout;

  @NonNull
  public final TextView menuRangeValueTv;

  @NonNull
  public final TextView menuScaleValueTv;

  @NonNull
  public final TextSwitchViewGroup sizeSwitch;

  @NonNull
  public final TitleBar titleBar;

  private DialogFragmentExportFileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionImportContent, @NonNull TextView exportFormatBtn,
      @NonNull LinearLayout menuExportRangeLayout, @NonNull LinearLayout menuExportScaleLayout,
      @NonNull LinearLayout menuExportSizeLayout, @NonNull LinearLayout menuExportTypeLayout,
      @NonNull TextView menuRangeValueTv, @NonNull TextView menuScaleValueTv,
      @NonNull TextSwitchViewGroup sizeSwitch, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.actionImportContent = actionImportContent;
    this.exportFormatBtn = exportFormatBtn;
    this.menuExportRangeLayout = menuExportRangeLayout;
    this.menuExportScaleLayout = menuExportScaleLayout;
    this.menuExportSizeLayout = menuExportSizeLayout;
    this.menuExportTypeLayout = menuExportTypeLayout;
    this.menuRangeValueTv = menuRangeValueTv;
    this.menuScaleValueTv = menuScaleValueTv;
    this.sizeSwitch = sizeSwitch;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentExportFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout parameters from. The
    // result stays detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentExportFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters at inflation, and the explicit
    // addView below does the attaching. attachToParent true therefore needs a non-null parent, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_fragment_export_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentExportFileBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id always holds the id of the lookup just made, so breaking out leaves the failing id for
    // the message. With the first four found and menu_export_size_layout absent, the exception
    // names menu_export_size_layout.
    missingId: {
      id = R.id.action_import_content;
      TextView actionImportContent = ViewBindings.findChildViewById(rootView, id);
      if (actionImportContent == null) {
        break missingId;
      }

      id = R.id.export_format_btn;
      TextView exportFormatBtn = ViewBindings.findChildViewById(rootView, id);
      if (exportFormatBtn == null) {
        break missingId;
      }

      id = R.id.menu_export_range_layout;
      LinearLayout menuExportRangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuExportRangeLayout == null) {
        break missingId;
      }

      id = R.id.menu_export_scale_layout;
      LinearLayout menuExportScaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuExportScaleLayout == null) {
        break missingId;
      }

      id = R.id.menu_export_size_layout;
      LinearLayout menuExportSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuExportSizeLayout == null) {
        break missingId;
      }

      id = R.id.menu_export_type_layout;
      LinearLayout menuExportTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuExportTypeLayout == null) {
        break missingId;
      }

      id = R.id.menu_range_value_tv;
      TextView menuRangeValueTv = ViewBindings.findChildViewById(rootView, id);
      if (menuRangeValueTv == null) {
        break missingId;
      }

      id = R.id.menu_scale_value_tv;
      TextView menuScaleValueTv = ViewBindings.findChildViewById(rootView, id);
      if (menuScaleValueTv == null) {
        break missingId;
      }

      id = R.id.size_switch;
      // Looked up with the same null check as the plain views; this binding does not inspect the
      // group's own children.
      TextSwitchViewGroup sizeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sizeSwitch == null) {
        break missingId;
      }

      // Last lookup, so a missing title_bar is only reported when the nine earlier children were
      // all found.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The LinearLayout cast throws
      // ClassCastException for a root of any other type.
      return new DialogFragmentExportFileBinding((LinearLayout) rootView, actionImportContent,
          exportFormatBtn, menuExportRangeLayout, menuExportScaleLayout, menuExportSizeLayout,
          menuExportTypeLayout, menuRangeValueTv, menuScaleValueTv, sizeSwitch, titleBar);
    }
    // Converts the failing numeric id into its resource name so the thrown message identifies the
    // child view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
