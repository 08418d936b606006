package com.next.space.block.model.table.collectionschema

/**
 * A relation property points at another collection and, when set, at a paired property on it.
 */
interface IRelation : IBase {

    //关联的数据库id
    var collectionId: String?

    var spaceId: String?

    //这个属性的类型 代表关联的类型（双向 或者单向）
    //单向就是选关联的数据库
    //双向就是选关联数据库的属性

    var pairProperty: String?

}
