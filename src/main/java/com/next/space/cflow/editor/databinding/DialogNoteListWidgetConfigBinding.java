/*
 * Binds the note-list widget configuration dialog: a LinearLayout root with a close image, a save
 * MaterialButton and two SkinCompatRadioButton options. The inflate overloads inflate
 * R.layout.dialog_note_list_widget_config and pass its root to bind. bind looks up the four
 * children by ID and throws on the first one missing, so the constructor only ever receives views
 * that were found.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.next.space.cflow.editor.R;

import skin.support.widget.SkinCompatRadioButton;

public final class DialogNoteListWidgetConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * The two options are separate fields; this binding keeps no selection state, so which option is
   * checked lives on the buttons themselves.
   */
  @NonNull
  public final SkinCompatRadioButton itemFavorite;

  @NonNull
  public final SkinCompatRadioButton itemLatest;

  private DialogNoteListWidgetConfigBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClose, @NonNull MaterialButton btnSave,
      @NonNull SkinCompatRadioButton itemFavorite, @NonNull SkinCompatRadioButton itemLatest) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.itemFavorite = itemFavorite;
    this.itemLatest = itemLatest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoteListWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoteListWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; attachment is decided by the branch below, so the
    // returned view is always the layout root.
    View root = inflater.inflate(R.layout.dialog_note_list_widget_config, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Layout IDs are snake_case while fields are camelCase, so R.id.item_favorite feeds
   * itemFavorite. If btn_close and btn_save resolve but item_favorite does not, id is left at
   * R.id.item_favorite and item_latest is never searched for.
   */
  @NonNull
  public static DialogNoteListWidgetConfigBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.item_favorite;
      SkinCompatRadioButton itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }

      id = R.id.item_latest;
      SkinCompatRadioButton itemLatest = ViewBindings.findChildViewById(rootView, id);
      if (itemLatest == null) {
        break missingId;
      }

      // Assumes the bound root is a LinearLayout; any other root type throws ClassCastException
      // here.
      return new DialogNoteListWidgetConfigBinding((LinearLayout) rootView, btnClose, btnSave,
          itemFavorite, itemLatest);
    }
    // Turns the ID left in id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
