/*
 * Binds the adapter_block_type_folder_preview layout, whose root is a GroupBackgroundView, to
 * typed fields for a card, title, description, icon, menu and a DisabledRecyclerView of files.
 * inflate builds the tree and always hands its root to bind. bind resolves each child by id in a
 * fixed order and throws a NullPointerException naming the first one absent. As in the folder
 * binding, indentView is the root itself.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.DisabledRecyclerView;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeFolderPreviewBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final LinearLayout card;

  @NonNull
  public final TextView desc;

  @NonNull
  public final DisabledRecyclerView fileList;

  @NonNull
  public final BlockIconView icon;

  /**
   * Refers to the same view as rootView, so getRoot and indentView are interchangeable.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final BlockMenuMoreLayout menu;

  @NonNull
  public final CustomRichTextView title;

  private AdapterBlockTypeFolderPreviewBinding(@NonNull GroupBackgroundView rootView,
      @NonNull LinearLayout card, @NonNull TextView desc,
      @NonNull DisabledRecyclerView fileList, @NonNull BlockIconView icon,
      @NonNull GroupBackgroundView indentView, @NonNull BlockMenuMoreLayout menu,
      @NonNull CustomRichTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.desc = desc;
    this.fileList = fileList;
    this.icon = icon;
    this.indentView = indentView;
    this.menu = menu;
    this.title = title;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeFolderPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeFolderPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here even when attachToParent is true, so bind receives this layout's root
    // rather than the parent; the manual addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_block_type_folder_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeFolderPreviewBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is updated ahead of every lookup so that a break reports the right child; with no
      // title, for instance, the message names R.id.title.
      id = R.id.card;
      LinearLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.file_list;
      DisabledRecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.icon;
      BlockIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // No lookup for indentView because the root is reused, so its absence can never be reported;
      // a root of another type instead fails this cast with ClassCastException.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.menu;
      BlockMenuMoreLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.title;
      CustomRichTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all six searched children were found; the root is cast a second time to
      // fill the private rootView field.
      return new AdapterBlockTypeFolderPreviewBinding((GroupBackgroundView) rootView, card, desc,
          fileList, icon, indentView, menu, title);
    }
    // Turns the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
