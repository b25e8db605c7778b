// Stand-in for the native tunnel library's connection interface (clientController.AndroidConn):
// the line channel between the library and the app's TunnelController.
package clientController

interface AndroidConn {
    // Blocks until the app broadcasts its next line
    fun read(): String

    fun write(s: String)
}
