/*
 * Records three toggle traits per block type and answers queries about them. A lazily built
 * SparseArray, keyed by the type's value converted to Int, holds one ToggleDetail per registered
 * type. Each query extension looks the type up and returns false for a null type or an
 * unregistered one. Entries are only added inside the lazy initializer, so the table stays fixed
 * after first use.
 */
package com.next.space.cflow.editor.ui.common

import android.util.SparseArray
import com.next.space.block.model.BlockType

/**
 * 完整的描述文件 toggle的特征
 */
private class ToggleDetail(
    var toggleEnter: Boolean,
    var canBeParent: Boolean,
    var defaultButton: Boolean,
)

/**
 * canBeParent:表示块可以被设置为toggle的父节点,例如列表的toggle按钮
 * defaultButton: 表示默认显示的toggle按钮,例如列表的toggle按钮
 * toggleEnter: 表示该块支持按下回车键时,自动创建一个toggle块
 */
private val blockTypeSupportToggle by lazy(mode = LazyThreadSafetyMode.PUBLICATION) {
    /**
     * PUBLICATION mode may run this builder more than once under concurrent first access, but only
     * one result is kept.
     */
    SparseArray<ToggleDetail>().apply {
        addToggleDetail(this, BlockType.NumList, toggleEnter = true, canBeParent = true, defaultButton = true)
        addToggleDetail(this, BlockType.BulletList, toggleEnter = true, canBeParent = true, defaultButton = true)
        addToggleDetail(this, BlockType.CheckBox, toggleEnter = true, canBeParent = true, defaultButton = true)
        addToggleDetail(this, BlockType.ToggleList, toggleEnter = false, canBeParent = true, defaultButton = true)
        addToggleDetail(this, BlockType.TEMPLATE, toggleEnter = false, canBeParent = false, defaultButton = true)
        addToggleDetail(this, BlockType.CODE, toggleEnter = false, canBeParent = false, defaultButton = false)
        addToggleDetail(this, BlockType.ToggleTitle, toggleEnter = false, canBeParent = true, defaultButton = true)
    }
}


private fun addToggleDetail(array: SparseArray<ToggleDetail>, blockType: BlockType, toggleEnter: Boolean, canBeParent: Boolean, defaultButton: Boolean) {
    array.put(blockType.value.toInt(), ToggleDetail(toggleEnter, canBeParent, defaultButton))
}


fun BlockType?.isToggleParentType(): Boolean {
    if(this == null) return false
    // Example: TEMPLATE is registered with canBeParent false, so it yields false here.
    return blockTypeSupportToggle.get(value.toInt())?.canBeParent ?: false
}

/**
 * 定义了BlockType.isToggleType()就能确定这个块可以被设置为toggle类型(无论块是否为Toggle,都能进行toggle设置),例如列表/Template
 */
fun BlockType?.isToggleType(): Boolean {
    if(this == null) return false
    // Checks registration only, so CODE counts as a toggle type even though all three of its flags
    // are false.
    return blockTypeSupportToggle.indexOfKey(value.toInt()) >= 0
}

/**
 * 默认是否显示toggle按钮
 */
fun BlockType?.getDefaultToggleButton(): Boolean {
    if(this == null) return false
    // ToggleList and ToggleTitle return true here but false for toggle enter.
    return blockTypeSupportToggle.get(value.toInt())?.defaultButton ?: false
}

/**
 * 是否支持 toggle enter
 */
fun BlockType?.getSupportToggleEnter(): Boolean {
    if(this == null) return false
    return blockTypeSupportToggle.get(value.toInt())?.toggleEnter ?: false
}
