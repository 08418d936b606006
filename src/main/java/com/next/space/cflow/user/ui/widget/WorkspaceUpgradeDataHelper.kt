/*
 * Gathers the data an upgrade screen needs for one workspace into public fields, which each loader
 * writes as its values arrive. loadData resolves the workspace together with the logged-in user
 * and then fetches that workspace's plan and members, while the credit balance loads alongside. It
 * emits a single Unit once the combined sources complete, and after that every call returns at
 * once. The coupon helpers build face text and split it around its number.
 */
package com.next.space.cflow.user.ui.widget

import android.project.com.editor_provider.model.isEditorForUser

import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.user.model.CreditBalanceStatistics
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.WorkspaceMemberRepository
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.rxjava.combineLatestDelayError

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import retrofit2.CacheType
import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanCouponHeaderShowType
import com.next.space.cflow.resources.R
import com.next.space.kmm.base.formatDecimal
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.DateUtils

// 准备UI 需要的一些数据
class WorkspaceUpgradeDataHelper(var spaceId: String?) {
    private var loaded = false
    var spaceInfo: BlockDTO? = null
    var spaceMemberCount = 0
    var spacePlanDTO: SpacePlanDTO? = null
    var credit: CreditBalanceStatistics? = null
    var currentScore: Int = 0
    var isEditorForSpace = false

    /**
     * Takes the largest of the member count, 2 and the plan's maxPeople, which counts as 0 without
     * a plan. For example, 7 members and a maxPeople of 5 give 7, and 1 member with no plan gives
     * 2.
     */
    val minRenewPeople: Int
        get() {
        return spaceMemberCount.coerceAtLeast(minTeamPeople)
            .coerceAtLeast(spacePlanDTO?.maxPeople.orZero())
    }

    private val minTeamPeople = 2

    /**
     * Stored so that calls made before loading finishes get the same chain back instead of
     * building another.
     */
    private var loading: Observable<Unit>? = null
    fun loadData(): Observable<Unit> {
        if (loaded) {
            return Observable.just(Unit)
        }
        var loading = this.loading
        if (loading == null) {
            // Errors are held back until the other sources finish. lastElement waits for
            // completion, so a stream that completes without a value emits nothing and leaves
            // loaded false.
            loading = Observable.combineLatestDelayError(
                listOf(
                    loadWorkspace()
                        .flatMap {
                            // Runs for each workspace emission and uses the uuid just resolved.
                            // The combiner discards the plan and count, because those loaders
                            // already stored them.
                            Observable.combineLatestDelayError(
                                listOf(
                                    loadSpacePlan(it.second.uuid.orEmpty()),
                                    loadMemberCount(it.second.uuid.orEmpty())
                                )
                            ) {
                            }
                        },
                    loadCurrentScore()
                )
            ) { it }.lastElement().map { }.toObservable().observeOn(AndroidSchedulers.mainThread(), false)
                .doOnNext { loaded = true }
            this.loading = loading
        }
        return loading
    }

    private fun loadWorkspace(): Observable<Pair<UserDTO, BlockDTO>> {
        return combineLatestDelayError(
            UserProvider.getInstance().loginUser,
            if (spaceId.isNullOrBlank()) {
                // Chosen when spaceId is null or blank. The choice is made when loadWorkspace is
                // called, not for each emission.
                WorkspaceRepository.getSelected()
            } else {
                WorkspaceRepository.getWorkspace(spaceId.orEmpty())
            },
            ::Pair
        ).observeOn(AndroidSchedulers.mainThread(), true).doOnNext {
            // Replaces spaceId with the resolved uuid, so a helper created without an id reports
            // the actual workspace afterwards.
            spaceId = it.second.uuid.orEmpty()
            spaceInfo = it.second
            isEditorForSpace = it.second.isEditorForUser(it.first.uuid.orEmpty())
        }
    }

    private fun loadCurrentScore(): Observable<CreditBalanceStatistics> {
        // Failures pass through UIErrorTransformer with the network-error filter before the score
        // fields are written.
        return UserRepository.getCreditBalanceStatistics(CacheType.firstCache, TimeUnit.DAYS.toMillis(1))
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer<CreditBalanceStatistics>(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .doOnNext {
                credit = it
                currentScore = it.currentScore
            }
    }

    private fun loadSpacePlan(spaceId: String): Observable<SpacePlanDTO> {
        return WorkspaceRepository.getPlan(
            spaceId,
            CacheType.firstCache,
            ONE_DAY_MILLIS
        ).doOnNext { this.spacePlanDTO = it }
    }

    /**
     * Only the list size is kept. An empty list gives 0, the same value as before loading.
     */
    private fun loadMemberCount(spaceId: String): Observable<Int> {
        return WorkspaceMemberRepository.getMembers(spaceId)
            .map { it.size }
            .doOnNext { spaceMemberCount = it }
    }

}

/**
 * workspace 升级用到一些数据拼装的辅助方法
 */


private val numberRegex = "[0-9.]+".toRegex()

/**
 * Returns the first run of digits and dots in the face text, or the whole text if there is none.
 * For "¥12.50" it returns "12.50", the prefix is "¥" and the suffix is empty.
 */
fun PlanCouponDto.getAmount() = getShowText().let {
    numberRegex.find(it)?.value?.toString() ?: it
}

fun PlanCouponDto.getPrefix() = getShowText().let {
    numberRegex.find(it)?.range?.let { range -> it.substring(0, range.first) }.orEmpty()
}

/**
 * range.last is inclusive, hence the +1. For "8.5折" the suffix is "折".
 */
fun PlanCouponDto.getSuffix() = getShowText().let {
    numberRegex.find(it)?.range?.let { range ->
        it.substring(range.last + 1, it.length)
    }.orEmpty()
}

/**
 * The coupon face text.
 */
fun PlanCouponDto.getShowText(): String = resources?.prefix.orEmpty().ifEmpty {
        // Reached only when resources.prefix is null or empty. A non-empty prefix is used as the
        // face text unchanged.
        when (headerShowType) {
            PlanCouponHeaderShowType.Day -> getApplicationContext().getString(
                R.string.num_of_days,
                dayNum.toString()
            )

            PlanCouponHeaderShowType.Month -> "${monthNum}${
                getApplicationContext().getString(
                    R.string.user_adapter_item_coupon_text_1
                )
            }"

            // Multiplies the rate by 10 and keeps one decimal, so 0.85 gives 8.5 followed by 折. A
            // null rate counts as 0.
            PlanCouponHeaderShowType.Discount -> "${((saleDiscountRate ?: 0f) * 10f).formatDecimal(1)}" +
                    "折"

            else -> {
                (when (priceUnit) {
                    // priceUnit values 1, 2 and 3 select ¥, $ and €. Any other value shows the
                    // price without a symbol, and a null salePrice counts as 0.
                    1 -> "¥"
                    2 -> "$"
                    3 -> "€"
                    else -> ""
                } + (salePrice ?: 0f).formatDecimal(2))
            }
        }
    }

/**
 * The line under a coupon: its subtitle, or else until when it is valid.
 */
fun PlanCouponDto.getCommentText(): String = subtitle?.ifEmpty { null } ?: expirationDate?.takeIf { it > 0 }?.let {
        // Reached only when subtitle is null or empty and expirationDate is positive. Otherwise
        // the text is empty.
        DateUtils.format(
            getApplicationContext().getString(R.string.valid_end_date),
            it
        )
    }.orEmpty()
