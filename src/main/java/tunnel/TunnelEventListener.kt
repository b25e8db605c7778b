/*
 * Callbacks that the tunnel controller uses to report listener, readiness and traffic state.
 */
package tunnel

interface TunnelEventListener {
    fun onStartedListener()

    fun ready()

    fun statistic(up: Long, down: Long, totalUp: Long, totalDown: Long)

    fun startAndroidNative()
}
