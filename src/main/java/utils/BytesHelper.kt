/*
 * Formats a byte count as a speed or a size string with one truncated decimal, dividing by powers
 * of 1024.
 */
package utils

import kotlin.math.floor

object BytesHelper {

    fun bytesToSpeed(rawBytes: Double): String {

        var bytes = rawBytes
        when {
            bytes >= 1024 * 1024 * 1024 -> bytes /= (1024 * 1024 * 1024)
            bytes >= 1024 * 1024 -> bytes /= (1024 * 1024)
            bytes >= 1024 -> bytes /= 1024
        }

        // Drops digits beyond the first decimal instead of rounding, e.g. 1587 bytes becomes
        // 1.5498 and then 1.5.
        bytes = floor(bytes * 10) / 10

        // The unit is picked from rawBytes because bytes has already been scaled down, e.g. 1587
        // gives "1.5 KB/s".
        return when {
            rawBytes >= 1024 * 1024 * 1024 -> "$bytes GB/s"
            rawBytes >= 1024 * 1024 -> "$bytes MB/s"
            rawBytes >= 1024 -> "$bytes KB/s"
            else -> "$bytes B/s"
        }
    }

    fun bytesToSize(rawBytes: Double): String {

        var bytes = rawBytes
        when {
            bytes >= 1024 * 1024 * 1024 -> bytes /= (1024 * 1024 * 1024)
            bytes >= 1024 * 1024 -> bytes /= (1024 * 1024)
            bytes >= 1024 -> bytes /= 1024
        }

        bytes = floor(bytes * 10) / 10

        // The same unit selection as bytesToSpeed, without the per-second suffix.
        return when {
            rawBytes >= 1024 * 1024 * 1024 -> "$bytes GB"
            rawBytes >= 1024 * 1024 -> "$bytes MB"
            rawBytes >= 1024 -> "$bytes KB"
            else -> "$bytes B"
        }
    }

}
