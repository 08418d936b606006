/*
 * Binds the editor_fragment_note_empty layout: its ConstraintLayout root and seven children found
 * by id, held in final public fields. inflate builds the tree and delegates to bind. bind checks
 * the seven ids in a fixed order and builds the binding only if all are found. Otherwise it throws
 * with the resource name of the first missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class EditorFragmentNoteEmptyBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed only through getRoot.
   */
  private final ConstraintLayout rootView;

  public final LinearLayout btnCreatePage;

  public final TextView btnCreatePageCenter;

  public final LinearLayout btnOpenDrawer;

  public final ImageView coffee;

  public final FrameLayout flBottomBar;

  public final LinearLayout searchBtn;

  public final TextView title;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it found.
   */
  private EditorFragmentNoteEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCreatePage, @NonNull TextView btnCreatePageCenter,
      @NonNull LinearLayout btnOpenDrawer, @NonNull ImageView coffee,
      @NonNull FrameLayout flBottomBar, @NonNull LinearLayout searchBtn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCreatePage = btnCreatePage;
    this.btnCreatePageCenter = btnCreatePageCenter;
    this.btnOpenDrawer = btnOpenDrawer;
    this.coffee = coffee;
    this.flBottomBar = flBottomBar;
    this.searchBtn = searchBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFragmentNoteEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root receives no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorFragmentNoteEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root, not parent. Attaching is
    // done by the addView below instead.
    View root = inflater.inflate(R.layout.editor_fragment_note_empty, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorFragmentNoteEmptyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing child; its id is reported below.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. If btnOpenDrawer and title were both
      // absent, the error names btnOpenDrawer.
      id = R.id.btnCreatePage;
      LinearLayout btnCreatePage = ViewBindings.findChildViewById(rootView, id);
      if (btnCreatePage == null) {
        break missingId;
      }

      id = R.id.btnCreatePageCenter;
      TextView btnCreatePageCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnCreatePageCenter == null) {
        break missingId;
      }

      id = R.id.btnOpenDrawer;
      LinearLayout btnOpenDrawer = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenDrawer == null) {
        break missingId;
      }

      id = R.id.coffee;
      ImageView coffee = ViewBindings.findChildViewById(rootView, id);
      if (coffee == null) {
        break missingId;
      }

      id = R.id.flBottomBar;
      FrameLayout flBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (flBottomBar == null) {
        break missingId;
      }

      id = R.id.search_btn;
      LinearLayout searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven children were found.
      return new EditorFragmentNoteEmptyBinding((ConstraintLayout) rootView, btnCreatePage,
          btnCreatePageCenter, btnOpenDrawer, coffee, flBottomBar, searchBtn, title);
    }
    // Converts the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
