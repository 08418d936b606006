/*
 * Router proxy that builds ImageUploadProviderImpl objects and refuses any method call made
 * through it by throwing.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.next.space.cflow.cloud.upload.ImageUploadProviderImpl;

public class com_next_space_cflow_cloud_upload_ImageUploadProviderImpl implements IRouterProxy {

    @Override
    public Object newInstance(Context context) {
        return new ImageUploadProviderImpl();
    }

    @Override
    public Object callMethod(Object target, String methodName, Object[] param) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
