/*
 * Text formatting helpers for byte counts with two decimals, durations with Persian unit words,
 * fixed-digit doubles, digit grouping and a digits-only check.
 */
package utils

import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt

fun BytesToString(b:Long):String
{
    val KB_IN_BYTES = 1024.0
    val MB_IN_BYTES = KB_IN_BYTES * 1024
    val GB_IN_BYTES = MB_IN_BYTES * 1024

    val bytes = b.toDouble()

    return when {

        // Gives two truncated decimals through the Double extension below, e.g. 1572864 bytes
        // gives "1.50 MB".
        bytes >= GB_IN_BYTES   -> "${(bytes / GB_IN_BYTES).toString(2)} GB"
        bytes >= MB_IN_BYTES   -> "${(bytes / MB_IN_BYTES).toString(2)} MB"
        bytes >= KB_IN_BYTES   -> "${(bytes / KB_IN_BYTES).toString(2)} kB"
        else                   -> "${bytes} B"

    }
}

fun SecondsToString(s:Long):String {

    // The thresholds are strict, so exactly 86400 seconds falls to hours and prints 24.0; rint
    // rounds halves to even.
    if (s > 24*60*60)
        return "${Math.rint((s.toDouble()/(24*60*60))).toString()} روز"
    else if (s > (60*60))
        return "${Math.rint((s.toDouble()/(60*60))).toString()} ساعت"
    else if (s > 60)
        return "${Math.rint((s.toDouble()/(60))).toString()} دقیقه"
    else
        return "$s ثانیه"
}

fun Double.toString(numDigitsAfterDecimal:Int): String
{
    val whole = this.toInt()
    // Fraction digits are truncated, e.g. 2.789 with two digits gives 2.78.
    val fractional = floor((this - whole) * 10.0.pow(numDigitsAfterDecimal).toFloat()).roundToInt()
    // keep leading zeros of the fractional part (e.g. 1.05 stays "1.05")
    val fractionalText = fractional.toString().padStart(maxOf(numDigitsAfterDecimal, 0), '0')
    return "$whole.$fractionalText"
}


/**
 * Groups from the right by reversing, e.g. "1234567" with ',' gives "1,234,567".
 */
fun String.formatWithSeparator(sep:Char):String
{
   return this
       .reversed()
       .chunked(3)
       .joinToString(sep.toString())
       .reversed()
}



/**
 * An empty string passes, since all is true when there are no characters.
 */
fun String.isNumber() = all { it in '0'..'9' }
