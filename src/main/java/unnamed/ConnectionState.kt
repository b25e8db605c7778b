package unnamed

/**
 * Connecting and Disconnecting are the transitional states between the two settled ones.
 */
enum class ConnectionState {
    Connecting,
    Connected,
    Disconnecting,
    Disconnected,
}
