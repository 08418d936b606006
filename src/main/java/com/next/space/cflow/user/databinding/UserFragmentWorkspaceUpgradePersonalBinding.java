/*
 * Holds typed references to the twelve views of the user_fragment_workspace_upgrade_personal
 * layout, under a NestedScrollView root. The couponLayout view is exposed as a nested binding, and
 * the other eleven are exposed as the views themselves. The inflate overloads build the tree and
 * pass its root to bind. bind searches for each id in a fixed order, returns an instance only when
 * all twelve are present, and otherwise throws with the name of the first id it did not find.
 * Because the constructor is private and only bind calls it, callers never see a partly filled
 * instance.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.user.R;

public final class UserFragmentWorkspaceUpgradePersonalBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final UserLayoutPaymentCouponsBinding couponLayout;

    @NonNull
    public final RecyclerView equityRecyclerview;

    @NonNull
    public final ImageView iconIv;

    @NonNull
    public final TextView integralPay;

    @NonNull
    public final ConstraintLayout integralPayLayout;

    @NonNull
    public final SwitchButton integralPaySwitch;

    @NonNull
    public final TextView myIntegral;

    @NonNull
    public final TextView planComment;

    @NonNull
    public final MaterialCardView planCommentLayout;

    @NonNull
    public final RecyclerView planRecyclerview;

    @NonNull
    public final TextView textIntegral;

    @NonNull
    public final ImageView unionLayout;

    /**
     * Private so that bind is the only caller, and bind has already checked every argument for
     * null.
     */
    private UserFragmentWorkspaceUpgradePersonalBinding(@NonNull NestedScrollView rootView,
            @NonNull UserLayoutPaymentCouponsBinding couponLayout,
            @NonNull RecyclerView equityRecyclerview, @NonNull ImageView iconIv,
            @NonNull TextView integralPay, @NonNull ConstraintLayout integralPayLayout,
            @NonNull SwitchButton integralPaySwitch, @NonNull TextView myIntegral,
            @NonNull TextView planComment, @NonNull MaterialCardView planCommentLayout,
            @NonNull RecyclerView planRecyclerview, @NonNull TextView textIntegral,
            @NonNull ImageView unionLayout) {
        this.rootView = rootView;
        this.couponLayout = couponLayout;
        this.equityRecyclerview = equityRecyclerview;
        this.iconIv = iconIv;
        this.integralPay = integralPay;
        this.integralPayLayout = integralPayLayout;
        this.integralPaySwitch = integralPaySwitch;
        this.myIntegral = myIntegral;
        this.planComment = planComment;
        this.planCommentLayout = planCommentLayout;
        this.planRecyclerview = planRecyclerview;
        this.textIntegral = textIntegral;
        this.unionLayout = unionLayout;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static UserFragmentWorkspaceUpgradePersonalBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserFragmentWorkspaceUpgradePersonalBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so the inflater returns the new root rather than the parent.
        // The parent argument still supplies LayoutParams.
        View root = inflater.inflate(R.layout.user_fragment_workspace_upgrade_personal, parent, false);
        // Attaching after inflation means a null parent combined with attachToParent true throws
        // NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserFragmentWorkspaceUpgradePersonalBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Each lookup first records its id, so a break carries the failing id out of the
            // block. For example, if equity_recyclerview and icon_iv exist but integralPay does
            // not, id ends as R.id.integralPay, and the remaining nine ids are never searched.
            id = R.id.couponLayout;
            View couponLayout = ViewBindings.findChildViewById(rootView, id);
            if (couponLayout == null) {
                break missingId;
            }
            // The included layout's bind can throw for its own missing views before
            // equity_recyclerview is looked up.
            UserLayoutPaymentCouponsBinding binding_couponLayout = UserLayoutPaymentCouponsBinding.bind(couponLayout);

            id = R.id.equity_recyclerview;
            RecyclerView equityRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (equityRecyclerview == null) {
                break missingId;
            }

            id = R.id.icon_iv;
            ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
            if (iconIv == null) {
                break missingId;
            }

            id = R.id.integralPay;
            TextView integralPay = ViewBindings.findChildViewById(rootView, id);
            if (integralPay == null) {
                break missingId;
            }

            id = R.id.integral_pay_layout;
            ConstraintLayout integralPayLayout = ViewBindings.findChildViewById(rootView, id);
            if (integralPayLayout == null) {
                break missingId;
            }

            id = R.id.integral_pay_switch;
            SwitchButton integralPaySwitch = ViewBindings.findChildViewById(rootView, id);
            if (integralPaySwitch == null) {
                break missingId;
            }

            id = R.id.myIntegral;
            TextView myIntegral = ViewBindings.findChildViewById(rootView, id);
            if (myIntegral == null) {
                break missingId;
            }

            id = R.id.plan_comment;
            TextView planComment = ViewBindings.findChildViewById(rootView, id);
            if (planComment == null) {
                break missingId;
            }

            id = R.id.plan_comment_layout;
            MaterialCardView planCommentLayout = ViewBindings.findChildViewById(rootView, id);
            if (planCommentLayout == null) {
                break missingId;
            }

            id = R.id.plan_recyclerview;
            RecyclerView planRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (planRecyclerview == null) {
                break missingId;
            }

            id = R.id.textIntegral;
            TextView textIntegral = ViewBindings.findChildViewById(rootView, id);
            if (textIntegral == null) {
                break missingId;
            }

            id = R.id.unionLayout;
            ImageView unionLayout = ViewBindings.findChildViewById(rootView, id);
            if (unionLayout == null) {
                break missingId;
            }

            // Reached only when every lookup has returned a view.
            return new UserFragmentWorkspaceUpgradePersonalBinding((NestedScrollView) rootView,
                    binding_couponLayout, equityRecyclerview, iconIv, integralPay,
                    integralPayLayout, integralPaySwitch, myIntegral, planComment,
                    planCommentLayout, planRecyclerview, textIntegral, unionLayout);
        }
        // Maps the id to its package:type/entry resource name so the exception text identifies the
        // view by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
