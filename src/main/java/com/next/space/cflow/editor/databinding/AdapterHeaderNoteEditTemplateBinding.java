/*
 * Binds the views of the adapter_header_note_edit_template layout to typed fields, so callers
 * reach each child without searching by id. Both inflate overloads create the layout and hand its
 * root to bind. bind looks up thirteen required children in a fixed order, throws for the first
 * one that is absent, and otherwise builds the binding through the private constructor. The root
 * must be a FrameLayout, as both the cast in bind and the return type of getRoot require. Only
 * bind creates instances, so every public field is set once and is never null.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Implements ViewBinding so that shared code can call getRoot without knowing this layout's
 * children.
 */
public final class AdapterHeaderNoteEditTemplateBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, whose FrameLayout return type narrows the
   * View that ViewBinding declares.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView aiCreateEdit;

  @NonNull
  public final TextView createBlockPlaceholder;

  @NonNull
  public final LinearLayout createBlockPlaceholderContainer;

  @NonNull
  public final TextView createByTemplate;

  @NonNull
  public final TextView createFolder;

  @NonNull
  public final TextView createMindMap;

  @NonNull
  public final TextView createPageBtn;

  @NonNull
  public final LinearLayout createPageGroup;

  @NonNull
  public final TextView createTableBtn;

  @NonNull
  public final TextView gotoSelectTemplate;

  @NonNull
  public final TextView importFileBtn;

  /**
   * Only the RecyclerView reference is held. No adapter or layout manager is attached here, so the
   * caller must set them.
   */
  @NonNull
  public final RecyclerView templateList;

  @NonNull
  public final TextView templateSetting;

  /**
   * Private so that bind, which checks every child first, is the only way to build a binding. The
   * constructor itself only stores the references.
   */
  private AdapterHeaderNoteEditTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull TextView aiCreateEdit, @NonNull TextView createBlockPlaceholder,
      @NonNull LinearLayout createBlockPlaceholderContainer, @NonNull TextView createByTemplate,
      @NonNull TextView createFolder, @NonNull TextView createMindMap,
      @NonNull TextView createPageBtn, @NonNull LinearLayout createPageGroup,
      @NonNull TextView createTableBtn, @NonNull TextView gotoSelectTemplate,
      @NonNull TextView importFileBtn, @NonNull RecyclerView templateList,
      @NonNull TextView templateSetting) {
    this.rootView = rootView;
    this.aiCreateEdit = aiCreateEdit;
    this.createBlockPlaceholder = createBlockPlaceholder;
    this.createBlockPlaceholderContainer = createBlockPlaceholderContainer;
    this.createByTemplate = createByTemplate;
    this.createFolder = createFolder;
    this.createMindMap = createMindMap;
    this.createPageBtn = createPageBtn;
    this.createPageGroup = createPageGroup;
    this.createTableBtn = createTableBtn;
    this.gotoSelectTemplate = gotoSelectTemplate;
    this.importFileBtn = importFileBtn;
    this.templateList = templateList;
    this.templateSetting = templateSetting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's
   * layout_ attributes are not applied until the caller adds the view somewhere.
   */
  @NonNull
  public static AdapterHeaderNoteEditTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHeaderNoteEditTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view yet. With true, inflate would return parent instead of the new root,
    // and bind needs the new root.
    View root = inflater.inflate(R.layout.adapter_header_note_edit_template, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root that already contains these ids, not only on one produced by inflate above.
   */
  @NonNull
  public static AdapterHeaderNoteEditTemplateBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.aiCreateEdit;
      // findChildViewById searches the views under rootView and returns null when the id is
      // absent, so a missing view is caught here rather than by a later crash in the caller.
      TextView aiCreateEdit = ViewBindings.findChildViewById(rootView, id);
      if (aiCreateEdit == null) {
        break missingId;
      }

      id = R.id.create_block_placeholder;
      TextView createBlockPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (createBlockPlaceholder == null) {
        break missingId;
      }

      id = R.id.create_block_placeholder_container;
      LinearLayout createBlockPlaceholderContainer = ViewBindings.findChildViewById(rootView, id);
      if (createBlockPlaceholderContainer == null) {
        break missingId;
      }

      id = R.id.create_by_template;
      TextView createByTemplate = ViewBindings.findChildViewById(rootView, id);
      if (createByTemplate == null) {
        break missingId;
      }

      id = R.id.create_folder;
      TextView createFolder = ViewBindings.findChildViewById(rootView, id);
      if (createFolder == null) {
        break missingId;
      }

      id = R.id.createMindMap;
      TextView createMindMap = ViewBindings.findChildViewById(rootView, id);
      if (createMindMap == null) {
        break missingId;
      }

      id = R.id.create_page_btn;
      TextView createPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (createPageBtn == null) {
        break missingId;
      }

      id = R.id.create_page_group;
      LinearLayout createPageGroup = ViewBindings.findChildViewById(rootView, id);
      if (createPageGroup == null) {
        break missingId;
      }

      id = R.id.create_table_btn;
      TextView createTableBtn = ViewBindings.findChildViewById(rootView, id);
      if (createTableBtn == null) {
        break missingId;
      }

      id = R.id.goto_select_template;
      TextView gotoSelectTemplate = ViewBindings.findChildViewById(rootView, id);
      if (gotoSelectTemplate == null) {
        break missingId;
      }

      id = R.id.import_file_btn;
      TextView importFileBtn = ViewBindings.findChildViewById(rootView, id);
      if (importFileBtn == null) {
        break missingId;
      }

      id = R.id.templateList;
      RecyclerView templateList = ViewBindings.findChildViewById(rootView, id);
      if (templateList == null) {
        break missingId;
      }

      id = R.id.templateSetting;
      TextView templateSetting = ViewBindings.findChildViewById(rootView, id);
      if (templateSetting == null) {
        break missingId;
      }

      // The cast runs only after all thirteen lookups succeed. A root of another type that still
      // holds every child passes each lookup and then fails here with ClassCastException.
      return new AdapterHeaderNoteEditTemplateBinding((FrameLayout) rootView, aiCreateEdit,
          createBlockPlaceholder, createBlockPlaceholderContainer, createByTemplate, createFolder,
          createMindMap, createPageBtn, createPageGroup, createTableBtn, gotoSelectTemplate,
          importFileBtn, templateList, templateSetting);
    }
    // Reached only by a break, with id still holding the lookup that failed. For example, if
    // create_folder is absent, the four earlier lookups pass, id is R.id.create_folder, and the
    // message ends in that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with an empty
    // field. Lookups after the failing one are never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
