/*
 * Holds the app-wide configuration response as a BaseHttpResult that groups nested host, app,
 * file, user and page sections with feature flags and an update descriptor. Most properties start
 * null and have private setters, so outside code can only read them and must handle null for any
 * section the server leaves out. attachCacheConfig records how the response was obtained and falls
 * back to onlyRemote when no cache type is given. ossNameInvalidStr and logTags are the
 * exceptions: they can be written publicly and start as empty collections instead of null.
 */
package com.next.space.cflow.user.provider.model

import com.next.space.block.model.export.ExportTaskReqDTO
import com.next.space.cflow.user.model.UserAgreementDTO
import com.zenrorel.arch.http.model.BaseHttpResult
import java.io.Serializable
import retrofit2.CacheType

/**
 * ##App全局变量配置
 *
 *
 * ###功能需求
 * * 主机配置
 * * APP配置
 */
class AppConfigDTO : BaseHttpResult {

    // 缓存模式
    var cacheType: CacheType = CacheType.onlyRemote

    // 标识是否为缓存命中.
    var isFromCache: Boolean = false

    /**
     * Overrides the BaseHttpResult hook; storing onlyRemote for a null argument keeps cacheType
     * non-null.
     */
    override fun attachCacheConfig(cacheType: CacheType?, isFromCache: Boolean) {
        this.cacheType = cacheType ?: CacheType.onlyRemote
        this.isFromCache = isFromCache
    }

    /**
     * 主机配置对象.
     */
    var host: HostConfigDTO? = null
        private set

    /**
     * APP配置对象
     */
    var app: AppConfigDTO2? = null
        private set

    /**
     * 媒体配置，包括支持导出的媒体类型、等等配置
     */
    var file: FileConfigDTO? = null
        private set

    /**
     * 用户中心配置
     */
    var user: UserConfigDTO? = null
        private set

    var page: PageConfigDTO? = null
        private set

    /**
     * Null means the response carried no value, so every caller has to choose its own default.
     */
    var aiEnable: Boolean? = null
        private set

    var updateInfo2: UpdateInfoDTO? = null
        private set

    /**
     * 是否隐藏分销相关事件, 有true表示隐藏,无此字段默认不隐藏
     */
    var hideDistribution: Boolean? = null
        private set

    /**
     * 是否开启新版本的结算能力
     */
    var newPayment: Boolean? = null
        private set

    var nativeAgent: Boolean? = null
        private set

    /**
     * OSS名称应该被替换的关键词, 如 google, 在这有映射关系.
     */
    var ossNameInvalidStr: Map<String, String> = emptyMap()

    /**
     * Starts as an empty list, so callers can iterate it without a null check.
     */
    var logTags: List<String> = emptyList()

    // ###数据体对象
    /**
     * 主机配置对象
     */
    data class HostConfigDTO(
        val apiHost: String? = null,
        val apiHostBackup: String? = null,
        val cdnHost: String? = null,
        val h5Host: String? = null,
        val hostRegex: String? = null,
    )

    /**
     * APP配置对象
     */
    class AppConfigDTO2 {
        /**
         * app全局检查更新标识，大于当前版本时，启动会弹出Dialog提示
         */
        var checkedVersion: Int? = null
            private set

        /**
         * 市场下线标识版本号
         */
        var markets: Map<String, Int>? = null
            private set

        var serverUpgrade: ServerUpgrade? = null
            private set
    }

    class FileConfigDTO {
        /**
         * 导入导出内容支持的类型
         */
        var importFileContent2: List<ImportTypeConfig>? = null
            private set

        /**
         * 是否启用wps支持
         */
        var wpsEnable: Boolean? = null
            private set

        /**
         * Pairs one export type with its list of file-type strings; either one may be null.
         */
        class ImportTypeConfig {
            var importType: ExportTaskReqDTO.ExportType? = null
                private set
            var fileTypes: List<String>? = null
                private set
        }
    }

    /**
     * Each of the three cancellation lists holds UserAgreementDTO items, and any of them may be
     * null independently.
     */
    class UserConfigDTO {
        /**
         * 企微小程序功能是否开启
         */
        var enableShareWechatProgram: Boolean? = null
            private set

        var webhookSign: String? = null
            private set

        var cancellationAccountReasons: List<UserAgreementDTO>? = null
            private set

        var cancellationAccountService: List<UserAgreementDTO>? = null
            private set

        var cancellationAccountAgreement: List<UserAgreementDTO>? = null
            private set
    }

    /**
     * All six properties are nullable; only isShowUndoRedoMenu documents that null means hidden.
     */
    class PageConfigDTO {
        /**
         * 帮助中心物件编号
         */
        var helpCenterId: String? = null
            private set

        /**
         * 是否显示页面历史记录功能
         */
        var isShowPageHistory: Boolean? = null
            private set

        /**
         * 是否显示撤回和重做菜单，true-显示，默认或空-不显示
         */
        var isShowUndoRedoMenu: Boolean? = null
            private set

        /**
         * 默认模板编号
         */
        var templateId: String? = null
            private set

        /**
         * 需要显示在快速模版里面包含的物件.
         */
        var quickTemplate: String? = null
            private set

        /**
         * 是否显示编辑器下载进度，true-显示
         */
        var showDownloadProgress: Boolean? = null
            private set
    }

    /**
     * Both version fields default to the same number and showWhenOpenApp defaults to false; the
     * text and link fields default to null.
     */
    data class UpdateInfoDTO(
        val versionCode: Int = 280601,
        val forceVersion: Int = 280601,
        val showWhenOpenApp: Boolean = false,
        val downloadUrl: String? = null,
        val title: String? = null,
        val message: String? = null,
        val webUrl: String? = null
    )

    /**
     * Both times default to 0, and implementing Serializable lets instances pass through Java
     * serialization.
     */
    data class ServerUpgrade(val startTime: Long = 0, val finishTime: Long = 0) : Serializable
}
