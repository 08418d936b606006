/*
 * Wraps the server's REST endpoints in suspend functions grouped into nested objects by area, all
 * sending through one shared HTTP client. Each request call builds a URL, decodes the reply as
 * HttpRestfulResult and checks its code. A code of 200 returns the data, and any other code throws
 * HttpRestfulException carrying the server's code and message. getKnowledgeCover is the exception
 * to this: it turns every failure into null. getUpgradeUrl sends no request and only builds a
 * link. No call depends on another having run first.
 */
package com.next.space.kmm.net

import com.next.space.kmm.entity.AIActivityStatus
import com.next.space.kmm.entity.AiUsageDTO
import com.next.space.kmm.entity.BlockPublicInfo
import com.next.space.kmm.entity.DistributionStatus
import com.next.space.kmm.entity.DistributionWalletInfo
import com.next.space.kmm.entity.DomainPublicData
import com.next.space.kmm.entity.OrderPackageType
import com.next.space.kmm.entity.PayOrderResponseDTO
import com.next.space.kmm.entity.PlanDTO
import com.next.space.kmm.entity.PlanDTOList
import com.next.space.kmm.entity.PreOrderRequestDTO
import com.next.space.kmm.entity.SpacePlanDTO
import com.next.space.kmm.entity.SpaceType
import com.next.space.kmm.net.core.HttpRestfulException
import com.next.space.kmm.net.core.HttpRestfulResult
import com.next.space.kmm.net.core.getApiHost
import com.next.space.kmm.net.core.getDefaultHttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ParametersBuilder
import io.ktor.http.URLBuilder
import io.ktor.http.path

object FlowusApi {

    /**
     * One client serves every nested object; it is created when FlowusApi is first initialised, so
     * every endpoint shares its default host, headers and serialization setup.
     */
    private val http = getDefaultHttpClient()

    // 公共文档相关 API
    object Docs {
        /**
         * 获取知识库封面
         */
        suspend fun getKnowledgeCover(docId: String): String? {
            // The try is used as an expression, so any exception inside it makes the whole method
            // return null. That covers network errors, decoding errors and the non-200 throw
            // below, and callers never see an error from this method.
            val data = try {
                val response = http.get {
                    url("/qa/knowledge/${docId}/cover")
                }.body<HttpRestfulResult<Map<String, String>>>()

                // The exception thrown here is caught just below, so a non-200 code also ends as a
                // null result.
                if (response.code != 200) {
                    throw HttpRestfulException(response.code, response.msg)
                }
                response.data
            } catch (e: Exception) {
                return null
            }
            // A successful reply whose map lacks a "cover" key also yields null.
            return data["cover"]
        }
        

        /**
         * 获取文档公共数据
         */
        suspend fun getDocPublicData(docId: String): BlockPublicInfo? {
            // Unlike getKnowledgeCover, failures propagate here: transport, decoding and non-200
            // errors all throw. A 200 reply with null data returns null.
            val response = http.get {
                url("docs/${docId}/publicData")
            }.body<HttpRestfulResult<BlockPublicInfo?>>()

            if (response.code == 200) {
                return response.data
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }
    }

    // AI 聊天相关 API
    object Chat {
        /**
         * 获取空间AI活动状态
         */
        suspend fun getActivityStatus(spaceId: String): AIActivityStatus? {
            // Follows the same rule as the other calls: data is returned only on code 200,
            // otherwise HttpRestfulException is thrown.
            val response = http.get {
                url("chat/$spaceId/activity")
            }.body<HttpRestfulResult<AIActivityStatus?>>()

            if (response.code == 200) {
                return response.data
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }
    }

