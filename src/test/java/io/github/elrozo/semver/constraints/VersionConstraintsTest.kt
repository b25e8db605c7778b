/*
 * Checks the comparators that RegularComparatorBuilder and TildeComparatorBuilder build from an
 * operator and a VersionDescriptor against semver precedence. The accepts helper maps each version
 * through isSatisfiedBy, so each assertion compares a list of booleans in argument order.
 */
package io.github.elrozo.semver.constraints

import io.github.elrozo.semver.Version
import org.junit.Assert.assertEquals
import org.junit.Test

class VersionConstraintsTest {
    private fun VersionComparator.accepts(vararg versions: Version) = versions.map { isSatisfiedBy(it) }

    @Test
    fun regularOperatorsFollowSemverOrder() {
        val regular = RegularComparatorBuilder()
        // A pre-release comes before its release
        assertEquals(listOf(true, true, false), regular.buildComparator(">=", VersionDescriptor(1, 2, 3))
            .accepts(Version(1, 2, 3), Version(1, 10, 0), Version(1, 2, 3, "rc.1")))
        // Build metadata is ignored
        assertEquals(listOf(false, true), regular.buildComparator("!=", VersionDescriptor(1, 2, 3))
            .accepts(Version(1, 2, 3, buildMetadata = "b7"), Version(1, 2, 4)))
        // Numeric fields compare as numbers, fewer fields come first, numeric before alphanumeric
        assertEquals(listOf(true, true, true, false, false), regular.buildComparator("<", VersionDescriptor(1, 0, 0, "beta.11"))
            .accepts(Version(1, 0, 0, "beta.2"), Version(1, 0, 0, "beta"), Version(1, 0, 0, "alpha.beta"),
                Version(1, 0, 0, "beta.x"), Version(1, 0, 0)))
        // 1.2.* with no operator: 1.2.0 up to the next minor's first pre-release
        val minor = VersionDescriptor(1, 2, fixedParts = 2)
        // With an empty operator and fixedParts 2, any 1.2.x passes, such as 1.2.0 and 1.2.99.
        // 1.3.0-alpha lies above the range and 1.1.9 below it.
        assertEquals(listOf(true, true, false, false), regular.buildComparator("", minor)
            .accepts(Version(1, 2, 0), Version(1, 2, 99), Version(1, 3, 0, "alpha"), Version(1, 1, 9)))
        // With a wildcard, > means above the whole range: 1.3.0 passes, but 1.2.99 is still inside
        // the range and fails.
        assertEquals(listOf(true, false), regular.buildComparator(">", minor).accepts(Version(1, 3, 0), Version(1, 2, 99)))
    }

    @Test
    fun tildeAllowsPatchUpdatesOnly() {
        val tilde = TildeComparatorBuilder()
        // ~1.2.3 covers 1.2.3 up to, but not including, 1.3.0. 1.2.3-beta fails because it
        // precedes 1.2.3, and so does 1.2.2.
        assertEquals(listOf(true, true, false, false, false), tilde.buildComparator("~", VersionDescriptor(1, 2, 3))
            .accepts(Version(1, 2, 3), Version(1, 2, 10), Version(1, 2, 3, "beta"), Version(1, 2, 2), Version(1, 3, 0)))
        // ~1.* is the wildcard's range
        assertEquals(listOf(true, false), tilde.buildComparator("~>", VersionDescriptor(1, fixedParts = 1))
            .accepts(Version(1, 9, 9), Version(2, 0, 0)))
    }
}
