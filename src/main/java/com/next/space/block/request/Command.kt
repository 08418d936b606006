package com.next.space.block.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 操作指令：一个 OperationDTO 对 path 所指字段做的事
 */
enum class Command(val value: String) : Serializable {
    /**
     * 整体替换 path 处的值
     */
    @SerializedName("set")
    SET("set"),

    /**
     * 把 args 的非空字段合并到 path 处的对象
     */
    @SerializedName("update")
    UPDATE("update"),

    /**
     * 在列表中某 id 之后插入（无 after 时插到末尾）
     */
    @SerializedName("listAfter")
    LISTAFTER("listAfter"),

    /**
     * 在列表中某 id 之前插入（无 before 时插到开头）
     */
    @SerializedName("listBefore")
    LISTBEFORE("listBefore"),

    /**
     * 从列表中移除
     */
    @SerializedName("listRemove")
    LISTREMOVE("listRemove"),

    /**
     * 设置权限
     */
    @SerializedName("setPermission")
    SET_PERMISSION("setPermission"),

    /**
     * 移除权限
     */
    @SerializedName("removePermission")
    REMOVE_PERMISSION("removePermission"),

    /**
     * 移除 path 处的值
     */
    @SerializedName("remove")
    REMOVE("remove");

    companion object {
        /**
         * value -> Command
         */
        val cacheEnums: Map<String, Command> by lazy {
            values().associateBy { it.value }
        }
    }
}
