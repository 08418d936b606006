// Stand-in for com.tencent.qcloud.core.auth.SessionQCloudCredentials of the Tencent Cloud Android
// SDK, which no registry serves: temporary (STS) credentials, a key pair with a session token and
// a validity window given in seconds since the epoch.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {

    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token,
                                    long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean isValid() {
        return secretId != null && !secretId.isEmpty() && secretKey != null && !secretKey.isEmpty()
                && System.currentTimeMillis() / 1000 < expiredTime;
    }

    @Override
    public String getKeyTime() {
        return startTime + ";" + expiredTime;
    }
}
