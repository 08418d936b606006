/*
 * A bottom-sheet dialog lists workspaces, narrows them by a search box and optionally by free
 * plan, and returns the tapped workspace as its result before closing. onViewCreated wires the
 * listeners and then loads once. Each later text change reloads the full list from UserProvider,
 * filters it inside the stream and hands the outcome to the inner adapter on the main thread. The
 * "user_space" flag set by newInstance is read again on every load.
 */
package com.next.space.cflow.user.ui.bind.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import by.kirich1409.viewbindingdelegate.viewBinding

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.widget.updateNavigationState
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FragmentWorkspaceListBinding
import com.next.space.cflow.user.databinding.ItemWorkspaceBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isFree
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class SelectWorkspaceFragment : BaseBottomDialogFragment<BlockDTO>(R.layout.fragment_workspace_list) {
    private val binding: FragmentWorkspaceListBinding by viewBinding(FragmentWorkspaceListBinding::bind)
    override val sheetStyle: SheetStyle = SheetStyle.FORM_SHEET(fullHeight = false)
    private val adapter = WorkspaceAdapter()

    companion object {
        // The flag is stored under "user_space", the key loadData reads. A fragment built without
        // this factory has no arguments, so it falls back to false and shows every workspace.
        fun newInstance(isFindUserSpace: Boolean): SelectWorkspaceFragment {
            return SelectWorkspaceFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("user_space", isFindUserSpace)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                dismiss()
            }

        })
        binding.recyclerView.adapter = adapter
        // A null item is ignored. Otherwise the workspace is set as the component result first,
        // and only then is the sheet dismissed.
        adapter.setOnItemClickListener { adapter, holder, view, index, item ->
            if (item != null) {
                setComponentResult(item)
                dismiss()
            }
        }
        binding.tvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit triggers a full reload, including the clearing done by btnEditClear.
                binding.btnEditClear.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                loadData()
            }

        })
        binding.btnEditClear.setOnClickListener {
            // setText("") also fires afterTextChanged, so the watcher hides the clear button and
            // reloads in addition to the call below.
            binding.tvSearch.setText("")
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // findNavController is only called when the fragment is hosted in a navigation controller.
        if (isInNavController()) {
            binding.titleBar.updateNavigationState(findNavController())
        }
    }

    private fun loadData() {
        // Null or empty text becomes "", which skips the keyword filter below.
        val keyword = if (TextUtils.isEmpty(binding.tvSearch.text)) ""
        else binding.tvSearch.text.toString()
        val isFindUserSpace = arguments?.getBoolean("user_space", false) ?: false
        UserProvider.getInstance().getAllWorkspace()
            .map { list ->
                var targetList = list
                // The free-plan filter runs before the keyword filter, so the search only ever
                // narrows the free subset.
                if (isFindUserSpace) {
                    targetList = list.filter { it.planType.isFree }
                }
                if (keyword.isNotEmpty()) {
                    // The match is a case-sensitive substring test. For example, "Doc" keeps
                    // "Docs" but not "docs". Workspaces with a null title are dropped whenever a
                    // keyword is set.
                    targetList = targetList.filter { it.title?.contains(keyword) == true }
                }
                targetList
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                adapter.bindData(true, it)
            }
    }

    inner class WorkspaceAdapter : XXFRecyclerAdapter<ItemWorkspaceBinding, BlockDTO>() {

        override fun onCreateBinding(
            inflater: LayoutInflater?,
            viewGroup: ViewGroup?,
            viewType: Int
        ): ItemWorkspaceBinding {
            return ItemWorkspaceBinding.inflate(inflater!!, viewGroup, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<ItemWorkspaceBinding, BlockDTO>?,
            item: BlockDTO?,
            index: Int
        ) {
            if (holder?.binding == null) {
                return
            }
            // The null check above covers only the binding. The item is force-unwrapped, so a null
            // item throws here.
            holder.binding!!.userIcon.setWorkspace(item!!)
            holder.binding!!.spaceNameTv.text = item.title

        }
    }
}
