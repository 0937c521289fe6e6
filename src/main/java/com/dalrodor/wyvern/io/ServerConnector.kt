/*
 * Opens the TCP or TLS connection to the game server and owns the ClientWriter and ServerReader
 * threads that use it. connect picks the host, opens the socket, builds both workers on it, starts
 * them and queues the registration message. Each stage is reported to the RPCDispatch set through
 * setDispatcher, which must be set first because every path dereferences it. Later commands pass
 * through clientCommand to the writer's queue. shutDown stops both workers and clears them.
 */
package com.dalrodor.wyvern.io

import android.os.Build
import com.dalrodor.wyvern.RPCDispatch
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class ServerConnector {

    private var socket: Socket? = null
    private var writer: ClientWriter? = null
    private var reader: ServerReader? = null
    var isConnected = false
        private set
    private var localHost: String? = null
    private var useLocalHost = false
    var dispatch: RPCDispatch? = null
        private set
    private var useSSL = false

    fun setUseSSL(ssl: Boolean) {
        useSSL = ssl
    }

    fun setLocalHost(name: String) {
        useLocalHost = true
        localHost = name
    }

    fun setDispatcher(handler: RPCDispatch?) {
        dispatch = handler
    }

    /**
     * Tries to connect to the game server.
     */
    fun connect(user: Map<String, String>): Boolean {
        dispatch!!.message("Connecting to server...")
        // A host set by setLocalHost takes precedence over the host entry in user. With neither,
        // connect returns false after showing only the connecting message.
        var host = localHost
        if (null == host) {
            host = user["host"]
        }

        if (null != host) {
            if (!openHost(host, GAME_PORT))
                return false

            try {
                reader = ServerReader(socket, this)
                writer = ClientWriter(socket, this)
            } catch (e: Exception) {
                dispatch!!.message("Failed to start socket readers")
                disconnect()
                return false
            }

            // Set before the threads start, so a worker failure that reaches shutDown can clear it
            // again.
            isConnected = true

            reader!!.start()
            writer!!.start()

            // Registration only queues the JSON, so true here does not mean the server accepted
            // it.
            if (!register(user)) {
                dispatch!!.message("registration failed")
                shutDown()
                return false
            }
            dispatch!!.connected(host)
            return true
        }
        return false
    }

    /**
     * The map has no host entry, so this overload connects only after setLocalHost has been
     * called.
     */
    fun connect(userName: String, version: String, width: Int, height: Int): Boolean {
        val map = HashMap<String, String>()
        map["name"] = userName
        map["version"] = version
        map["width"] = width.toString()
        map["height"] = height.toString()
        return connect(map)
    }

    private fun openHost(host: String, port: Int): Boolean {
        try {
            socket = if (useSSL) {
                createSSLSocket()
            } else {
                Socket()
            }
            // Applied to the plain and the TLS socket alike. connect gives up after
            // CONNECT_TIMEOUT milliseconds.
            socket!!.tcpNoDelay = true
            val socketAddress = InetSocketAddress(host, port)
            socket!!.connect(socketAddress, CONNECT_TIMEOUT)
            val connected = socket
            if (connected is SSLSocket) {
                connected.startHandshake()
                // After the handshake, the session's certificate is checked against the requested
                // host name with the platform's default verifier. A mismatch closes the socket and
                // is reported like any other connection error.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, connected.session)) {
                    connected.close()
                    throw SSLPeerUnverifiedException("Server certificate does not match host $host")
                }
            }
            return true
        } catch (e: Throwable) {

            // Any Throwable, including the verification failure above, ends up here. showError
            // disconnects and passes the exception to the dispatcher.
            val msg = "Unable to connect to game server.\n" +
                        "Please visit: " +
                            "http://www.game-support.example/troubleshooting " +
                            "for instructions on how to connect.";
            showError(msg, "Unable to Connect", e)
        }

        return false
    }

    private fun createSSLSocket() : SSLSocket {
        val factory = SSLSocketFactory.getDefault() as SSLSocketFactory
        val socket = factory.createSocket() as SSLSocket
        val params = SSLParameters()
        // Endpoint identification is requested only on API 24 and newer. A failure to set it is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                params.endpointIdentificationAlgorithm = "HTTPS"
            } catch (ignore: Throwable) {
            }
        }
        socket.sslParameters = params
        return socket
    }

    private fun register(user: Map<String, String>): Boolean {
        dispatch!!.message("Registering with server - please wait...")
        try {
            if (writer!!.registerClient(user)) {
                dispatch!!.message("Connected to server.")
                return true
            } else {
                disconnect()
            }
        } catch (e: Exception) {
            dispatch!!.message("Unable to connect to server.")
            e.printStackTrace()
            disconnect()
        }
        return false
    }

    /**
     * The command is dropped when no writer exists, that is, before connect or after shutDown.
     */
    fun clientCommand(command: String) {
        if (null != writer)
            writer!!.enqueue(command)
    }

    /**
     * ClientWriter also calls this when a write fails. msg, which may be null, is passed on to the
     * dispatcher.
     */
    fun disconnect(msg: String? = null) {
        shutDown()
        dispatch!!.disconnected(msg)
    }

    /**
     * Unlike disconnect, this does not notify the dispatcher. It can be called repeatedly, because
     * each worker is stopped and then set to null.
     */
    fun shutDown() {
        isConnected = false
        if (null != writer) {
            writer!!.shutdown()
            writer = null
        }
        if (null != reader) {
            reader!!.shutDown()
            reader = null
        }
    }

    private fun showError(msg: String, title: String, x: Throwable) {
        disconnect()
        dispatch!!.errorConnecting(msg, x)
    }

    companion object {
        private const val GAME_PORT = 2222
        const val CONNECT_TIMEOUT = 10000
    }
}
