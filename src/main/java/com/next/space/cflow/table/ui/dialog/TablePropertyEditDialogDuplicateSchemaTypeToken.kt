package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionSchemaDTO

/**
 * Anonymous TypeToken subclass so Gson keeps the full CollectionSchemaDTO type when copying a
 * schema.
 */
class TablePropertyEditDialogDuplicateSchemaTypeToken : TypeToken<CollectionSchemaDTO>()
