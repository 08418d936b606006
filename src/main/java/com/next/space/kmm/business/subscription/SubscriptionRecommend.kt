/*
 * Models one subscription recommendation and fetches, on demand, the price and distribution flag
 * of the page it points to. Construction may start an IO coroutine that fills showPageId with a
 * space's public home page when the page URL has no path segment. getAccessFee and
 * isDistributionRatioEnable share one fetch in loadTargetPublicData, and the mutex serializes that
 * fetch with the showPageId lookup.
 */
package com.next.space.kmm.business.subscription

import com.next.space.kmm.base.appGlobalScope
import com.next.space.kmm.base.formatDecimal
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.common.getPlatformString
import com.next.space.kmm.entity.BlockPublicInfo
import com.next.space.kmm.net.FlowusApi
import com.next.space.kmm.net.core.getInnerHostDomain
import io.ktor.http.Url
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import next.space.kmm.resource.SharedRes

data class SubscriptionRecommend(
    val blockId: String,
    val online: Boolean, // 是否上线
    val recommend: Boolean, // 是否推荐
    val title: String,
    val category: String,
    val pageUrl: String,
    val imageUrl: String,
    val recommendWords: String,
    val pagePayUrl: String?,
) : Serializable {

    @Transient
    private var accessFee: Double? = null

    @Transient
    private var enableDistributionRatio: Boolean? = null // 是否允许分销

    @Transient
    var showPageId = Url(pageUrl).pathSegments.lastOrNull() ?: ""

    /**
     * Uses pagePayUrl's last path segment when pagePayUrl is non-empty; a null or empty pagePayUrl
     * becomes "" and falls back to pageUrl.
     */
    val targetBlockId by lazy {
        Url((pagePayUrl ?: "").ifEmpty { pageUrl }).pathSegments.lastOrNull() ?: ""
    }

    @Transient
    private val mutex = Mutex()

    // Java deserialization (an intent or saved state) skips the constructor, which leaves the
    // transient fields null; a copy builds them again.
    private fun readResolve(): Any = copy()

    init {
        // Readers see an empty showPageId until the background lookup finishes, and it stays empty
        // for domains that getInnerHostDomain does not resolve.
        if (showPageId.isEmpty()) {
            // 页面链接没有 page 路径时，若为内部域名则取该空间的公开主页
            val domain = Url(pageUrl).host.getInnerHostDomain()
            if (!domain.isNullOrEmpty()) {
                appGlobalScope.launchWithCatchError(Dispatchers.IO) {
                    mutex.withLock {
                        val publicHomePage = FlowusApi.Spaces.getPublicDataByDomain(domain)?.publicHomePage
                        showPageId = publicHomePage ?: ""
                    }
                }
            }
        }
    }

    suspend fun getAccessFee(): Double {

        // Once the fee is cached, this skips the lock entirely.
        if (accessFee != null) {
            return accessFee!!
        }

        loadTargetPublicData()

        return accessFee ?: 0.0
    }

    // 是否存在分销入口
    suspend fun isDistributionRatioEnable(): Boolean {

        if (enableDistributionRatio != null) {
            return enableDistributionRatio!!
        }

        loadTargetPublicData()

        return enableDistributionRatio ?: false
    }

    private suspend fun loadTargetPublicData() {
        mutex.withLock {
            // With an empty targetBlockId nothing is cached, so the getters return 0.0 and false
            // and check again on every call.
            if (targetBlockId.isEmpty() || (accessFee != null && enableDistributionRatio != null)) {
                return
            }
            // A failed request leaves accessFee null and sets the flag to false, so the next call
            // fetches again.
            val publicData: BlockPublicInfo? = try {
                FlowusApi.Docs.getDocPublicData(targetBlockId)
            } catch (e: Exception) {
                null
            }
            accessFee = publicData?.publishAccessFee
            // A ratio of 0.1 gives true; a missing ratio counts as 0 and gives false.
            enableDistributionRatio = (publicData?.sharePageDistributionRatio ?: 0f) > 0.0f
        }
    }

    suspend fun isFree() = getAccessFee() <= 0.0

    suspend fun getAccessFeeText(): String {
        return if (isFree()) {
            SharedRes.strings.subscribe_for_free.getPlatformString()
        } else {
            // accessFee is read directly because isFree has already loaded it through
            // getAccessFee.
            val value = " ¥" + accessFee?.formatDecimal(2)
            SharedRes.strings.subscribe_for_pay.getPlatformString() + value
        }
    }

    /**
     * Property names kept as constants for use outside this class.
     */
    companion object {
        const val PROPERTY_IS_ONLINE = "是否上线"
        const val PROPERTY_IS_RECOMMEND = "是否推荐"
        const val PROPERTY_PAGE_URL = "页面链接"
        const val PROPERTY_PAGE_PAY_URL = "付费链接"
        const val PROPERTY_CATEGORY = "一级分类"
        const val PROPERTY_MOBILE_PIC = "移动端详情图片"
        const val PROPERTY_RECOMMEND_PIC = "推荐图片"
        const val PROPERTY_RECOMMEND_WORDS = "推荐语"
    }
}
