package com.next.space.cflow.arch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.R;

/**
 * Binds dialog_notice: an icon, title, message and one button.
 */
public final class DialogNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noticeBtn;

  @NonNull
  public final ImageView noticeIconIv;

  @NonNull
  public final TextView noticeMessageTv;

  @NonNull
  public final TextView noticeTitleTv;

  private DialogNoticeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView noticeBtn, @NonNull ImageView noticeIconIv, @NonNull TextView noticeMessageTv, @NonNull TextView noticeTitleTv) {
    this.rootView = rootView;
    this.noticeBtn = noticeBtn;
    this.noticeIconIv = noticeIconIv;
    this.noticeMessageTv = noticeMessageTv;
    this.noticeTitleTv = noticeTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.notice_btn;
      TextView noticeBtn = ViewBindings.findChildViewById(rootView, id);
      if (noticeBtn == null) {
        break missingId;
      }

      id = R.id.notice_icon_iv;
      ImageView noticeIconIv = ViewBindings.findChildViewById(rootView, id);
      if (noticeIconIv == null) {
        break missingId;
      }

      id = R.id.notice_message_tv;
      TextView noticeMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (noticeMessageTv == null) {
        break missingId;
      }

      id = R.id.notice_title_tv;
      TextView noticeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitleTv == null) {
        break missingId;
      }

      return new DialogNoticeBinding((ConstraintLayout) rootView, noticeBtn, noticeIconIv, noticeMessageTv, noticeTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
