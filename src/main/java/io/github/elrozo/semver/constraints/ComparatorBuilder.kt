/*
 * Builds a VersionComparator from an operator string and a version descriptor.
 */
package io.github.elrozo.semver.constraints

interface ComparatorBuilder {
    val acceptedOperators: Array<String>

    fun buildComparator(operatorString: String, versionDescriptor: VersionDescriptor): VersionComparator
}
