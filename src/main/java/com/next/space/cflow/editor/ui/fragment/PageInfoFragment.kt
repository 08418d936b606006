/*
 * Shows an information screen for one block whose uuid comes in as a fragment argument. It covers
 * authorship and dates, content or collection statistics, share settings with view statistics, and
 * collaborators. onViewCreated wires the back button and then reads the block from the local
 * database. Once the block is stored in pageBlock, each load method starts its own lifecycle-bound
 * Rx stream and fills one section binding on the main thread. Some views are written by more than
 * one stream: the share comment count comes from either content statistics or the table branch,
 * and the SEO label is set twice.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.LinkClickMovementMethod
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.text.buildSpannedString
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromGroupDTO
import com.next.space.cflow.arch.drawable.fromWorkspace
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.span.PlaceHolderSpan
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.PageShareState
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentPageInfoBinding
import com.next.space.cflow.editor.databinding.LayoutPageInfoBasicBinding
import com.next.space.cflow.editor.databinding.LayoutPageInfoCollectionStatisticBinding
import com.next.space.cflow.editor.databinding.LayoutPageInfoContentStatisticBinding
import com.next.space.cflow.editor.databinding.LayoutPageInfoCooperationBinding
import com.next.space.cflow.editor.databinding.LayoutPageInfoShareStatisticBinding
import com.next.space.cflow.editor.permission.CooperationType
import com.next.space.cflow.editor.permission.searchPermissionList
import com.next.space.cflow.editor.permission.showShareDialog
import com.next.space.cflow.editor.ui.widget.spans.RuntimeIconSpan
import com.next.space.cflow.editor.ui.widget.spans.UserSpan
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.service.SpService
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.apache.commons.lang3.time.FastDateFormat

/**
 * Each section layout has its own binding, and the load methods write only into those. pageBlock
 * is the one piece of state they share, so every load method depends on loadData having assigned
 * it first.
 */
class PageInfoFragment : BaseFragment<Unit>(R.layout.fragment_page_info) {

    companion object {

        private const val KEY_UUID = "uuid"

        /**
         * Stores the uuid under KEY_UUID, which is the same key pageId reads back through
         * bindExtra.
         */
        fun newInstance(uuid: String) = PageInfoFragment().apply { putExtra(KEY_UUID, uuid) }
    }

    /**
     * Falls back to an empty string when the argument is missing. loadData checks for that case
     * and leaves the screen instead of querying.
     */
    private val pageId by bindExtra<String>(KEY_UUID, "")

    /**
     * The root binding and each section binding are created by the viewBinding delegate through
     * their own binder, with emptyVbCallback passed as the callback.
     */
    private val binding: FragmentPageInfoBinding by viewBinding(
        PageInfoFragmentViewBinder(),
        emptyVbCallback()
    )

    private val bindingBasic: LayoutPageInfoBasicBinding by viewBinding(
        PageInfoFragmentBasicBinder(),
        emptyVbCallback()
    )

    private val bindingContent: LayoutPageInfoContentStatisticBinding by viewBinding(
        PageInfoFragmentContentStatisticBinder(),
        emptyVbCallback()
    )

    private val bindingCollection: LayoutPageInfoCollectionStatisticBinding by viewBinding(
        PageInfoFragmentCollectionStatisticBinder(),
        emptyVbCallback()
    )

    private val bindingShare: LayoutPageInfoShareStatisticBinding by viewBinding(
        PageInfoFragmentShareStatisticBinder(),
        emptyVbCallback()
    )

    private val bindingCooperation: LayoutPageInfoCooperationBinding by viewBinding(
        PageInfoFragmentCooperationBinder(),
        emptyVbCallback()
    )

