// Stand-in for com.tencent.qcloud.core.auth.QCloudCredentials of the Tencent Cloud Android SDK,
// which no registry serves: the key pair requests are made with.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
