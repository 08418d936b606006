/*
 * Inflates the fragment_treeview layout, whose root is a PanelSwitchLayout, and exposes eighteen
 * named views as typed fields alongside that root. Both inflate overloads end in bind. bind looks
 * up seventeen of the views by id in declaration order and stops at the first absent one;
 * otherwise it passes all of them to the private constructor. The remaining field,
 * panelSwitchLayout, is the root itself, so it and rootView refer to the same object. Only bind
 * reaches the constructor, so every field of a built instance is non-null and final.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.GysoTreeView;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.FrameContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.WaterMarkView;
import com.next.space.cflow.editor.ui.widget.editor_bar.MindMapEditBar;
import com.next.space.cflow.editor.ui.widget.panel.core.ColorPanelView;

public final class FragmentTreeviewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same cast root here and in panelSwitchLayout.
   */
  @NonNull
  private final PanelSwitchLayout rootView;

  @NonNull
  public final ImageButton btnConversion;

  @NonNull
  public final ImageButton btnCreateNote;

  @NonNull
  public final ImageButton btnCreateSubNote;

  @NonNull
  public final TextView btnNodeColor;

  @NonNull
  public final ImageButton btnNodeTheme;

  @NonNull
  public final ImageButton btnStyle;

  @NonNull
  public final FrameContentContainer contentView;

  @NonNull
  public final FrameLayout flNodeColor;

  @NonNull
  public final LinearLayout llCreateNote;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final MindMapEditBar mindMapEditBar;

  @NonNull
  public final ColorPanelView panelColor;

  @NonNull
  public final PanelContainer panelContainer;

  /**
   * Not a child lookup: bind fills this from the root view, so anything done through this field
   * acts on the whole layout.
   */
  @NonNull
  public final PanelSwitchLayout panelSwitchLayout;

  @NonNull
  public final TextView scalePercent;

  @NonNull
  public final CustomRichEditText tempEdit;

  @NonNull
  public final GysoTreeView treeView;

  @NonNull
  public final WaterMarkView waterMark;

  /**
   * Argument order must match the call in bind exactly. Five parameters are ImageButtons and two
   * are TextViews, so swapping two of the same type still compiles and silently binds the wrong
   * views.
   */
  private FragmentTreeviewBinding(@NonNull PanelSwitchLayout rootView,
      @NonNull ImageButton btnConversion, @NonNull ImageButton btnCreateNote,
      @NonNull ImageButton btnCreateSubNote, @NonNull TextView btnNodeColor,
      @NonNull ImageButton btnNodeTheme, @NonNull ImageButton btnStyle,
      @NonNull FrameContentContainer contentView, @NonNull FrameLayout flNodeColor,
      @NonNull LinearLayout llCreateNote, @NonNull ProgressBar loadingView,
      @NonNull MindMapEditBar mindMapEditBar, @NonNull ColorPanelView panelColor,
      @NonNull PanelContainer panelContainer, @NonNull PanelSwitchLayout panelSwitchLayout,
      @NonNull TextView scalePercent, @NonNull CustomRichEditText tempEdit,
      @NonNull GysoTreeView treeView, @NonNull WaterMarkView waterMark) {
    this.rootView = rootView;
    this.btnConversion = btnConversion;
    this.btnCreateNote = btnCreateNote;
    this.btnCreateSubNote = btnCreateSubNote;
    this.btnNodeColor = btnNodeColor;
    this.btnNodeTheme = btnNodeTheme;
    this.btnStyle = btnStyle;
    this.contentView = contentView;
    this.flNodeColor = flNodeColor;
    this.llCreateNote = llCreateNote;
    this.loadingView = loadingView;
    this.mindMapEditBar = mindMapEditBar;
    this.panelColor = panelColor;
    this.panelContainer = panelContainer;
    this.panelSwitchLayout = panelSwitchLayout;
    this.scalePercent = scalePercent;
    this.tempEdit = tempEdit;
    this.treeView = treeView;
    this.waterMark = waterMark;
  }

  @Override
  @NonNull
  public PanelSwitchLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTreeviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and is left detached for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTreeviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, so the inflated root comes back rather than parent;
    // parent only supplies layout params, and the manual addView below requires it to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_treeview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTreeviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so when a break jumps out it still holds the id that
    // failed; with btnConversion present but btnCreateNote absent, the message names btnCreateNote
    // and no later lookups run.
    missingId: {
      id = R.id.btnConversion;
      ImageButton btnConversion = ViewBindings.findChildViewById(rootView, id);
      if (btnConversion == null) {
        break missingId;
      }

      id = R.id.btnCreateNote;
      ImageButton btnCreateNote = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateNote == null) {
        break missingId;
      }

      id = R.id.btnCreateSubNote;
      ImageButton btnCreateSubNote = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateSubNote == null) {
        break missingId;
      }

      id = R.id.btnNodeColor;
      TextView btnNodeColor = ViewBindings.findChildViewById(rootView, id);
      if (btnNodeColor == null) {
        break missingId;
      }

      id = R.id.btnNodeTheme;
      ImageButton btnNodeTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnNodeTheme == null) {
        break missingId;
      }

      id = R.id.btnStyle;
      ImageButton btnStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnStyle == null) {
        break missingId;
      }

      // Matched by exact resource name, so the underscored ids here and for panel_color,
      // panel_container and water_mark must stay as the layout spells them even though the fields
      // are camel case.
      id = R.id.content_view;
      FrameContentContainer contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.flNodeColor;
      FrameLayout flNodeColor = ViewBindings.findChildViewById(rootView, id);
      if (flNodeColor == null) {
        break missingId;
      }

      id = R.id.llCreateNote;
      LinearLayout llCreateNote = ViewBindings.findChildViewById(rootView, id);
      if (llCreateNote == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.mindMapEditBar;
      MindMapEditBar mindMapEditBar = ViewBindings.findChildViewById(rootView, id);
      if (mindMapEditBar == null) {
        break missingId;
      }

      id = R.id.panel_color;
      ColorPanelView panelColor = ViewBindings.findChildViewById(rootView, id);
      if (panelColor == null) {
        break missingId;
      }

      id = R.id.panel_container;
      PanelContainer panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      // No lookup or null check: the root itself is this view, so id still holds panel_container's
      // id at this point, and a root of another type throws ClassCastException here rather than
      // reaching the missing-view path.
      PanelSwitchLayout panelSwitchLayout = (PanelSwitchLayout) rootView;

      id = R.id.scalePercent;
      TextView scalePercent = ViewBindings.findChildViewById(rootView, id);
      if (scalePercent == null) {
        break missingId;
      }

      id = R.id.tempEdit;
      CustomRichEditText tempEdit = ViewBindings.findChildViewById(rootView, id);
      if (tempEdit == null) {
        break missingId;
      }

      id = R.id.treeView;
      GysoTreeView treeView = ViewBindings.findChildViewById(rootView, id);
      if (treeView == null) {
        break missingId;
      }

      id = R.id.water_mark;
      WaterMarkView waterMark = ViewBindings.findChildViewById(rootView, id);
      if (waterMark == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; rootView is cast again, yielding the
      // same object already stored in panelSwitchLayout.
      return new FragmentTreeviewBinding((PanelSwitchLayout) rootView, btnConversion, btnCreateNote,
          btnCreateSubNote, btnNodeColor, btnNodeTheme, btnStyle, contentView, flNodeColor,
          llCreateNote, loadingView, mindMapEditBar, panelColor, panelContainer, panelSwitchLayout,
          scalePercent, tempEdit, treeView, waterMark);
    }
    // Only reached via break; getResourceName turns the failed numeric id into its
    // package:type/entry form so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
