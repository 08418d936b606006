/*
 * Enumerates the number display formats a table column can use. Each entry ties a wire code to a
 * localized label, pinyin, an optional currency symbol and a DecimalFormat pattern. Labels are
 * read from app resources when the enum initializes, so the application context must already
 * exist. The companion maps codes back to entries and tries every pattern in turn to read a number
 * from text.
 */
package com.next.space.cflow.table.model

import com.google.gson.annotations.SerializedName
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import java.text.DecimalFormat
import java.text.ParseException

/**
 * Entries with a null format have no pattern, so formatting falls back to toString and parsing
 * skips them.
 */
enum class PropertyNumberFormat(
    val en: String,
    val zh: String,
    val pinyin: String,
    val symbol: String? = null,
    val format: DecimalFormat?,
    val userVisible: Boolean = true,
    val simpleText: String = "",
) {
    @SerializedName("number")
    NUMBER("number", getApplicationContext().getString(R.string.tableresourceext_kt_str_0), "shuzi", null, null, simpleText = "123"),

    @SerializedName("integer")
    INTEGER("integer", getApplicationContext().getString(R.string.propertynumberformat_kt_str_0), "zhengshu", format = DecimalFormat("#"), simpleText = "123"),

    @SerializedName("oneDecimal")
    ONE_DECIMAL("oneDecimal", getApplicationContext().getString(R.string.propertynumberformat_kt_str_1), "yiweixiaoshu", format = DecimalFormat("0.0"), simpleText = "1.0"),

    @SerializedName("twoDecimal")
    TWO_DECIMAL("twoDecimal", getApplicationContext().getString(R.string.propertynumberformat_kt_str_2), "liangweixiaoshu", format = DecimalFormat("0.00"), simpleText = "1.00"),

    /**
     * Groups by thousands and keeps up to twenty fraction digits without trailing zeros, so 1234.5
     * becomes "1,234.5".
     */
    @SerializedName("thousandth")
    THOUSANDTH("thousandth", getApplicationContext().getString(R.string.propertynumberformat_kt_str_3), "qianfenwei", format = DecimalFormat(",##0.####################"), simpleText = "1.000"),

    @SerializedName("percentOneDecimal")
    PERCENT_ONE_DECIMAL("percentOneDecimal", getApplicationContext().getString(R.string.propertynumberformat_kt_str_4), "baifenbiyiweixiaoshu", format = DecimalFormat("0.0%"), simpleText = "1.0%"),

    @SerializedName("percent")
    PERCENT("percent", getApplicationContext().getString(R.string.propertynumberformat_kt_str_5), "baifenbiliangweixiaoshu", format = DecimalFormat("0.00%"), simpleText = "1.00%"),

    /**
     * A literal prefix plus grouping and two fixed decimals: 1234.5 becomes "CN¥ 1,234.50".
     */
    @SerializedName("rmb")
    RMB("rmb", getApplicationContext().getString(R.string.propertynumberformat_kt_str_6), "renminbi", "CN¥", DecimalFormat("CN¥ ,##0.00"), simpleText = "¥100"),

    @SerializedName("dollar")
    DOLLAR("dollar", getApplicationContext().getString(R.string.propertynumberformat_kt_str_7), "meiyuan", "US$", DecimalFormat("US$ ,##0.00"), simpleText = "\$100"),

    @SerializedName("yen")
    YEN("yen", getApplicationContext().getString(R.string.propertynumberformat_kt_str_8), "riyuan", "JP¥", DecimalFormat("JP¥ ,##0.00"), simpleText = "JP ¥100"),

    @SerializedName("euro")
    EURO("euro", getApplicationContext().getString(R.string.propertynumberformat_kt_str_9), "ouyuan", "€", DecimalFormat("€ ,##0.00"), simpleText = "€100"),

    @SerializedName("rub")
    RUB("rub", getApplicationContext().getString(R.string.number_format_rub), "lubu", "₽", DecimalFormat("₽ ,##0.00"), simpleText = "₽100"),

    /**
     * Hidden from users. Its code is "twoDecimalPercent" while its serialized name is "percent",
     * and "0.##%" drops trailing zeros after multiplying by 100, so 0.5 becomes "50%".
     */
    @SerializedName("percent")
    TOW_DECIMAL_PERCENT("twoDecimalPercent", getApplicationContext().getString(R.string.propertynumberformat_kt_str_10), "liangweixiaoshubaifenshu", format = DecimalFormat("0.##%"), userVisible = false, simpleText = "1.00%"),
    ;

    companion object {
        private val VALUES = entries
        /**
         * Linear scan by code, not by serialized name; an unknown code gives null.
         */
        fun getFormatter(format: String): PropertyNumberFormat? {
            for (value in VALUES) {
                if (value.en == format) {
                    return value
                }
            }
            return null
        }

        /**
         * Returns the first leading number any pattern reads, in declaration order; the text need
         * not be fully consumed. "12.5" is read by INTEGER as 12.5, since parsing is not
         * integer-only, while "CN¥ 5" fails earlier patterns with ParseException and is read by
         * RMB.
         */
        fun parseNumber(sourceText: String): Number? {
            for (value in VALUES) {
                try {
                    val number = value.format?.parse(sourceText)
                    if (number != null) {
                        return number
                    }
                } catch (e: ParseException) {
                }
            }
            return null
        }

    }

}
