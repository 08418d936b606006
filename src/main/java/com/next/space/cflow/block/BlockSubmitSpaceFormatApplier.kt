package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.SpaceViewDTO
import io.reactivex.rxjava3.functions.Function

//用space的设置更新block的format
class BlockSubmitSpaceFormatApplier(private val blockDTO: BlockDTO) :
    Function<SpaceViewDTO?, BlockDTO> {
    /**
     * Mutates and returns the same block passed in the constructor; the incoming space only
     * supplies font and layout.
     */
    override fun apply(space: SpaceViewDTO?): BlockDTO {
        var data = blockDTO.data
        if (data == null) {
            data = BlockDataDTO()
            blockDTO.data = data
        }

        var format = data.format

        // Creates missing data and format objects so the copy below never hits null.
        if (format == null) {
            format = DataFormatDTO()
            blockDTO.data!!.format = format
        }

        // A missing space, or one without settings, clears both fields on the block.
        format.fontFormat = space?.setting?.fontFormat
        format.pageLayout = space?.setting?.pageLayout
        return blockDTO

    }

}
