/*
 * Sends client messages to the server from a thread of its own. Callers hand finished text to
 * enqueue, either directly or through registerClient, which builds a one-line JSON registration
 * object. run drains queue_ in order, and clientCommand writes each entry as a UTF-8 line and
 * flushes it. shutdown sets closing_ and closes the stream and the socket, after which no further
 * entry is written.
 */
package com.dalrodor.wyvern.io

import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue

class ClientWriter(sock: Socket?, connector: ServerConnector?) : Thread("Client Writer Thread"), RPCConstants {

    private var server_: Socket? = sock
    private var connector_: ServerConnector? = connector
    private var out_: OutputStreamWriter? = null
    private var closing_ = false
    /**
     * The queue is unbounded, so put in enqueue never blocks the caller. It is the only hand-off
     * between the caller threads and this thread.
     */
    private val queue_ = LinkedBlockingQueue<String>()

    init {
        val outputStream = sock!!.getOutputStream()
        val bufferedOStream = BufferedOutputStream(outputStream)
        // A null sock fails here with a NullPointerException, and getOutputStream can also throw;
        // ServerConnector.connect catches both. Because the stream is buffered, nothing reaches
        // the socket until clientCommand flushes.
        out_ = OutputStreamWriter(bufferedOStream, "UTF-8")
    }

    @Throws(IOException::class)
    fun clientCommand(command: String) {
        // out_ is read once into a local. After shutdown has set it to null, the command is
        // dropped without an error.
        val ios = out_
        if (null != ios) {
            ios.write(command, 0, command.length)
            // The newline ends each message, which is why escapeJson turns embedded line breaks
            // into escapes.
            ios.write("\n", 0, 1)
            ios.flush()
        }
    }

    /**
     * Called at the start of the server connection to establish
     * the session and register the client with the server.
     */
    fun registerClient(params: Map<String, String>): Boolean {
        try {
            // Example: name a, version 1, width 320 and height 480 give
            // {"name":"a","version":"1","width":"320","height":"480","build":"10.0.0"}, with every
            // value quoted as text.
            val build = StringBuilder(500)
            build.append("{")
            appendJsonComma(build, "name", params["name"])
            appendJsonComma(build, "version", params["version"])
            appendJsonComma(build, "width", params["width"])
            appendJsonComma(build, "height", params["height"])
            appendJsonComma(build, "build", params["build"] ?: BUILD_VERSION)
            if (params.containsKey("uuid")) {
                appendJsonComma(build, "uuid", params["uuid"])
            }
            if (params.containsKey("locale")) {
                appendJsonComma(build, "locale", params["locale"])
            }
            appendOAuthParams(build, params)
            // Each appendJsonComma call leaves a trailing comma, so the last one is removed before
            // the closing brace.
            if (build[build.length - 1] == ',') {
                build.deleteCharAt(build.length - 1)
            }
            build.append("}")
            // Returning true only means the text is queued; the actual send happens later on the
            // writer thread.
            enqueue(build.toString())
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            connector_!!.dispatch!!.message("Unable to connect to server.")
            return false
        }
    }

    /**
     * Email and the provider name are added whenever oauthProvider is present, followed by the
     * credential keys for the matched provider. A provider value that matches no branch adds no
     * credential keys.
     */
    private fun appendOAuthParams(sb: StringBuilder, params: Map<String, String>) {
        if (!params.containsKey("oauthProvider")) {
            return
        }
        appendJsonComma(sb, "email", params["email"])
        val prov = params["oauthProvider"]
        appendJsonComma(sb, "oauthProvider", prov)

        when (prov) {
            "FACEBOOK" -> {
                appendJsonComma(sb, "userAccessToken", params["userAccessToken"])
            }
            "WYVERN" -> {
                appendJsonComma(sb, "password", params["password"])
            }
            "GOOGLE" -> {
                appendJsonComma(sb, "oauthToken", params["oauthToken"])
            }
            "TWITTER" -> {
                appendJsonComma(sb, "authToken", params["authToken"])
                appendJsonComma(sb, "authTokenSecret", params["authTokenSecret"])
            }
        }
    }

    private fun appendJsonComma(sb: StringBuilder, key: String, value: Any?) {
        appendJson(sb, key, value)
        sb.append(",")
    }

    private fun appendJson(sb: StringBuilder, key: String, value: Any?) {
        sb.append("\"").append(key).append("\":")
        if (value is Int) {
            sb.append(value)
        } else {
            sb.append("\"").append(escapeJson(value.toString())).append("\"")
        }
    }

    // Escapes characters that would otherwise end the JSON string or the line-based message.
    private fun escapeJson(text: String): String {
        return text.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    fun enqueue(msg: String) {
        queue_.put(msg)
    }

    override fun run() {
        try {
            if (closing_) {
                return
            }

            enterWriteLoop()

            shutdown()
        } catch (e: Exception) {
            // Errors caused by shutdown closing the socket are not printed. In either case the
            // connector is told to disconnect.
            if (!closing_) {
                e.printStackTrace()
            }
            if (null != connector_)
                connector_!!.disconnect()
        }

    }

    /**
     * Enters the write loop - takes all queued requests in sequence and
     * writes them to the server.
     */
    @Synchronized
    @Throws(Exception::class)
    fun enterWriteLoop() {
        while (!closing_) {
            // take blocks until text is queued. closing_ is checked again afterwards, so an entry
            // taken after shutdown is discarded rather than written.
            val line = queue_.take()
            if (closing_) return
            try {
                clientCommand(line)
            } catch (e: Exception) {
                // A failed write ends the session through the connector. If connector_ is already
                // null, the loop carries on with the next entry.
                if (null != connector_) {
                    connector_!!.disconnect()
                    return
                }
            }
        }
    }

    /**
     * Stop writing.
     */
    fun shutdown() {
        closing_ = true
        try {
            // The nested finally closes the socket even if closing the writer throws. The fields
            // are cleared only when both closes succeed, and any error is ignored.
            try { out_!!.close() } finally { server_!!.close() }
            server_ = null
            connector_ = null
            out_ = null
        } catch (ignore: Exception) {
        }

    }

    companion object {
        /**
         * Sent as the build field when registerClient's params have no build entry.
         */
        const val BUILD_VERSION: String = "10.0.0"
    }
}
