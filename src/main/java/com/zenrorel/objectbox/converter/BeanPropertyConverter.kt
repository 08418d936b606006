/*
 * Base class for ObjectBox converters that store any object as JSON text using the shared Gson
 * instance. When reading, the target type comes from the subclass's generic superclass, so a
 * subclass must extend this class directly with a concrete type argument.
 */
package com.zenrorel.objectbox.converter

import com.google.gson.JsonParseException
import io.objectbox.converter.PropertyConverter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BeanPropertyConverter<T> : PropertyConverter<T, String> {


    // 根据存入的Java类型Object 和 在数据库中保存的类型String， 互相转换
    // 从String==>Object 根据String 转化为java对象，这里用GSON
    override fun convertToEntityProperty(databaseValue: String?): T {
        val type: Type
        try {
            // This fails, and is rethrown as JsonParseException, when the direct superclass is not
            // parameterized, such as in a subclass of a subclass.
            val genericSuperclass = javaClass.genericSuperclass as ParameterizedType //BeanPropertyConverter<com.google.gson.JsonElement>
            type = genericSuperclass.actualTypeArguments[0]// com.google.gson.JsonElement
        } catch (e: Exception) {
            e.printStackTrace()
            throw JsonParseException("获取嵌套tClass异常")
        }
        return GsonUtils.gson.fromJson<T>(databaseValue, type)
    }

    // 从java对象==>String   这里用GSON
    override fun convertToDatabaseValue(entityProperty: T): String {
        return GsonUtils.gson.toJson(entityProperty)
    }
}
