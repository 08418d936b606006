/*
 * Binds the create-type dialog layout, a LinearLayout root with five TextView entries for adding a
 * folder, mind map, page or table page, or uploading a file. The inflate overloads create the root
 * view and hand it to bind, which resolves all five by id in a fixed order. A holder is returned
 * only when every entry is present; otherwise bind throws a NullPointerException naming the first
 * missing id.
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

import com.next.space.cflow.editor.R;

public final class DialogCreateTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addFolder;

  @NonNull
  public final TextView addMindMap;

  @NonNull
  public final TextView addPage;

  @NonNull
  public final TextView addTablePage;

  @NonNull
  public final TextView uploadFile;

  /**
   * Only bind calls this, and only after all five TextViews have been found, so none of the fields
   * are null.
   */
  private DialogCreateTypeBinding(@NonNull LinearLayout rootView, @NonNull TextView addFolder,
      @NonNull TextView addMindMap, @NonNull TextView addPage, @NonNull TextView addTablePage,
      @NonNull TextView uploadFile) {
    this.rootView = rootView;
    this.addFolder = addFolder;
    this.addMindMap = addMindMap;
    this.addPage = addPage;
    this.addTablePage = addTablePage;
    this.uploadFile = uploadFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent LayoutParams and the view is left for
    // the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs LayoutParams; the view is attached afterwards through addView when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_create_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateTypeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Entries are checked in this order; if addPage and uploadFile were both missing, the
      // message would name addPage.
      id = R.id.addFolder;
      TextView addFolder = ViewBindings.findChildViewById(rootView, id);
      if (addFolder == null) {
        break missingId;
      }

      id = R.id.addMindMap;
      TextView addMindMap = ViewBindings.findChildViewById(rootView, id);
      if (addMindMap == null) {
        break missingId;
      }

      id = R.id.addPage;
      TextView addPage = ViewBindings.findChildViewById(rootView, id);
      if (addPage == null) {
        break missingId;
      }

      id = R.id.addTablePage;
      TextView addTablePage = ViewBindings.findChildViewById(rootView, id);
      if (addTablePage == null) {
        break missingId;
      }

      id = R.id.uploadFile;
      TextView uploadFile = ViewBindings.findChildViewById(rootView, id);
      if (uploadFile == null) {
        break missingId;
      }

      // Casting assumes a LinearLayout root; any other root type throws a ClassCastException.
      return new DialogCreateTypeBinding((LinearLayout) rootView, addFolder, addMindMap, addPage,
          addTablePage, uploadFile);
    }
    // getResourceName turns the failed id into its resource name, so the exception shows which
    // entry the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
