package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionFilterGroupDTO

/**
 * Subclass fixing the generic type so Gson can read a CollectionFilterGroupDTO.
 */
class FilterPropertyDialogFilterGroupTypeToken: TypeToken<CollectionFilterGroupDTO>() {
}
