/*
 * Binds the edit bar layout, a ConstraintLayout holding three shadow views, two recycler lists, a
 * divider, a keyboard image and two edit texts. inflate creates the tree and passes its root to
 * bind. bind looks up nine children in a fixed order and constructs the binding only once all are
 * present, so every public field is non-null for the binding's life. Beyond the view references
 * captured at construction, no state is kept.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutEditBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup; the same holds
   * for the other two shadow fields.
   */
  @NonNull
  public final View addBlockShadow;

  @NonNull
  public final View colorBgShadow;

  @NonNull
  public final View conversionShadow;

  @NonNull
  public final RecyclerView editEventList;

  @NonNull
  public final ImageView keyboardDivider;

  @NonNull
  public final AppCompatImageView keyboardEvent;

  @NonNull
  public final EditText tempEdit;

  @NonNull
  public final EditText tempEdit2;

  @NonNull
  public final RecyclerView wordEventList;

  private LayoutEditBarBinding(@NonNull ConstraintLayout rootView, @NonNull View addBlockShadow,
      @NonNull View colorBgShadow, @NonNull View conversionShadow,
      @NonNull RecyclerView editEventList, @NonNull ImageView keyboardDivider,
      @NonNull AppCompatImageView keyboardEvent, @NonNull EditText tempEdit,
      @NonNull EditText tempEdit2, @NonNull RecyclerView wordEventList) {
    this.rootView = rootView;
    this.addBlockShadow = addBlockShadow;
    this.colorBgShadow = colorBgShadow;
    this.conversionShadow = conversionShadow;
    this.editEventList = editEventList;
    this.keyboardDivider = keyboardDivider;
    this.keyboardEvent = keyboardEvent;
    this.tempEdit = tempEdit;
    this.tempEdit2 = tempEdit2;
    this.wordEventList = wordEventList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent is only used for layout params. addView below attaches the
    // view when asked, and it needs a non-null parent then.
    View root = inflater.inflate(R.layout.layout_edit_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditBarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its id.
    int id;
    // With nine sequential lookups, id records the one that failed. For example, if only
    // temp_edit2 is absent, the first seven lookups pass and the message names temp_edit2.
    missingId: {
      id = R.id.addBlockShadow;
      View addBlockShadow = ViewBindings.findChildViewById(rootView, id);
      if (addBlockShadow == null) {
        break missingId;
      }

      id = R.id.colorBgShadow;
      View colorBgShadow = ViewBindings.findChildViewById(rootView, id);
      if (colorBgShadow == null) {
        break missingId;
      }

      id = R.id.conversionShadow;
      View conversionShadow = ViewBindings.findChildViewById(rootView, id);
      if (conversionShadow == null) {
        break missingId;
      }

      id = R.id.editEventList;
      RecyclerView editEventList = ViewBindings.findChildViewById(rootView, id);
      if (editEventList == null) {
        break missingId;
      }

      id = R.id.keyboard_divider;
      ImageView keyboardDivider = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDivider == null) {
        break missingId;
      }

      id = R.id.keyboardEvent;
      AppCompatImageView keyboardEvent = ViewBindings.findChildViewById(rootView, id);
      if (keyboardEvent == null) {
        break missingId;
      }

      id = R.id.temp_edit;
      EditText tempEdit = ViewBindings.findChildViewById(rootView, id);
      if (tempEdit == null) {
        break missingId;
      }

      id = R.id.temp_edit2;
      EditText tempEdit2 = ViewBindings.findChildViewById(rootView, id);
      if (tempEdit2 == null) {
        break missingId;
      }

      id = R.id.wordEventList;
      RecyclerView wordEventList = ViewBindings.findChildViewById(rootView, id);
      if (wordEventList == null) {
        break missingId;
      }

      // The root is cast here without any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException after all nine children were found.
      return new LayoutEditBarBinding((ConstraintLayout) rootView, addBlockShadow, colorBgShadow,
          conversionShadow, editEventList, keyboardDivider, keyboardEvent, tempEdit, tempEdit2,
          wordEventList);
    }
    // Reached only through a break, so id is the lookup that returned null. Its name is resolved
    // through the root's own Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
