package com.didi.drouter.loader.host;

import com.didi.drouter.proxy.com_next_space_cflow_arch_router_ArchInterceptor;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import com.next.space.cflow.arch.router.ArchInterceptor;

import java.util.Map;

/**
 * The interceptor table that DRouter's build step generates: the app's one interceptor, global,
 * so that every route passes through it.
 */
public class InterceptorLoader extends MetaLoader {

    @Override
    @SuppressWarnings("unchecked")
    public void load(Map data) {
        data.put(ArchInterceptor.class, RouterMeta.build(RouterMeta.INTERCEPTOR)
                .assembleInterceptor(ArchInterceptor.class, new com_next_space_cflow_arch_router_ArchInterceptor(), 0, true, 0));
    }
}
