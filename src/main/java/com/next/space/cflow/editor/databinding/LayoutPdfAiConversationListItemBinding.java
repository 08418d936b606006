/*
 * Gives typed access to the views of one conversation list row, inflated from
 * layout_pdf_ai_conversation_list_item. The inflate overloads inflate the layout and hand the root
 * to bind. bind looks up thirteen child views by id in a fixed order and throws on the first one
 * that is missing. Only when every lookup succeeds does it pass them, with the root cast to
 * ConstraintLayout, to the private constructor, which stores them in final fields. Because each
 * row is built from its own inflated tree, each binding instance belongs to exactly one row view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundConstraintLayout;
import com.zenrorel.view.round.XXFRoundTextView;

/**
 * Implements ViewBinding, so getRoot gives the row's root view to code that only knows the
 * interface, for example when a list adapter needs the item view.
 */
public final class LayoutPdfAiConversationListItemBinding implements ViewBinding {
    /**
     * The row's root ConstraintLayout; bind casts it rather than finding it by id.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout groupAdviceQuestion;

    /**
     * A ConstraintLayout Group helper; it sits in the view tree and is found by id like the other
     * views, and a visibility change on it applies to the views it references.
     */
    @NonNull
    public final Group groupUser;

    @NonNull
    public final XXFRoundConstraintLayout groupUserQuestion;

    @NonNull
    public final ImageView ivAvatarAi;

    @NonNull
    public final ImageView ivAvatarUser;

    @NonNull
    public final ImageView ivOption;

    @NonNull
    public final TextView ivQuoteText;

    @NonNull
    public final XXFRoundTextView tvAdviceQuestion1;

    @NonNull
    public final XXFRoundTextView tvAdviceQuestion2;

    @NonNull
    public final XXFRoundTextView tvAdviceQuestion3;

    @NonNull
    public final XXFRoundTextView tvAnswer;

    @NonNull
    public final XXFRoundTextView tvPageLink;

    @NonNull
    public final TextView tvQuestion;

    /**
     * Private, so a binding exists only after bind has confirmed all thirteen views; it stores the
     * references without further checks.
     */
    private LayoutPdfAiConversationListItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout groupAdviceQuestion, @NonNull Group groupUser,
            @NonNull XXFRoundConstraintLayout groupUserQuestion, @NonNull ImageView ivAvatarAi,
            @NonNull ImageView ivAvatarUser, @NonNull ImageView ivOption,
            @NonNull TextView ivQuoteText, @NonNull XXFRoundTextView tvAdviceQuestion1,
            @NonNull XXFRoundTextView tvAdviceQuestion2, @NonNull XXFRoundTextView tvAdviceQuestion3,
            @NonNull XXFRoundTextView tvAnswer, @NonNull XXFRoundTextView tvPageLink,
            @NonNull TextView tvQuestion) {
        this.rootView = rootView;
        this.groupAdviceQuestion = groupAdviceQuestion;
        this.groupUser = groupUser;
        this.groupUserQuestion = groupUserQuestion;
        this.ivAvatarAi = ivAvatarAi;
        this.ivAvatarUser = ivAvatarUser;
        this.ivOption = ivOption;
        this.ivQuoteText = ivQuoteText;
        this.tvAdviceQuestion1 = tvAdviceQuestion1;
        this.tvAdviceQuestion2 = tvAdviceQuestion2;
        this.tvAdviceQuestion3 = tvAdviceQuestion3;
        this.tvAnswer = tvAnswer;
        this.tvPageLink = tvPageLink;
        this.tvQuestion = tvQuestion;
    }

    /**
     * Returns the ConstraintLayout type itself, so callers can use constraint-specific methods
     * without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root receives no layout params from a container; rows placed in a
     * list usually need the three-argument form.
     */
    @NonNull
    public static LayoutPdfAiConversationListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPdfAiConversationListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so the inflater returns the row root instead of the parent, while the
        // parent, if any, still shapes the root's layout params.
        View root = inflater.inflate(R.layout.layout_pdf_ai_conversation_list_item, parent, false);
        // The view is attached here instead of by the inflater; parent must be non-null when
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be an inflated copy of this row layout whose root is a ConstraintLayout;
     * otherwise a lookup fails with NullPointerException or the cast throws ClassCastException.
     */
    @NonNull
    public static LayoutPdfAiConversationListItemBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        // The checks run in declaration order: with group_advice_question and group_user present
        // but group_user_question absent, the break leaves id at R.id.group_user_question, and
        // that name is the one reported.
        missingId: {
            id = R.id.group_advice_question;
            LinearLayout groupAdviceQuestion = ViewBindings.findChildViewById(rootView, id);
            if (groupAdviceQuestion == null) {
                break missingId;
            }

            id = R.id.group_user;
            Group groupUser = ViewBindings.findChildViewById(rootView, id);
            if (groupUser == null) {
                break missingId;
            }

            id = R.id.group_user_question;
            XXFRoundConstraintLayout groupUserQuestion = ViewBindings.findChildViewById(rootView, id);
            if (groupUserQuestion == null) {
                break missingId;
            }

            id = R.id.iv_avatar_ai;
            ImageView ivAvatarAi = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatarAi == null) {
                break missingId;
            }

            id = R.id.iv_avatar_user;
            ImageView ivAvatarUser = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatarUser == null) {
                break missingId;
            }

            id = R.id.iv_option;
            ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
            if (ivOption == null) {
                break missingId;
            }

            id = R.id.iv_quote_text;
            TextView ivQuoteText = ViewBindings.findChildViewById(rootView, id);
            if (ivQuoteText == null) {
                break missingId;
            }

            id = R.id.tv_advice_question1;
            XXFRoundTextView tvAdviceQuestion1 = ViewBindings.findChildViewById(rootView, id);
            if (tvAdviceQuestion1 == null) {
                break missingId;
            }

            id = R.id.tv_advice_question2;
            XXFRoundTextView tvAdviceQuestion2 = ViewBindings.findChildViewById(rootView, id);
            if (tvAdviceQuestion2 == null) {
                break missingId;
            }

            id = R.id.tv_advice_question3;
            XXFRoundTextView tvAdviceQuestion3 = ViewBindings.findChildViewById(rootView, id);
            if (tvAdviceQuestion3 == null) {
                break missingId;
            }

            id = R.id.tv_answer;
            XXFRoundTextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
            if (tvAnswer == null) {
                break missingId;
            }

            id = R.id.tv_page_link;
            XXFRoundTextView tvPageLink = ViewBindings.findChildViewById(rootView, id);
            if (tvPageLink == null) {
                break missingId;
            }

            id = R.id.tv_question;
            TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
            if (tvQuestion == null) {
                break missingId;
            }

            // Reached only when every lookup above returned non-null, so each NonNull field really
            // is set.
            return new LayoutPdfAiConversationListItemBinding((ConstraintLayout) rootView,
                    groupAdviceQuestion, groupUser, groupUserQuestion, ivAvatarAi, ivAvatarUser,
                    ivOption, ivQuoteText, tvAdviceQuestion1, tvAdviceQuestion2, tvAdviceQuestion3,
                    tvAnswer, tvPageLink, tvQuestion);
        }
        // getResourceName gives the package, type and entry name for the id, which makes the
        // message point at the exact layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
