/*
 * View binding for the file display layout. It resolves nine required children, including a
 * fragment container, a delete panel with recovery and delete actions, and a keyboard-size
 * watching layout, into final fields. Both inflate overloads inflate detached, optionally attach,
 * and hand the result to bind. bind looks up each child in order and throws on the first one
 * missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.view.SoftKeyboardSizeWatchLayout;

public final class ActivityFileDisplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final FragmentContainerView container;

  @NonNull
  public final ConstraintLayout deleteLayout;

  @NonNull
  public final TextView recovery;

  @NonNull
  public final ImageView shareBtn;

  /**
   * Field name follows the layout id softKayWatch as written, so renaming it here alone would
   * break the match.
   */
  @NonNull
  public final SoftKeyboardSizeWatchLayout softKayWatch;

  @NonNull
  public final TextView thoroughDelete;

  /**
   * Here titlePathLayout is a plain TextView, unlike the TitlePathLayout field of the same name in
   * the common page display binding, so code for one does not carry over.
   */
  @NonNull
  public final TextView titlePathLayout;

  private ActivityFileDisplayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnMore, @NonNull FragmentContainerView container,
      @NonNull ConstraintLayout deleteLayout, @NonNull TextView recovery,
      @NonNull ImageView shareBtn, @NonNull SoftKeyboardSizeWatchLayout softKayWatch,
      @NonNull TextView thoroughDelete, @NonNull TextView titlePathLayout) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnMore = btnMore;
    this.container = container;
    this.deleteLayout = deleteLayout;
    this.recovery = recovery;
    this.shareBtn = shareBtn;
    this.softKayWatch = softKayWatch;
    this.thoroughDelete = thoroughDelete;
    this.titlePathLayout = titlePathLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller adds getRoot wherever it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, so root is the layout itself; the manual addView below
    // keeps bind working on the right tree.
    View root = inflater.inflate(R.layout.activity_file_display, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileDisplayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, and each sets id first, so a break leaves id pointing at the
    // first child that could not be found.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      ConstraintLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.recovery;
      TextView recovery = ViewBindings.findChildViewById(rootView, id);
      if (recovery == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.softKayWatch;
      SoftKeyboardSizeWatchLayout softKayWatch = ViewBindings.findChildViewById(rootView, id);
      if (softKayWatch == null) {
        break missingId;
      }

      // The id thorough_delete maps to the camel-case field thoroughDelete.
      id = R.id.thorough_delete;
      TextView thoroughDelete = ViewBindings.findChildViewById(rootView, id);
      if (thoroughDelete == null) {
        break missingId;
      }

      id = R.id.titlePathLayout;
      TextView titlePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (titlePathLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; otherwise it throws
      // ClassCastException before any binding is returned.
      return new ActivityFileDisplayBinding((ConstraintLayout) rootView, btnBack, btnMore,
          container, deleteLayout, recovery, shareBtn, softKayWatch, thoroughDelete,
          titlePathLayout);
    }
    // Reached only after a break; the resource name of the missing id makes the exception identify
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
