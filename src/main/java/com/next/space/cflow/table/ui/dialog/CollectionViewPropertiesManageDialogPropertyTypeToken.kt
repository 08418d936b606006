package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.TablePropertyDTO

/**
 * Gson type token for a single property, unlike the list token used elsewhere.
 */
class CollectionViewPropertiesManageDialogPropertyTypeToken : TypeToken<TablePropertyDTO>()
