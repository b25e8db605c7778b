/*
 * Builds comparators for the tilde operators. A wildcard descriptor keeps its own comparator,
 * while a concrete one becomes a range starting at that exact version and ending at its nextMinor
 * bound.
 */
package io.github.elrozo.semver.constraints

import io.github.elrozo.semver.Version
import io.github.elrozo.semver.nextMinor

class TildeComparatorBuilder : ComparatorBuilder {
    override val acceptedOperators: Array<String> = arrayOf("~>", "~")

    override fun buildComparator(operatorString: String, versionDescriptor: VersionDescriptor): VersionComparator =
        if (versionDescriptor.isWildcard) versionDescriptor.toComparator()
        else {
            val version = Version(versionDescriptor.major, versionDescriptor.minor, versionDescriptor.patch, versionDescriptor.preRelease, versionDescriptor.buildMetadata)
            // The lower bound is inclusive and the upper bound is exclusive.
            Range(Condition(Op.GREATER_THAN_OR_EQUAL, version), Condition(Op.LESS_THAN, version.nextMinor("")), Op.EQUAL)
        }
}
