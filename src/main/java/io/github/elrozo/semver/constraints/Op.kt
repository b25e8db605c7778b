package io.github.elrozo.semver.constraints

enum class Op {
    EQUAL,
    NOT_EQUAL,
    GREATER_THAN,
    GREATER_THAN_OR_EQUAL,
    LESS_THAN,
    LESS_THAN_OR_EQUAL
}

/**
 * An empty operator means equal, as for a bare version.
 */
fun String.toOperator(): Op = when (this) {
    "=", "" -> Op.EQUAL
    "!=" -> Op.NOT_EQUAL
    ">" -> Op.GREATER_THAN
    ">=", "=>" -> Op.GREATER_THAN_OR_EQUAL
    "<" -> Op.LESS_THAN
    "<=", "=<" -> Op.LESS_THAN_OR_EQUAL
    else -> throw IllegalArgumentException("Unknown operator: $this")
}
