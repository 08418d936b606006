/*
 * Gives view-level NoteGroupVo equality; the four lists compare element-wise and in order.
 */
@file:JvmName("NoteGroupVoKt")

package com.next.space.cflow.editor.bean

/**
 * used in view only, ignore to check [NoteGroupVo.nodesToPrefetchChildren]
 */
fun NoteGroupVo.equalsInView(other: NoteGroupVo): Boolean {
    // Space matches by uuid alone, so changes to other space fields are ignored.
    return space.uuid == other.space.uuid &&
            collectedList == other.collectedList &&
            spacePageList == other.spacePageList &&
            sharedPageList == other.sharedPageList &&
            privatePageList == other.privatePageList
}
