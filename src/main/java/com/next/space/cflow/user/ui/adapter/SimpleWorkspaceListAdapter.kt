/*
 * Binds a RecyclerView list of workspaces, each paired with an optional plan. Every row shows an
 * icon, a title and a plan end date. Only the currently selected workspace with a non-empty
 * permission list also gets an expanded detail panel with plan type, purchase action, member
 * count, storage capacity and AI purchase state. The capacity request is subscribed once at
 * construction and each emitted value is published into two state flows. The selected row's bind
 * collects those flows in a child job of an adapter-wide main scope, so a reply arriving after the
 * bind still reaches the views; rebinding that same view as an unselected row cancels the
 * collectors before hiding the panel.
 */
package com.next.space.cflow.user.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isEditorForUser
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.DiffUtil

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.getDayDiff
import com.next.space.cflow.arch.utils.spaceAiMonthEndAt
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isAppSumo
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.utils.isCycle
import com.next.space.kmm.base.launchInWithCatchError
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.entity.getDisplayName
import com.next.space.kmm_resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.DateUtils
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach

import retrofit2.CacheType

class SimpleWorkspaceListAdapter :
    XXFRecyclerListAdapter<AdapterItemWorkspaceBinding, Pair<BlockDTO, SpacePlanDTO?>>(
        object : DiffUtil.ItemCallback<Pair<BlockDTO, SpacePlanDTO?>>() {
            override fun areItemsTheSame(
                oldItem: Pair<BlockDTO, SpacePlanDTO?>,
                newItem: Pair<BlockDTO, SpacePlanDTO?>,
            ): Boolean {
                // Identity is the workspace uuid alone, so two items whose uuids are both null
                // count as the same item.
                return oldItem.first.uuid == newItem.first.uuid
            }

            override fun areContentsTheSame(
                oldItem: Pair<BlockDTO, SpacePlanDTO?>,
                newItem: Pair<BlockDTO, SpacePlanDTO?>,
            ): Boolean {
                // Pair equality compares the block and the nullable plan, so a change in either
                // one triggers a rebind without moving the row.
                return oldItem == newItem
            }

        }) {

    // Read once at construction, so this adapter instance never sees later changes of the selected
    // workspace; when it is null, no row shows details and no capacity is requested.
    private val currentSpace = UserProvider.getInstance().selectedWorkspaceSync
    // Falls back to an empty string when no login user id exists; it is used only for the editor
    // check on the selected row.
    private val userId =
        com.next.space.cflow.user.provider.UserProvider.getInstance().loginUserIdBlock ?: ""
    // Starts empty, so the selected row shows blank capacity text until the request emits.
    private val capacityState = MutableStateFlow<CharSequence>("")
    // Starts as the bare label and gains the formatted size once the request emits.
    private val additionalCapacityState = MutableStateFlow(
        getApplicationContext().getString(R.string.additional_capacity)
    )
    // Adapter-wide scope that the collectors' child jobs hang from; nothing shown here cancels the
    // scope itself.
    private val scope = MainScope()
    // This job and the binding field below pair up: the job owns the current collectors and the
    // binding is the view they write to.
    private var capacityJob: Job? = null
    private var capacityBinding: AdapterItemWorkspaceBinding? = null

    init {
        // A space without a uuid is requested with an empty string, along with the firstCache
        // policy and a two-day duration of 172800000 milliseconds.
        currentSpace?.let { space ->
            WorkspaceRepository.getCapacityText(
                space.uuid ?: "",
                CacheType.firstCache,
                TimeUnit.DAYS.toMillis(2),
            ).subscribe { (capacityDto, capacityText) ->
                capacityState.value = capacityText
                // Given and bought capacity each count as zero when null and are summed before
                // formatting with base 1024; for example, 512 given and 512 bought become 1024.
                additionalCapacityState.value =
                    getApplicationContext()
                        .getString(R.string.additional_capacity) + " " + FileFormatUtils.formatCapacity(
                        capacityDto.giveCapacity.orZero() + capacityDto.buyCapacity.orZero(),
                        1024L
                    )
            }
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int,
    ): AdapterItemWorkspaceBinding {
        return AdapterItemWorkspaceBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemWorkspaceBinding, Pair<BlockDTO, SpacePlanDTO?>>,
        item: Pair<BlockDTO, SpacePlanDTO?>?,
        index: Int,
    ) {
        // Rows with no binding or a null item are left exactly as they were.
        val binding = holder.binding ?: return
        val space = item?.first ?: return
        val spacePlan = item.second

        binding.userIcon.setWorkspace(space)
        binding.tvName.text = space.getDisplayTitle()

        //endAt
        val endAt = spacePlan?.endAt
        // Free plans, a missing plan and non-positive end dates all clear the date text.
        if (space.planType.isFree() || endAt == null || endAt <= 0) {
            binding.tvDate.text = ""
        } else {
            // end dates this far ahead are shown as a lifetime plan
            if (endAt > 4104758612000) {
                binding.tvDate.text = "Lifetime"
                binding.tvDate.setTextColor(
                    binding.root.resources.getColor(
                        com.next.space.cflow.resources.R.color.text_color_4,
                        null
                    )
                )
            } else {
                binding.tvDate.text = DateUtils.format("yyyy.MM.dd", endAt)
                val endDay = Calendar.getInstance().apply { timeInMillis = endAt }
                val now = Calendar.getInstance()
                // When diff exceeds 10 the date uses text_color_4; otherwise cyclic plans still
                // use text_color_4 and all other plans use main_color_R1, so a diff of 5 on a
                // non-cyclic plan turns the date main_color_R1.
                val diff = getDayDiff(endDay, now)
                binding.tvDate.setTextColor(
                    binding.root.resources.getColor(
                        if (diff > 10) com.next.space.cflow.resources.R.color.text_color_4
                        else (if (spacePlan?.spacePlanType?.isCycle() == true) com.next.space.cflow.resources.R.color.text_color_4 else com.next.space.cflow.resources.R.color.main_color_R1),
                        null
                    )
                )
            }
        }

        // The uuid match is against the snapshot taken at construction; two null uuids also match
        // here.
        if (currentSpace?.uuid == space.uuid && space.permissions.isNullOrEmpty().not()) {
            // Editors get a purchase action (except for the AppSumo case below); everyone else
            // gets no click listener and no purchase text.
            val isAdmin = space.isEditorForUser(userId)
            val context = binding.root.context
            binding.detailContainer.makeVisible()
            binding.tvSpaceType.text = space.planType?.getDisplayName()
            if (isAdmin) {
                // AppSumo plans lose the purchase action only while KmmApp.isPrepare() is true.
                if (space.planType.isAppSumo() && KmmApp.isPrepare()) {
                    binding.detailContainer.setOnClickListener(null)
                    binding.tvSpacePurchase.text = null
                } else {
                    binding.detailContainer.clicksThrottle()
                        .subscribe {
                            // The row must sit inside a Fragment's view hierarchy, because
                            // findFragment throws when no fragment hosts the view.
                            val fn: Fragment = binding.root.findFragment()
                            UserWidgetProvider.getInstance().jumpPayPage(
                                fn,
                                space.uuid ?: "",
                                PayFrom.SET_VERSION
                            ).subscribe()
                        }
                    // A non-null, non-free plan reads renew; a null or free plan reads upgrade.
                    binding.tvSpacePurchase.text =
                        if (space.planType != null && !space.planType.isFree()) context.getString(com.next.space.cflow.resources.R.string.renew) else context.getString(
                            com.next.space.cflow.resources.R.string.upgrade
                        )
                }
            } else {
                binding.detailContainer.setOnClickListener(null)
                binding.tvSpacePurchase.text = null
            }

            holder.bindChildClick(binding.managerSpaceFile)

            binding.tvSpaceMemberCount.isGone = KmmApp.isPrepare()
            // Shows permission count over limit, where a null permission list counts as 1 and a
            // missing maxPeople as 1, and free plans show a fixed string as the limit; for
            // example, 3 permissions on a 10-person plan give 3/10.
            binding.tvSpaceMemberCount.text =
                context.getString(com.next.space.cflow.resources.R.string.space_members_count) + " " + (space.permissions?.size
                    ?: 1) + "/" + (if (space.planType.isFree()) context.getString(com.next.space.cflow.resources.R.string.workspaceupgradeteamfragment_kt_str_11) else (spacePlan?.maxPeople
                    ?: 1))

            // Both capacity flows are collected in a child of the adapter-wide MainScope, and each
            // bind of the selected row replaces the previous collectors. The latest value from the
            // init request reaches the bound views.
            capacityJob?.cancel()
            // Parented to the scope's job, so cancelling this child stops both collectors while
            // the scope stays active.
            val job = Job(scope.coroutineContext[Job])
            capacityJob = job
            // Remembered so that an unselected bind can tell whether this same view still receives
            // capacity updates.
            capacityBinding = binding
            capacityState.onEach { text ->
                binding.tvSpaceCapacity.text = text
            }.launchInWithCatchError(scope + job)

            additionalCapacityState.onEach { additionalCapacity ->
                binding.tvAdditionalCapacity.text = additionalCapacity
            }.launchInWithCatchError(scope + job)

            // Visible only when the app environment allows buying capacity and the plan is not
            // free.
            binding.buyAdditionalCapacity.isVisible =
                AppEnvironment.ability.buyCapacity && !space.planType.isFree()
            // Each bind adds a new throttled click subscription that carries this space and the
            // adapter.
            binding.buyAdditionalCapacity.clicksThrottle()
                .subscribe(SimpleWorkspaceListAdapterBuyCapacityClick(space, this@SimpleWorkspaceListAdapter))

            // The AI capacity section is shown only for free plans.
            binding.layoutAiCapacity.isVisible = space.planType.isFree()

            binding.tvAiDate.text =
                context.getString(com.next.space.cflow.resources.R.string.fragment_ai_orders_1685451364308_1)

            // A non-positive AI month end leaves the date label bare and gives the button the
            // purchase text; otherwise the date is appended and the button gets the go_view text.
            if (space.spaceAiMonthEndAt <= 0) {
                binding.buyAi.setText(com.next.space.cflow.resources.R.string.fragment_ai_orders_1685451364306_0)
                binding.buyAi.clicksThrottle().subscribe(SimpleWorkspaceListAdapterBuyAiClick(space, binding))
            } else {
                binding.tvAiDate.text =
                    binding.tvAiDate.text.toString() + " " + DateUtils.format(
                        "yyyy/MM/dd",
                        space.spaceAiMonthEndAt
                    )
                binding.buyAi.setText(com.next.space.cflow.resources.R.string.go_view)
                binding.buyAi.clicksThrottle().subscribe(SimpleWorkspaceListAdapterAiOrderClick(binding))
            }
        } else {
            // Reference check, so binding an unselected item into a different view leaves the
            // selected row's collectors running; only a recycled view that held them cancels and
            // clears them.
            if (capacityBinding === binding) {
                capacityJob?.cancel()
                capacityJob = null
                capacityBinding = null
            }
            binding.detailContainer.makeGone()
        }

    }

}
