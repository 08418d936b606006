package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import android.project.com.editor_provider.model.toDateSegments
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.utils.getTimeItemStart
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.setTimeBy
import com.next.space.cflow.table.ui.base.setTimeByEnd
import com.zenrorel.application.applicationContext
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import java.util.UUID
import java.util.concurrent.TimeUnit

internal class TableRepositoryConversionTableOpsBuilder(
    private val pageBlock: BlockDTO,
    private val isPage: Boolean,
    private val sampleData: Boolean,
    private val viewType: ViewType
) : Function<Box<BlockDTO>, OpListResult<BlockDTO>> {

    override fun apply(boxBlockDTO: Box<BlockDTO>): OpListResult<BlockDTO> {
        // The block type is set before the update operation copies it into args.
        pageBlock.type = if (isPage)
            BlockType.COLLECTION_VIEW_PAGE
        else
            BlockType.COLLECTION_VIEW

        // Both stay null unless the view is TIME_LINE or CALENDAR; the view setters below receive
        // them either way.
        var startBy: String?=null
        var endBy: String?=null
        pageBlock.data?.schema = LinkedHashMap<String, CollectionSchemaDTO>()
            .apply {
                put("title", CollectionSchemaDTO().apply {
                    name = applicationContext.getString(R.string.title)
                    type = CollectionSchemaType.TITLE
                })

                /**
                 * FORM不需要
                 */
                if (viewType != ViewType.FORM) {
                    // The sample select column is added only when sample data is requested and the
                    // view is not FORM.
                    if(sampleData) {
                        put(
                            UUID.randomUUID().toString(),
                            TableRepository.createDefaultSelectProperty()
                        )
                    }
                }

                //添加额外时间选择属性
                if (viewType == ViewType.TIME_LINE
                    || viewType == ViewType.CALENDAR) {
                    // The start and end keys are remembered so the sample rows and the view's time
                    // fields can point at these same schema entries.
                    startBy = UUID.randomUUID().toString()
                    put(
                        startBy!!,
                        TableRepository.createProperty(
                            applicationContext.getString(R.string.starting_time),
                            CollectionSchemaType.DATE
                        )
                    )
                    endBy = UUID.randomUUID().toString()
                    put(
                        endBy!!,
                        TableRepository.createProperty(
                            applicationContext.getString(R.string.end_time),
                            CollectionSchemaType.DATE
                        )
                    )
                }
            }

        /**
         * 初始化TableRow属性的布局
         */
        pageBlock.data?.collectionPageProperties =
            pageBlock.data?.schema
                ?.keys
                ?.asSequence()
                ?.filter { it != "title" }
                ?.mapTo(mutableListOf()) { TablePropertyDTO().apply {
                    // Every schema key except "title" gets a visible column of default width, in
                    // schema insertion order.
                    property = it
                    visible = true
                    width = TableRepository.DEFAULT_COLUMN_WIDTH.toFloat()
                }
                }

        //设置数据行的副节点(Collection View Page)
        val rowCount = if (sampleData && viewType != ViewType.FORM && viewType != ViewType.CALENDAR) 3 else 0
        var timeLineTimeSequence: Iterator<Long>? = null
        if(viewType == ViewType.TIME_LINE) {
            // Starts one day before today's day start; each later value steps two days further
            // back.
            var lastTime = System.currentTimeMillis().getTimeItemStart(TimeUnit.DAYS.toMillis(1)) - TimeUnit.DAYS.toMillis(1)
            // The lambda returns lastTime, then moves it back two days. For three rows, with day
            // start D this yields D-1d, D-3d, D-5d, reversed to D-5d, D-3d, D-1d so rows run
            // oldest first.
            timeLineTimeSequence = generateSequence {
                lastTime.apply {
                    lastTime -= TimeUnit.DAYS.toMillis(2)
                }
            }.take(rowCount).toList().reversed().iterator()
        }

        /**
         * 获取当前选中的空间
         */
        val (spaceAvatar, spaceName) = TableRepository.getSelectSpace(boxBlockDTO)

        // FORM and CALENDAR views get no sample rows, even when sampleData is set.
        val rowBlocks = (0 until rowCount).map {
            TableRepository.createTableRowDTO(pageBlock, spaceAvatar, spaceName)
                .apply {
                    if(timeLineTimeSequence!=null) {
                        // One start time is consumed per row; the iterator holds exactly rowCount
                        // values, so next() never runs past the end.
                        val startTime = timeLineTimeSequence.next()
                        (data?.collectionProperties?:LinkedHashMap<String,MutableList<SegmentDTO>>().apply {
                            data?.collectionProperties = this
                        })
                            .let { collectionProperties ->
                                collectionProperties?.put(startBy!!, startTime.toDateSegments(false))
                                // Each sample timeline row spans four days from its start, so
                                // neighbouring rows two days apart overlap.
                                collectionProperties?.put(endBy!!, (startTime + TimeUnit.DAYS.toMillis(4)).toDateSegments(false))
                            }
                    }
                }
        }

        //设置副节点ID
        pageBlock.subNodes =
            rowBlocks.mapTo(mutableListOf()) { it.uuid ?: "" }

        /**
         * 创建视图并赋值
         */
        val viewDTOs = mutableListOf(
            TableRepository.createCollectionViewDTO(
                pageBlock,
                viewType
            ).apply {
                //设置起止时间属性
                setTimeBy(startBy)
                setTimeByEnd(endBy)
            }
        )

        //如果FORM类型 则创建添加一条Table类型
        if(viewType == ViewType.FORM) {
            viewDTOs.add(
                TableRepository.createCollectionViewDTO(
                    pageBlock,
                    ViewType.TABLE
                )
            )
        }

        // View ids are stored after the FORM branch, so a FORM page lists both the form view and
        // its extra table view.
        pageBlock.views = viewDTOs.mapTo(mutableListOf()) { it.uuid ?: "" }

        //生成相关点列表
        return mutableListOf<OperationDTO>(
            OperationDTO(
                pageBlock.uuid ?: "",
                pageBlock.serverTable,
                path = mutableListOf(),
                command = Command.UPDATE,
                args = BlockDTO().apply {
                    // The update carries only type, views, subNodes and data, not the whole page
                    // block.
                    type = pageBlock.type
                    views = pageBlock.views
                    subNodes = pageBlock.subNodes
                    data = pageBlock.data
                }
            )
        ).apply {
            // Page update comes first, then view creations, then row creations, all in one
            // operation list.
            addAll(
                viewDTOs.map {
                    OperationDTO(
                        it.uuid ?: "",
                        it.getServerTable(),
                        args = it,
                    )
                })

            addAll(
                rowBlocks.map {
                    OperationDTO(
                        it.uuid ?: "",
                        it.serverTable,
                        args = it,
                    )
                }
            )
        }.toOpListResult(pageBlock)
    }
}