    /**
     * Assigned only inside the loadData subscriber, right before any load method runs. Calling a
     * load method earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var pageBlock: BlockDTO

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back button is wired before loading starts, so it works while the database read is
        // still pending.
        initView()
        loadData()
    }

    private fun navigationUp() {
        // If no safe nav controller is found, the call does nothing and the fragment stays on
        // screen.
        findSafeNavController()?.navigationUp()
    }

    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener {
            navigationUp()
        }
    }

    private fun loadData() {
        if (pageId.isEmpty()) {
            navigationUp()
            return
        }
        // onErrorComplete turns a failed read into an empty result, and defaultIfEmpty then emits
        // a fresh BlockDTO. This means errors and missing rows both arrive as a value, and the
        // uuid check below decides what happens to them.
        BlockRepository.getNoteInDb(pageId)
            .onErrorComplete()
            .defaultIfEmpty(BlockDTO())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // A block whose uuid differs from pageId, such as the default substitute, closes
                // the screen. That keeps pageBlock unassigned and stops every section load.
                if (it.uuid != pageId) {
                    navigationUp()
                    return@subscribe
                }
                pageBlock = it
                loadBasicInfo()
                // Table types fill the collection section, MIND_MAP and MIND_MAP_PAGE fill no
                // statistics section, and every other type fills the content section. Share and
                // cooperation info load for all types.
                if (pageBlock.type.isTable()) {
                    loadCollectionStatisticsInfo()
                } else if (pageBlock.type != BlockType.MIND_MAP && pageBlock.type != BlockType.MIND_MAP_PAGE) {
                    loadContentStatisticsInfo()
                }

                loadShareInfo()

                loadCooperationInfo()
            }
    }

    /**
     * Creator and last editor are fetched separately; an absent createdBy or updatedBy is passed
     * as an empty id. These two subscriptions are bound to the lifecycle, like the other
     * loads.
     */
    private fun loadBasicInfo() {
        UserProvider.getInstance()
            .getUser(pageBlock.createdBy ?: "")
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // Each emission replaces the text with one bullet character that carries a
                // UserSpan, which draws the user's icon and name in place of that character.
                bindingBasic.pageEditor.text = buildSpannedString {
                    append(
                        "\u2023",
                        UserSpan(
                            it,
                            bindingBasic.pageEditor,
                            UserSpan.Style.ICON_NAME
                        ),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        // Formatted with FastDateFormat's default instance, so the output follows the default
        // locale's pattern.
        bindingBasic.pageCreateTime.text =
            FastDateFormat.getInstance().format(pageBlock.createdAt)
        UserProvider.getInstance()
            .getUser(pageBlock.updatedBy ?: "")
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                bindingBasic.pageLatestEditor.text = buildSpannedString {
                    append(
                        "\u2023",
                        UserSpan(
                            it,
                            bindingBasic.pageLatestEditor,
                            UserSpan.Style.ICON_NAME
                        ),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        bindingBasic.pageUpdateTime.text =
            FastDateFormat.getInstance().format(pageBlock.updatedAt)
    }

    /**
     * Builds the TextView text as an optional plain prefix followed by text wrapped in a click
     * span. Only the span part reacts to taps.
     */
    private fun setHighlightClickText(
        tv: TextView,
        text: String,
        preContent: CharSequence? = null,
        clickListener: View.OnClickListener
    ) {
        tv.text = buildSpannedString {
            if (preContent != null) append(preContent)
            append(
                text,
                PageInfoFragmentHighlightClickSpan(clickListener, this@PageInfoFragment),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Without this movement method, taps on the span would not reach the click listener.
        tv.movementMethod = LinkClickMovementMethod.getInstance()
    }

    /**
     * For example, version 5 gives a prefix from the formatted string resource with 5 filled in,
     * then a space, then a clickable label. The label opens the snapshots screen for this page.
     */
    private fun setHistoryVersion(version: Int) {
        setHighlightClickText(
            tv = bindingBasic.pageHistoryVersion,
            preContent = getApplicationContext().getString(
                com.next.space.cflow.resources.R.string.pageinfofragment_1685453620265_2,
                version
            ) + " ",
            text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.pageinfofragment_1685453620265_1),
            clickListener = View.OnClickListener {
                // Passes pageId under the "uuid" extra so the snapshots screen knows which page to
                // show.
                DRouter.build("/editor/SnapshotsActivity")
                    .putExtra("uuid", pageId)
                    .start()
            }
        )
    }

    /**
     * Shared by the content and collection sections, which both open the same help page from their
     * help icons.
     */
    private fun showContentHelp() {
        EditorProvider.getInstance().showUrl(
            requireContext(),
            "https://help.example/share/page-info-content"
        )
    }

    /**
     * Called only for blocks that are neither tables nor mind maps. It also writes the comment
     * count into the share section, because tables get that number from fillShareGroup instead.
     */
    private fun loadContentStatisticsInfo() {
        bindingContent.ivContentHelp.run {
            visibility = View.VISIBLE

            // Throttled clicks keep rapid taps from opening several help pages at once.
            clicksThrottle()
                .subscribe {
                    showContentHelp()
                }
        }

        // Folders have no word count, so their word count row is hidden rather than left showing
        // its layout default.
        if (pageBlock.type != BlockType.Folder) {
            BlockRepository.getPageWordCount(pageBlock)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this)
                .subscribe {
                    // Only the first element of the returned pair is displayed.
                    bindingContent.tvWordCount.text = it.first.toString()
                }
        } else {
            bindingContent.itemWordCount.makeGone()
        }

        // Runs on the io scheduler and is observed with delayed errors. Any values already queued
        // are delivered before an error arrives.
        BlockRepository.getPageContentStatistics(pageBlock)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe {
                bindingContent.tvSubPageCount.text = it.subPageCount.toString()
                bindingContent.tvFileCount.text =
                    getString(com.next.space.cflow.resources.R.string.file_count_and_storage, it.fileCount, it.totalFileSize)
                // Content statistics also carry the comment count, which is shown in the share
                // section.
                bindingShare.tvCommentCount.text = it.commentCount.toString()
            }
    }

    /**
     * Called only for table blocks. It reads the table by pageId and shows record, view, property
     * and file counts.
     */
    private fun loadCollectionStatisticsInfo() {
        bindingCollection.ivContentHelp.run {
            visibility = View.VISIBLE

            clicksThrottle()
                .subscribe {
                    showContentHelp()
                }
        }

        // The mapper turns the table into a pair, which the subscriber destructures into the table
        // value and its file count.
        TableRepository.getTableInDb(pageId)
            .map(PageInfoFragmentFileCountMapper)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                val (vo, file) = it
                // A missing subNodes, views or schema list shows "0" instead of being blank. For
                // example, a null views list gives a view count of "0".
                bindingCollection.tvRecordsCount.text = vo.tableBlock.subNodes?.size?.toString()
                    ?: "0"
                bindingCollection.tvViewCount.text = vo.tableBlock.views?.size?.toString() ?: "0"
                bindingCollection.tvPropertyCount.text =
                    vo.tableBlock.data?.schema?.size?.toString() ?: "0"
                bindingCollection.tvFileCount.text = file.toString()
            }
    }

    private fun loadShareInfo() {
        BlockRepository.getPageShareState(pageBlock)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // When sharing is disabled, the whole share section is hidden and fillShareGroup
                // is never reached. That leaves its statistics and tip views untouched.
                if (it.enable) {
                    fillShareGroup(it)
                } else {
                    bindingShare.root.makeGone()
                }
            }
    }

    private fun fillShareGroup(shareState: PageShareState) {
        // Enabled sharing shows a fixed label, then " | ", then a label that depends on
        // needPassword. loadShareInfo calls this only when enable is true.
        bindingShare.tvShareState.text = if (shareState.enable)
            "${
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.pageinfofragment_1685453620265_3)
            } | ${
                if (shareState.needPassword) getApplicationContext().getString(
                    com.next.space.cflow.resources.R.string.pageinfofragment_1685453620265_4
                ) else getApplicationContext().getString(com.next.space.cflow.resources.R.string.pageinfofragment_1685453620265_5)
            }"
        else
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.formsharedialog_kt_str_3)

