package io.github.elrozo.semver.constraints

import io.github.elrozo.semver.Version

/**
 * A version as written in a constraint. [fixedParts] counts the leading parts given before a
 * wildcard: 3 for `1.2.3`, 2 for `1.2.*`, 1 for `1.*`, 0 for `*`; the parts after it are 0.
 */
class VersionDescriptor(
    val major: Int,
    val minor: Int = 0,
    val patch: Int = 0,
    val preRelease: String = "",
    val buildMetadata: String = "",
    val fixedParts: Int = 3
) {
    val isWildcard: Boolean get() = fixedParts < 3

    fun toComparator(): VersionComparator = toComparator(Op.EQUAL)

    /**
     * A wildcard stands for the range from its first version up to, not including, the first
     * pre-release of the next one (`1.2.*` is 1.2.0 up to 1.3.0-0), and [op] applies to that range.
     */
    fun toComparator(op: Op): VersionComparator {
        if (!isWildcard) return Condition(op, Version(major, minor, patch, preRelease, buildMetadata))
        if (fixedParts <= 0) {
            val matchesAll = op == Op.EQUAL || op == Op.GREATER_THAN_OR_EQUAL || op == Op.LESS_THAN_OR_EQUAL
            return VersionComparator { matchesAll }
        }
        val first = if (fixedParts == 1) Version(major, 0, 0) else Version(major, minor, 0)
        val next = if (fixedParts == 1) Version(major + 1, 0, 0, "0") else Version(major, minor + 1, 0, "0")
        return when (op) {
            Op.EQUAL, Op.NOT_EQUAL -> Range(Condition(Op.GREATER_THAN_OR_EQUAL, first), Condition(Op.LESS_THAN, next), op)
            Op.GREATER_THAN -> Condition(Op.GREATER_THAN_OR_EQUAL, next)
            Op.GREATER_THAN_OR_EQUAL -> Condition(Op.GREATER_THAN_OR_EQUAL, first)
            Op.LESS_THAN -> Condition(Op.LESS_THAN, first)
            Op.LESS_THAN_OR_EQUAL -> Condition(Op.LESS_THAN, next)
        }
    }
}
