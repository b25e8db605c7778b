/*
 * Holds a semantic version and defines its total order. Major, minor and patch compare as numbers;
 * then a release outranks any pre-release of the same triple; then pre-release identifiers compare
 * one by one. nextMinor derives the following minor release from a version.
 */
package io.github.elrozo.semver

import java.math.BigInteger

/**
 * A semantic version. Ordering follows semver 2.0: a pre-release comes before its release,
 * and build metadata is ignored.
 */
data class Version(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val preRelease: String = "",
    val buildMetadata: String = ""
) : Comparable<Version> {
    override fun compareTo(other: Version): Int {
        compareValues(major, other.major).let { if (it != 0) return it }
        compareValues(minor, other.minor).let { if (it != 0) return it }
        compareValues(patch, other.patch).let { if (it != 0) return it }
        // If either side has no pre-release, true sorts above false. For example, 1.0.0 against
        // 1.0.0-rc gives compareValues(true, false) = 1, and two empty pre-releases give 0.
        if (preRelease.isEmpty() || other.preRelease.isEmpty()) {
            return compareValues(preRelease.isEmpty(), other.preRelease.isEmpty())
        }
        val mine = preRelease.split('.')
        val theirs = other.preRelease.split('.')
        for (i in 0 until minOf(mine.size, theirs.size)) {
            compareIdentifiers(mine[i], theirs[i]).let { if (it != 0) return it }
        }
        // When all shared identifiers match, the longer list is greater, so 1.0.0-alpha <
        // 1.0.0-alpha.1.
        return compareValues(mine.size, theirs.size)
    }

    private fun compareIdentifiers(a: String, b: String): Int {
        // An identifier counts as numeric only if it is non-empty and made of ASCII digits.
        // BigInteger lets digit strings of any length compare without overflowing Int.
        val aNumeric = a.isNotEmpty() && a.all { it in '0'..'9' }
        val bNumeric = b.isNotEmpty() && b.all { it in '0'..'9' }
        return when {
            aNumeric && bNumeric -> BigInteger(a).compareTo(BigInteger(b))
            // A numeric identifier sorts before an alphanumeric one, so alpha.1 < alpha.beta; two
            // alphanumeric identifiers fall to plain String comparison.
            aNumeric -> -1
            bNumeric -> 1
            else -> a.compareTo(b)
        }
    }
}

/**
 * Resets patch and drops build metadata, so 1.2.3+b becomes 1.3.0, or 1.3.0-0 when preRelease is
 * "0".
 */
fun Version.nextMinor(preRelease: String = ""): Version = Version(major, minor + 1, 0, preRelease, "")