        // The manage link opens the share dialog inside this fragment's child fragment manager, so
        // the dialog belongs to this screen.
        setHighlightClickText(
            bindingShare.tvManageShare,
            text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.pageinfofragment_1685453620261_0),
            clickListener = View.OnClickListener {
                showShareDialog(pageId, childFragmentManager)
            }
        )

        bindingShare.groupShareDetail.run {
            visibility = if (shareState.enable) View.VISIBLE else View.GONE
        }
        if (shareState.enable) {
            // COMMENTER shows the commenter role name, and any other role shows the reader role
            // name.
            bindingShare.tvShareAccessState.text =
                getApplicationContext().getString(
                    com.next.space.cflow.resources.R.string.pageinfofragment_1685453620265_7,
                    if (shareState.role == PermissionDTO.PermissionRole.COMMENTER)
                        getString(com.next.space.cflow.resources.R.string.user_role_name_commenter)
                    else
                        getString(com.next.space.cflow.resources.R.string.user_role_name_reader)
                )
            bindingShare.tvShareCopyState.text =
                if (shareState.duplicate) getApplicationContext().getString(
                    com.next.space.cflow.resources.R.string.pageinfofragment_1685453620265_8
                ) else getApplicationContext().getString(com.next.space.cflow.resources.R.string.pageinfofragment_1685453620265_9)
            bindingShare.tvShareSelectionCopyState.text =
                if (shareState.selectionCopy) getString(com.next.space.cflow.resources.R.string.select_copy_allowed)
                else getString(com.next.space.cflow.resources.R.string.select_copy_disallow)
            bindingShare.tvShareDownloadState.text =
                if (shareState.download) getString(com.next.space.cflow.resources.R.string.download_and_print_allowed)
                else getString(com.next.space.cflow.resources.R.string.download_and_print_disallow)
            // This first value comes from the share state. The network statistics below overwrite
            // it with SEOStatus when they arrive.
            bindingShare.tvSeoState.text =
                if (shareState.seo) getApplicationContext().getString(
                    com.next.space.cflow.resources.R.string.pageinfofragment_1685453620266_10
                ) else getApplicationContext().getString(
                    com.next.space.cflow.resources.R.string.pageinfofragment_1685453620266_11
                )
        }

        bindingShare.ivContentHelp.run {
            visibility = View.VISIBLE

            clicksThrottle()
                .subscribe {
                    EditorProvider.getInstance().showUrl(
                        requireContext(),
                        "https://help.example/share/page-info-share"
                    )
                }
        }

        // The tip stays hidden once the stored flag is true. The flag defaults to false, so the
        // tip shows until the user closes it.
        bindingShare.tipsForStartRecordTime.run {
            visibility = if (SpService.getBoolean("page_info_share_record_time_tip_close", false))
                View.GONE
            else
                View.VISIBLE
        }
        // Closing hides the tip right away and saves the flag, so it stays hidden on later visits.
        bindingShare.ivCloseTip.clicksThrottle()
            .subscribe {
                bindingShare.tipsForStartRecordTime.makeGone()

                SpService.putBoolean("page_info_share_record_time_tip_close", true)
            }

        // Network statistics fill the view, user, copy and subscription counts. They also rebuild
        // the history version link on each emission.
        BlockRepository.getPageStatisticInfoFromNet(pageId)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                bindingShare.tvViewCount.text = it.totalViewNum.toString()
                bindingShare.tvViewUserCount.text = it.userViewNum.toString()
                bindingShare.tvCopyCount.text = it.copyNum.toString()
                bindingShare.tvViewCurrentSubscriptionCount.text =
                    it.currentSubscribedNum.toString()
                bindingShare.tvViewTotalSubscriptionCount.text =
                    it.totalSubscribedNum.toString()
                bindingShare.tvSubscriptionState.text = if (it.subscribeStatus)
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.subscribe_status_open)
                else
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.subscribe_status_close)
                bindingShare.tvSeoState.text = if (it.SEOStatus) getApplicationContext().getString(
                    com.next.space.cflow.resources.R.string.pageinfofragment_1685453620266_10
                )
                else getApplicationContext().getString(com.next.space.cflow.resources.R.string.pageinfofragment_1685453620266_11)
                setHistoryVersion(it.historyNum)
            }

        // Tables skip loadContentStatisticsInfo, so their comment count is fetched here to fill
        // the same view.
        if (pageBlock.type.isTable()) {
            BlockRepository.getPageContentStatistics(pageBlock)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this)
                .subscribe {
                    bindingShare.tvCommentCount.text = it.commentCount.toString()
                }
        }
    }

    /**
     * Fetches the page's permission list and splits it into the non-guest members section and the
     * guest (outer) members section.
     */
    private fun loadCooperationInfo() {
        searchPermissionList(pageId, "")
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // For example, permissions [USER a, USER b (guest), GROUP g, SPACE s] group into
                // USER [a, b], GROUP [g] and SPACE [s].
                val types = it.groupBy { permission -> permission.type }

                val userPermissions = types[PermissionDTO.PermissionType.USER].orEmpty()
                val guestPermissions = userPermissions.filter { permission -> permission.isGuest }
                val userOnlyPermissions =
                    userPermissions.filter { permission -> !permission.isGuest }
                val groupPermissions = types[PermissionDTO.PermissionType.GROUP].toMutableListOrCast()
                // SPACE entries are inserted at index 0, so spaces are listed before groups. In
                // the example above the result is [s, g].
                types[PermissionDTO.PermissionType.SPACE]?.let { list -> groupPermissions.addAll(0, list) }

                // With no permissions of these kinds, the section is left exactly as the layout
                // defines it, including the help icon and manage links.
                if (userOnlyPermissions.isEmpty() && guestPermissions.isEmpty() && groupPermissions.isEmpty()) {
                    return@subscribe
                }

                //cooperation help
                bindingCooperation.ivContentHelp.run {
                    visibility = View.VISIBLE

                    clicksThrottle()
                        .subscribe(PageInfoFragmentSharePageClick(this@PageInfoFragment))
                }

                //space members
                if (userOnlyPermissions.isEmpty() && groupPermissions.isEmpty()) {
                    // Hidden only when there are no non-guest users and no groups or spaces. A
                    // page shared only with guests still shows the outer members section.
                    bindingCooperation.groupSpaceMembers.makeGone()
                } else {
                    bindingCooperation.groupSpaceMembers.makeVisible()

                    val text = buildSpannedString {

                        userOnlyPermissions.forEach { info ->
                            val user = info.userEntity ?: return@forEach

                            // Each user adds a bullet carrying a UserSpan followed by an 8dp
                            // placeholder space. Entries without a userEntity are skipped and add
                            // nothing.
                            append(
                                "\u2023",
                                UserSpan(
                                    user,
                                    bindingCooperation.tvSpaceMembers,
                                    UserSpan.Style.ICON_NAME
                                ),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            append(
                                " ",
                                PlaceHolderSpan(getDp(8), getDp(8)),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }

                        //delete tail one space char which add in foreach loop
                        if (isNotEmpty()) {
                            delete(length - 1, length)
                        }

                        if (groupPermissions.isNotEmpty()) {

                            // A line break is added only when some users were already written, so
                            // groups start on their own line below them.
                            if (isNotEmpty()) appendLine()

                            // A permission with a spaceEntity gets the workspace icon; any other
                            // permission gets the icon built from its groupEntity.
                            groupPermissions.forEach group@{ info ->
                                val icon = info.spaceEntity?.let { space -> MixedIconDrawable.fromWorkspace(space) }
                                    ?: MixedIconDrawable.fromGroupDTO(info.groupEntity)

                                append(
                                    "\u2023",
                                    RuntimeIconSpan(
                                        bindingCooperation.tvSpaceMembers,
                                        icon
                                    ),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )

                                info.spaceEntity?.permissions
                                // Spaces count the entries in userMap, and groups count
                                // groupEntity's userIds. A missing map or list counts as 0.
                                val n = if (info.type == PermissionDTO.PermissionType.SPACE) {
                                    info.userMap?.size ?: 0
                                } else {
                                    info.groupEntity?.userIds?.size ?: 0
                                }
                                // For example, a group named Design with 3 userIds appends
                                // "Design(" plus the person_count string formatted with "3" plus
                                // ")". A null display name becomes empty.
                                append("${info.getDisplayName() ?: ""}(${getString(com.next.space.cflow.resources.R.string.person_count, n.toString())})")

                                append(
                                    " ",
                                    PlaceHolderSpan(getDp(8), getDp(8)),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }

                        }

                    }
                    bindingCooperation.tvSpaceMembers.text = text
                }
                // The manage link is set whether or not the members group is visible, and its
                // click opens the share dialog.
                setHighlightClickText(
                    bindingCooperation.tvSpaceMemberManage,
                    text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.pageinfofragment_1685453620266_12),
                    clickListener = View.OnClickListener {
                        showShareDialog(pageId, childFragmentManager)
                    }
                )

                //outer members
                if (guestPermissions.isNotEmpty() == true) {
                    // Guests use the same bullet, UserSpan and placeholder layout as members,
                    // written into tvOuterMembers.
                    bindingCooperation.groupOuterMembers.makeVisible()

                    val text = buildSpannedString {

                        guestPermissions?.forEach { info ->
                            val user = info.userEntity ?: return@forEach

                            append(
                                "\u2023",
                                UserSpan(
                                    user,
                                    bindingCooperation.tvOuterMembers,
                                    UserSpan.Style.ICON_NAME
                                ),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            append(
                                " ",
                                PlaceHolderSpan(getDp(8), getDp(8)),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }

                        //delete tail one space char which add in foreach loop
                        if (isNotEmpty()) {
                            delete(length - 1, length)
                        }

                    }
                    bindingCooperation.tvOuterMembers.text = text
                } else {
                    bindingCooperation.groupOuterMembers.makeGone()
                }

                // As with the members link, this is set regardless of the outer members group's
                // visibility and opens the same share dialog.
                setHighlightClickText(
                    bindingCooperation.tvOuterMemberManage,
                    text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.pageinfofragment_1685957475516_0),
                    clickListener = View.OnClickListener {
                        showShareDialog(pageId, childFragmentManager)
                    }
                )
            }
        val type = CooperationType.PERMISSION
    }
}
