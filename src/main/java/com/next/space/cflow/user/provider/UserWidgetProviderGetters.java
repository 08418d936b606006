package com.next.space.cflow.user.provider;

import com.zenrorel.arch.fragment.XXFFragment;

import kotlin.Unit;

/**
 * The getters of UserWidgetProvider, declared in Java so that Kotlin callers may use them both as
 * calls and as properties.
 */
public interface UserWidgetProviderGetters {

    /**
     * 获取活动页面的Fragment
     */
    XXFFragment<Unit> getActivityEventFragment();
}
