package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.span.SpanClickListener
import android.view.View
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.pageContainAiContent
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.getApplicationContext
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.collections.getOrNull

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild, View.OnLayoutChangeListener, ChangeFontHost,
    TableMenuListener {

    internal var parentType: BlockType? = null

    /**
     * 页面宽度
     */
    private var fixPageWidth = false

    /**
     * 是否显示目录
     * */
    private var showDirectoryMenu: Boolean = false

    private var templatePages: MutableList<BlockDTO>? = null

    /**
     *  表格 Schema 列表
     * */
    private var propertyList: MutableList<TableProperty>? = null

    /**
     *  是否显示隐藏属性
     * */
    private var showHideProperty = false

    private var subscribe: Disposable? = null;

    /**
     *
     * @param parentBlock 本Page的父，主要是用在判断 parentType 是否 TABLE_ROW 或者 database 用的
     * @param currentPage 本Page的Block
     * @param properties 表的所有属性列表
     */
    internal fun renderProperties(
        parentBlock: BlockDTO?,
        currentPage: BlockDTO,
        properties: MutableList<TableProperty>
    ) {
        // The full list is kept so that drag reordering can map adapter positions back to schema
        // positions.
        propertyList = properties
        val visibleProperties = properties.filter {
            it.visible
        }

        val tableVO = getCollectionViewTableVo(currentPage)

        tableVO?.updateEditable(editorMode,false);

        propertyAdapter.setBlock(currentPage)
        // The adapter gets every property when hidden properties are expanded, and only visible
        // ones otherwise.
        propertyAdapter.bindData(true, if (showHideProperty) properties else visibleProperties)
        showEnableAI()
        // The property footer appears only for pages whose parent is a table type and which have
        // at least one property. In every other case, all footer children are hidden.
        if (parentBlock != null && parentBlock.type?.isTable() == true && properties.isNotEmpty()) {
            //如果是 table row 和 database 则需要展示属性列表
            propertyFooter.root.children.forEach {
                it.makeVisible()
            }
            // For example, 7 properties with 5 visible gives 2 hidden, and that count is shown on
            // the expand button.
            val hiddenPropertyCount: Int = properties.size - visibleProperties.size

            propertyFooter.apply {
                //有隐藏属性且未展开时，不能创建新属性

                if (propertyAdapter.isTableSchemaEditable && (showHideProperty || hiddenPropertyCount <= 0)) {
                    //管理权限
                    btnAddProperty.makeVisible()
                    // This subscription is not tied to the fragment lifecycle. Each render adds
                    // another click subscription on the same button, and only the inner stream is
                    // bound to the lifecycle.
                    btnAddProperty.clicksThrottle().subscribe {
                        //添加属性
                        BlockRepository.getNoteInDb(pageId)
                            .flatMap(NoteFragmentRenderPropertiesClosure3x1x1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .map(NoteFragmentRenderPropertiesClosure3x1x2(this@NoteFragment))
                            .bindLifecycle(this@NoteFragment)
                            .subscribe()

                    }
                } else {
                    btnAddProperty.makeGone()
                }
                if (hiddenPropertyCount > 0) {
                    btnExpandHideProperty.makeVisible();
                    if (showHideProperty) {
                        btnExpandHideProperty.setDrawable(com.next.space.cflow.resources.R.drawable.ic_arrow_up_20px)
                        btnExpandHideProperty.text = getApplicationContext().getString(
                            com.next.space.cflow.resources.R.string.hiddening_target_count_prop,
                            hiddenPropertyCount.toString()
                        )
                    } else {
                        btnExpandHideProperty.setDrawable(com.next.space.cflow.resources.R.drawable.ic_arrow_down_20px)
                        btnExpandHideProperty.text = getApplicationContext().getString(
                            com.next.space.cflow.resources.R.string.target_count_hidded_prop,
                            hiddenPropertyCount.toString()
                        )
                    }
                    // Toggling re-renders with the same arguments, so the adapter switches between
                    // the full list and the visible-only list.
                    btnExpandHideProperty.clicksThrottle().subscribe {
                        pageComplete()
                        showHideProperty = !showHideProperty
                        //重新刷新页面
                        renderProperties(parentBlock, currentPage, properties)
                    }
                } else {
                    btnExpandHideProperty.makeGone()
                }
                // The divider is hidden only when there is no add button, no expand button and no
                // property at all. Inside this branch the property list is non-empty, so the
                // divider always ends up visible.
                if (!(btnAddProperty.isVisible || btnExpandHideProperty.isVisible || properties.isNotEmpty())) {
                    divider.makeGone()
                } else {
                    divider.makeVisible()
                }
            }

        }else{
            propertyFooter.root.children.forEach {
                it.makeGone()
            }
        }
    }

    private fun showEnableAI() {
        UserProvider.getInstance().aiEnable().observeOn(AndroidSchedulers.mainThread(),false).subscribe({
            templateBinding.aiCreateEdit.visibility = if(it.first) View.VISIBLE else View.GONE
        })
    }

    /**
     *  拖拽 检查拖拽的位置，并修改Property的顺序
     */
    private fun onPropertyDropSort(selectPos: Int, dropPos: Int) {
        // Reordering works on the full property list, not the adapter's list: the adapter may show
        // only visible properties, so adapter positions are first mapped to items and then to
        // their indexes in the full list.
        val list = propertyList ?: return
        val adapterList = propertyAdapter.currentList
        val selectProperty = adapterList.getOrNull(selectPos) ?: return
        val dropProperty = adapterList.getOrNull(dropPos) ?: return
        val selectIndex = list.indexOf(selectProperty)
        val dropIndex = list.indexOf(dropProperty)
        val propertyDTOS = list.map {
            TablePropertyDTO().apply {
                property = it.key
                visible = it.visible
                width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
            }
        }.toMutableList()
        // Remove-then-insert moves one property. For example, with properties [a, b, c, d], moving
        // index 0 to index 2 gives [b, c, a, d]. Every rebuilt entry is given the default column
        // width.
        val removeData = propertyDTOS.removeAt(selectIndex);
        propertyDTOS.add(dropIndex, removeData);
        BlockRepository.getNoteInDb(propertyAdapter.block!!.parentId ?: "")
            .flatMap(NoteFragmentOnPropertyDropSortClosure(propertyDTOS))
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun onDataRefresh(pageBlock: BlockDTO) {
        // The edit bar is refreshed from the focused block only while the fragment is at least
        // resumed.
        if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
            val focusedBlock = BlockFocusUtils.getFocus() ?: ""
            binding.editBar.refreshEditBar(focusedBlock)
        }
        headerView.binding.aiTag.apply {
            // The AI tag is shown only when the page has AI content and was created by the
            // logged-in user.
            if (pageBlock.pageContainAiContent && pageBlock.createdBy == UserProvider.getInstance().getLoginUserIdBlock()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        fixPageWidth = pageBlock.data?.pageFixedWidth == true;
        // The directory menu applies only to blocks of type Page, even when the flag is set on
        // other types.
        showDirectoryMenu =
            pageBlock.data?.directoryMenu == true && pageBlock.type == BlockType.Page

        binding.stateLayout.apply {
            // If the container is already laid out and no layout is pending, its width is current
            // and can be applied at once. Otherwise the width is applied after the next layout
            // pass.
            if (isLaidOut && !isLayoutRequested) {
                updatePageWidth()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself, so it fires once per refresh and listeners
                        // do not pile up across repeated refreshes.
                        removeOnLayoutChangeListener(this)
                        updatePageWidth()
                    }
                })
            }
        }
        if (parentType.isTable()) {
            //如果是表的行,加载模版数据
            TableRepository.getTableTemplateBlocks(pageBlock.parentId ?: "")
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe { it ->
                    if (it.second.isNotEmpty()) {
                        //新建模为清空
                        val emptyTemplate = BlockDTO().apply {
                            // An empty uuid marks the blank template entry that creates a page
                            // with no template content.
                            uuid = ""
                            type = BlockType.Page;
                        }
                        //生成默认的模版
                        it.second.add(emptyTemplate)
                        if (propertyAdapter.isTableSchemaEditable){
                            val createTemplate = BlockDTO().apply {
                                // This placeholder entry is added only for users who can edit the
                                // table schema.
                                uuid = "create_template"
                            }
                            it.second.add(createTemplate)
                        }
                    }
                    templatePages = it.second
                    tableRowTemplateAdapter.pageBlock = pageBlock
                    updateTemplateItems()
                }
        }

    }

    /**
     *@description 同步一下，是否有任务需要执行上传
     */
    private fun syncUploadTaskStatus() {
        UploadManager.syncUploadTaskStatus().subscribe()
    }

}
