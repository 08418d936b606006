/*
 * Gives typed access to the dialog_ai_create layout, a ConstraintLayout root with nineteen
 * required child views: five TextViews, three RecyclerViews, seven ImageButtons, two plain Views,
 * one EditText and one inner ConstraintLayout. Both inflate overloads go through bind, which
 * checks the ids one by one in field-declaration order and stops at the first absent one. Only
 * when all are found does it cast the root and call the private constructor, so a built instance
 * never holds a null field.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogAiCreateBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aiTag;

  @NonNull
  public final RecyclerView blockListView;

  /**
   * Typed as plain View, so bind accepts any view class that carries this id, and only View
   * methods are available without a cast. topLine is handled the same way.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnInsert;

  @NonNull
  public final ImageButton btnInsertCaption;

  @NonNull
  public final ImageButton btnRenovate;

  @NonNull
  public final ImageButton btnReplace;

  /**
   * A second ConstraintLayout, separate from the root. getRoot returns the outer one, not this.
   */
  @NonNull
  public final ConstraintLayout clOtherAction;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageButton imIcon;

  @NonNull
  public final TextView quickCode;

  /**
   * One of three RecyclerViews, along with blockListView and secondOptionList, each bound by its
   * own id. Callers must pick the right list by field name, not by type.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView report;

  @NonNull
  public final RecyclerView secondOptionList;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView tvAiWriting;

  @NonNull
  public final TextView tvBack;

  /**
   * Private, so bind is the only way to get an instance, and it runs only after every lookup has
   * succeeded. The argument order must match the call at the end of bind.
   */
  private DialogAiCreateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aiTag,
      @NonNull RecyclerView blockListView, @NonNull View bottomLine,
      @NonNull ImageButton btnClear, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnInsert, @NonNull ImageButton btnInsertCaption,
      @NonNull ImageButton btnRenovate, @NonNull ImageButton btnReplace,
      @NonNull ConstraintLayout clOtherAction, @NonNull EditText editText,
      @NonNull ImageButton imIcon, @NonNull TextView quickCode, @NonNull RecyclerView recyclerView,
      @NonNull TextView report, @NonNull RecyclerView secondOptionList, @NonNull View topLine,
      @NonNull TextView tvAiWriting, @NonNull TextView tvBack) {
    this.rootView = rootView;
    this.aiTag = aiTag;
    this.blockListView = blockListView;
    this.bottomLine = bottomLine;
    this.btnClear = btnClear;
    this.btnDelete = btnDelete;
    this.btnInsert = btnInsert;
    this.btnInsertCaption = btnInsertCaption;
    this.btnRenovate = btnRenovate;
    this.btnReplace = btnReplace;
    this.clOtherAction = clOtherAction;
    this.editText = editText;
    this.imIcon = imIcon;
    this.quickCode = quickCode;
    this.recyclerView = recyclerView;
    this.report = report;
    this.secondOptionList = secondOptionList;
    this.topLine = topLine;
    this.tvAiWriting = tvAiWriting;
    this.tvBack = tvBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the layout_ attributes on the XML root are dropped
    // instead of being turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and parent only lends layout params. The addView below
    // attaches when asked, and it throws if parent is null.
    View root = inflater.inflate(R.layout.dialog_ai_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiCreateBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups follow field-declaration order. For example, with aiTag present but blockListView
      // and tvBack both missing, the block exits at blockListView and the message names that id,
      // not tvBack.
      id = R.id.aiTag;
      TextView aiTag = ViewBindings.findChildViewById(rootView, id);
      if (aiTag == null) {
        break missingId;
      }

      id = R.id.blockListView;
      RecyclerView blockListView = ViewBindings.findChildViewById(rootView, id);
      if (blockListView == null) {
        break missingId;
      }

      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnInsert;
      ImageButton btnInsert = ViewBindings.findChildViewById(rootView, id);
      if (btnInsert == null) {
        break missingId;
      }

      id = R.id.btnInsertCaption;
      ImageButton btnInsertCaption = ViewBindings.findChildViewById(rootView, id);
      if (btnInsertCaption == null) {
        break missingId;
      }

      id = R.id.btnRenovate;
      ImageButton btnRenovate = ViewBindings.findChildViewById(rootView, id);
      if (btnRenovate == null) {
        break missingId;
      }

      id = R.id.btnReplace;
      ImageButton btnReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.clOtherAction;
      // findChildViewById is generic, so a view with this id but a different class throws
      // ClassCastException at this assignment before the null check is reached.
      ConstraintLayout clOtherAction = ViewBindings.findChildViewById(rootView, id);
      if (clOtherAction == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.imIcon;
      ImageButton imIcon = ViewBindings.findChildViewById(rootView, id);
      if (imIcon == null) {
        break missingId;
      }

      id = R.id.quickCode;
      TextView quickCode = ViewBindings.findChildViewById(rootView, id);
      if (quickCode == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.report;
      TextView report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.secondOptionList;
      RecyclerView secondOptionList = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionList == null) {
        break missingId;
      }

      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.tvAiWriting;
      TextView tvAiWriting = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWriting == null) {
        break missingId;
      }

      id = R.id.tvBack;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null. The cast needs the bound view
      // itself to be a ConstraintLayout.
      return new DialogAiCreateBinding((ConstraintLayout) rootView, aiTag, blockListView,
          bottomLine, btnClear, btnDelete, btnInsert, btnInsertCaption, btnRenovate, btnReplace,
          clOtherAction, editText, imIcon, quickCode, recyclerView, report, secondOptionList,
          topLine, tvAiWriting, tvBack);
    }
    // getResourceName returns the full package:type/entry form, so for a missing btnClear the
    // message ends in id/btnClear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
