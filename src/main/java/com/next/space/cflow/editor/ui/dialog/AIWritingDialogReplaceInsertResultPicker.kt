package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Function

/** 取第一个 OpListResult */
internal object AIWritingDialogReplaceInsertResultPicker : Function<Pair<OpListResult<BlockDTO>, List<BlockDTO>>, OpListResult<BlockDTO>> { override fun apply(t: Pair<OpListResult<BlockDTO>, List<BlockDTO>>): OpListResult<BlockDTO> = t.first }
