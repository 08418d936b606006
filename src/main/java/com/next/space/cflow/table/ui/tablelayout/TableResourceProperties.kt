package com.next.space.cflow.table.ui.tablelayout

import android.graphics.drawable.Drawable

import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionColorSettingType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.FormatDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.model.table.ZoomLevel

import io.reactivex.rxjava3.core.Observable

/*
 * Property forms of the getters in TableResourceExt.kt, for the callers that read them as
 * properties (type.displayName, view.formShareLink, permission.description). They live in their
 * own file so that their JVM getters do not clash with the functions of the same name.
 */

val CollectionSchemaType.displayName: String
    get() = getDisplayName()

val CollectionViewDTO.displayName: String
    get() = getDisplayName()

val ViewType?.displayName: String
    get() = getDisplayName()

val ViewType?.icon: Drawable
    get() = getIcon()

val BoardCoverType.displayName: String
    get() = getDisplayName()

val ZoomLevel.displayName: String
    get() = getDisplayName()

val CollectionColorSettingType.displayName: String
    get() = getDisplayName()

val CollectionViewDTO.formShareLink: Observable<String>
    get() = getFormShareLink()

val FormatDTO.FormPermission.description: String
    get() = getDescription()
