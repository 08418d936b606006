package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionViewDTO

/**
 * Captures CollectionViewDTO as a full generic type for Gson.
 */
class GroupManageDialogViewTypeToken : TypeToken<CollectionViewDTO>()
