/*
 * Wraps a string key that names a grouping bucket, such as a checkbox state, an out-of-range
 * number or a relative-date range, so that group keys can be compared by their text. toString
 * turns the known bucket keys into localized labels and returns any other key unchanged.
 * getRelativeDateValue puts a signed day difference into one of the nine date buckets, and
 * toRelativeDayBetween goes the other way, giving one day count for each bucket. For every date
 * bucket, feeding that count back into getRelativeDateValue returns the same bucket.
 */
package com.next.space.cflow.table.ui.base

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

@JvmInline
value class SpecialGroupValue(val value: String) {
    /**
     * Matching in the when uses value-class equality, so any instance holding the same string as a
     * companion constant gets that constant's label, not only the constant itself.
     */
    override fun toString(): String {
        return when (this) {
            NUMBER_OUT_OF_RANGE -> {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_14)
            }

            RELATIVE_DATE_TODAY -> {
                getApplicationContext().getString(R.string.today)
            }

            RELATIVE_DATE_YESTERDAY -> {
                getApplicationContext().getString(R.string.yesterday)
            }

            RELATIVE_DATE_TOMORROW -> {
                getApplicationContext().getString(R.string.tomorrow)
            }

            RELATIVE_DATE_LAST_7_DAY -> {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_18)
            }

            RELATIVE_DATE_NEXT_7_DAY -> {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_19)
            }

            RELATIVE_DATE_LAST_30_DAY -> {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_20)
            }

            RELATIVE_DATE_NEXT_30_DAY -> {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_21)
            }

            RELATIVE_DATE_BEFORE_LAST_30_DAY -> {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_22)
            }

            RELATIVE_DATE_AFTER_NEXT_30_DAY -> {
                getApplicationContext().getString(R.string.collectionviewext_kt_str_23)
            }

            else -> {
                // CHECKBOX_YES, CHECKBOX_NO and any ordinary group key fall through to here and
                // print their raw text, for example "YES".
                value
            }
        }
    }

    /**
     * Returns one day count inside each bucket's range, so today gives 0 and NEXT_7_DAY gives 7.
     * Range buckets use their outer limit.
     */
    fun toRelativeDayBetween(): Int {
        //调整为 日期之间的日期
        return when (this) {
            RELATIVE_DATE_TODAY -> {
                0
            }

            RELATIVE_DATE_YESTERDAY -> {
                -1
            }

            RELATIVE_DATE_TOMORROW -> {
                1
            }

            RELATIVE_DATE_LAST_7_DAY -> {
                -7
            }

            RELATIVE_DATE_NEXT_7_DAY -> {
                7
            }

            RELATIVE_DATE_LAST_30_DAY -> {
                -30
            }

            RELATIVE_DATE_NEXT_30_DAY -> {
                30
            }

            // -31 and 31 are one day past the 30-day ranges, so they map back to the before and
            // after buckets. The fallback of -32 for keys that are not dates also lands in
            // RELATIVE_DATE_BEFORE_LAST_30_DAY.
            RELATIVE_DATE_BEFORE_LAST_30_DAY -> {
                -31
            }

            RELATIVE_DATE_AFTER_NEXT_30_DAY -> {
                31
            }

            else -> {
                -(30+2)
            }
        }
    }

    companion object {
        /**
         * 数字非数字时
         */
        val NUMBER_OUT_OF_RANGE = "out_of_range".toSpecialGroupValue()

        /**
         * These two have no branch in toString, so their label is the key text itself.
         */
        val CHECKBOX_YES = "YES".toSpecialGroupValue()
        val CHECKBOX_NO = "NO".toSpecialGroupValue()

        val RELATIVE_DATE_BEFORE_LAST_30_DAY = "before_last_30_day".toSpecialGroupValue()
        val RELATIVE_DATE_LAST_30_DAY = "last_30_day".toSpecialGroupValue()
        val RELATIVE_DATE_LAST_7_DAY = "last_7_day".toSpecialGroupValue()
        val RELATIVE_DATE_YESTERDAY = "yesterday".toSpecialGroupValue()
        val RELATIVE_DATE_TODAY = "today".toSpecialGroupValue()
        val RELATIVE_DATE_TOMORROW = "tomorrow".toSpecialGroupValue()
        val RELATIVE_DATE_NEXT_7_DAY = "next_7_day".toSpecialGroupValue()
        val RELATIVE_DATE_NEXT_30_DAY = "next_30_day".toSpecialGroupValue()
        val RELATIVE_DATE_AFTER_NEXT_30_DAY = "after_next_30_day".toSpecialGroupValue()

        /**
         * 调整为 日期之间的日期
         */
        fun getRelativeDateValue(dayBetween: Int): SpecialGroupValue {
            // Exact matches are tested first, then the wider limits. For example, 5 is positive
            // and not 1 but is at most 7, so it gives NEXT_7_DAY. -45 is below -30, so it gives
            // BEFORE_LAST_30_DAY. Each limit is inclusive, so -7 still counts as LAST_7_DAY.
            return when {
                dayBetween == 0 -> RELATIVE_DATE_TODAY
                dayBetween > 0 -> when {
                    dayBetween == 1 -> RELATIVE_DATE_TOMORROW
                    dayBetween <= 7 -> RELATIVE_DATE_NEXT_7_DAY
                    dayBetween <= 30 -> RELATIVE_DATE_NEXT_30_DAY
                    else -> RELATIVE_DATE_AFTER_NEXT_30_DAY
                }
                else -> when {
                    dayBetween == -1 -> RELATIVE_DATE_YESTERDAY
                    dayBetween >= -7 -> RELATIVE_DATE_LAST_7_DAY
                    dayBetween >= -30 -> RELATIVE_DATE_LAST_30_DAY
                    else -> RELATIVE_DATE_BEFORE_LAST_30_DAY
                }
            }
        }
    }
}
