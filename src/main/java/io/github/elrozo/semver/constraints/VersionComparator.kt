/*
 * Turns an operator and a version into a yes/no test. Condition checks against one version through
 * Version.compareTo. Range combines two comparators as one interval, which VersionDescriptor uses
 * for wildcards.
 */
package io.github.elrozo.semver.constraints

import io.github.elrozo.semver.Version

fun interface VersionComparator {
    fun isSatisfiedBy(version: Version): Boolean
}

class Condition(val op: Op, val version: Version) : VersionComparator {
    override fun isSatisfiedBy(version: Version): Boolean {
        val order = version.compareTo(this.version)
        return when (op) {
            Op.EQUAL -> order == 0
            Op.NOT_EQUAL -> order != 0
            Op.GREATER_THAN -> order > 0
            Op.GREATER_THAN_OR_EQUAL -> order >= 0
            Op.LESS_THAN -> order < 0
            Op.LESS_THAN_OR_EQUAL -> order <= 0
        }
    }
}

/**
 * Satisfied by a version inside both ends ([Op.EQUAL]) or outside them ([Op.NOT_EQUAL]).
 */
class Range(val start: VersionComparator, val end: VersionComparator, val op: Op) : VersionComparator {
    init {
        // Only these two ops are allowed, because isSatisfiedBy maps EQUAL to inside and NOT_EQUAL
        // to outside.
        require(op == Op.EQUAL || op == Op.NOT_EQUAL) { "A range takes = or !=, not $op" }
    }

    /**
     * With start >=1.2.0 and end <1.3.0-0, the version 1.2.5 gives true == true under EQUAL and
     * true == false under NOT_EQUAL.
     */
    override fun isSatisfiedBy(version: Version): Boolean =
        (start.isSatisfiedBy(version) && end.isSatisfiedBy(version)) == (op == Op.EQUAL)
}
