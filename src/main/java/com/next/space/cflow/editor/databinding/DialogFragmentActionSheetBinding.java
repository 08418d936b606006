/*
 * Binds the dialog_fragment_action_sheet layout, whose root is an XXFRoundLinearLayout, to
 * thirteen typed child references, one of them a nested binding for an included top bar. Callers
 * go through inflate, which inflates detached, optionally attaches to the parent and then calls
 * bind. bind resolves the children in field order, stops at the first one missing and otherwise
 * hands them all to the private constructor. Fields are final and set once, so the binding
 * reflects the tree as it was when bind ran.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.FileUploadLimitTipView;
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;
import com.zenrorel.view.round.XXFRoundLinearLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class DialogFragmentActionSheetBinding implements ViewBinding {
  @NonNull
  private final XXFRoundLinearLayout rootView;

  @NonNull
  public final TextView blockCountTv;

  @NonNull
  public final BlockIconView blockIcon;

  /**
   * Declared as a plain View, so a view of any type carrying the divider id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FileUploadLimitTipView fileUploadLimitTip;

  @NonNull
  public final TextView lastEditTime;

  @NonNull
  public final TextView lastEditUser;

  @NonNull
  public final LinearLayout pageInfoFooter;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final XXFRoundTextView title;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Holds the binding of an included layout rather than a view; its own root is reachable through
   * topLine.getRoot().
   */
  @NonNull
  public final BaseLayoutTopBarBinding topLine;

  @NonNull
  public final TextView wordCountTv;

  private DialogFragmentActionSheetBinding(@NonNull XXFRoundLinearLayout rootView,
      @NonNull TextView blockCountTv, @NonNull BlockIconView blockIcon, @NonNull View divider,
      @NonNull FileUploadLimitTipView fileUploadLimitTip, @NonNull TextView lastEditTime,
      @NonNull TextView lastEditUser, @NonNull LinearLayout pageInfoFooter,
      @NonNull RecyclerView recyclerView, @NonNull XXFRoundTextView title,
      @NonNull TitleBar titleBar, @NonNull LinearLayout titleLayout,
      @NonNull BaseLayoutTopBarBinding topLine, @NonNull TextView wordCountTv) {
    this.rootView = rootView;
    this.blockCountTv = blockCountTv;
    this.blockIcon = blockIcon;
    this.divider = divider;
    this.fileUploadLimitTip = fileUploadLimitTip;
    this.lastEditTime = lastEditTime;
    this.lastEditUser = lastEditUser;
    this.pageInfoFooter = pageInfoFooter;
    this.recyclerView = recyclerView;
    this.title = title;
    this.titleBar = titleBar;
    this.titleLayout = titleLayout;
    this.topLine = topLine;
    this.wordCountTv = wordCountTv;
  }

  @Override
  @NonNull
  public XXFRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout parameters here, and attaching happens afterwards.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_fragment_action_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentActionSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Before each break, id holds the id just looked up, so the failure message names exactly that
    // child. For example, if the first six lookups succeed and page_info_footer is missing, the
    // page_info_footer id is reported.
    missingId: {
      id = R.id.block_count_tv;
      TextView blockCountTv = ViewBindings.findChildViewById(rootView, id);
      if (blockCountTv == null) {
        break missingId;
      }

      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.file_upload_limit_tip;
      FileUploadLimitTipView fileUploadLimitTip = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadLimitTip == null) {
        break missingId;
      }

      id = R.id.last_edit_time;
      TextView lastEditTime = ViewBindings.findChildViewById(rootView, id);
      if (lastEditTime == null) {
        break missingId;
      }

      id = R.id.last_edit_user;
      TextView lastEditUser = ViewBindings.findChildViewById(rootView, id);
      if (lastEditUser == null) {
        break missingId;
      }

      id = R.id.page_info_footer;
      LinearLayout pageInfoFooter = ViewBindings.findChildViewById(rootView, id);
      if (pageInfoFooter == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      XXFRoundTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.topLine;
      // Found as a plain View and then wrapped, since the field stores the included layout's
      // binding rather than the view.
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }
      // Builds the nested binding from the include root. Anything this call throws propagates from
      // here before word_count_tv has been checked, so that later lookup never runs in that case.
      BaseLayoutTopBarBinding binding_topLine = BaseLayoutTopBarBinding.bind(topLine);

      id = R.id.word_count_tv;
      TextView wordCountTv = ViewBindings.findChildViewById(rootView, id);
      if (wordCountTv == null) {
        break missingId;
      }

      // Passes binding_topLine, not the topLine view, into the constructor. The cast to
      // XXFRoundLinearLayout fails with ClassCastException for any other root type.
      return new DialogFragmentActionSheetBinding((XXFRoundLinearLayout) rootView, blockCountTv,
          blockIcon, divider, fileUploadLimitTip, lastEditTime, lastEditUser, pageInfoFooter,
          recyclerView, title, titleBar, titleLayout, binding_topLine, wordCountTv);
    }
    // Reached only via break; the numeric id becomes its resource name for the exception text, so
    // the message names the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
