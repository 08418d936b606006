/*
 * Inflates the header_footer_note_comment layout and exposes its LinearLayout root and four views
 * as typed fields. Three of them are found by id in bind; layoutAddEmotion is the root itself, so
 * it and rootView are the same object. bind throws naming the first id it cannot find; otherwise
 * it builds the instance through the private constructor.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class HeaderFooterNoteCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final EditText etAddComment;

  /**
   * Same object as rootView: bind fills it from the root rather than from a child lookup.
   */
  @NonNull
  public final LinearLayout layoutAddEmotion;

  @NonNull
  public final TextView tvAt;

  private HeaderFooterNoteCommentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSend, @NonNull EditText etAddComment,
      @NonNull LinearLayout layoutAddEmotion, @NonNull TextView tvAt) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etAddComment = etAddComment;
    this.layoutAddEmotion = layoutAddEmotion;
    this.tvAt = tvAt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderFooterNoteCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderFooterNoteCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater, so the inflated root is returned; parent must be non-null
    // when attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.header_footer_note_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderFooterNoteCommentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_send;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_add_comment;
      EditText etAddComment = ViewBindings.findChildViewById(rootView, id);
      if (etAddComment == null) {
        break missingId;
      }

      // No lookup and no null check: the root fills this field, so a missing view can only be
      // btn_send, et_add_comment or tv_at.
      LinearLayout layoutAddEmotion = (LinearLayout) rootView;

      id = R.id.tv_at;
      TextView tvAt = ViewBindings.findChildViewById(rootView, id);
      if (tvAt == null) {
        break missingId;
      }

      return new HeaderFooterNoteCommentBinding((LinearLayout) rootView, btnSend, etAddComment,
          layoutAddEmotion, tvAt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
