// Stand-in for com.tencent.qcloud.core.auth.QCloudLifecycleCredentials of the Tencent Cloud
// Android SDK, which no registry serves: credentials that are good only for a time window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    /** Whether the credentials have not expired yet. */
    boolean isValid();

    /** The window as "start;end", in seconds since the epoch. */
    String getKeyTime();
}
