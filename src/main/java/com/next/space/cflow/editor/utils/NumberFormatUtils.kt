/*
 * Turns free-form text and Number values into display strings, and parses text into BigDecimal.
 * Text is first cut down to the characters a number can contain, and the first number-shaped run
 * is taken. parseNumber divides a trailing percent by 100, while parseTextToNumber only drops it
 * and logs the match. Display uses either a PropertyNumberFormat formatter or the default path.
 * The default path strips trailing zeros and rounds to 13 significant digits only when more are
 * present.
 */
package com.next.space.cflow.editor.utils

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.next.space.cflow.table.model.formatNumber
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

object NumberFormatUtils {

    /**
     * Applied only when a stripped value has more than MAX_FORMAT_PRECISION significant digits,
     * rounding half to even.
     */
    private val mathContext by lazy { MathContext(MAX_FORMAT_PRECISION, RoundingMode.HALF_EVEN) }
    private const val MAX_FORMAT_PRECISION = 13

    /**
     * Deletes everything except digits, signs, the point, E/e and %, so grouping commas vanish and
     * "1,234" becomes "1234".
     */
    private val notNumberCharReg = "[^-0-9.+Ee%]".toRegex()
    /**
     * Drops any sign that is not at the start or right after E/e, so "1-2" becomes "12" while
     * "-3e-4" keeps both signs.
     */
    private val notValidNumberCharReg = "(?<!(^|E|e))[-+]".toRegex()
    /**
     * Only the first match is used; the fraction, the exponent and a trailing % are each optional.
     */
    private val numberReg = "[+-]?[0-9]+(\\.[0-9]+)?([Ee][+-]?([0-9]+))?%?".toRegex()

    private val bigDecimal100 = BigDecimal(100)

    /**
     * A null format, an unknown formatter or text that does not parse all fall through to the
     * default path, which returns "" when parsing fails.
     */
    fun getNumberText(inputText: String, numberFormat: String? = null): String {
        return numberFormat?.let {
            val formatter = PropertyNumberFormat.getFormatter(it)
            formatter?.let {
                when (formatter) {
                    PropertyNumberFormat.NUMBER -> {
                        getNumberTextDefault(inputText)
                    }

                    else -> {
                        parseNumber(inputText)?.let {
                            formatter.formatNumber(it)
                        }
                    }
                }
            }
        } ?: getNumberTextDefault(inputText)
    }

    /**
     * Infinite and NaN doubles are spelled out before BigDecimal(Double) can reject them; other
     * non-null Doubles take the default path, every other type uses toString, and null gives "".
     */
    fun getNumberText(sourceNumber: Number?): String {
        return sourceNumber?.let {
            if (it is Double)
                try {
                    val doubleValue = it.toDouble()
                    when {
                        doubleValue == Double.NEGATIVE_INFINITY -> {
                            "-infinity"
                        }

                        doubleValue == Double.POSITIVE_INFINITY -> {
                            "infinity"
                        }

                        doubleValue.isNaN() -> {
                            "NaN"
                        }

                        else -> {
                            getNumberTextDefault(sourceNumber)
                        }
                    }
                } catch (e: Exception) {
                    ""
                }
            else {
                if (sourceNumber is Float) it.toFloat().toString() else sourceNumber.toString()
            }
        } ?: ""
    }

    private fun getNumberTextDefault(inputText: String): String {
        return getNumberTextDefault(parseNumber(inputText))
    }

    /**
     * Goes through Double, so BigDecimal gets the exact binary value: 0.1 arrives with dozens of
     * digits, is rounded to 13 and comes back as "0.1".
     */
    fun getNumberTextDefault(number: Number?): String {
        return getNumberTextDefault(number?.toDouble()?.let {
            BigDecimal(it        )

        })
    }

    /**
     * 1000 strips to 1E+3 with precision 1 and prints plain as "1000"; 12345678901234567 has
     * precision 17, rounds to 1.234567890123E+16 and toString keeps the exponent.
     */
    private fun getNumberTextDefault(bigDecimal: BigDecimal?): String {
        bigDecimal?.stripTrailingZeros()?.let {
            return if (it.precision() > MAX_FORMAT_PRECISION) {
                it.round(mathContext).stripTrailingZeros().toString()
            } else {
                it.toPlainString()
            }
        }
        return ""
    }

    fun parseNumber(inputText: String): BigDecimal? {
        val validText = inputText.replace(notNumberCharReg, "")
            .replace(notValidNumberCharReg, "")
        var validNumberText = numberReg.find(validText)?.value
        if (!validNumberText.isNullOrEmpty()) {
            // Dividing by 100 always terminates, so divide without a MathContext cannot fail here;
            // "12.5%" gives 0.125.
            var divisor = BigDecimal.ONE
            if (validNumberText.endsWith("%")) {
                divisor = bigDecimal100
                validNumberText = validNumberText.substringBeforeLast("%")
            }
            // The regex guarantees a well-formed literal, so this catch mainly covers an exponent
            // too large for an int.
            return try {
                BigDecimal(validNumberText).divide(divisor)
            } catch (e: Exception) {
                null
            }
        }

        return null
    }


    fun parseTextToNumber(inputText: String): BigDecimal? {
        val validText = inputText.replace(notNumberCharReg, "")
            .replace(notValidNumberCharReg, "")
        var validNumberText = numberReg.find(validText)?.value
        if (!validNumberText.isNullOrEmpty()) {
            // The log tag joins the file and method name of the stack frame at index 2, and is
            // only logged when saveLogForTag returns true for it.
            val element = Thread.currentThread().stackTrace[2]
            val tag = element.fileName + "-" + element.methodName
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "validNumberText=$validNumberText")
            }

            // The percent sign is dropped without dividing, so "50%" yields 50 here but 0.5 from
            // parseNumber.
            if (validNumberText.endsWith("%")) {
                validNumberText = validNumberText.substringBeforeLast("%")
            }
            return try {
                BigDecimal(validNumberText)
            } catch (e: Exception) {
                null
            }
        }

        return null
    }
}
