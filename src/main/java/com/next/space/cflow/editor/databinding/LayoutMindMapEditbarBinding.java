/*
 * Gives typed access to the views of the layout_mind_map_editbar layout: two image buttons, two
 * RecyclerView lists, an EditText, a FrameLayout and two plain views. inflate creates the layout,
 * optionally attaches it, and calls bind. bind resolves eight children by id in declaration order
 * and then builds the binding, whose fields never change afterwards. The first id not found stops
 * the lookups and raises a NullPointerException that names it. editRoot is the ConstraintLayout
 * root itself, so it and getRoot refer to one object.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutMindMapEditbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnLeftIndent;

  @NonNull
  public final AppCompatImageView btnRightIndent;

  @NonNull
  public final View colorBgShadow;

  @NonNull
  public final RecyclerView editEventList;

  /**
   * Same object as rootView; anything set through editRoot applies to the view returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout editRoot;

  @NonNull
  public final View editWordLine;

  @NonNull
  public final FrameLayout flWordEventList;

  /**
   * Bound from the id temp_edit2; the field name is the camel-case form of that id.
   */
  @NonNull
  public final EditText tempEdit2;

  @NonNull
  public final RecyclerView wordEventList;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is checked here.
   */
  private LayoutMindMapEditbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnLeftIndent, @NonNull AppCompatImageView btnRightIndent,
      @NonNull View colorBgShadow, @NonNull RecyclerView editEventList,
      @NonNull ConstraintLayout editRoot, @NonNull View editWordLine,
      @NonNull FrameLayout flWordEventList, @NonNull EditText tempEdit2,
      @NonNull RecyclerView wordEventList) {
    this.rootView = rootView;
    this.btnLeftIndent = btnLeftIndent;
    this.btnRightIndent = btnRightIndent;
    this.colorBgShadow = colorBgShadow;
    this.editEventList = editEventList;
    this.editRoot = editRoot;
    this.editWordLine = editWordLine;
    this.flWordEventList = flWordEventList;
    this.tempEdit2 = tempEdit2;
    this.wordEventList = wordEventList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMindMapEditbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMindMapEditbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the inflated root itself, which bind then
    // needs.
    View root = inflater.inflate(R.layout.layout_mind_map_editbar, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMindMapEditbarBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    // If a lookup returns null, the break skips the return and leaves id holding the failed id for
    // the message.
    missingId: {
      id = R.id.btnLeftIndent;
      AppCompatImageView btnLeftIndent = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftIndent == null) {
        break missingId;
      }

      id = R.id.btnRightIndent;
      AppCompatImageView btnRightIndent = ViewBindings.findChildViewById(rootView, id);
      if (btnRightIndent == null) {
        break missingId;
      }

      id = R.id.colorBgShadow;
      View colorBgShadow = ViewBindings.findChildViewById(rootView, id);
      if (colorBgShadow == null) {
        break missingId;
      }

      id = R.id.editEventList;
      RecyclerView editEventList = ViewBindings.findChildViewById(rootView, id);
      if (editEventList == null) {
        break missingId;
      }

      // Taken from the root by cast; the cast does not change id, so it has no effect on which id
      // an error reports.
      ConstraintLayout editRoot = (ConstraintLayout) rootView;

      id = R.id.editWordLine;
      View editWordLine = ViewBindings.findChildViewById(rootView, id);
      if (editWordLine == null) {
        break missingId;
      }

      id = R.id.flWordEventList;
      FrameLayout flWordEventList = ViewBindings.findChildViewById(rootView, id);
      if (flWordEventList == null) {
        break missingId;
      }

      // The R.id name must match the android:id in the layout exactly, snake case included, or
      // this lookup fails.
      id = R.id.temp_edit2;
      EditText tempEdit2 = ViewBindings.findChildViewById(rootView, id);
      if (tempEdit2 == null) {
        break missingId;
      }

      id = R.id.wordEventList;
      RecyclerView wordEventList = ViewBindings.findChildViewById(rootView, id);
      if (wordEventList == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned views.
      return new LayoutMindMapEditbarBinding((ConstraintLayout) rootView, btnLeftIndent,
          btnRightIndent, colorBgShadow, editEventList, editRoot, editWordLine, flWordEventList,
          tempEdit2, wordEventList);
    }
    // Turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of a partly filled binding being returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
