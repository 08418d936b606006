package com.next.space.block.request

import com.google.gson.annotations.Expose
import java.io.Serializable

/**
 * 一条操作：对 table 中 id 记录的 path 字段执行 command，参数为 args。
 * path 为空列表时作用于整条记录。以 _local 开头的字段只在本机使用，不随请求发送。
 */
class OperationDTO(
    /**
     * 记录 id
     */
    var id: String,
    /**
     * 记录所在的表
     */
    var table: ServerTable,
    path: MutableList<String>? = null,
    /**
     * 指令
     */
    var command: Command = Command.SET,
    /**
     * 指令参数
     */
    var args: Any? = null,
) : Serializable {

    /**
     * 字段路径，例如 ["data", "segments"]；null 传入时为空列表
     */
    var path: MutableList<String> = path ?: mutableListOf()

    /**
     * 本地执行方式，null 表示先本地后网络的默认方式
     */
    @Expose(serialize = false, deserialize = false)
    @Transient
    var _localOpType: OperationType? = null

    /**
     * 是否需要自动生成撤销操作
     */
    @Expose(serialize = false, deserialize = false)
    @Transient
    var _localNeedAutoGenerateUndoOp: Boolean = true

    /**
     * 所属空间（取自被修改的记录，缺省时取事务的空间），用于按空间拆分请求；只在本机使用
     */
    @Expose(serialize = false, deserialize = false)
    @Transient
    var spaceId: String? = null

    /**
     * 本地附带的撤销操作（撤销时加入撤销列表）；只在本机使用
     */
    @Expose(serialize = false, deserialize = false)
    @Transient
    var _localUndoOp: OperationDTO? = null

    /**
     * 本地执行方式
     */
    enum class OperationType {
        /**
         * 只写本地库，不提交服务端
         */
        LOCAL_ONLY,

        /**
         * 只提交服务端，不写本地库
         */
        NETWORK_ONLY,

        /**
         * 先写本地库，再提交服务端
         */
        LOCAL_BEFORE_NETWORK,
    }

    override fun toString(): String {
        return "OperationDTO(id='$id', table=$table, path=$path, command=$command, args=$args, _localOpType=$_localOpType)"
    }
}
