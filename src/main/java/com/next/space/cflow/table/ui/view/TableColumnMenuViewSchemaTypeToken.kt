/*
 * Gson type token that captures CollectionSchemaDTO for reflective serialisation.
 */
package com.next.space.cflow.table.ui.view

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionSchemaDTO

class TableColumnMenuViewSchemaTypeToken : TypeToken<CollectionSchemaDTO>()
