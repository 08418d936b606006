/*
 * Router proxy that builds EditorProviderImpl objects and refuses any method call made through it
 * by throwing.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.next.space.cflow.editor.router.EditorProviderImpl;

public class com_next_space_cflow_editor_router_EditorProviderImpl implements IRouterProxy {

    @Override
    public Object newInstance(Context context) {
        return new EditorProviderImpl();
    }

    @Override
    public Object callMethod(Object target, String methodName, Object[] param) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
