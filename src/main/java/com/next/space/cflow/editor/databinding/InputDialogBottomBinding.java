package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

/**
 * A view binding class for the layout: res/layout/input_dialog_bottom.xml
 */
public final class InputDialogBottomBinding implements ViewBinding {
  /**
   * Holds the inflated layout root that getRoot returns. The child fields are looked up under it
   * in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view restored from the layout res/layout/input_dialog_bottom.xml with id: contentRoot
   */
  @NonNull
  public final View contentRoot;

  /**
   * The view restored from the layout res/layout/input_dialog_bottom.xml with id: editBg
   */
  @NonNull
  public final View editBg;

  /**
   * The view restored from the layout res/layout/input_dialog_bottom.xml with id: editContent
   */
  @NonNull
  public final CustomRichEditText editContent;

  /**
   * The view restored from the layout res/layout/input_dialog_bottom.xml with id: editScrollView
   */
  @NonNull
  public final ScrollView editScrollView;

  /**
   * The view restored from the layout res/layout/input_dialog_bottom.xml with id: fileRecyclerView
   */
  @NonNull
  public final RecyclerView fileRecyclerView;

  /**
   * The view restored from the layout res/layout/input_dialog_bottom.xml with id: sendBtn
   */
  @NonNull
  public final TextView sendBtn;

  /**
   * The view restored from the layout res/layout/input_dialog_bottom.xml with id: topDivider
   */
  @NonNull
  public final View topDivider;

  /**
   * Every view is non-null here, because bind only calls this after all seven lookups succeed.
   */
  private InputDialogBottomBinding(@NonNull ConstraintLayout rootView, @NonNull View contentRoot,
      @NonNull View editBg, @NonNull CustomRichEditText editContent,
      @NonNull ScrollView editScrollView, @NonNull RecyclerView fileRecyclerView,
      @NonNull TextView sendBtn, @NonNull View topDivider) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.editBg = editBg;
    this.editContent = editContent;
    this.editScrollView = editScrollView;
    this.fileRecyclerView = fileRecyclerView;
    this.sendBtn = sendBtn;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDialogBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputDialogBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that layout params come from the parent, then adds the root by
    // hand if asked.
    View root = inflater.inflate(R.layout.input_dialog_bottom, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputDialogBottomBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Each lookup sets id before it searches, so breaking out leaves id on the first view that was
    // not found. Views checked after it are never reported.
    missingId: {
      id = R.id.contentRoot;
      View contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.editBg;
      View editBg = ViewBindings.findChildViewById(rootView, id);
      if (editBg == null) {
        break missingId;
      }

      id = R.id.editContent;
      // The found view is cast to the declared type, so a view with this id but another class
      // fails with ClassCastException rather than the missing-view error.
      CustomRichEditText editContent = ViewBindings.findChildViewById(rootView, id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.editScrollView;
      ScrollView editScrollView = ViewBindings.findChildViewById(rootView, id);
      if (editScrollView == null) {
        break missingId;
      }

      id = R.id.fileRecyclerView;
      RecyclerView fileRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fileRecyclerView == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      TextView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new InputDialogBottomBinding((ConstraintLayout) rootView, contentRoot, editBg,
          editContent, editScrollView, fileRecyclerView, sendBtn, topDivider);
    }
    // This is reached only after a break, so id is always assigned and names the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
