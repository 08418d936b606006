/*
 * Holds typed references to the five TextViews of the layout_page_info_basic layout under a
 * LinearLayout root. inflate inflates the layout, optionally attaches it to a parent and calls
 * bind. bind resolves the five views by id in declaration order, stops at the first missing id
 * with a NullPointerException naming it, and otherwise passes all five to the private constructor.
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

public final class LayoutPageInfoBasicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pageCreateTime;

  @NonNull
  public final TextView pageEditor;

  @NonNull
  public final TextView pageHistoryVersion;

  @NonNull
  public final TextView pageLatestEditor;

  @NonNull
  public final TextView pageUpdateTime;

  /**
   * Only bind calls this, with views it has already checked for null.
   */
  private LayoutPageInfoBasicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pageCreateTime, @NonNull TextView pageEditor,
      @NonNull TextView pageHistoryVersion, @NonNull TextView pageLatestEditor,
      @NonNull TextView pageUpdateTime) {
    this.rootView = rootView;
    this.pageCreateTime = pageCreateTime;
    this.pageEditor = pageEditor;
    this.pageHistoryVersion = pageHistoryVersion;
    this.pageLatestEditor = pageLatestEditor;
    this.pageUpdateTime = pageUpdateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPageInfoBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPageInfoBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the new root; a given parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_page_info_basic, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPageInfoBasicBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    // id is set before each lookup, so after a break it names exactly the view that was absent.
    missingId: {
      // The ids are snake case and map to camel-case fields, such as page_create_time to
      // pageCreateTime.
      id = R.id.page_create_time;
      TextView pageCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (pageCreateTime == null) {
        break missingId;
      }

      id = R.id.page_editor;
      TextView pageEditor = ViewBindings.findChildViewById(rootView, id);
      if (pageEditor == null) {
        break missingId;
      }

      id = R.id.page_history_version;
      TextView pageHistoryVersion = ViewBindings.findChildViewById(rootView, id);
      if (pageHistoryVersion == null) {
        break missingId;
      }

      id = R.id.page_latest_editor;
      TextView pageLatestEditor = ViewBindings.findChildViewById(rootView, id);
      if (pageLatestEditor == null) {
        break missingId;
      }

      id = R.id.page_update_time;
      TextView pageUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (pageUpdateTime == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the LinearLayout cast fails with
      // ClassCastException for any other root class.
      return new LayoutPageInfoBasicBinding((LinearLayout) rootView, pageCreateTime, pageEditor,
          pageHistoryVersion, pageLatestEditor, pageUpdateTime);
    }
    // getResourceName gives the package:type/entry form, so the message identifies the missing
    // view id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
