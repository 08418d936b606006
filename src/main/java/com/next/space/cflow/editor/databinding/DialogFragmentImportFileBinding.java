/*
 * Gives typed access to the views of the LinearLayout-rooted dialog_fragment_import_file layout:
 * import-content and import-file actions with their container, a file-name label, a login button
 * with its own layout, and a title bar. inflate builds the tree and passes its root to bind. bind
 * checks every child by id and either constructs the binding or throws an exception naming the
 * first missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.next.space.cflow.editor.R;

public final class DialogFragmentImportFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionImportContent;

  @NonNull
  public final TextView actionImportFile;

  @NonNull
  public final LinearLayout actionTypeLayout;

  @NonNull
  public final TextView fileNameTv;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final LinearLayout loginLayout;

  /**
   * This TitleBar is the class imported from com.hjq.bar, so the title_bar view in this layout
   * must be of that class for bind to succeed.
   */
  @NonNull
  public final TitleBar titleBar;

  private DialogFragmentImportFileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionImportContent, @NonNull TextView actionImportFile,
      @NonNull LinearLayout actionTypeLayout, @NonNull TextView fileNameTv, @NonNull Button loginBtn,
      @NonNull LinearLayout loginLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.actionImportContent = actionImportContent;
    this.actionImportFile = actionImportFile;
    this.actionTypeLayout = actionTypeLayout;
    this.fileNameTv = fileNameTv;
    this.loginBtn = loginBtn;
    this.loginLayout = loginLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentImportFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so layout params declared on the XML root are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentImportFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so root is the layout's own top view, which bind needs;
    // attaching, when requested, is a separate addView call and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_import_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentImportFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after a break it still identifies the view that
    // failed; for example, a missing login_btn leaves id equal to R.id.login_btn, and the
    // title_bar lookup never runs.
    missingId: {
      id = R.id.action_import_content;
      TextView actionImportContent = ViewBindings.findChildViewById(rootView, id);
      if (actionImportContent == null) {
        break missingId;
      }

      id = R.id.action_import_file;
      TextView actionImportFile = ViewBindings.findChildViewById(rootView, id);
      if (actionImportFile == null) {
        break missingId;
      }

      id = R.id.action_type_layout;
      LinearLayout actionTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionTypeLayout == null) {
        break missingId;
      }

      id = R.id.file_name_tv;
      TextView fileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTv == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_layout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Because the cast is unconditional, the root passed to bind must be a LinearLayout, or a
      // ClassCastException is thrown after all lookups succeed.
      return new DialogFragmentImportFileBinding((LinearLayout) rootView, actionImportContent,
          actionImportFile, actionTypeLayout, fileNameTv, loginBtn, loginLayout, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
