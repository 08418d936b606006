/*
 * Places a workspace plan order and then confirms it. pay sends the order through
 * payWorkspaceUpgrade and stores the returned order id in UserSpService.orderInProgress.
 * notifyPaid checks that stored order: once it is paid, it records attribution, syncs the user
 * root, clears the pending id and shows a success dialog with the plan end time. The pending id is
 * state shared across calls, and with no stored id notifyPaid emits false at once. The class
 * writes itself to a Parcel by hand, and the nested Creator reads the fields back in the same
 * order.
 */
package com.next.space.cflow.user.ui.utils

import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import androidx.fragment.app.Fragment
import com.next.space.block.model.user.pay.PayType
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.user.repo.AttributionAll
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import retrofit2.CacheType
import kotlinx.parcelize.parcelableCreator

/**
 * endTime is optional; when it is null, the success dialog gets its date from a remote plan
 * request instead.
 */
class WorkspaceUpgradeExecutor(
    override val payInfo: PayInfo,
    val spaceId: String,
    val plan: PlanDTO,
    val payFrom: PayFrom,
    val people: Int = 0,
    val year: Int = 0,
    val sharePageId: String? = null,
    val codeCount: Int = 0,
    val endTime: Long? = null,
) : Parcelable, PayExecutor {

    /**
     * AI_USAGE plans use the _ai event names here and in trackEventFinish; every other plan type
     * shares the plain names.
     */
    val trackEventStart get() = if (plan.spacePlanType == SpacePlanType.AI_USAGE) "pay_order_ai" else "pay_order"

    val trackEventFinish get() = if (plan.spacePlanType == SpacePlanType.AI_USAGE) "order_finish_ai" else "order_finish"

    override fun pay(parent: Fragment, payType: PayType): Observable<Boolean> {
        return payWorkspaceUpgrade(this, payType).flatMap {
            // The order id is stored before notifyPaid runs, because notifyPaid reads it from
            // UserSpService rather than taking it as an argument.
            UserSpService.orderInProgress = it
            notifyPaid(parent, payType)
        }
    }

    /**
     * With no pending order, the whole call becomes Observable.just(false).
     */
    override fun notifyPaid(parent: Fragment, payType: PayType): Observable<Boolean> =
        UserSpService.orderInProgress?.let { orderId ->
            isOrderPaid(orderId)
                .flatMap {
                    // A paid order records attribution and waits for syncUserRoot. An unpaid order
                    // emits an empty OptionalX instead, so no dialog is shown, and defaultIfEmpty
                    // at the end turns an empty stream into false.
                    if (it) {
                        AttributionAll.pay(orderId)
                        UserRepository.syncUserRoot()
                            .map { OptionalX.of(it) }
                    } else {
                        Observable.just(OptionalX.of(null))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .mapOptionalX { it }
                .flatMap {
                    // only the call that still owns the pending order finishes it
                    if (!parent.isAdded || UserSpService.orderInProgress != orderId) {
                        Observable.just(false)
                    } else {
                        // The pending id is cleared before tracking and the dialog. A later call
                        // on the same order then fails the ownership check and emits false, so it
                        // does not finish the order twice.
                        UserSpService.orderInProgress = null
                        sendOrderFinishDataTracker(this@WorkspaceUpgradeExecutor, payType)
                        // Redemption-code plans finish with true without showing a dialog.
                        if (plan.spacePlanType == SpacePlanType.REDEMPTION_CODE) {
                            Observable.just(true)
                        } else {
                            (if (endTime != null) {
                                Observable.just(endTime)
                            } else {
                                // The plan is read only from the remote side. A missing endAt
                                // becomes 0, so the dialog always gets a number.
                                WorkspaceRepository
                                    .getPlan(
                                        spaceId,
                                        CacheType.onlyRemote,
                                        ONE_DAY_MILLIS,
                                    ).observeOn(AndroidSchedulers.mainThread())
                                    .map { it.endAt.orZero() }
                            }).map {
                                createPaySuccessDialog(it)
                            }.flatMap {
                                it.show(parent.childFragmentManager, "workspace-upgrade-succeed")
                                // Each value the dialog's componentObservable emits becomes true.
                                it.componentObservable.map { true }
                            }
                        }
                    }
                }
                .defaultIfEmpty(false)
        } ?: Observable.just(false)

    /**
     * The write order must match createFromParcel exactly. For example, a null endTime writes just
     * 0, while 123L writes 1 followed by 123.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        payInfo.writeToParcel(dest, flags)
        dest.writeString(spaceId)
        dest.writeParcelable(plan, flags)
        // payFrom is stored by its enum name and read back with valueOf, so renaming a constant
        // breaks restoring older parcels.
        dest.writeString(payFrom.name)
        dest.writeInt(people)
        dest.writeInt(year)
        dest.writeString(sharePageId)
        dest.writeInt(codeCount)
        if (endTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(endTime)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<WorkspaceUpgradeExecutor> {
        /**
         * Reads follow the write order. The !! calls assume that spaceId, plan and payFrom were
         * all written as non-null values.
         */
        override fun createFromParcel(parcel: Parcel): WorkspaceUpgradeExecutor =
            WorkspaceUpgradeExecutor(
                parcelableCreator<PayInfo>().createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readParcelable<PlanDTO?>(WorkspaceUpgradeExecutor::class.java.classLoader)!!,
                PayFrom.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
            )

        override fun newArray(size: Int): Array<WorkspaceUpgradeExecutor?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkspaceUpgradeExecutor> = Creator()
    }
}
