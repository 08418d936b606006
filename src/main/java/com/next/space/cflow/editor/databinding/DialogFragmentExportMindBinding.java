/*
 * Holds typed references to the views of the dialog_fragment_export_mind layout, whose root is a
 * ConstraintLayout, so callers can reach its menus, switches, images, tags and title bar without
 * doing their own lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up every required child by id and either returns a fully populated instance or
 * throws. An instance does not change after construction, and callers read its public final fields
 * and getRoot.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.RoundedImageView;
import com.zenrorel.view.round.XXFRoundLinearLayoutCompat;

public final class DialogFragmentExportMindBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and its type is fixed by the cast in bind, so calling bind on a
   * root that is not a ConstraintLayout throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView exportFormatBtn;

  @NonNull
  public final RoundedImageView imageBackground;

  @NonNull
  public final ImageView imageScreen;

  @NonNull
  public final XXFRoundLinearLayoutCompat listContent;

  @NonNull
  public final LinearLayout menuExportSizeLayout;

  @NonNull
  public final LinearLayout menuExportTypeLayout;

  /**
   * Declared as a plain View, so the lookup accepts any widget class that carries this id.
   */
  @NonNull
  public final View pro1;

  @NonNull
  public final TextView proTag;

  @NonNull
  public final SwitchButton switchTransparency;

  @NonNull
  public final SwitchButton switchWatermark;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvWatermark;

  private DialogFragmentExportMindBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView exportFormatBtn, @NonNull RoundedImageView imageBackground,
      @NonNull ImageView imageScreen, @NonNull XXFRoundLinearLayoutCompat listContent,
      @NonNull LinearLayout menuExportSizeLayout, @NonNull LinearLayout menuExportTypeLayout,
      @NonNull View pro1, @NonNull TextView proTag, @NonNull SwitchButton switchTransparency,
      @NonNull SwitchButton switchWatermark, @NonNull TitleBar titleBar,
      @NonNull TextView tvWatermark) {
    this.rootView = rootView;
    this.exportFormatBtn = exportFormatBtn;
    this.imageBackground = imageBackground;
    this.imageScreen = imageScreen;
    this.listContent = listContent;
    this.menuExportSizeLayout = menuExportSizeLayout;
    this.menuExportTypeLayout = menuExportTypeLayout;
    this.pro1 = pro1;
    this.proTag = proTag;
    this.switchTransparency = switchTransparency;
    this.switchWatermark = switchWatermark;
    this.titleBar = titleBar;
    this.tvWatermark = tvWatermark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentExportMindBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so layout_width and
    // layout_height set on the XML root are dropped; use the three-argument overload when the
    // container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentExportMindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params and bind always
    // receives the layout's own root rather than the parent; attachToParent true requires a
    // non-null parent, because parent.addView is called directly.
    View root = inflater.inflate(R.layout.dialog_fragment_export_mind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentExportMindBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id in id, so a break from this labelled block leaves id naming
    // the first view not found, and later lookups are skipped; for example, if imageScreen is
    // absent, the first two lookups succeed, the third returns null, and the exception reports the
    // imageScreen id.
    missingId: {
      id = R.id.export_format_btn;
      // The return type is inferred from the variable, so a view with this id but the wrong class
      // throws ClassCastException here instead of taking the null branch.
      TextView exportFormatBtn = ViewBindings.findChildViewById(rootView, id);
      if (exportFormatBtn == null) {
        break missingId;
      }

      id = R.id.imageBackground;
      RoundedImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.imageScreen;
      ImageView imageScreen = ViewBindings.findChildViewById(rootView, id);
      if (imageScreen == null) {
        break missingId;
      }

      id = R.id.listContent;
      XXFRoundLinearLayoutCompat listContent = ViewBindings.findChildViewById(rootView, id);
      if (listContent == null) {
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

      id = R.id.pro1;
      View pro1 = ViewBindings.findChildViewById(rootView, id);
      if (pro1 == null) {
        break missingId;
      }

      id = R.id.proTag;
      TextView proTag = ViewBindings.findChildViewById(rootView, id);
      if (proTag == null) {
        break missingId;
      }

      id = R.id.switchTransparency;
      SwitchButton switchTransparency = ViewBindings.findChildViewById(rootView, id);
      if (switchTransparency == null) {
        break missingId;
      }

      id = R.id.switchWatermark;
      SwitchButton switchWatermark = ViewBindings.findChildViewById(rootView, id);
      if (switchWatermark == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvWatermark;
      TextView tvWatermark = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermark == null) {
        break missingId;
      }

      return new DialogFragmentExportMindBinding((ConstraintLayout) rootView, exportFormatBtn,
          imageBackground, imageScreen, listContent, menuExportSizeLayout, menuExportTypeLayout,
          pro1, proTag, switchTransparency, switchWatermark, titleBar, tvWatermark);
    }
    // getResourceName turns the numeric id into its package:id/name form, so the message shows a
    // readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
