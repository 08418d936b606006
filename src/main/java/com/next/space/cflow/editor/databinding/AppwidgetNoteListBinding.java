/*
 * Binds the appwidget_note_list layout, exposing its FrameLayout root and five views found under
 * it: two FrameLayouts, two TextViews and a ListView. inflate turns the layout into a view tree
 * and passes it to bind, which can also take a tree built elsewhere. bind checks the views in a
 * fixed order and stops at the first missing one, throwing a NullPointerException that names its
 * id, so any returned holder has every field set. listRoot is the root view itself, not a separate
 * child.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AppwidgetNoteListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnAdd;

  @NonNull
  public final FrameLayout btnSettings;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FrameLayout listRoot;

  @NonNull
  public final ListView noteList;

  @NonNull
  public final TextView tvDisplayType;

  private AppwidgetNoteListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnAdd,
      @NonNull FrameLayout btnSettings, @NonNull TextView emptyView,
      @NonNull FrameLayout listRoot, @NonNull ListView noteList,
      @NonNull TextView tvDisplayType) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnSettings = btnSettings;
    this.emptyView = emptyView;
    this.listRoot = listRoot;
    this.noteList = noteList;
    this.tvDisplayType = tvDisplayType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetNoteListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, is returned. A non-null parent
    // still supplies its layout params. Attaching follows by hand and needs a non-null parent when
    // requested.
    View root = inflater.inflate(R.layout.appwidget_note_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetNoteListBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in id.
    int id;
    missingId: {
      // The lookup order is btn_add, btn_settings, empty_view, note_list, tv_display_type. For
      // example, if btn_settings is absent, id is left at R.id.btn_settings and empty_view and
      // every later view are never searched for.
      id = R.id.btn_add;
      FrameLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      FrameLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // listRoot needs no lookup because it is the root cast to FrameLayout, so getRoot and
      // listRoot return the same object. A root of another type throws ClassCastException here.
      FrameLayout listRoot = (FrameLayout) rootView;

      id = R.id.note_list;
      ListView noteList = ViewBindings.findChildViewById(rootView, id);
      if (noteList == null) {
        break missingId;
      }

      id = R.id.tv_display_type;
      TextView tvDisplayType = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayType == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order, since several share a type
      // and a swap would still compile.
      return new AppwidgetNoteListBinding((FrameLayout) rootView, btnAdd, btnSettings, emptyView,
          listRoot, noteList, tvDisplayType);
    }
    // getResourceName yields the full name in the form package:type/entry, which ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
