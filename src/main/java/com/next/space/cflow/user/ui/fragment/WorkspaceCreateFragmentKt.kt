/*
 * Builds the suggested name shown when creating a workspace.
 */
@file:JvmName("WorkspaceCreateFragmentKt")

package com.next.space.cflow.user.ui.fragment

import android.text.TextUtils

import com.next.space.block.model.space.PlanType
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

/**
 * An empty nickname gives an empty name. The plan type itself does not affect the result.
 */
fun PlanType.workspaceDefaultName(nickname: String): String =
        if (TextUtils.isEmpty(nickname)) {
            ""
        } else {
            getApplicationContext().getString(R.string.who_space, nickname)
        }
