package com.next.space.cflow.arch.utils

import android.icu.text.Collator
import android.icu.util.ULocale
import android.os.Build

import java.util.Comparator
import java.util.Locale

/**
 * 拼音比较器
 * 概述：适用于中文拼音排序。
 *
 * 使用方法：
 * 1. 创建比较器实例：`val comparator = PinyinComparator`
 * 2. 比较字符串：`val result = comparator.compare("你好", "hello")`
 *    返回值：负数表示前者小于后者，0表示相等，正数表示前者大于后者
 *
 * 注意事项：
 * 1. 主要用于中文拼音排序
 * 2. 线程安全的单例实现，首次访问时自动初始化
 * 3. 优先使用ICU Collator，在不支持的设备上回退到java.text.Collator
 * 4. 使用android.icu.text.Collator（API 24+）
 */
object PinyinComparator : Comparator<String> {
    private val javaCollator by lazy { java.text.Collator.getInstance(Locale.CHINA) }

    /**
     * android.icu.text.Collator exists only from API 24 (N), so below that this stays null and
     * callers fall back to java.text.Collator.
     */
    private val icuCollator by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collator.getInstance(ULocale.CHINA)
        } else {
            null
        }
    }

    /**
     * 比较两个字符串的拼音顺序
     * @param o1 第一个字符串
     * @param o2 第二个字符串
     * @return 负数表示o1小于o2，0表示相等，正数表示o1大于o2
     */
    override fun compare(o1: String?, o2: String?): Int {
        // Null sorts as the empty string, so it equals "" and comes before any non-empty string.
        val left = o1 ?: ""
        val right = o2 ?: ""

        // 如果API级别太低，直接使用java.text.Collator
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return javaCollator.compare(left, right)
        }

        // 在API >= 24的情况下尝试使用ICU Collator
        return try {
            val collator = icuCollator
            if (collator != null) {
                collator.compare(left, right)
            } else {
                javaCollator.compare(left, right)
            }
        } catch (e: Throwable) {
            // ICU 在某些设备上不可用时回退到 java.text.Collator
            javaCollator.compare(left, right)
        }
    }
}
