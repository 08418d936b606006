/*
 * Wraps the view tree of the dialog_relation_type layout. It exposes the create button, the title
 * bar, the two checkable type buttons and their description texts. Either inflate overload builds
 * the tree and hands the root to bind. bind finds each of the six children by id, in declaration
 * order, and only then calls the private constructor. As a result, every public field of a
 * returned instance refers to a view inside this root.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.internal.CheckableImageButton;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

/**
 * The root is a LinearLayoutCompat. The sync and unsync options are separate CheckableImageButton
 * fields, so any checked state between them is handled by whoever uses this binding.
 */
public final class DialogRelationTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton createRelation;

  @NonNull
  public final AppCompatTextView syncDesc;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final CheckableImageButton typeSync;

  @NonNull
  public final CheckableImageButton typeUnsync;

  @NonNull
  public final AppCompatTextView unsyncDesc;

  private DialogRelationTypeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton createRelation, @NonNull AppCompatTextView syncDesc,
      @NonNull TitleBar titleBar, @NonNull CheckableImageButton typeSync,
      @NonNull CheckableImageButton typeUnsync, @NonNull AppCompatTextView unsyncDesc) {
    this.rootView = rootView;
    this.createRelation = createRelation;
    this.syncDesc = syncDesc;
    this.titleBar = titleBar;
    this.typeSync = typeSync;
    this.typeUnsync = typeUnsync;
    this.unsyncDesc = unsyncDesc;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRelationTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout_ attributes are not turned into LayoutParams until
    // the root is later added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRelationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the root itself is returned rather than the
    // parent. The root is then added explicitly when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_relation_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRelationTypeBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    // Each lookup searches the descendants of rootView. Assigning the result to a typed local
    // casts it, so a view of another class under one of these ids throws ClassCastException
    // instead of breaking out.
    missingId: {
      id = R.id.create_relation;
      MaterialButton createRelation = ViewBindings.findChildViewById(rootView, id);
      if (createRelation == null) {
        break missingId;
      }

      id = R.id.sync_desc;
      AppCompatTextView syncDesc = ViewBindings.findChildViewById(rootView, id);
      if (syncDesc == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.type_sync;
      CheckableImageButton typeSync = ViewBindings.findChildViewById(rootView, id);
      if (typeSync == null) {
        break missingId;
      }

      id = R.id.type_unsync;
      CheckableImageButton typeUnsync = ViewBindings.findChildViewById(rootView, id);
      if (typeUnsync == null) {
        break missingId;
      }

      id = R.id.unsync_desc;
      AppCompatTextView unsyncDesc = ViewBindings.findChildViewById(rootView, id);
      if (unsyncDesc == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The root cast assumes the layout's
      // top element is a LinearLayoutCompat.
      return new DialogRelationTypeBinding((LinearLayoutCompat) rootView, createRelation, syncDesc,
          titleBar, typeSync, typeUnsync, unsyncDesc);
    }
    // With, say, type_sync absent, id is left at R.id.type_sync, and the exception names that
    // resource. The four earlier lookups succeeded, and the later two were never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
