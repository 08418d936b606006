/*
 * Shows the user's workspaces in a searchable list and hands the tapped workspace back as this
 * fragment's result. After the view is created, the listeners are wired and a first load runs.
 * Each edit of the search text, and each tap on the clear button, reloads every workspace from
 * UserProvider, keeps those whose title contains the search text, and rebinds the adapter on the
 * main thread. Each load disposes the previous one, so only the newest query's result reaches the
 * list.
 */
package com.next.space.cflow.cloud.ui.dialog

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
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.arch.widget.updateNavigationState
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.AdapterItemWorkspaceSimpleBinding
import com.next.space.cflow.editor.databinding.FragmentWorkspaceSelectBinding
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class ImportFileSelectWorkspaceFragment : BaseFragment<BlockDTO>(R.layout.fragment_workspace_select) {
    /**
     * The delegate binds the inflated layout view, so the binding is usable only while the
     * fragment has a view.
     */
    private val binding: FragmentWorkspaceSelectBinding by viewBinding(FragmentWorkspaceSelectBinding::bind)

    private val adapter: WorkspaceAdapter by lazy { WorkspaceAdapter() }

    /**
     * Holds the current load so the next load can cancel it before an older, slower result
     * overwrites a newer filter.
     */
    private var loadDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                findNavController().navigationUp()
            }
        })
        binding.recyclerView.adapter = adapter
        // Taps on rows with no item are ignored; a real item becomes the BlockDTO result of this
        // fragment.
        adapter.setOnItemClickListener { _, _, _, _, item ->
            if (item != null) {
                setComponentResult(item)
            }
        }
        binding.tvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The clear button is visible only while the search box holds text.
                binding.btnEditClear.visibility = if (!TextUtils.isEmpty(editable)) View.VISIBLE else View.GONE
                loadData()
            }
        })

        // Setting empty text fires afterTextChanged, which already reloads; the explicit call
        // below then disposes that load and starts another with the same empty filter.
        binding.btnEditClear.setOnClickListener {
            binding.tvSearch.setText("")
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // The title bar's navigation state is refreshed only when this fragment is hosted by a
        // navigation controller.
        if (isInNavController()) {
            binding.titleBar.updateNavigationState(findNavController())
        }
    }

    private fun loadData() {
        // An empty filter turns off filtering below, so every workspace is listed.
        val filter = if (TextUtils.isEmpty(binding.tvSearch.text)) "" else binding.tvSearch.text.toString()
        loadDisposable?.dispose()
        // Errors are shown centred through the UI error handler, the subscription is tied to this
        // fragment's lifecycle, and every result replaces the adapter's data.
        loadDisposable = UserProvider.getInstance().getAllWorkspace()
            .map { list ->
                if (filter.isNotEmpty()) {
                    // The match is case-sensitive and workspaces with a null title are dropped;
                    // for example, filter "Dev" keeps "Dev Team" but drops "dev notes".
                    list.filter { blockDTO: BlockDTO -> blockDTO.title?.contains(filter) == true }
                } else {
                    list
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { value ->
                adapter.bindData(true, value)
            }
    }

    /**
     * Each row shows one workspace's icon and title.
     */
    inner class WorkspaceAdapter
        : XXFRecyclerAdapter<AdapterItemWorkspaceSimpleBinding, BlockDTO>() {

        override fun onCreateBinding(
            inflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int
        ): AdapterItemWorkspaceSimpleBinding {
            return AdapterItemWorkspaceSimpleBinding.inflate(inflater, parent, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<AdapterItemWorkspaceSimpleBinding?, BlockDTO>?,
            item: BlockDTO,
            index: Int
        ) {
            // Rows whose holder or binding is missing are left unbound.
            if (holder == null || holder.binding == null) {
                return
            }
            holder.binding!!.userIcon.setWorkspace(item)
            holder.binding!!.spaceNameTv.text = item.title
        }

    }

}
