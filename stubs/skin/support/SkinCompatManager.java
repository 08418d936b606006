// Stand-in for skin-support (skin.support.SkinCompatManager). The skins here are the app's own
// resources in their day and night variants: the manager installs the skin LayoutInflater
// factory in every activity (with the inflaters and layout listeners added to it), keeps the
// skin that was last applied in SkinPreference, and when the resources' night mode changes it
// re-applies every skinnable view and tells the observers.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.core.view.LayoutInflaterCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinCompatDelegate;
import skin.support.app.SkinLayoutInflater;
import skin.support.app.SkinLayoutListener;
import skin.support.observe.SkinObservable;
import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatViews;

public class SkinCompatManager extends SkinObservable {
    private static final String SKIN_DAY = "";
    private static final String SKIN_NIGHT = "night";
    private static volatile SkinCompatManager sInstance;

    private final Application mApplication;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final List<SkinLayoutListener> mListeners = new ArrayList<>();
    private String mAppliedSkin;

    private SkinCompatManager(Application application) {
        mApplication = application;
        SkinPreference.init(application);
        mAppliedSkin = SkinPreference.getInstance().getSkinName();
        application.registerActivityLifecycleCallbacks(new Lifecycle());
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                checkSkin(skinOf(newConfig));
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(application);
                }
            }
        }
        return sInstance;
    }

    /** Null until {@link #withoutActivity(Application)} has run. */
    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public SkinCompatManager addLayoutListener(SkinLayoutListener listener) {
        mListeners.add(listener);
        return this;
    }

    /** Loads the skin the resources now give (day or night) and applies it if it is not the saved one. */
    public void loadSkin() {
        checkSkin(skinOf(mApplication.getResources().getConfiguration()));
    }

    private static String skinOf(Configuration configuration) {
        int night = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? SKIN_NIGHT : SKIN_DAY;
    }

    private void checkSkin(String skin) {
        if (skin.equals(mAppliedSkin)) return;
        mAppliedSkin = skin;
        SkinPreference.getInstance().setSkinName(skin);
        SkinCompatViews.applyAll();
        notifyUpdateSkin();
    }

    private void installFactory(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        SkinCompatDelegate delegate = new SkinCompatDelegate(activity, mInflaters, mListeners);
        if (inflater.getFactory2() == null && inflater.getFactory() == null) {
            LayoutInflaterCompat.setFactory2(inflater, delegate);
            return;
        }
        // AppCompat got there first: the skin factory takes its place and hands the views it does
        // not make back to AppCompat's delegate.
        try {
            Field factorySet = LayoutInflater.class.getDeclaredField("mFactorySet");
            factorySet.setAccessible(true);
            factorySet.setBoolean(inflater, false);
            Field factory = LayoutInflater.class.getDeclaredField("mFactory");
            factory.setAccessible(true);
            factory.set(inflater, null);
            Field factory2 = LayoutInflater.class.getDeclaredField("mFactory2");
            factory2.setAccessible(true);
            factory2.set(inflater, null);
            LayoutInflaterCompat.setFactory2(inflater, delegate);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // the activity keeps AppCompat's factory; views made by it still follow the skin
            // through the app's own skin callbacks
        }
    }

    private class Lifecycle implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> mInstalled = new ArrayList<>();

        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            installFactory(activity);
            mInstalled.add(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (Build.VERSION.SDK_INT < 29 && !mInstalled.contains(activity)) {
                installFactory(activity);
                mInstalled.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            checkSkin(skinOf(activity.getResources().getConfiguration()));
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mInstalled.remove(activity);
        }
    }
}
