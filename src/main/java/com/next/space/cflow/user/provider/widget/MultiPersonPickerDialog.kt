/*
 * Shows a bottom sheet where the user picks several people from the selected workspace's members
 * and returns their ids when Done is tapped. The picked ids live in an ordered set; each one also
 * gets a chip view that is attached to both the constraint container and its Flow helper, with a
 * trailing text field that stays last. Typing in that field reloads the member list with a keyword
 * filter, and backspace on an empty field removes the newest chip. The list's item clicks add
 * people, and each chip's delete button removes them.
 */
package com.next.space.cflow.user.provider.widget

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams

import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.base.databinding.DialogMultiPersonPickerBinding
import com.next.space.cflow.base.databinding.LayoutItemPersonWithDelBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.provider.matchByKeywords
import com.next.space.cflow.user.provider.model.UserPermission
import com.next.space.cflow.arch.utils.PinyinComparator
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import skin.support.content.res.SkinCompatResources

/**
 * 多人选择弹窗，完成时返回选中的用户 id 列表
 */
class MultiPersonPickerDialog(initUserIds: List<String>, val showWorkSpace: Boolean = false) :
    BaseBottomDialogFragment<Any>(com.next.space.cflow.base.R.layout.dialog_multi_person_picker) {

    /** The system restores a shown picker without its caller's result handler (a recreated activity): it closes. */
    constructor() : this(emptyList())

    companion object {
        const val WORKSPACE_ID = "workspace"
        // Fixed height of each candidate row in the list, applied in onCreateBinding.
        val ITEM_HEIGHT = getDp(38)
        val PERSON_VIEW_CONTENT_GAP_LARGE = getDp(8)
        val PERSON_VIEW_TEXT_SIZE_LARGE = applicationContext.resources.getDimension(com.next.space.cflow.resources.R.dimen.C1_15px_regular)

        // Pseudo-entry with the uuid "workspace", put at the top of the list when showWorkSpace is
        // true; onBindHolder recognises it by identity, not by uuid.
        val WORKSPACE_ITEM = UserPermission(UserDTO().apply { uuid = WORKSPACE_ID }, false)
    }

    private val binding by viewBinding<DialogMultiPersonPickerBinding>()

    private val adapter = PersonAdapter()

    /**
     * Builds an editable set from the caller's ids by a Gson round trip. toMutableSet keeps
     * insertion order and drops duplicates, so ["a","b","a"] becomes {a, b}; the order is what
     * deleteLastPerson and onDone depend on.
     */
    private val userIdList: MutableSet<String> =
        GsonFactory.createGson(false, false).let { gson ->
            gson.fromJson<List<String>>(
                gson.toJson(initUserIds), object : TypeToken<List<String>>() {}.type).toMutableSet()
        }

    /**
     * Maps each user id to the generated view id of its chip, so backspace can find the chip to
     * remove.
     */
    private val personViewIds: MutableMap<String, Int> = mutableMapOf()

    /**
     * Holds the current member query, so a new search or destroying the view cancels the older
     * one.
     */
    private var loadDisposable: Disposable? = null

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
        initView()
        loadData()
    }

    override fun onDestroyView() {
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }

    private fun initView() {
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter

        binding.title.rightButton.clicksThrottle().subscribe {
            onDone()
        }

        binding.title.leftButton.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }

        // Tapping a row adds that member; addPerson ignores members who are already picked.
        adapter.setOnItemClickListener { _, _, _, _, p ->
            addPerson(p.userDTO.uuid)
        }

        // Blank ids get no chip, but they stay in the set that onDone returns.
        userIdList.asSequence()
            .filter { it.isNotEmpty() }
            .forEach {
                addSelectedPersonView(binding.flowContainer, binding.flow, it)
            }
        // The text field goes in after every starting chip, so it starts as the last item of the
        // Flow; the 80dp minimum width keeps room to type next to the chips.
        binding.flowContainer.addView(currentEditText)
        binding.flow.addView(currentEditText)
        currentEditText.updateLayoutParams<ConstraintLayout.LayoutParams> {
            matchConstraintMinWidth = getDp(80)
        }
        currentEditText.requestFocus()
    }

    private fun addPerson(uuid: String?) {
        if (uuid.isNullOrEmpty()) return
        // The set's add returns false for a duplicate, which stops a second chip for the same
        // person; the search text is cleared only when someone new is added.
        if (!userIdList.add(uuid)) return
        currentEditText.text.clear()
        addSelectedPersonView(binding.flowContainer, binding.flow, uuid)
    }

    /**
     * 删除输入框前最后一位人物，如果成功删除返回 true
     */
    private fun deleteLastPerson(): Boolean {
        if (userIdList.isEmpty()) return false
        // With the insertion-ordered set, last() is the most recently added id, which matches the
        // chip just before the text field.
        val lastId = userIdList.last()
        userIdList.remove(lastId)
        // Returns false if the id has no recorded chip, even though the id has already been
        // dropped from the set.
        val id = personViewIds.remove(lastId) ?: return false
        val personView = binding.flowContainer.getViewById(id) ?: return false

        binding.flowContainer.removeView(personView)
        binding.flow.removeView(personView)
        return true
    }

    /**
     * 用户的删除按钮动画没做
     */
    private fun addSelectedPersonView(parent: ConstraintLayout, flow: Flow, userId: String) {
        val binding = LayoutItemPersonWithDelBinding.inflate(parent.layoutInflater, parent, false)
        // The second argument flags the workspace pseudo-entry.
        binding.personView.setUserId(userId, userId == WORKSPACE_ID)

        binding.btnDelete.clicksThrottle().subscribe {
            userIdList.remove(userId)
            // 视图同时挂在 flow 和 parent 上，两处都要移除
            flow.removeView(binding.root)
            parent.removeView(binding.root)
        }
        // Flow refers to its children by view id, so each chip needs its own id before it is added
        // to the Flow.
        binding.root.id = View.generateViewId()
        parent.addView(binding.root)

        // Taking the text field out of the Flow and adding it back after the new chip keeps it as
        // the last item in the row.
        flow.removeView(currentEditText) // 添加 view 前，先脱钩；
        flow.addView(binding.root)
        flow.addView(currentEditText)
        personViewIds[userId] = binding.root.id
    }

    private val currentEditText by lazy {
        EditText(context).apply {
            setTextColor(SkinCompatResources.getColor(context, com.next.space.cflow.resources.R.color.text_color_1))
            setSingleLine(true)
            textSize = 15f
            background = null
            gravity = Gravity.CENTER_VERTICAL
            id = View.generateViewId()
            // Skips the empty starting text and waits 500ms after the last keystroke, so typing
            // "ab" quickly runs only one search for "ab".
            textChanges().skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    loadData(it.toString())
                }
            // Returning true consumes the backspace only when a chip was removed; otherwise the
            // key is left to the field's normal handling.
            setOnKeyListener { v, keyCode, event ->
                if (text.isEmpty() && keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN)
                    deleteLastPerson() else false
            }
        }
    }

    private fun loadData(search: String? = null) {
        // Disposes of any earlier subscription first, so results from an older keyword cannot
        // overwrite newer ones.
        loadDisposable?.dispose()
        loadDisposable = UserProvider.instance.selectWorkspace
            .flatMap {
                // With no workspace uuid the stream emits nothing for that emission, and the list
                // is left as it was.
                it.uuid?.let {
                    UserProvider.instance.subscriptionData(it)
                        .map { it.toMutableList() }
                        .map {
                            if (!search.isNullOrEmpty()) {
                                // Works on a mutable copy, so filtering and the later insert do
                                // not touch the provider's emitted list.
                                it.retainAll { p ->
                                    p.userDTO.matchByKeywords(search, true)
                                }
                                it
                            } else it
                        }
                        .map {
                            // Sorts members by display name with PinyinComparator before the
                            // optional workspace entry is put in front.
                            it.sortWith { o1, o2 ->
                                PinyinComparator.compare(
                                    o1.userDTO.displayName.generalName,
                                    o2.userDTO.displayName.generalName)
                            }
                            it
                        }
                        .map {
                            if (showWorkSpace) it.add(0, WORKSPACE_ITEM)
                            it
                        }
                } ?: Observable.empty()
            }
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorIgnoreNetFilter
                )
            )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { members ->
                adapter.bindData(true, members)
            }
    }

    private fun onDone() {
        // The result keeps the order in which people were added.
        setComponentResult(userIdList.toList())
        dismissAllowingStateLoss()
    }

    class PersonAdapter : XXFRecyclerAdapter<LayoutItemPersonWithDelBinding, UserPermission>() {
        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            // Stable ids come from the uuid's hash, and a null uuid or item gives 0.
            return (getItem(position)?.userDTO?.uuid?.hashCode() ?: 0).toLong()
        }
    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): LayoutItemPersonWithDelBinding {
            return LayoutItemPersonWithDelBinding.inflate(viewGroup.layoutInflater, viewGroup, false).apply {
                // Rows in the list reuse the chip layout with a larger gap and text size, a
                // single-line name and the delete button hidden.
                personView.setContentGap(PERSON_VIEW_CONTENT_GAP_LARGE)
                personView.setNameSingleLine(true)
                personView.setNameTextSize(PERSON_VIEW_TEXT_SIZE_LARGE)
                btnDelete.makeGone()
                root.layoutParams.height = ITEM_HEIGHT
                root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        override fun onBindHolder(holder: XXFViewHolder<LayoutItemPersonWithDelBinding, UserPermission>?, item: UserPermission?, index: Int) {
            holder?.binding?.apply {
                if (item != null) {
                    personView.setUserId(item.userDTO.uuid, item === WORKSPACE_ITEM)
                    // The guest badge shows only for members whose isGuests is true.
                    isGuest.isGone = !item.isGuests
                }
            }
        }
    }
}
