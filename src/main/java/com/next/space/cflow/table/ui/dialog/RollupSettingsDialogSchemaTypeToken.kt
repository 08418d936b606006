package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionSchemaDTO

// Gson type token used when copying a CollectionSchemaDTO
class RollupSettingsDialogSchemaTypeToken : TypeToken<CollectionSchemaDTO>()
