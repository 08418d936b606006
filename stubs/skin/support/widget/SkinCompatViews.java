// Part of the skin-support stand-in (not a class of the library itself): the live skinnable views,
// held weakly, that SkinCompatManager asks to applySkin() when the skin changes.
package skin.support.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SkinCompatViews {
    private static final Map<SkinCompatSupportable, Boolean> VIEWS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private SkinCompatViews() {
    }

    public static void track(SkinCompatSupportable view) {
        if (view != null) VIEWS.put(view, Boolean.TRUE);
    }

    private static final Map<android.view.View, List<SkinCompatHelper>> HELPERS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** For views that are not SkinCompatSupportable themselves: the helper is applied with them. */
    public static void track(android.view.View view, SkinCompatHelper helper) {
        synchronized (HELPERS) {
            List<SkinCompatHelper> list = HELPERS.get(view);
            if (list == null) {
                list = new ArrayList<>();
                HELPERS.put(view, list);
            }
            list.add(helper);
        }
    }

    public static void applyAll() {
        List<SkinCompatHelper> helpers = new ArrayList<>();
        synchronized (HELPERS) {
            for (List<SkinCompatHelper> list : HELPERS.values()) helpers.addAll(list);
        }
        for (SkinCompatHelper helper : helpers) helper.applySkin();

        List<SkinCompatSupportable> copy;
        synchronized (VIEWS) {
            copy = new ArrayList<>(VIEWS.keySet());
        }
        for (SkinCompatSupportable view : copy) {
            if (view != null) view.applySkin();
        }
    }
}
