/*
 * Wraps the formula library's parse, server conversion and evaluation for Kotlin callers, wrapping
 * page schema arrays in the Haxe Array type before each call. Server conversion returns an untyped
 * Haxe object, which ServerResult reads field by field through the Haxe runtime. guessVersion
 * picks formula version 1 or 2 from the creation time and the function names in the text.
 */
package com.next.space.formula

import android.os.Build
import formula.EvalContext
import formula.Formula
import formula.FormulaEvaluator
import formula.Result
import formula.Schema
import formula.Value
import haxe.lang.DynamicObject
import haxe.lang.Runtime
import haxe.root.Array
import kotlin.text.Regex

object FormulaFactory {

    fun toServer(formula: String, schema: Schema, pageSchemas: kotlin.Array<Schema>): ServerResult {
        return ServerResult(Formula.toServer(formula, schema, Array(pageSchemas)))
    }

    fun parse(text: String, schema: Schema, pageSchemas: kotlin.Array<Schema>): Result {
        return Formula.parse(text, schema, Array(pageSchemas))
    }

    /**
     * Returns 2 for a later creation time or when any called name is in the v2 set; e.g. "ifs (a,
     * b)" matches "ifs" and returns 2, while "if(a)" finds only "if" and returns 1.
     */
    fun guessVersion(text: String, createTime: Long): Int {
        // 该时间之后创建的公式均为新版本
        if (createTime > 1740585600000) return 2

        // 能用到v2版本的function，只以下部分
        val findAll = funcPattern.findAll(text)
        for (result in findAll) {
            // Looking a group up by name is guarded by API level; index 1 is the same group, since
            // the pattern has only one capture.
            val funcName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                result.groups["name"]?.value
            else result.groups[1]?.value
            if (funcName != null) when (funcName) {
                "let", "lets", "ifs", "repeat", "match",
                "style", "unstyle",
                "dateStart", "dateEnd",
                    -> return 2
            }
        }

        return 1
    }

    /**
     * Captures the run of word characters before "(" as a function name, so "ifs (" yields
     * "ifs".
     */
    private val funcPattern by lazy { Regex(pattern = "\\b(?<name>\\w+)\\s*\\(") }

    const val VERSION_4 = 2

    class ServerResult(private val obj: Any) {
        fun getText(): String {
            return Runtime.getField(obj, "text", true) as? String ?: ""
        }

        /**
         * Rebuilt from the wrapped object on every read.
         */
        val refProps: Map<String, String>
            get() = extractRefProps()


        // 提取 refProps Map
        private fun extractRefProps(): Map<String, String> {
            val refPropsMap = mutableMapOf<String, String>()
            val refPropsObj = Runtime.getField(obj, "refProps", true)
            // A value that is not a DynamicObject gives an empty map, and any field whose value is
            // not a String is left out.
            if (refPropsObj is DynamicObject) {
                refPropsObj.__hx_fields?.forEach { field ->
                    if (field != null) {
                        (Runtime.getField(refPropsObj, field, true) as? String)?.let { value ->
                            refPropsMap[field] = value
                        }
                    }
                }
            }
            return refPropsMap

        }
    }

    fun eval(expr: Any, recordId: String, evalContext: EvalContext): Value? {
        return try {
            val evaluator = FormulaEvaluator(evalContext)
            evaluator.eval(expr, recordId)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
