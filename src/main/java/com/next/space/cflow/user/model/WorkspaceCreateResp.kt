/*
 * Describes a newly created workspace and, through Parcelize, can be put in an Android Bundle or
 * Intent.
 */
package com.next.space.cflow.user.model

import android.os.Parcelable
import com.next.space.block.model.IconDTO
import kotlinx.parcelize.Parcelize

@Parcelize
data class WorkspaceCreateResp(
    val uuid: String,
    val title: String,
    val icon: IconDTO?,
    val backgroundColor: String?,
    val invitationId : String?
) : Parcelable
