/*
 * Signs in and connects the game client to a server, doing network work on background threads and
 * reporting failures to the activity on the UI thread. The shared params map, taken from
 * SignIn.authParams, gathers version, locale, device id and finally the host before
 * ServerConnector.connect receives it. Unless useLocalHost is set, the host comes from an HTTP
 * lookup whose JSON reply gives up to three addresses: one is used directly, and several lead to a
 * popup whose choice resumes the connection. createOrRestoreState must run before connectToServer,
 * or connectAsync finds no connector and quietly does nothing.
 */
package com.dalrodor.wyvern

import android.provider.Settings
import com.dalrodor.wyvern.io.ServerConnector
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.json.JSONObject
import wyvern.rpc.client.ActionList

/**
 * Connect to the MMO server
 */
class Connect(val activity: MainActivity) {
    /**
     * Each message is shown to the user and also thrown as an exception message by
     * parseValetResponse.
     */
    companion object {
        private const val noServers = "No game servers available -- please try back later."
        private const val maintenanceMode = "Wyvern is currently undergoing maintenance. Please try back later."
    }

    private var mConnector: ServerConnector? = null
    /**
     * This is the same map object as SignIn.authParams, so every key added here also changes that
     * map.
     */
    private var params: MutableMap<String,String>? = null
    /**
     * When true, the server lookup is skipped and the connector is pointed at localHost.
     */
    private var useLocalHost = false
    private val valetUrl = "https://wyvern-valet.dalrodor.com/connect?name=" //$NON-NLS-1$
    val localHost = "127.0.0.1" //$NON-NLS-1$
    private val mDispatch: RPCDispatch = RPCDispatch(activity)

    fun createOrRestoreState() {
        // Reusing the connector kept in GameState lets a recreated activity keep an existing
        // connection, while the dispatcher is rebound to this activity every time.
        mConnector = GameState.connector
        if (mConnector == null) {
            mConnector = ServerConnector()
            GameState.connector = mConnector
        }
        mConnector!!.setDispatcher(mDispatch)
    }

    /**
     * Sign in and connect to a game server in the background
     */
    fun connectToServer() {
        val authParams = SignIn.authParams
        params = authParams
        if (authParams != null) {
            activity.showWaitIndicator()
            activity.toast(R.string.connecting)
            // Everything from here, including the server lookup and the connect itself, runs off
            // the UI thread, and any exception ends in showErrorAndDisconnect.
            doAsync {
                activity.mMapView?.initConnectionParams(authParams)
                authParams["version"] = activity.version //$NON-NLS-1$

                val locale: String = Locale.getDefault().toString()
                authParams["locale"] = locale //$NON-NLS-1$

                setUUID()

                try {
                    connectAsync()
                } catch (e: Exception) {
                    showErrorAndDisconnect("Unable to connect: ${e.localizedMessage}")
                }
            }
        } else {
            showErrorAndDisconnect("Unable to sign in")
        }
    }

    private fun connectAsync() {
        val conn = mConnector ?: return
        if (useLocalHost) {
            conn.setLocalHost(localHost)
        }
        conn.setUseSSL(true)

        if (useLocalHost) {
            realConnect()
        } else {
            asyncFetchHost()
        }
    }

    private fun asyncFetchHost() {
        params?.let {
            val host = requestGameServer()
            // "error" means a failure that still needs a disconnect, and null means an error was
            // already shown or a server popup is pending, so nothing more happens here.
            when (host) {
                "error" -> showErrorAndDisconnect("Unable to connect to game server")
                null -> return
                else -> {
                    it["host"] = host //$NON-NLS-1$
                    realConnect()
                }
            }
        } ?: showErrorAndDisconnect("Unable to sign in")
    }

    private fun realConnect() {
        try {
            val conn = mConnector ?: return
            // The wait indicator is hidden in finally even if connect throws, and the exception
            // then reaches the caller's catch.
            if (conn.connect(params!!)) {
                activity.establishedConnection()
                GameState.connector = mConnector
            } else {
                showErrorAndDisconnect(noServers)
            }
        } finally {
            activity.hideWaitIndicator()
        }
    }

    private fun showErrorAndDisconnect(msg: String) {
        // Posted to the UI thread so that background code can call it safely.
        activity.runOnUiThread {
            error(msg)
            activity.disconnect()
            activity.hideWaitIndicator()
        }
    }

