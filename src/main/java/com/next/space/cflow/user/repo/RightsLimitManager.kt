/*
 * Checks whether a workspace has used more blocks than its plan allows and, if so, warns the user
 * and stops the caller. getBlockLimit pairs the workspace plan list with the target space, picks
 * the plan whose planType matches the space, and asks the server for block usage only when that
 * plan has a positive block cap. checkBlockLimit builds on it: it shows a dialog on the main
 * thread when the cap is exceeded, then fails the stream with BlockLimitException. The dialog
 * offers a link that refetches subscription data and a button that opens the pay page.
 */
package com.next.space.cflow.user.repo

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.fragment.app.FragmentManager

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.exception.BlockLimitException
import com.next.space.cflow.user.provider.model.SubscriptionMap
import com.next.space.kmm.entity.getDisplayName
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.CacheType

object RightsLimitManager {

    /**
     * 获取块数限制状态
     * @param spaceId 空间 id，为空时使用当前选中的空间
     */
    fun getBlockLimit(spaceId: String? = null): Observable<SpaceLimit> {
        // zip waits for one value from each source and then emits them as a pair; if either source
        // fails, the whole check fails.
        return Observable.zip(
            UserProvider.getInstance().getWorkspacePlans(CacheType.ifCache),
            getSpace(spaceId),
            BiFunction { allPlans, blockDTO ->
                allPlans to blockDTO
            }).flatMap { pair ->
            val selectedWorkspacePlanDetails = pair.first.first { planDetails ->
                planDetails.planType == pair.second.planType
            }
            // A null or zero cap means no limit, so no usage request is made. With cap 1000, usage
            // 1001 is over the limit, but usage 1000 is not, because the comparison is strict. If
            // no plan matches the space, first throws, and that error travels downstream.
            if ((selectedWorkspacePlanDetails.block?.max).orZero() > 0) {
                // A null spaceId on the space is sent as an empty string.
                subscriptionData(pair.second.spaceId ?: "", CacheType.ifCache).map {
                    SpaceLimit(
                        it.blockUsage.orZero() > selectedWorkspacePlanDetails.block?.max.orZero(),
                        pair.second,
                        it.blockUsage.orZero(),
                        selectedWorkspacePlanDetails.block?.max.orZero()
                    )
                }
            } else {
                // With no cap, usedCount is reported as 0 and not read from the server.
                Observable.just(
                    SpaceLimit(
                        false,
                        pair.second,
                        0,
                        selectedWorkspacePlanDetails.block?.max.orZero()
                    )
                )
            }
        }
    }

    fun checkBlockLimit(spaceId: String? = null): Observable<Unit> {
        // The dialog needs the main thread, so the stream switches there first and moves back to
        // io afterwards.
        return getBlockLimit(spaceId).observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it.isLimit) {
                    // If no activity is found, no dialog is shown, but the exception below is
                    // still thrown.
                    getTopFragmentActivity()?.apply {
                        showBlockReachLimitDialog(supportFragmentManager, it.space)
                    }
                }
            }
            .observeOn(Schedulers.io())
            .onErrorComplete()
            .map {
                // Errors from earlier steps, such as a failed request or a missing plan, end the
                // stream without a value, and defaultIfEmpty then emits Unit, so the caller goes
                // ahead. This throw comes after onErrorComplete, so it reaches the subscriber.
                if (it.isLimit) {
                    throw  BlockLimitException(it.usedCount, it.maxCount)
                }
            }
            .defaultIfEmpty(
                Unit
            )
    }

    fun showBlockReachLimitDialog(
        fm: FragmentManager,
        space: BlockDTO
    ) {
        fm.showDialog(
            topButtonStyle = TopButtonStyle.NORMAL_1,
            onCreateViewListener = { dialog ->
                dialog.setTitle(space.planType?.getDisplayName() + "块数已达上限")
                val spannable = SpannableStringBuilder().append(
                    getApplicationContext().getString(
                        R.string.rightslimitmanager_kt_str_1
                    )
                )
                val clickableSpan =
                    SpannableString(getApplicationContext().getString(R.string.rightslimitmanager_kt_str_2))
                clickableSpan.setSpan(object : ClickableSpan() {
                    // Underlines the clickable text so it looks like a link.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                    }

                    override fun onClick(widget: View) {
                        // Asks for the space's subscription data with onlyRemote, which skips the
                        // cache. The result is discarded.
                        apiService<UserApiService>().subscriptionData(
                            cacheType = CacheType.onlyRemote, space = space.uuid.orEmpty()
                        ).subscribe()
                        dialog.dismiss()
                    }
                }, 0, clickableSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append(clickableSpan)
                    .append(
                        getApplicationContext().getString(
                            R.string.rightslimitmanager_kt_str_3
                        )
                    )
                dialog.setContent(spannable)
                dialog.setLeftButtonText(getApplicationContext().getString(R.string.rightslimitmanager_kt_str_4))
                dialog.setLeftButtonListener {
                    // The !! means an activity must still exist when the button is pressed.
                    UserWidgetProvider.getInstance().jumpPayPage(
                        getTopFragmentActivity()!!,
                        space.uuid.orEmpty(),
                        PayFrom.CAPACITY
                    ).subscribe()
                    dialog.dismiss()
                }
                dialog.setRightButtonText(
                    getApplicationContext().getString(R.string.cancel)
                )
                dialog.setRightButtonListener {
                    dialog.dismiss()
                }
            })
    }

    private fun getSpace(spaceId: String?): Observable<BlockDTO> {
        // A null or empty id falls back to the currently selected workspace.
        return if(spaceId.isNullOrEmpty()) {
            UserProvider.getInstance().getSelectWorkspace()
        } else {
            UserProvider.getInstance().getWorkspace(spaceId)
        }
    }

    internal fun subscriptionData(spaceId: String?, cacheType: CacheType): Observable<SubscriptionMap> {
        // The response is mapped through HttpResultFunction before it is emitted as a
        // SubscriptionMap.
        return apiService<UserApiService>()
            .subscriptionData(space = spaceId.orEmpty(), cacheType = cacheType)
            .map(HttpResultFunction())
    }
}
