/*
 * Router proxy that builds DiskProviderImpl objects and refuses any method call made through it by
 * throwing.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.next.space.cflow.cloud.aouter.DiskProviderImpl;

public class com_next_space_cflow_cloud_aouter_DiskProviderImpl implements IRouterProxy {

    @Override
    public Object newInstance(Context context) {
        return new DiskProviderImpl();
    }

    @Override
    public Object callMethod(Object target, String methodName, Object[] param) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
