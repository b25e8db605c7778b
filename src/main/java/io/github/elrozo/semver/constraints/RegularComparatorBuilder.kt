/*
 * Turns each plain comparison operator, including the empty one, into a comparator built directly
 * from the parsed version descriptor.
 */
package io.github.elrozo.semver.constraints

class RegularComparatorBuilder : ComparatorBuilder {
    override val acceptedOperators: Array<String> = arrayOf("=", "!=", ">", ">=", "=>", "<", "<=", "=<", "")

    override fun buildComparator(operatorString: String, versionDescriptor: VersionDescriptor): VersionComparator =
        versionDescriptor.toComparator(operatorString.toOperator())
}
