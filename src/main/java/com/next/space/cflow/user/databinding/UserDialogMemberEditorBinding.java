/*
 * Binds the member editor dialog layout: a title, a remove button, two clickable role rows, and
 * their titles, description and selection icons, under a LinearLayoutCompat root. inflate creates
 * the view tree and passes its root to bind. bind resolves all nine children in a fixed order and
 * builds the binding only if every lookup returns a view. The first miss ends the search with a
 * NullPointerException naming that id. The remaining views are not checked, and no partial binding
 * is returned.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.next.space.cflow.user.R;

public final class UserDialogMemberEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Held as a MaterialButton, so the view at R.id.remove must be that class, or the assignment in
   * bind throws a ClassCastException.
   */
  @NonNull
  public final MaterialButton remove;

  @NonNull
  public final TextView roleEditorDescription;

  /**
   * Selection indicator for the editor role row. The writer row has its own in roleWriterSelected,
   * and the two rows are bound independently.
   */
  @NonNull
  public final ImageView roleEditorSelected;

  @NonNull
  public final TextView roleEditorTitle;

  @NonNull
  public final ImageView roleWriterSelected;

  @NonNull
  public final TextView roleWriterTitle;

  /**
   * A ConstraintLayout container, not a text view: it wraps the editor role row, while its title
   * and icon are bound separately.
   */
  @NonNull
  public final ConstraintLayout toRoleEditor;

  /**
   * The writer counterpart of toRoleEditor.
   */
  @NonNull
  public final ConstraintLayout toRoleWriter;

  /**
   * Private constructor; bind is its sole caller and guarantees that all nine views are non-null.
   */
  private UserDialogMemberEditorBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView dialogTitle, @NonNull MaterialButton remove,
      @NonNull TextView roleEditorDescription, @NonNull ImageView roleEditorSelected,
      @NonNull TextView roleEditorTitle, @NonNull ImageView roleWriterSelected,
      @NonNull TextView roleWriterTitle, @NonNull ConstraintLayout toRoleEditor,
      @NonNull ConstraintLayout toRoleWriter) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.remove = remove;
    this.roleEditorDescription = roleEditorDescription;
    this.roleEditorSelected = roleEditorSelected;
    this.roleEditorTitle = roleEditorTitle;
    this.roleWriterSelected = roleWriterSelected;
    this.roleWriterTitle = roleWriterTitle;
    this.toRoleEditor = toRoleEditor;
    this.toRoleWriter = toRoleWriter;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDialogMemberEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserDialogMemberEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent is used only for layout params, and addView below
    // attaches when asked. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.user_dialog_member_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDialogMemberEditorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // The break target for every lookup. Falling out of this block means some child was missing,
    // and id holds the one that failed.
    missingId: {
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Example of ordering: if both remove and role_writer_title are missing, checking stops
      // here, and only remove is reported.
      id = R.id.remove;
      MaterialButton remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.role_editor_description;
      TextView roleEditorDescription = ViewBindings.findChildViewById(rootView, id);
      if (roleEditorDescription == null) {
        break missingId;
      }

      id = R.id.role_editor_selected;
      ImageView roleEditorSelected = ViewBindings.findChildViewById(rootView, id);
      if (roleEditorSelected == null) {
        break missingId;
      }

      id = R.id.role_editor_title;
      TextView roleEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (roleEditorTitle == null) {
        break missingId;
      }

      id = R.id.role_writer_selected;
      ImageView roleWriterSelected = ViewBindings.findChildViewById(rootView, id);
      if (roleWriterSelected == null) {
        break missingId;
      }

      id = R.id.role_writer_title;
      TextView roleWriterTitle = ViewBindings.findChildViewById(rootView, id);
      if (roleWriterTitle == null) {
        break missingId;
      }

      id = R.id.to_role_editor;
      ConstraintLayout toRoleEditor = ViewBindings.findChildViewById(rootView, id);
      if (toRoleEditor == null) {
        break missingId;
      }

      id = R.id.to_role_writer;
      ConstraintLayout toRoleWriter = ViewBindings.findChildViewById(rootView, id);
      if (toRoleWriter == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast requires the layout's root to be a
      // LinearLayoutCompat.
      return new UserDialogMemberEditorBinding((LinearLayoutCompat) rootView, dialogTitle, remove,
          roleEditorDescription, roleEditorSelected, roleEditorTitle, roleWriterSelected,
          roleWriterTitle, toRoleEditor, toRoleWriter);
    }
    // getResourceName yields the full package, type and entry name of the failing id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
