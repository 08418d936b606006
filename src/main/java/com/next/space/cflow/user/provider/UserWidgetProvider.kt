/*
 * Declares a service for user-facing UI that is looked up through DRouter. The companion object
 * resolves the implementation each time it is asked, through either getInstance() or instance.
 * Callers get back a poster-share fragment or a workspace-guest list fragment, or open the payment
 * page. The payment page can be opened from a Fragment or from a FragmentActivity, and both
 * overloads return an Observable<Boolean>.
 */
package com.next.space.cflow.user.provider

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.api.DRouter
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.zenrorel.arch.fragment.XXFFragment
import io.reactivex.rxjava3.core.Observable

interface UserWidgetProvider : UserWidgetProviderGetters {
    companion object {
        /**
         * Builds a DRouter request for this interface and returns the service it resolves; nothing
         * is cached here, so every call repeats the lookup.
         */
        fun getInstance(): UserWidgetProvider {
            return DRouter.build(UserWidgetProvider::class.java).getService()
        }

        /**
         * The same as getInstance(), for callers that read it as a property.
         */
        val instance: UserWidgetProvider
            /**
             * The JvmName is required because this property's default getter would compile to
             * getInstance(), clashing with the function above on the JVM.
             */
            @JvmName("instanceValue") get() = getInstance()
    }

    /**
     * 获取海报分享模块
     * @param posterList 海报列表
     */
    fun getPosterShareFragment(title: String, posterList: ArrayList<String>): XXFFragment<Any>

    /**
     * 获取工作区成员列表模块
     */
    fun getWorkspaceGuestsFragment(spaceId: String): XXFFragment<Unit>

    /**
     * 跳转付费页面
     * @param selectPlansId 默认选中的计划ID，可选，如果传入则使用该值，不传则使用默认逻辑
     */
    fun jumpPayPage(fragment: Fragment, spaceId: String, payFrom: PayFrom, selectPlansId: String = ""): Observable<Boolean>

    /**
     * 跳转付费页面
     * @param selectPlansId 默认选中的计划ID，可选，如果传入则使用该值，不传则使用默认逻辑
     */
    fun jumpPayPage(activity: FragmentActivity, spaceId: String, payFrom: PayFrom, selectPlansId: String = ""): Observable<Boolean>

}
