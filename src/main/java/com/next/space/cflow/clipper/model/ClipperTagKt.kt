/*
 * Picks a single tag from a clip's content kind. Text and URL map directly, a single file becomes
 * IMAGE only when its extension-derived type is image, and file lists become FILE.
 */
@file:JvmName("ClipperTagKt")

package com.next.space.cflow.clipper.model

import com.next.space.cflow.arch.utils.FileType

fun generateClipTags(clipItem: ClipItem):List<ClipperTag>{
    val tag = getClipTagByType(clipItem)
    return listOf<ClipperTag>(tag)
}

fun getClipTagByType(clipItem: ClipItem):ClipperTag{
    return when(clipItem.content){
        is ClipContent.Text ->{ ClipperTag.TEXT }
        is ClipContent.URL ->{ ClipperTag.URL }
        is ClipContent.File ->{
            when(clipItem.content.type){
                FileType.IMAGE -> ClipperTag.IMAGE
                else -> ClipperTag.FILE
            }
        }
        is ClipContent.FileList ->{ ClipperTag.FILE }
    }
}
