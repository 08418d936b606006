/*
 * Holds typed references to the nine views of fragment_import_file_to_target: a title bar, a file
 * name text, workspace and page buttons with their icons and labels, and an action-type row.
 * inflate creates the view tree and hands it to bind. bind looks up each id in a fixed order and
 * either builds the binding or throws, naming the first id it could not find. Every field is final
 * and set once in the private constructor, so a binding that exists has all nine views.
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

import com.hjq.bar.TitleBar;
import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.editor.R;

public final class FragmentImportFileToTargetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionTypeLayout;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final TextView fileNameTv;

  @NonNull
  public final TextView pageTv;

  @NonNull
  public final LinearLayout selectPageBtn;

  @NonNull
  public final LinearLayout selectWorkspaceBtn;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final UserIconView workspaceIcon;

  @NonNull
  public final TextView workspaceTv;

  /**
   * Private, so instances come only from bind, after every view has been checked to be non-null.
   */
  private FragmentImportFileToTargetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionTypeLayout, @NonNull BlockIconView blockIcon,
      @NonNull TextView fileNameTv, @NonNull TextView pageTv, @NonNull LinearLayout selectPageBtn,
      @NonNull LinearLayout selectWorkspaceBtn, @NonNull TitleBar titleBar,
      @NonNull UserIconView workspaceIcon, @NonNull TextView workspaceTv) {
    this.rootView = rootView;
    this.actionTypeLayout = actionTypeLayout;
    this.blockIcon = blockIcon;
    this.fileNameTv = fileNameTv;
    this.pageTv = pageTv;
    this.selectPageBtn = selectPageBtn;
    this.selectWorkspaceBtn = selectWorkspaceBtn;
    this.titleBar = titleBar;
    this.workspaceIcon = workspaceIcon;
    this.workspaceTv = workspaceTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImportFileToTargetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no parent layout params at inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImportFileToTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with false keeps it detached; the manual addView only runs when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_import_file_to_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImportFileToTargetBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The labeled block is the single exit for a failed lookup. Each step assigns id before
    // searching, so breaking out leaves id on the missing view. For example, if action_type_layout
    // through file_name_tv are found but page_tv is not, the lookups stop there and the message
    // ends with page_tv's resource name.
    missingId: {
      id = R.id.action_type_layout;
      LinearLayout actionTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionTypeLayout == null) {
        break missingId;
      }

      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.file_name_tv;
      TextView fileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTv == null) {
        break missingId;
      }

      id = R.id.page_tv;
      TextView pageTv = ViewBindings.findChildViewById(rootView, id);
      if (pageTv == null) {
        break missingId;
      }

      id = R.id.select_page_btn;
      LinearLayout selectPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectPageBtn == null) {
        break missingId;
      }

      id = R.id.select_workspace_btn;
      LinearLayout selectWorkspaceBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectWorkspaceBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.workspace_icon;
      UserIconView workspaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (workspaceIcon == null) {
        break missingId;
      }

      id = R.id.workspace_tv;
      TextView workspaceTv = ViewBindings.findChildViewById(rootView, id);
      if (workspaceTv == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast throws ClassCastException if the
      // inflated root is not a LinearLayout.
      return new FragmentImportFileToTargetBinding((LinearLayout) rootView, actionTypeLayout,
          blockIcon, fileNameTv, pageTv, selectPageBtn, selectWorkspaceBtn, titleBar,
          workspaceIcon, workspaceTv);
    }
    // getResourceName returns the package:type/entry form, so the message shows the XML id instead
    // of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
