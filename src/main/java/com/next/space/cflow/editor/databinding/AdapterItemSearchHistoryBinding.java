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

/**
 * Binds the adapter_item_search_history layout: a LinearLayout root; ids: keyword_tv (TextView), condition_tv (TextView), group_title_tv (TextView), group_value_tv (TextView).
 */
public final class AdapterItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView keywordTv;

  @NonNull
  public final TextView conditionTv;

  @NonNull
  public final TextView groupTitleTv;

  @NonNull
  public final TextView groupValueTv;

  private AdapterItemSearchHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView keywordTv, @NonNull TextView conditionTv, @NonNull TextView groupTitleTv, @NonNull TextView groupValueTv) {
    this.rootView = rootView;
    this.keywordTv = keywordTv;
    this.conditionTv = conditionTv;
    this.groupTitleTv = groupTitleTv;
    this.groupValueTv = groupValueTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_item_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemSearchHistoryBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.keyword_tv;
      TextView keywordTv = ViewBindings.findChildViewById(rootView, id);
      if (keywordTv == null) {
        break missingId;
      }

      id = R.id.condition_tv;
      TextView conditionTv = ViewBindings.findChildViewById(rootView, id);
      if (conditionTv == null) {
        break missingId;
      }

      id = R.id.group_title_tv;
      TextView groupTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleTv == null) {
        break missingId;
      }

      id = R.id.group_value_tv;
      TextView groupValueTv = ViewBindings.findChildViewById(rootView, id);
      if (groupValueTv == null) {
        break missingId;
      }

      return new AdapterItemSearchHistoryBinding((LinearLayout) rootView, keywordTv, conditionTv, groupTitleTv, groupValueTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
