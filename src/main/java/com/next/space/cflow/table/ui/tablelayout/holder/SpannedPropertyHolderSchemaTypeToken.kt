/*
 * Subclasses Gson's TypeToken so CollectionSchemaDTO's type is available at runtime.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionSchemaDTO

class SpannedPropertyHolderSchemaTypeToken : TypeToken<CollectionSchemaDTO>()
