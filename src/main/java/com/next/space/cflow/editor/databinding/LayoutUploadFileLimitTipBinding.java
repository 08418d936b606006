/*
 * Gives typed access to the two TextViews of layout_upload_file_limit_tip and to its LinearLayout
 * root. The root is exposed twice, through getRoot() and as fileUploadLimitTipLayout. bind checks
 * the message view, then the upgrade view, and throws a NullPointerException naming the first one
 * that is absent. Otherwise it returns a holder whose fields never change.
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

public final class LayoutUploadFileLimitTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as rootView; bind takes it from the root itself instead of searching
   * the children.
   */
  @NonNull
  public final LinearLayout fileUploadLimitTipLayout;

  @NonNull
  public final TextView fileUploadLimitTipMsg;

  @NonNull
  public final TextView fileUploadLimitTipUpgrade;

  private LayoutUploadFileLimitTipBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fileUploadLimitTipLayout, @NonNull TextView fileUploadLimitTipMsg,
      @NonNull TextView fileUploadLimitTipUpgrade) {
    this.rootView = rootView;
    this.fileUploadLimitTipLayout = fileUploadLimitTipLayout;
    this.fileUploadLimitTipMsg = fileUploadLimitTipMsg;
    this.fileUploadLimitTipUpgrade = fileUploadLimitTipUpgrade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUploadFileLimitTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUploadFileLimitTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind always receives the layout's own root, whether or not it is
    // attached afterwards.
    View root = inflater.inflate(R.layout.layout_upload_file_limit_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUploadFileLimitTipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast from the root without touching id, so a failure later in the block still reports a
      // child ID. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout fileUploadLimitTipLayout = (LinearLayout) rootView;

      id = R.id.file_upload_limit_tip_msg;
      TextView fileUploadLimitTipMsg = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadLimitTipMsg == null) {
        break missingId;
      }

      id = R.id.file_upload_limit_tip_upgrade;
      TextView fileUploadLimitTipUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadLimitTipUpgrade == null) {
        break missingId;
      }

      return new LayoutUploadFileLimitTipBinding((LinearLayout) rootView, fileUploadLimitTipLayout,
          fileUploadLimitTipMsg, fileUploadLimitTipUpgrade);
    }
    // id holds whichever of the two child IDs was last looked up and came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
