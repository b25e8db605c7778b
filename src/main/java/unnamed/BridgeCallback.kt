package unnamed

/**
 * Receives traffic counters, events, connection state changes and errors.
 */
interface BridgeCallback {
    fun statistic(up: Long, down: Long, totalUp: Long, totalDown: Long)

    fun onEvent(event: String, content: List<String>)

    fun onStateChange(state: ConnectionState)

    fun error(err: String)
}
