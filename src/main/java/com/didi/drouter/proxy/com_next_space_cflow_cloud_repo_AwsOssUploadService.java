/*
 * Router proxy that builds AwsOssUploadService objects and refuses any method call made through it
 * by throwing.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.next.space.cflow.cloud.repo.AwsOssUploadService;

public class com_next_space_cflow_cloud_repo_AwsOssUploadService implements IRouterProxy {

    @Override
    public Object newInstance(Context context) {
        return new AwsOssUploadService();
    }

    @Override
    public Object callMethod(Object target, String methodName, Object[] param) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
