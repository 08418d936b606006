package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

/**
 * Binds the form-logic dialog layout, a LinearLayout root with a RecyclerView block list and a
 * TitleBar. The inflate overloads produce the root view and pass it to bind, which resolves both
 * children by id and returns the holder. If either is absent, bind throws a NullPointerException
 * naming the first missing id.
 */
public final class DialogFormLogicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView blockList;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private; bind supplies both views once they have been found, and each field is assigned once.
   */
  private DialogFormLogicBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView blockList,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.blockList = blockList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFormLogicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view has no parent LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFormLogicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only helps build LayoutParams; attaching happens below through addView on
    // request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_form_logic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFormLogicBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.blockList;
      RecyclerView blockList = ViewBindings.findChildViewById(rootView, id);
      if (blockList == null) {
        break missingId;
      }

      // The id is title_bar with an underscore, unlike the titleBar id that
      // DialogFormGotoPropertySelectionBinding looks up.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws a ClassCastException.
      return new DialogFormLogicBinding((LinearLayout) rootView, blockList, titleBar);
    }
    // id holds the failed lookup, in the order blockList, then title_bar, and getResourceName
    // makes it readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