    // 空间相关 API
    object Spaces {
        /**
         * 获取当前空间的计划信息
         */
        suspend fun getSpacePlan(spaceId: String): SpacePlanDTO? {
            val response = http.get {
                url("spaces/$spaceId/validTime")
            }.body<HttpRestfulResult<SpacePlanDTO?>>()

            if (response.code == 200) {
                return response.data
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }

        /**
         * 获取当前空间的 AI 使用情况
         */
        suspend fun getSpaceAiUsage(spaceId: String): AiUsageDTO? {
            val response = http.get {
                url("spaces/$spaceId/ai/usage")
            }.body<HttpRestfulResult<AiUsageDTO?>>()

            if (response.code == 200) {
                return response.data
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }

        /**
         * 通过域名获取空间公共数据
         */
        suspend fun getPublicDataByDomain(domain: String): DomainPublicData? {
            // This is a POST with the domain in the body, not in the path. How the map is encoded
            // depends on the shared client's configuration.
            val response = http.post {
                url("/spaces/getPublicDataByDomain")
                setBody(mapOf("domain" to domain))
            }.body<HttpRestfulResult<DomainPublicData?>>()

            if (response.code == 200) {
                return response.data
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }
    }

    // 订阅相关 API
    object Subscription {
        /**
         * 添加订阅
         * @param block 目标节点ID
         */
        suspend fun addSubscription(block: String): Boolean {
            val response = http.post {
                url("subscribe/${block}/add")
            }.body<HttpRestfulResult<Boolean?>>()

            if (response.code == 200) {
                // A 200 reply with null data is reported as false, so callers always get a plain
                // Boolean or an exception.
                return response.data ?: false
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }

        /**
         * 取消订阅
         * @param block 目标节点ID
         * @param userId 可选的用户ID
         */
        suspend fun cancelSubscription(block: String, userId: String? = null): Boolean {
            val response = http.post {
                url("subscribe/${block}/cancel")
                // The body is attached only when a userId is given. Without one the POST goes out
                // with no body, and the server applies its own default.
                userId?.let {
                    setBody(mapOf("userId" to it))
                }
            }.body<HttpRestfulResult<Boolean?>>()

            if (response.code == 200) {
                return response.data ?: false
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }

        /**
         * 获取当前用户是否订阅此文档
         * @param block 目标节点ID
         */
        suspend fun getSubscriptionStatus(block: String): Boolean {
            val response = http.get {
                url("subscribe/${block}/status")
            }.body<HttpRestfulResult<Boolean?>>()

            if (response.code == 200) {
                return response.data ?: false
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }
    }

    // 计划相关 API
    object Plans {
        /**
         * 获取海外版计划列表
         */
        suspend fun getOverseaList(spaceId: String, type: SpaceType): List<PlanDTO>? {
            val response = http.get {
                url("plans/oversea/list")
                // Adds the arguments as query parameters on the request URL. For example, spaceId
                // "abc" gives plans/oversea/list?spaceId=abc&type=… with the type's value.
                url {
                    parameter("spaceId", spaceId)
                    parameter("type", type.value)
                }
            }.body<HttpRestfulResult<PlanDTOList?>>()

            if (response.code == 200) {
                return response.data?.list
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }

        /**
         * 获取 AI 使用量计划列表
         */
        suspend fun getAiUsagePlanList(spaceId: String): List<PlanDTO>? {
            val response = http.get {
                url("plans/aiUsagePlanList")
                url {
                    parameter("spaceId", spaceId)
                }
            }.body<HttpRestfulResult<PlanDTOList?>>()

            if (response.code == 200) {
                // The server's list is filtered on the client to AiUsage packages only. Null data
                // or a null list returns null, and a list with no AiUsage entries returns an empty
                // list.
                return response.data?.list?.filter { it.orderPackageType == OrderPackageType.AiUsage }
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }
    }

     // 支付相关 API
     object Pays {

        /**
         * 获取升级URL
         */
        fun getUpgradeUrl(spaceId: String): String{
            // No request is made; the link is built from the API host. path() sets the path to
            // /upgrade, replacing any path the host string had.
            return URLBuilder(getApiHost()).apply {
                path("/upgrade")
                // Because the value goes in through encodedParameters, spaceId is written into the
                // query as given. For example, "abc" produces <host>/upgrade?space_id=abc.
                encodedParameters = ParametersBuilder().apply {
                    set("space_id", spaceId)
                }
            }.toString()
        }

        /**
         * 创建预订单
         */
        suspend fun createPreOrder(params: PreOrderRequestDTO): PayOrderResponseDTO? {
            // The whole PreOrderRequestDTO is sent as the POST body through the client's
            // serializer.
            val response = http.post {
                url("pays/createPreOrder")
                setBody(params)
            }.body<HttpRestfulResult<PayOrderResponseDTO?>>()

            if (response.code == 200) {
                return response.data
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }

        /**
         * 验证订单支付结果
         */
        suspend fun payCheck(planId: String, purchaseToken: String, spaceId: String): Boolean? {
            // Unlike the subscription calls, a 200 reply with null data is passed through as null
            // rather than being turned into false.
            val response = http.post {
                url("pays/mobile/check")
                setBody(mapOf(
                    "planId" to planId,
                    "purchaseToken" to purchaseToken,
                    "spaceId" to spaceId
                ))
            }.body<HttpRestfulResult<Boolean?>>()

            if (response.code == 200) {
                return response.data
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }
    }

    // 分销联盟相关 API
    object Distribution {
        /**
         * 获取分销联盟状态
         */
        suspend fun getDistributionAllianceStatus(): DistributionStatus {
            val response = http.get {
                url("users/distributionAllianceStatus")
            }.body<HttpRestfulResult<Int?>>()

            if (response.code == 200) {
                // The server's integer is treated as an index into DistributionStatus's
                // declaration order. Null data falls back to UNSIGNED's ordinal. An index outside
                // the entries, such as -1 or one equal to the entry count, makes getOrNull return
                // null.
                val status = DistributionStatus.entries.getOrNull(
                    response.data ?: DistributionStatus.UNSIGNED.ordinal
                )
                // Because of this fallback, unknown or missing statuses always surface as UNSIGNED
                // and never as an error. Reordering the enum entries changes which status each
                // server number maps to.
                return status ?: DistributionStatus.UNSIGNED
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }

        /**
         * 获取钱包分销信息
         */
        suspend fun getTotalDistributionInWallet(): DistributionWalletInfo? {
            // A 200 reply returns the wallet info, or null if the server sent no data; any other
            // code throws.
            val response = http.get {
                url("orders/totalDistributionAllianceVipInWallet")
            }.body<HttpRestfulResult<DistributionWalletInfo?>>()

            if (response.code == 200) {
                return response.data
            } else {
                throw HttpRestfulException(response.code, response.msg)
            }
        }
    }
}
