/*
 * Supplies Tencent Cloud SDK session credentials built from temporary keys that are fixed when the
 * provider is constructed; the SDK's lifecycle provider base class calls fetchNewCredentials when
 * it needs credentials.
 */
package com.next.space.cflow.cloud.repo

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.common.QCloudClientException

/**
 * startTime and expiredTime are passed to SessionQCloudCredentials unchanged, so they must already
 * be in the units it expects.
 */
class QCloudOssCredentialProvider(
    val tmpSecretId: String,
    val tmpSecretKey: String,
    val sessionToken: String,
    val startTime: Long,
    val expiredTime: Long
) : BasicLifecycleCredentialProvider() {
    /**
     * Builds session credentials from the temporary keys given to this provider.
     */
    @Throws(QCloudClientException::class)
    override fun fetchNewCredentials(): QCloudLifecycleCredentials {
        return SessionQCloudCredentials(
            tmpSecretId,
            tmpSecretKey,
            sessionToken,
            startTime,
            expiredTime
        )
    }
}
