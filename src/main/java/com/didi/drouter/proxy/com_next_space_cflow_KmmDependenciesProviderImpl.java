/*
 * Router proxy that builds KmmDependenciesProviderImpl objects and refuses any method call made
 * through it by throwing.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.next.space.cflow.KmmDependenciesProviderImpl;

public class com_next_space_cflow_KmmDependenciesProviderImpl implements IRouterProxy {

    @Override
    public Object newInstance(Context context) {
        return new KmmDependenciesProviderImpl();
    }

    @Override
    public Object callMethod(Object target, String methodName, Object[] param) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
