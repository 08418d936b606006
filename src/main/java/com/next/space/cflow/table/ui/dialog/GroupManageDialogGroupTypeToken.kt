package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionViewGroup

/**
 * Gson needs this anonymous TypeToken subclass to keep the generic type at runtime.
 */
class GroupManageDialogGroupTypeToken : TypeToken<CollectionViewGroup>()
