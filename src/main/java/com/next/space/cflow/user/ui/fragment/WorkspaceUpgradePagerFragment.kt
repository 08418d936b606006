/*
 * Builds and runs the workspace upgrade screen. Plan details and the space's info are combined
 * into a list of upgrade cards for a ViewPager2, and each card carries its own child page
 * fragment. Assigning selectedCard goes through a delegate, and onSelectedCardChanged then updates
 * the title bar. It also gives that card's IWorkspaceUpgradePage the shared helpers and swaps the
 * child fragments in R.id.container so only that page is visible. The bottom bar's pay button
 * sends the payment to the selected page, but only after the agreement box is checked.
 */
package com.next.space.cflow.user.ui.fragment

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromWorkspace
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceUpgradePagerBinding
import com.next.space.cflow.user.model.ActivationCodeStatusType
import com.next.space.cflow.user.model.SpaceUpCard
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isForTeam
import com.next.space.cflow.user.ui.adapter.SpaceCoverAdapter
import com.next.space.cflow.user.ui.widget.BottomBarHelper
import com.next.space.cflow.user.ui.widget.SpaceCardTransformer
import com.next.space.cflow.user.ui.widget.WorkspaceUpgradeDataHelper
import com.next.space.kmm.entity.getDisplayName
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode
import retrofit2.CacheType

/**
 * 开通空间
 */
open class WorkspaceUpgradePagerFragment : BaseFragment<Boolean>(R.layout.user_fragment_workspace_upgrade_pager) {
    /**
     * @param selectPlansId 要选中的价格方案ID
     */
    companion object {
        private const val KEY_SPACE_ID = "spaceId"
        private const val KEY_PAY_FROM = "payFrom"
        private const val SELECT_PLANS_ID = "selectPlansId"

        /**
         * The plan id is stored only when it is non-null and non-empty, so a missing argument
         * reads back through the empty-string default of selectPlansId.
         */
        fun newInstance(spaceId: String, payFrom: PayFrom, selectPlansId: String?, onlyPayAI: Boolean = false): WorkspaceUpgradePagerFragment {
            val fragment = WorkspaceUpgradePagerFragment()
            fragment.putExtra(KEY_SPACE_ID, spaceId)
            fragment.putExtra(KEY_PAY_FROM, payFrom)
            if (!selectPlansId.isNullOrEmpty()) {
                fragment.putExtra(SELECT_PLANS_ID, selectPlansId)
            }
            return fragment
        }
    }

    private val spaceId by bindExtra<String>(KEY_SPACE_ID)
    /**
     * This defaults to an empty string when the fragment was created without a plan id. It is
     * passed unchanged to each personal page built in createCard.
     */
    protected var selectPlansId by bindExtra<String>(SELECT_PLANS_ID, "")
    private val spaceCoverAdapter = SpaceCoverAdapter()
    private val binding: UserFragmentWorkspaceUpgradePagerBinding by viewBinding(
        WorkspaceUpgradePagerFragmentBindingFactory(),
        emptyVbCallback()
    )
    protected val payFrom by bindExtra<PayFrom?>(KEY_PAY_FROM)
    /**
     * One helper is keyed by spaceId and shared by the bottom bar helper and every page that gets
     * selected. loadData also reads its spaceInfo.
     */
    private val spaceInfoHelper by lazy(mode = LazyThreadSafetyMode.NONE) {
        WorkspaceUpgradeDataHelper(spaceId)
    }
    /**
     * The first access reads binding.bottomBar, so this must only be touched while the view
     * exists. onSelectedCardChanged is where it is first handed out.
     */
    private val bottomBarHelper by lazy { BottomBarHelper(spaceInfoHelper, binding.bottomBar) }
    //当前选中的卡片
    private var selectedCard: SpaceUpCard? by WorkspaceUpgradePagerFragmentSelectedCardDelegate(null, this)

