package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockOriginDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

/**
 * Builds a new block under parent and the SaveDTO that creates it and links it into the parent's
 * subNodes. Nothing is sent here.
 */
internal class BlockRepositoryCreateNoteSaveBuilder(
    private val parent: String,
    private val type: BlockType,
    private val blockData: BlockDataDTO,
    private val group: RootSubNodeGroup,
    private val before: String?,
    private val after: String?
) : Function<Box<BlockDTO>,
        Pair<BlockDTO, SaveDTO>> {
    override fun apply(it: Box<BlockDTO>): Pair<BlockDTO, SaveDTO> {
        // The parent must already be in the local box, otherwise this throws.
        val parentBlockDTO = it.getSafe(parent.toObjectBoxId())!!
        val newBlockDTO = BlockDTO().apply {
            uuid = UUID.randomUUID().toString()
            type = this@BlockRepositoryCreateNoteSaveBuilder.type
            spaceId = parentBlockDTO.spaceId
            status = BlockStatus.NORMAL
            parentId = parent
            // A JSON round trip gives the new block its own copy of blockData, so later edits do
            // not reach the caller's object.
            data = GsonFactory.createGson(false, false).let {
                it.fromJson(it.toJson(blockData), BlockDataDTO::class.java)
            }
            // Only direct children of a WorkSpace get explicit permissions. Other parents leave
            // permissions untouched.
            if (parentBlockDTO.type == BlockType.WorkSpace) {
                when (group) {
                    // A private page is editable only by the logged-in user.
                    RootSubNodeGroup.PRIVATE -> {
                        permissions = listOf(PermissionDTO().apply {
                            type = PermissionDTO.PermissionType.USER
                            role = PermissionDTO.PermissionRole.EDITOR
                            userId = UserProvider.instance.loginUserIdBlock
                        })
                    }

                    // A space page is editable by the whole space.
                    RootSubNodeGroup.SPACE -> {
                        permissions = listOf(PermissionDTO().apply {
                            type = PermissionDTO.PermissionType.SPACE
                            role = PermissionDTO.PermissionRole.EDITOR
                        })
                    }

                    else -> throw IllegalArgumentException(
                        applicationContext.getString(R.string.oputils_kt_str_0)
                    )
                }

            }
        }

        // The transaction is tagged with the parent's space, the same space the new block takes.
        val spaceId = parentBlockDTO.spaceId ?: ""
        val saveDTO = SaveDTO(
            transactions = arrayListOf(
                TransactionDTO(
                    operations = arrayListOf(
                        OperationDTO(
                            id = newBlockDTO.uuid ?: "",
                            table = newBlockDTO.serverTable,
                            args = GsonFactory.createGson(false, false).let {
                                // The first operation sends the full new block, converted to the
                                // server's origin model through JSON.
                                it.fromJson(
                                    it.toJson(newBlockDTO)
                                    , BlockOriginDTO::class.java
                                )
                            }
                        ),
                        OperationDTO(
                            id = parentBlockDTO.uuid ?: "",
                            table = parentBlockDTO.serverTable,
                            path = arrayListOf("subNodes"),
                            command = if (before.isNullOrEmpty()) Command.LISTAFTER else Command.LISTBEFORE,
                            args = SubNodes(
                                uuid = newBlockDTO.uuid ?: "",
                                after = after,
                                before = before
                            )
                        )
                    ),
                    spaceId = spaceId
                )
            )
        )
        return Pair(newBlockDTO, saveDTO)
    }
}
