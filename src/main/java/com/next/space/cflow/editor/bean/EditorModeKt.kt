/*
 * Decodes the bit flags in a nullable EditorMode's currentMode and keeps one EditorMode per
 * BlockDTO in a memory extension slot. Bit 1 allows editing, 2 commenting, 4 disables, 8 locks,
 * and 0x10 makes the mode globally read-only. The two permission checks need their own bit and
 * none of the three blocking bits. A null mode counts as fully open.
 */
package com.next.space.cflow.editor.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setMemoryExtension

/**
 * 判断编辑模式是否可编辑
 * - 需可编辑位 (1)，且未禁用、未上锁、非全局只读
 */
fun EditorMode?.isEditable(): Boolean = if(this == null){
    true
}else{
    val isEdit = (currentMode and 1) == 1
    // Example: currentMode 9 has the edit bit 1 but also the lock bit 8, so the result is false.
    isEdit && !isDisable() && !isLocked() && !isGlobalRead()
}

/**
 * 判断编辑模式是否可评论
 * - 需可编辑位 (1) 或可评论位 (2)，且未禁用、未上锁、非全局只读
 */
fun EditorMode?.isComment(): Boolean = if(this == null){
    true
}else{
    val isEdit = (currentMode and 1) == 1
    val isComment = (currentMode and 2) == 2
    (isEdit || isComment) && !isDisable() && !isLocked() && !isGlobalRead()
}

/**
 * 判断编辑模式是否不可编辑
 * - 仅判断禁用位 (4)
 */
fun EditorMode?.isDisable(): Boolean = if(this == null){
    false
}else{
    (currentMode and 4) == 4
}

/**
 * 判断编辑模式是否全局只读
 * - 仅判断全局只读位 (0x10)
 */
fun EditorMode?.isGlobalRead(): Boolean = if(this == null){
    false
}else{
    (currentMode and 0x10) == 0x10
}

/**
 * 判断编辑模式是否小锁
 * - 仅判断上锁位 (8)
 */
fun EditorMode?.isLocked(): Boolean = if(this == null){
    false
}else{
    (currentMode and 8) == 8
}

fun EditorMode?.copyAndSetPermission(permissionRole : PermissionDTO.PermissionRole?): EditorMode {
    // Builds a new EditorMode from the receiver's bits, or from 0 when it is null, so the receiver
    // itself is left untouched.
    val copyMode = EditorMode(this?.currentMode ?: 0)
    copyMode.setByPermissionRole(permissionRole)
    return copyMode
}

private const val BLOCK_EDITOR_MODE = "block_editor_mode"

var BlockDTO.editorMode: EditorMode
    get() {
        // When nothing is stored under the key, each read returns a new editable mode and does not
        // store it.
        return this.getMemoryExtension<EditorMode>(BLOCK_EDITOR_MODE) ?: EditorMode.newEditable()
    }
    set(value) {
        this.setMemoryExtension(BLOCK_EDITOR_MODE, value)
    }
