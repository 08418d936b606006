package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.TablePropertyDTO

/**
 * Anonymous TypeToken subclass so Gson keeps the full TablePropertyDTO type when copying a
 * property.
 */
class TablePropertyEditDialogPropertyTypeToken : TypeToken<TablePropertyDTO>()
