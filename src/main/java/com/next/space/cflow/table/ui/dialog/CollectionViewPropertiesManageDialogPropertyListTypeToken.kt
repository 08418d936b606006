package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.TablePropertyDTO

/**
 * 属性列表的 Gson 类型标记。
 */
class CollectionViewPropertiesManageDialogPropertyListTypeToken : TypeToken<List<TablePropertyDTO>>()
