/*
 * Gives typed access to the views of the layout_pdf_ai layout, so callers do not look up ids
 * themselves. Both inflate overloads inflate the layout and pass the result to bind. bind looks up
 * thirteen child views by id in a fixed order, stops at the first one that is absent and throws;
 * otherwise it builds the binding. Every field is final and set once in the private constructor,
 * so a binding always refers to the single tree it was built from. The root stays private and is
 * reached through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.InterceptLayout;
import com.next.space.cflow.arch.widget.TextInputLayout;
import com.next.space.cflow.editor.R;

/**
 * Implements ViewBinding, so code that holds it only as a ViewBinding can still reach the root
 * view through getRoot.
 */
public final class LayoutPdfAiBinding implements ViewBinding {
    /**
     * The top LinearLayout of the layout; bind receives it directly and only casts it, so it is
     * never looked up by id.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView alphaEmptyViewIv;

    @NonNull
    public final TextView alphaEmptyViewTv;

    @NonNull
    public final InterceptLayout groupContent;

    @NonNull
    public final ConstraintLayout groupEmptyList;

    @NonNull
    public final LinearLayout groupPdfLoadingState;

    @NonNull
    public final LinearLayout groupQuestionInput;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivPdfLoadingAction;

    @NonNull
    public final TextInputLayout questionInput;

    @NonNull
    public final RecyclerView rvConversationList;

    @NonNull
    public final TextView tvExport;

    @NonNull
    public final TextView tvPdfLoadingMsg;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so instances come only from bind after every view has been found non-null; the
     * constructor stores the references and does no checks of its own.
     */
    private LayoutPdfAiBinding(@NonNull LinearLayout rootView, @NonNull ImageView alphaEmptyViewIv,
            @NonNull TextView alphaEmptyViewTv, @NonNull InterceptLayout groupContent,
            @NonNull ConstraintLayout groupEmptyList, @NonNull LinearLayout groupPdfLoadingState,
            @NonNull LinearLayout groupQuestionInput, @NonNull ImageView ivBack,
            @NonNull ImageView ivPdfLoadingAction, @NonNull TextInputLayout questionInput,
            @NonNull RecyclerView rvConversationList, @NonNull TextView tvExport,
            @NonNull TextView tvPdfLoadingMsg, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.alphaEmptyViewIv = alphaEmptyViewIv;
        this.alphaEmptyViewTv = alphaEmptyViewTv;
        this.groupContent = groupContent;
        this.groupEmptyList = groupEmptyList;
        this.groupPdfLoadingState = groupPdfLoadingState;
        this.groupQuestionInput = groupQuestionInput;
        this.ivBack = ivBack;
        this.ivPdfLoadingAction = ivPdfLoadingAction;
        this.questionInput = questionInput;
        this.rvConversationList = rvConversationList;
        this.tvExport = tvExport;
        this.tvPdfLoadingMsg = tvPdfLoadingMsg;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns LinearLayout rather than View, a covariant return the ViewBinding contract allows,
     * so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container; use the three-argument form when the view goes into a known parent.
     */
    @NonNull
    public static LayoutPdfAiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPdfAiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false, so LayoutInflater returns the layout's own root rather than the
        // parent; the parent, when given, is still used to build the root's layout params.
        View root = inflater.inflate(R.layout.layout_pdf_ai, parent, false);
        // Attaching by hand after inflation means bind sees the same root whether or not it was
        // added; parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any already-inflated copy of this layout; rootView must be a LinearLayout, or the
     * cast before construction throws ClassCastException.
     */
    @NonNull
    public static LayoutPdfAiBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        // Only the first missing view is reported: if both alpha_empty_view ids are found but
        // group_content is not, id holds R.id.group_content when the break leaves the block, and
        // the later ids are never looked up.
        missingId: {
            id = R.id.alpha_empty_view_iv;
            ImageView alphaEmptyViewIv = ViewBindings.findChildViewById(rootView, id);
            if (alphaEmptyViewIv == null) {
                break missingId;
            }

            id = R.id.alpha_empty_view_tv;
            TextView alphaEmptyViewTv = ViewBindings.findChildViewById(rootView, id);
            if (alphaEmptyViewTv == null) {
                break missingId;
            }

            id = R.id.group_content;
            InterceptLayout groupContent = ViewBindings.findChildViewById(rootView, id);
            if (groupContent == null) {
                break missingId;
            }

            id = R.id.group_empty_list;
            ConstraintLayout groupEmptyList = ViewBindings.findChildViewById(rootView, id);
            if (groupEmptyList == null) {
                break missingId;
            }

            id = R.id.group_pdf_loading_state;
            LinearLayout groupPdfLoadingState = ViewBindings.findChildViewById(rootView, id);
            if (groupPdfLoadingState == null) {
                break missingId;
            }

            id = R.id.group_question_input;
            LinearLayout groupQuestionInput = ViewBindings.findChildViewById(rootView, id);
            if (groupQuestionInput == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_pdf_loading_action;
            ImageView ivPdfLoadingAction = ViewBindings.findChildViewById(rootView, id);
            if (ivPdfLoadingAction == null) {
                break missingId;
            }

            id = R.id.questionInput;
            TextInputLayout questionInput = ViewBindings.findChildViewById(rootView, id);
            if (questionInput == null) {
                break missingId;
            }

            id = R.id.rv_conversation_list;
            RecyclerView rvConversationList = ViewBindings.findChildViewById(rootView, id);
            if (rvConversationList == null) {
                break missingId;
            }

            id = R.id.tv_export;
            TextView tvExport = ViewBindings.findChildViewById(rootView, id);
            if (tvExport == null) {
                break missingId;
            }

            id = R.id.tv_pdf_loading_msg;
            TextView tvPdfLoadingMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvPdfLoadingMsg == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups returned non-null, which is what allows every
            // field to be marked NonNull.
            return new LayoutPdfAiBinding((LinearLayout) rootView, alphaEmptyViewIv,
                    alphaEmptyViewTv, groupContent, groupEmptyList, groupPdfLoadingState,
                    groupQuestionInput, ivBack, ivPdfLoadingAction, questionInput,
                    rvConversationList, tvExport, tvPdfLoadingMsg, tvTitle);
        }
        // Turns the numeric id into its resource name, so the message shows the package, type and
        // entry name instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
