/*
 * Router proxy that builds DrawerSideFragment objects; method calls made through it do nothing and
 * return null.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.next.space.cflow.editor.ui.fragment.DrawerSideFragment;

public class com_next_space_cflow_editor_ui_fragment_DrawerSideFragment implements IRouterProxy {

    @Override
    public Object newInstance(Context context) {
        return new DrawerSideFragment();
    }

    @Override
    public Object callMethod(Object target, String methodName, Object[] param) {
        return null;
    }
}
