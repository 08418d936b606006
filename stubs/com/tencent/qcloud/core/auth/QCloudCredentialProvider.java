// Stand-in for com.tencent.qcloud.core.auth.QCloudCredentialProvider of the Tencent Cloud Android
// SDK, which no registry serves: where the client gets its credentials from.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials() throws QCloudClientException;

    void refresh() throws QCloudClientException;
}
