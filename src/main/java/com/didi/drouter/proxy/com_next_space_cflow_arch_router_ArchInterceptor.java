/*
 * Router proxy that builds ArchInterceptor objects; method calls made through it do nothing and
 * return null.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.next.space.cflow.arch.router.ArchInterceptor;

public class com_next_space_cflow_arch_router_ArchInterceptor implements IRouterProxy {

    @Override
    public Object newInstance(Context context) {
        return new ArchInterceptor();
    }

    @Override
    public Object callMethod(Object target, String methodName, Object[] param) {
        return null;
    }
}