    private val mOnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The first page gets the larger margin on the right and later pages get it on the
            // left, so the card's neighbour shows on the side where it lies. For example, with two
            // cards, page 1 has a 32dp left margin and page 0 peeks in on the left.
            if (position == 0) {
                binding.viewPager.updateLayoutParams<LinearLayout.LayoutParams> {
                    leftMargin = 16.dp
                    rightMargin = 32.dp
                }
            } else {
                binding.viewPager.updateLayoutParams<LinearLayout.LayoutParams> {
                    leftMargin = 32.dp
                    rightMargin = 16.dp
                }
            }
            // The position indexes straight into the adapter's list, so this relies on the pager
            // and the adapter holding the same list.
            selectedCard = spaceCoverAdapter.data[position]
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }
    }

    internal fun onSelectedCardChanged() {
        val binding = this.binding
        // With no card selected, for example when loadData got an empty list, nothing is changed.
        val selectedCard = this.selectedCard ?: return
        //设置标题
        binding.titleBar.title.setText(selectedCard.dialogTitle)
        //设置激活码按钮是否隐藏
        binding.titleBar.rightButton.visibility = if (selectedCard.hideTitleRightBtn) View.GONE else View.VISIBLE
        //通知Page
        (selectedCard.fragment as? IWorkspaceUpgradePage)?.let {
            // The page gets the shared helpers and refreshes its pay info before it is shown, so
            // the bottom bar reflects the newly selected plan.
            it.isShown = true
            it.spaceInfoHelper = spaceInfoHelper
            it.bottomBarHelper = bottomBarHelper
            it.updatePayInfo()
        }
        //显示Fragment
        val fragmentTransaction = childFragmentManager.beginTransaction()
        //所有卡片对应的Fragment
        val cardsFragment = spaceCoverAdapter.data.map { it.fragment }
        // Only children that implement IWorkspaceUpgradePage are handled here, and other child
        // fragments such as dialogs are left alone.
        for (f in childFragmentManager.fragments) {
            if (f is IWorkspaceUpgradePage) {
                // Each reload in loadData builds new card fragments, so pages that belonged to the
                // previous card list are removed here rather than kept hidden.
                if (!cardsFragment.contains(f)) {
                    //移除不属于卡片的Fragment
                    f.isShown = false
                    fragmentTransaction.remove(f)
                    continue
                }
                if (f != selectedCard.fragment) {
                    //隐藏其他Fragment
                    f.isShown = false
                    fragmentTransaction.hide(f)
                } else {
                    //显示当前选中的Fragment
                    fragmentTransaction.show(f)
                }
            }
        }
        // A fragment that has not been added yet still has id 0. It is added into the container
        // once, and later selections only show or hide it.
        if (selectedCard.fragment.id == 0) {
            fragmentTransaction.add(R.id.container, selectedCard.fragment)
        }
        // Commit is asynchronous, so the hide, show and add steps take effect after this method
        // returns.
        fragmentTransaction.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView attaches the adapter and page callback before loadData can deliver cards, and
        // loadData writes into that adapter.
        initView()
        loadData()
    }


    protected open fun getCards(space: BlockDTO, planDetails: List<PlanDetails>): List<SpaceUpCard> {
        val icon = MixedIconDrawable.fromWorkspace(space)
        val spaceName = space.getDisplayTitle()
        //当前空间计划对应的方案
        val details = planDetails.firstOrNull { it.planType == space.planType }
        // The current plan decides which target plans are offered. A free or paid personal space
        // gets personal and small-team cards, a free team gets small-team and team cards, a small
        // team gets small-team and team cards, and a team gets only a team card. Any other plan
        // type, or a null one, gives an empty list.
        return when (space.planType) {
            PlanType.FREE_PERSONAL, PlanType.PERSONAL -> {
                listOf(
                    createCard(space, details, spaceName, icon, planDetails, this, PlanType.PERSONAL, getApplicationContext().getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_0)),
                    createCard(space, details, spaceName, icon, planDetails, this, PlanType.SMALL_TEAM, getApplicationContext().getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_1)),
                )
            }
            PlanType.FREE_TEAM -> listOf(
                createCard(space, details, spaceName, icon, planDetails, this, PlanType.SMALL_TEAM, getApplicationContext().getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_1)),
                createCard(space, details, spaceName, icon, planDetails, this, PlanType.TEAM, getApplicationContext().getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_2)),
            )
            PlanType.SMALL_TEAM -> listOf(
                createCard(space, details, spaceName, icon, planDetails, this, PlanType.SMALL_TEAM, getApplicationContext().getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_3)),
                createCard(space, details, spaceName, icon, planDetails, this, PlanType.TEAM, getApplicationContext().getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_2)),
            )
            PlanType.TEAM -> listOf(
                createCard(space, details, spaceName, icon, planDetails, this, PlanType.TEAM, getApplicationContext().getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_2)),
            )
            else -> emptyList()
        }
    }

    //创建卡片
    private fun createCard(
        dto: BlockDTO, details: PlanDetails?,
        spaceName: String,
        drawable: Drawable,
        list: List<PlanDetails>,
        fragment: WorkspaceUpgradePagerFragment,
        id: PlanType,
        cardTitle: String,
    ): SpaceUpCard {
        val planType = dto.planType!!
        // getCards calls this only for the plan types it matches, so planType is non-null here. A
        // display name with no matching plan entry becomes an empty string. Team target plans get
        // a team page built with the target plan type, and other plans get a personal page with
        // the requested plan id. A missing pay source falls back to FILE.
        return SpaceUpCard(
            planType,
            details?.planType?.getDisplayName() ?: "",
            spaceName,
            drawable,
            id,
            list.firstOrNull { it.planType == id }?.planType?.getDisplayName() ?: "",
            cardTitle,
            if (id.isForTeam()) WorkspaceUpgradeTeamFragment.newInstance(dto.uuid ?: "", id, fragment.payFrom ?: PayFrom.FILE) else WorkspaceUpgradePersonalFragment.newInstance(dto.uuid ?: "", fragment.payFrom ?: PayFrom.FILE, fragment.selectPlansId)
        )
    }

    private fun initView() = with(binding) {
        titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        //激活码添加方式
        titleBar.rightButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigation(SpaceActivationCodeFragment.newInstance(spaceId.orEmpty(), listOf(ActivationCodeStatusType.UNUSED), false))
        }
        //支付
        bottomBar.btnPay.setOnClickListener {
            // The toast text joins the currently visible agreement labels in order, so it names
            // only the agreements shown for this plan.
            if (!binding.bottomBar.payAgreementPrefix.isChecked) {
                //付费协议没有勾选
                ToastUtils.showToast(listOf(bottomBar.payAgreementPrefix, bottomBar.payAgreementTv, bottomBar.autoRenewalAgreement).filter { it.isShown }.joinToString("") { it.text })
                return@setOnClickListener
            }
            (selectedCard?.fragment as? IWorkspaceUpgradePage)?.pay()
        }
        //支付协议
        bottomBar.payAgreementTv.clicksThrottle().subscribe {
            EditorProvider.getInstance().startReleasePageDisplay(requireContext(), "734ccb8d-760d-4792-8c89-2d644dbe24d9")
        }
        //自动续费协议
        bottomBar.autoRenewalAgreement.clicksThrottle().subscribe {
            EditorProvider.getInstance().startReleasePageDisplay(requireContext(), "7803ae51-aa1d-4d28-a8d6-6bbdbf42ab49")
        }

        //顶部卡片
        binding.viewPager.apply {
            setPageTransformer(SpaceCardTransformer())
            setPageTransformer(MarginPageTransformer(16.dp))
            // Up to two pages on each side stay created, which covers every card list that
            // getCards can build.
            offscreenPageLimit = 2
            setCurrentItem(0)
            registerOnPageChangeCallback(mOnPageChangeCallback)
            adapter = spaceCoverAdapter
        }
        //设置“在线客服”按钮的下划线
        binding.onlineServiceBtn.paint.flags =
            binding.onlineServiceBtn.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        //跳转在线客服
        binding.onlineServiceBtn.clicksThrottle().subscribe {
            // Confirm is on the left and opens the online service, while cancel on the right only
            // dismisses the dialog.
            childFragmentManager.showDialog {
                title = getString(com.next.space.cflow.resources.R.string.hint)
                content = getString(com.next.space.cflow.resources.R.string.online_service_jump_wechat_hint)
                leftButtonText = getString(com.next.space.cflow.resources.R.string.confirm)
                rightButtonText = getString(com.next.space.cflow.resources.R.string.cancel)
                leftButtonListener = {
                    dismiss()
                    UserProvider.getInstance().startOnlineService(requireContext())
                }
                rightButtonListener = {
                    dismiss()
                }
            }
        }
    }

    private fun loadData() {
        // The stream emits again whenever either the plans or the space info changes, and each
        // emission rebuilds all cards. The delay-error variant lets a failure in one source be
        // reported only after the other sources have finished.
        combineLatestDelayError(
            UserProvider.getInstance().getWorkspacePlans(
                CacheType.firstCache,
            ).observeOn(Schedulers.io(), false).distinctUntilChanged(),
            spaceInfoHelper.loadData().mapOptionalX { OptionalX.of(spaceInfoHelper.spaceInfo) },
            ::Pair
        )
            .distinctUntilChanged()
            .map { (list, dto) ->
                getCards(dto, list)
            }.observeOn(AndroidSchedulers.mainThread(), false).subscribe { cardList ->
                if (cardList.size == 1) {
                    //只能升级一个计划
                    // A capacity card has no space card to pick, so the pager is hidden.
                    if (cardList.first().isCapacity) {
                        binding.viewPager.makeGone()
                    } else {
                        // A lone card has no neighbour to peek, so both margins are equal.
                        binding.viewPager.updateLayoutParams<LinearLayout.LayoutParams> {
                            leftMargin = 16.dp
                            rightMargin = 16.dp
                        }
                    }
                }
                spaceCoverAdapter.bindData(true, cardList)
                // The pager position is kept across reloads. If that position is outside the new
                // list, for example with an empty list, the selection becomes null and
                // onSelectedCardChanged does nothing.
                this.selectedCard = cardList.getOrNull(binding.viewPager.currentItem)
            }
    }
}
