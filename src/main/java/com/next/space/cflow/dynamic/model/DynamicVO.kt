/*
 * Bundles one page activity with what is needed to show it: the activity, its latest edit, the
 * users involved, navigation blocks and a mutable list of change items. Each change item carries
 * an itemType code from DynamicExtType next to optional text, property, permission, comment and
 * snapshot payloads.
 */
package com.next.space.cflow.dynamic.model

import android.text.Spanned

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.page.BlockDataSnapshotDTO
import com.next.space.block.model.page.PageActivityDTO
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.block.model.page.PageActivityHistoryDTO
import com.next.space.block.model.table.CollectionSchemaDTO

/**
 * As a data class, its equals, hashCode and copy use only the constructor properties, so history
 * is left out of all three.
 */
data class DynamicVO(
    /**
     * 动态数据
     */
    var dynamic: PageActivityDTO? = null,

    /**
     * 最近一次编辑
     */
    var recentEdit: PageActivityEditDTO? = null,

    /**
     * 与动态相关的用户
     */
    var users: List<UserDTO>? = null,

    /**
     * 动态对应的动态目录集合
     */
    var navigableBlockNavs: List<BlockDTO>? = null,

    /**
     * 动态对应的动态目录
     */
    var navigableBlock: Any? = null,

    /**
     * 变更项列表
     */
    var changedItem: MutableList<ChangeItemVO>? = null,
    ) {

    /**
     *  动态的历史信息
     */
    var history: PageActivityHistoryDTO? = null

    class ChangeItemVO(
        // 表示 item 数据对应的数据类型，参照 DynamicExtType
        var itemType: Int? = null,
        var changedText: Spanned? = null,
        var editType: PageActivityEditType? = null,
        var discussionDTO: DiscussionDTO? = null,

        /**
         * 属性类型相关数据。
         */
        var propertyData: PropertyData? = null,
        var permissionData: PermissionData? = null,
        var blockSchema: Map<String, CollectionSchemaDTO>? = null,

        /**
         * 被评论的用户名
         */
        var commentUserName: String? = null,

        /**
         * block 对应的 block 快照
         */
        var blockData: BlockDataSnapshotDTO? = null

    ) {
        // 只按类型比较，不比较内容
        override fun equals(other: Any?): Boolean {
            // Any two ChangeItemVO instances are equal. Two changedItem lists therefore compare
            // equal whenever they have the same size, whatever their items hold.
            if (this === other) return true
            return other is ChangeItemVO
        }

        /**
         * Every instance gets the same hash, which keeps hashCode consistent with equals.
         */
        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }
}
