/*
 * Pins the text formatting helpers: byte sizes and speeds, durations, digit grouping, and which
 * strings count as numbers.
 */
package utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FormattingTest {
    @Test
    fun bytesAndSpeedsSwitchUnitsAt1024AndTruncate() {
        assertEquals("1023.0 B", BytesToString(1023))
        assertEquals("1.50 kB", BytesToString(1536))
        assertEquals("1.00 MB", BytesToString(1L shl 20))
        // Each unit is 1024 of the one below, and digits past the shown ones are cut rather than
        // rounded: 2.999 GB shows 2.99, and 2047 B/s (1.999 KB/s) shows 1.9 KB/s.
        assertEquals("2.99 GB", BytesToString((2.999 * (1L shl 30)).toLong()))
        assertEquals("1023.0 B/s", BytesHelper.bytesToSpeed(1023.0))
        assertEquals("1.9 KB/s", BytesHelper.bytesToSpeed(2047.0))
        assertEquals("1.0 GB/s", BytesHelper.bytesToSpeed(1024.0 * 1024 * 1024))
        assertEquals("1.5 MB", BytesHelper.bytesToSize(1.5 * 1024 * 1024))
        assertEquals("-5.0 B", BytesHelper.bytesToSize(-5.0))
        assertEquals("1.99", 1.999.toString(2))
        assertEquals("1.05", 1.05.toString(2))
    }

    @Test
    fun durationsMoveUpAUnitOnlyPastItsLengthAndRoundHalfEven() {
        assertEquals("60 ثانیه", SecondsToString(60))
        // 90 s is 1.5 minutes and 150 s is 2.5 minutes, and half-even rounding takes both to 2.0.
        // A larger unit is used only past its length: 3600 s stays 60.0 minutes, while 3601 s
        // turns to hours.
        assertEquals("2.0 دقیقه", SecondsToString(90))
        assertEquals("2.0 دقیقه", SecondsToString(150))
        assertEquals("60.0 دقیقه", SecondsToString(3600))
        assertEquals("1.0 ساعت", SecondsToString(3601))
        assertEquals("24.0 ساعت", SecondsToString(86400))
        assertEquals("2.0 روز", SecondsToString(2 * 86400))
    }

    @Test
    fun separatorsGroupFromTheRightAndOnlyDigitsAreNumbers() {
        assertEquals("123", "123".formatWithSeparator(','))
        assertEquals("1,234", "1234".formatWithSeparator(','))
        assertEquals("1,234,567", "1234567".formatWithSeparator(','))
        assertTrue("".isNumber())
        assertTrue("0120".isNumber())
        assertFalse("-1".isNumber())
        assertFalse("1.5".isNumber())
    }
}