    private fun setUUID() {
        val uuid: String = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) //$NON-NLS-1$
        params!!["uuid"] = uuid //$NON-NLS-1$
    }

    /**
     * Report an error through the activity
     */
    fun error(msg: String) {
        activity.error(msg)
    }

    fun dispatcher(): RPCDispatch {
        return mDispatch
    }

    fun isConnected(): Boolean {
        // Reports false when no connector exists yet or after destroy.
        return mConnector?.isConnected ?: false
    }

    fun clientCommand(cmd: String) {
        val conn = mConnector ?: return
        // Commands are dropped silently while disconnected, and a failed send disconnects the
        // activity.
        if (conn.isConnected) {
            try {
                conn.clientCommand(cmd)
            } catch (e: Exception) {
                activity.disconnect()
            }
        }
    }

    fun shutDown() {
        try {
            mConnector?.shutDown()
        } catch (e: Exception) {
            //ignore
        }
    }

    fun destroy() {
        // Only this reference is cleared, while GameState.connector may still hold the same
        // connector.
        mConnector = null
    }

    private fun requestGameServer(): String? {
        val params = params
        val name = params?.get("name") ?: run {
            showErrorAndDisconnect("Unable to sign in")
            return null
        }

        val url = URL("$valetUrl$name")
        val urlConnection = url.openConnection() as HttpURLConnection

        try {
            val responseCode = urlConnection.responseCode
            // A 503 reply is treated as maintenance: the message is shown and "error" makes
            // asyncFetchHost also disconnect.
            if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                error(maintenanceMode)
                return "error"
            }

            val inputStream = urlConnection.inputStream
            val contents = inputStream.bufferedReader().use { it.readText() }.trim()

            // Handle non-200 responses
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // parseErrorResponse shows the message itself and returns null, so the caller
                // stops without calling showErrorAndDisconnect.
                return parseErrorResponse(contents)
            }

            val jobj = JSONObject(contents)
            return parseValetResponse(jobj)

        } catch (e: Exception) {
            return "error"
        } finally {
            try {
                urlConnection.disconnect()
            } catch (e: Exception) {
                //ignore
            }
        }
    }

    private fun getStringOrNull(json: JSONObject, key: String): String? {
        return if (json.has(key)) json.getString(key) else null
    }

    private fun parseValetResponse(json: JSONObject): String? {
        // Check for error first
        getStringOrNull(json, "error")?.let {
            throw RuntimeException(it)
        }

        val currentIp = getStringOrNull(json, "current-ip")
        val bestIp = getStringOrNull(json, "best-ip")
        val sandboxIp = getStringOrNull(json, "sandbox-ip")

        // Check if we have only one valid IP
        val validIps = listOfNotNull(currentIp, bestIp, sandboxIp)
        // For example, a reply with only "best-ip" set returns that address directly, with no
        // prompt.
        if (validIps.size == 1) {
            return validIps[0]
        }

        // No IPs available
        if (validIps.isEmpty()) {
            throw RuntimeException(noServers)
        }

        // Multiple servers available - prompt user
        activity.runOnUiThread {
            try {
                promptForServer(currentIp, bestIp, sandboxIp)
            } catch (e: Exception) {
                showErrorAndDisconnect("Unable to connect")
            }
        }
        return null // Return null to indicate prompting is taking place
    }

    private fun promptForServer(current: String?, best: String?, sandbox: String?) {
        // actions and commands are parallel lists, so the index i from the popup picks the command
        // at the same position as the label.
        val actions = mutableListOf<String>()
        val commands = mutableListOf<String>()

        // Add server options that are available
        current?.let {
            actions.add("Connect to my current server")
            commands.add("current")
        }
        best?.let {
            actions.add("Connect to my previous server")
            commands.add("best")
        }
        sandbox?.let {
            actions.add("Connect to the Sandbox server")
            commands.add("sandbox")
        }

        val list = ActionList().apply {
            title = "Choose Server"
            this.actions = actions
            this.commands = commands
        }

        // The connection is paused while the user chooses, so the indicator is cleared first.
        activity.hideWaitIndicator()
        activity.stopConnecting()

        val popup = PopupList(activity).apply {
            setContentView(activity.inflate(R.layout.popup_list))
            init(list) { i ->
                when (commands[i]) {
                    "current" -> connectWithHost(current!!)
                    "best" -> connectWithHost(best!!)
                    "sandbox" -> connectWithHost(sandbox!!)
                    else -> showErrorAndDisconnect("No server selected")
                }
            }
        }

        Prompter.showPopup(activity, popup)
    }

    private fun connectWithHost(host: String) {
        // Runs on a background thread because this is called from the popup on the UI thread and
        // realConnect does network work.
        doAsync {
            params!!["host"] = host //$NON-NLS-1$
            try {
                realConnect()
            } catch (e: Exception) {
                showErrorAndDisconnect("Unable to connect: ${e.localizedMessage}")
            }
        }
    }

    private fun parseErrorResponse(body: String): String? {
        val errorMsg = when {
            // Any body containing "maintenance" gives maintenanceMode, and every other non-200
            // body gives noServers.
            body.contains("maintenance") -> maintenanceMode
            else -> noServers
        }
        error("Unable to Connect: $errorMsg")
        return null
    }
}
