/*
 * Serializable holder for eight integer fields, each defaulting to zero, written and read through
 * kotlinx.serialization.
 */
package config

import kotlinx.serialization.Serializable

@Serializable
class Fragment {
    var Type : Int = 0
    var PacketsFrom : Int = 0
    var PacketsTo : Int = 0
    var LengthMin : Int = 0
    var LengthMax : Int = 0
    var IntervalMin : Int = 0
    var IntervalMax : Int = 0
    var BatchSize : Int = 0
}
