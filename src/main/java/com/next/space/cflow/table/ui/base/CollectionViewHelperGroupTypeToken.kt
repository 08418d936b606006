/*
 * Gson type token for reading CollectionViewGroup values reflectively.
 */
package com.next.space.cflow.table.ui.base

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionViewGroup

class CollectionViewHelperGroupTypeToken : TypeToken<CollectionViewGroup>()
