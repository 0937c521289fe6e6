/*
 * Runs a dedicated thread that reads framed commands from a server socket, decodes each one and
 * passes the result to the connector's RPCDispatch. The run loop calls handleCommand once per
 * command; handleCommand reads a command code and a length int, then picks a handler by code. Most
 * handlers read a length-prefixed block, either plain through readByteArray or zlib-compressed
 * through readZippedByteArray and uncompress, then fill a Thrift struct with the shared
 * compact-protocol deserializer and hand it to the dispatch; a few read one UTF string or nothing
 * at all. The input stream, connector and volatile closing flag are shared state, and shutDown, a
 * login failure or an OutOfMemoryError set closing to end the loop.
 */
package com.dalrodor.wyvern.io

import com.dalrodor.wyvern.RPCDispatch
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.net.Socket
import java.net.SocketException
import java.util.zip.InflaterInputStream
import org.apache.thrift.TDeserializer
import org.apache.thrift.protocol.TCompactProtocol
import wyvern.rpc.client.ActionList
import wyvern.rpc.client.AlertMessage
import wyvern.rpc.client.AudioEvent
import wyvern.rpc.client.BuilderArch
import wyvern.rpc.client.BuilderExit
import wyvern.rpc.client.BuilderObject
import wyvern.rpc.client.ButtonUpdate
import wyvern.rpc.client.ClientAction
import wyvern.rpc.client.ClientImageInfo
import wyvern.rpc.client.ExitList
import wyvern.rpc.client.FileInfo
import wyvern.rpc.client.FullScreenUpdate
import wyvern.rpc.client.GateList
import wyvern.rpc.client.ImageData
import wyvern.rpc.client.InAppPurchase
import wyvern.rpc.client.InvAddModify
import wyvern.rpc.client.InvInfo
import wyvern.rpc.client.InvRemove
import wyvern.rpc.client.InvResend
import wyvern.rpc.client.ItemListView
import wyvern.rpc.client.LoadInfo
import wyvern.rpc.client.MapProperties
import wyvern.rpc.client.MissionUpdate
import wyvern.rpc.client.MixedStyleRuns
import wyvern.rpc.client.OptionsPrompt
import wyvern.rpc.client.PartialScreenUpdate
import wyvern.rpc.client.PictureInfo
import wyvern.rpc.client.RangeInfo
import wyvern.rpc.client.ResizeMapInfo
import wyvern.rpc.client.SignalEvent
import wyvern.rpc.client.StatUpdate
import wyvern.rpc.client.StringMap
import wyvern.rpc.client.StyleRun
import wyvern.rpc.client.TextPrompt
import wyvern.rpc.client.TextStyle
import wyvern.rpc.client.TileMapping
import wyvern.rpc.client.TileMappings
import wyvern.rpc.client.YesNoPrompt

/**
 * The constructor only stores its arguments; the init block below opens the input stream, so a
 * null socket fails during construction with a NullPointerException and a closed socket with the
 * IOException declared here.
 */
class ServerReader @Throws(IOException::class) constructor(server: Socket?, connector: ServerConnector?) :
    Thread("Reader Thread"), RPCConstants {
    /**
     * Thrift deserializer helper
     */
    private val deserializer: TDeserializer = TDeserializer(TCompactProtocol.Factory())

    /**
     * the server connector
     */
    private var connector: ServerConnector? = null
    /**
     * Assigned in init from the constructor argument and set back to null by shutDown.
     */
    private var socket: Socket? = null
    /**
     * Readable from outside but only reassigned here; it becomes null after shutDown, and from
     * then on every handler's input!! throws NullPointerException.
     */
    var input: DataInputStream? = null
        private set

    /**
     * Volatile so a shutDown call made on another thread is seen by the run loop; the flag is only
     * tested before each command, so a read already blocked waiting for data is not interrupted by
     * it.
     */
    @Volatile
    private var closing = false

    /**
     * Returns the connector's dispatch, failing when it is missing.
     * @return dispatch
     */
    private fun dispatch(): RPCDispatch {
        // Throws NullPointerException when the connector or its dispatch is null, for example
        // after shutDown has cleared connector; the catch blocks in run swallow that case through
        // their Throwable handlers.
        return connector?.dispatch!!
    }

    /**
     * Each pass handles exactly one command. End of stream and socket errors report the closed
     * connection and leave the loop, any other Exception is printed and reading goes on, and an
     * OutOfMemoryError stops the loop.
     */
    override fun run() {
        while (!closing) {
            try {
                handleCommand()
            } catch (ex: EOFException) {
                // report the closed connection, then disconnect
                try {
                    dispatch().message("Connection closed by server.")
                    connector?.disconnect()
                } catch (ignored: Throwable) {
                }
                break
            } catch (ex: SocketException) {
                // Same handling as end of stream, for errors such as a reset or locally closed
                // socket.
                try {
                    dispatch().message("Connection closed by server.")
                    connector?.disconnect()
                } catch (ignored: Throwable) {
                }
                break
            } catch (ex: Exception) {
                // Covers failures such as a Thrift decoding error, the RuntimeException from
                // uncompress or a NullPointerException from dispatch(); the loop then reads the
                // next command code from wherever the stream now stands.
                ex.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                // OutOfMemoryError is an Error, not an Exception, so only this clause catches it;
                // closing is set first so the loop ends even if the calls below throw.
                closing = true
                try {
                    dispatch().message("Out of memory")
                    dispatch().quit()
                    // Called after quit so the references are cleared once the dispatch has been
                    // told.
                    shutDown()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * This block sits below the declarations of connector, socket and input on purpose: Kotlin
     * runs property initializers and init blocks in textual order, so moving it above them would
     * let their = null initializers overwrite the values assigned here.
     */
    init {
        // Raises the priority by one above the value inherited from the creating thread;
        // Thread.setPriority rejects values above MAX_PRIORITY, so the creating thread must not
        // already run at the maximum.
        priority += 1
        this.socket = server
        this.connector = connector
        // The buffer lets the many small readInt and readByte calls be served from memory instead
        // of from the socket one by one.
        input = DataInputStream(BufferedInputStream(socket!!.getInputStream()))
    }

    /**
     * Handles the reading and dispatch of a command from the server
     * @throws IOException if the underlying socket is broken
     */
    @Throws(Exception::class)
    fun handleCommand() {
        // Every command starts with a big-endian 4-byte code of which only the low 8 bits are
        // kept, so 0x00000105 becomes 5. The length int after it is discarded: each handler works
        // out its own payload size from the prefixes it reads itself.
        val command = input!!.readInt().toByte()
        // the length field is not used
        input!!.readInt()
        // debug tests DEBUG as well; the outer check only avoids building the message string when
        // debugging is off.
        if (DEBUG) {
            debug("received command: $command")
        }
        // Each branch must consume exactly its own payload, because the next call reads the
        // following command code from the same stream position.
        when (command) {
            RPCConstants.SEND_TILE_MAPPINGS -> {
                if (DEBUG) {
                    debug("sendTileMappings")
                }
                sendTileMappings()
            }
            RPCConstants.SEND_TRANSLATIONS -> {
                if (DEBUG) {
                    debug("sendTranslations")
                }
                sendTranslations()
            }
            RPCConstants.SEND_ITEM_LIST -> {
                if (DEBUG) {
                    debug("sendItemList")
                }
                sendItemList()
            }
            RPCConstants.SEND_ACTION_LIST -> {
                if (DEBUG) {
                    debug("sendActionList")
                }
                sendActionList()
            }
            RPCConstants.IAP_CONFIRM_PURCHASE -> {
                if (DEBUG) {
                    debug("confirmPurchase")
                }
                confirmPurchase()
            }
            RPCConstants.IAP_FULFILLED_PURCHASE -> {
                if (DEBUG) {
                    debug("fulfilledPurchase")
                }
                fulfilledPurchase()
            }
            RPCConstants.CONNECT_RESULT -> {
                if (DEBUG) {
                    debug("connectResult")
                }
                connectResult()
            }
            RPCConstants.ZIP_SCREEN -> {
                if (DEBUG) {
                    debug("drawFullScreen")
                }
                drawFullScreen()
            }
            RPCConstants.SEND_FILE -> {
                if (DEBUG) {
                    debug("sendFile")
                }
                sendFile()
            }
            // This command, DESELECT_ALL_TOOLS and the two poison commands carry nothing after the
            // header, so no handler reads anything for them.
            RPCConstants.DISMISS_ALL_POPUPS -> {
                if (DEBUG) {
                    debug("dismissAllPopups")
                }
                dispatch().dismissAllPopups()
            }
            RPCConstants.AUDIO_COMMAND -> {
                if (DEBUG) {
                    debug("audioCommand")
                }
                audioCommand()
            }
            RPCConstants.DESELECT_ALL_TOOLS -> {
                if (DEBUG) {
                    debug("deselectAllTools")
                }
                dispatch().deselectAllTools()
            }
            RPCConstants.SEND_BUILDER_MENU -> {
                if (DEBUG) {
                    debug("sendBuilderMenu")
                }
                sendBuilderMenu()
            }
            RPCConstants.SELECT_ARCHETYPE -> {
                if (DEBUG) {
                    debug("selectArchetype")
                }
                selectArchetype()
            }
            RPCConstants.LIST_TELEPORTERS -> {
                if (DEBUG) {
                    debug("listTeleporters")
                }
                listTeleporters()
            }
            RPCConstants.EDIT_TELEPORTER -> {
                if (DEBUG) {
                    debug("editTeleporter")
                }
                editTeleporter()
            }
            RPCConstants.EDIT_EXIT_PROPS -> {
                if (DEBUG) {
                    debug("editExitProps")
                }
                editExitProps()
            }
            RPCConstants.EDIT_OBJ_DESC -> {
                if (DEBUG) {
                    debug("editObjDesc")
                }
                editObjDesc()
            }
            RPCConstants.RESIZE_MAP -> {
                if (DEBUG) {
                    debug("resizeMap")
                }
                resizeMap()
            }
            RPCConstants.EDIT_MAP_PROPS -> {
                if (DEBUG) {
                    debug("editMapProps")
                }
                editMapProps()
            }
            RPCConstants.EDIT_LEVER -> {
                if (DEBUG) {
                    debug("editLever")
                }
                editLever()
            }
            RPCConstants.SIGNAL_EVENT -> {
                if (DEBUG) {
                    debug("signal_event")
                }
                signalEvent()
            }
            RPCConstants.SEND_MISSION -> {
                if (DEBUG) {
                    debug("send_mission")
                }
                sendMission()
            }
            RPCConstants.STAT_UPDATE -> {
                if (DEBUG) {
                    debug("updateStats")
                }
                updateStats()
            }
            RPCConstants.PERFORM_CLIENT_ACTION -> {
                if (DEBUG) {
                    debug("performClientAction")
                }
                performClientAction()
            }
            RPCConstants.TEXT_OUT -> {
                if (DEBUG) {
                    debug("textOut")
                }
                textOut()
            }
            RPCConstants.MIXED_TEXT_OUT -> {
                if (DEBUG) {
                    debug("mixedTextOut")
                }
                mixedTextOut()
            }
            RPCConstants.QUIT -> {
                if (DEBUG) {
                    debug("quit")
                }
                quit()
            }
            RPCConstants.SEND_TILE -> {
                if (DEBUG) {
                    debug("sendTile")
                }
                sendTile()
            }
            RPCConstants.SEND_IMAGE -> {
                if (DEBUG) {
                    debug("sendImage")
                }
                sendImage()
            }
            RPCConstants.UNCACHE_IMAGE -> {
                if (DEBUG) {
                    debug("uncacheImage")
                }
                uncacheImage()
            }
            RPCConstants.SEND_PICTURE -> {
                if (DEBUG) {
                    debug("sendPicture")
                }
                sendPicture()
            }
            RPCConstants.SEND_CLIENT_IMAGE -> {
                if (DEBUG) {
                    debug("sendClientImage")
                }
                sendClientImage()
            }
            RPCConstants.SEND_MD5_LIST -> {
                if (DEBUG) {
                    debug("sendMD5List")
                }
                sendMD5List()
            }
            RPCConstants.SEND_TEXT_PROMPT -> {
                if (DEBUG) {
                    debug("sendTextPrompt")
                }
                sendTextPrompt()
            }
            RPCConstants.SEND_YES_NO_PROMPT -> {
                if (DEBUG) {
                    debug("sendYesNoPrompt")
                }
                sendYesNoPrompt()
            }
            RPCConstants.SEND_OPTIONS_PROMPT -> {
                if (DEBUG) {
                    debug("sendOptionsPrompt")
                }
                sendOptionsPrompt()
            }
            RPCConstants.SEND_ALERT_MESSAGE -> {
                if (DEBUG) {
                    debug("sendAlertMessage")
                }
                sendAlertMessage()
            }
            RPCConstants.INV_ADD -> {
                if (DEBUG) {
                    debug("inv_add")
                }
                add()
            }
            RPCConstants.INV_REMOVE -> {
                if (DEBUG) {
                    debug("inv_remove")
                }
                remove()
            }
            RPCConstants.INV_RESEND -> {
                if (DEBUG) {
                    debug("inv_resend")
                }
                resend()
            }
            RPCConstants.SEND_ITEM_COMMANDS -> {
                if (DEBUG) {
                    debug("sendItemCommands")
                }
                sendItemCommands()
            }
            RPCConstants.STAT_SET_NAME -> {
                if (DEBUG) {
                    debug("setName")
                }
                setName()
            }
            RPCConstants.STAT_SET_RANGE -> {
                if (DEBUG) {
                    debug("setRange")
                }
                setRange()
            }
            RPCConstants.STAT_SET_LOAD -> {
                if (DEBUG) {
                    debug("setLoad")
                }
                setLoad()
            }
            RPCConstants.STAT_START_POISON -> {
                if (DEBUG) {
                    debug("startPoison")
                }
                startPoison()
            }
            RPCConstants.STAT_STOP_POISON -> {
                if (DEBUG) {
                    debug("stopPoison")
                }
                stopPoison()
            }
            RPCConstants.SEND_SPELLS -> {
                if (DEBUG) {
                    debug("sendSpells")
                }
                sendSpells()
            }
            RPCConstants.SEND_BUTTONS -> {
                if (DEBUG) {
                    debug("sendButtons")
                }
                sendButtons()
            }
            RPCConstants.ZIP_PARTIAL_SCREEN -> {
                if (DEBUG) {
                    debug("drawPartialScreen")
                }
                drawPartialScreen()
            }
            RPCConstants.ZIP_TEXT_OUT -> {
                if (DEBUG) {
                    debug("zipTextOut")
                }
                zipTextOut()
            }
            else -> {
                // readUnknown reads one more length int and skips that many bytes.
                System.err.println("Unknown server command: $command")
                readUnknown()
            }
        }
    }

    /**
     * Reads a protocol version int and one result code byte. On LOGIN_SUCCESS nothing more is read
     * and the dispatch is not called. On LOGIN_FAILURE a style byte and a UTF string follow, the
     * message is shown and the connection dropped. Any other code is only reported, with no
     * further bytes read and the connection kept.
     */
    @Throws(Exception::class)
    fun connectResult() {
        val protocolVersion = input!!.readInt()
        if (DEBUG) {
            debug("protocol: $protocolVersion")
        }
        val code = input!!.readByte()
        if (code == RPCConstants.LOGIN_SUCCESS) {
            if (DEBUG) {
                debug("connectResult: LOGIN_SUCCESS")
            }
        } else if (code == RPCConstants.LOGIN_FAILURE) {
            if (DEBUG) {
                debug("connectResult: LOGIN_FAILURE")
            }
            val style = input!!.readByte()
            if (DEBUG) {
                debug("TextStyle: $style")
            }
            // readUTF expects a 2-byte length followed by modified UTF-8 bytes, the format written
            // by DataOutputStream.writeUTF.
            val message = input!!.readUTF()
            if (DEBUG) {
                debug("failure message: $message")
            }
            // Thrift-generated findByValue returns null when the byte matches no TextStyle
            // constant, so the dispatch may receive a null style.
            dispatch().message(message, TextStyle.findByValue(style.toInt()))
            connector!!.disconnect(message)
            // Set after disconnect so the run loop stops before trying to read another command.
            closing = true
        } else {
            if (DEBUG) {
                debug("connectResult: bad login code: $code")
            }
            dispatch()
                .message("Got unknown command from server: CONNECT_RESULT, code = $code",
                    TextStyle.TEXT_DAMAGE)
        }
    }

    /**
     * handle TEXT_OUT packets
     */
    @Throws(Exception::class)
    fun textOut() {
        // The payload is a plain length-prefixed block holding one StyleRun, from which only its
        // text and style are passed on.
        val out: StyleRun = StyleRun()
        
        val bytes = readByteArray()
        deserializer.deserialize(out, bytes)
        
        dispatch().message(out.text, out.style)
    }

    /**
     * handles COMPRESSED_TEXT_OUT commpressed text
     */
    @Throws(Exception::class)
    fun zipTextOut() {
        // Same as textOut except that the block arrives zlib-compressed.
        val out: StyleRun = StyleRun()
        
        val bytes = readZippedByteArray()
        deserializer.deserialize(out, bytes)
        
        dispatch().message(out.text, out.style)
    }

    /**
     * handles MIXED_TEXT_OUT packets
     * @throws IOException if socket fails during read
     */
    @Throws(Exception::class)
    fun mixedTextOut() {
        // The runs are always read from a compressed block and passed to the dispatch as a single
        // list.
        val runs: MixedStyleRuns = MixedStyleRuns()

        val bytes = readZippedByteArray()
        deserializer.deserialize(runs, bytes)
        
        dispatch().message(runs.getStyles())
    }

    /**
     * handles QUIT messages
     */
    fun quit() {
        // The dispatch is told to quit before the connection is dropped; connector?. skips the
        // disconnect when the connector is null, though dispatch() above has already thrown in
        // that case.
        dispatch().quit()
        connector?.disconnect()
    }

    @Throws(Exception::class)
    fun sendTileMappings() {
        // Tile mappings arrive compressed; tiles sent one at a time through sendTile do not.
        val tileMap: TileMappings = TileMappings()
        
        val bytes = readZippedByteArray()
        deserializer.deserialize(tileMap, bytes)
        
        dispatch().sendTileMappings(tileMap)
    }

    @Throws(Exception::class)
    fun sendTranslations() {
        val out: StringMap = StringMap()

        val bytes = readZippedByteArray()
        deserializer.deserialize(out, bytes)

        dispatch().sendTranslations(out)
    }

    @Throws(Exception::class)
    fun sendTile() {
        val tile: TileMapping = TileMapping()

        val bytes = readByteArray()
        deserializer.deserialize(tile, bytes)

        // The single mapping's tile, path and md5 fields are passed separately rather than as the
        // struct.
        dispatch().sendTile(tile.tile, tile.path, tile.md5)
    }

    @Throws(Exception::class)
    fun sendImage() {
        val out: ImageData = ImageData()

        val bytes = readZippedByteArray()
        deserializer.deserialize(out, bytes)

        // The image arrives compressed and only its path and raw data bytes reach the dispatch.
        dispatch().sendImage(out.path, out.getData())
    }

    @Throws(Exception::class)
    fun uncacheImage() {
        // No Thrift struct here: the payload is one UTF string.
        val path = input!!.readUTF()
        dispatch().uncacheImage(path)
    }

    @Throws(Exception::class)
    fun sendPicture() {
        val info: PictureInfo = PictureInfo()

        val bytes = readZippedByteArray()
        deserializer.deserialize(info, bytes)

        // Five fields are taken from the decoded PictureInfo and passed as separate arguments.
        dispatch().sendPicture(info.getData(), info.title, info.format, info.align, info.view)
    }

    @Throws(Exception::class)
    fun sendClientImage() {
        val info: ClientImageInfo = ClientImageInfo()

        val bytes = readByteArray()
        deserializer.deserialize(info, bytes)

        dispatch().sendClientImage(info.image)
    }

    @Throws(Exception::class)
    fun sendMD5List() {
        // The MD5 list uses the same StringMap type as sendTranslations, read from a compressed
        // block; only the command code tells them apart.
        val out: StringMap = StringMap()

        val bytes = readZippedByteArray()
        deserializer.deserialize(out, bytes)

        dispatch().sendMD5List(out)
    }

    @Throws(Exception::class)
    fun drawFullScreen() {
        // Full and partial screen updates both arrive compressed.
        val update: FullScreenUpdate = FullScreenUpdate()

        val bytes = readZippedByteArray()
        deserializer.deserialize(update, bytes)

        dispatch().fullScreenUpdate(update)
    }

    @Throws(Exception::class)
    fun sendFile() {
        val info: FileInfo = FileInfo()

        val bytes = readByteArray()
        deserializer.deserialize(info, bytes)

        dispatch().sendFile(info)
    }

    @Throws(Exception::class)
    fun sendItemList() {
        val itemList: ItemListView = ItemListView()

        // Item lists arrive compressed; sendSpells reads the same ItemListView type under a
        // different command.
        val bytes = readZippedByteArray()
        deserializer.deserialize(itemList, bytes)

        dispatch().sendItemList(itemList)
    }

    @Throws(Exception::class)
    fun sendActionList() {
        val actions: ActionList = ActionList()

        // Action lists arrive uncompressed; sendBuilderMenu decodes the same ActionList type.
        val bytes = readByteArray()
        deserializer.deserialize(actions, bytes)

        dispatch().sendActionList(actions)
    }

    @Throws(Exception::class)
    fun sendTextPrompt() {
        val action: TextPrompt = TextPrompt()

        // Text, yes/no and alert prompts arrive uncompressed, while options prompts are
        // compressed.
        val bytes = readByteArray()
        deserializer.deserialize(action, bytes)

        dispatch().sendTextPrompt(action)
    }

    @Throws(Exception::class)
    fun sendYesNoPrompt() {
        val action: YesNoPrompt = YesNoPrompt()

        val bytes = readByteArray()
        deserializer.deserialize(action, bytes)

        dispatch().sendYesNoPrompt(action)
    }

    @Throws(Exception::class)
    fun sendOptionsPrompt() {
        val action: OptionsPrompt = OptionsPrompt()

        val bytes = readZippedByteArray()
        deserializer.deserialize(action, bytes)

        dispatch().sendOptionsPrompt(action)
    }

    @Throws(Exception::class)
    fun sendAlertMessage() {
        val action: AlertMessage = AlertMessage()

        val bytes = readByteArray()
        deserializer.deserialize(action, bytes)

        dispatch().sendAlertMessage(action)
    }

    @Throws(Exception::class)
    fun audioCommand() {
        val audio: AudioEvent = AudioEvent()

        // Audio events arrive compressed.
        val bytes = readZippedByteArray()
        deserializer.deserialize(audio, bytes)

        dispatch().audioCommand(audio)
    }

    @Throws(Exception::class)
    fun confirmPurchase() {
        // Confirm and fulfilled purchase decode the same InAppPurchase type and differ only in the
        // dispatch method called.
        val action: InAppPurchase = InAppPurchase()

        val bytes = readByteArray()
        deserializer.deserialize(action, bytes)

        dispatch().confirmPurchase(action)
    }

    @Throws(Exception::class)
    fun fulfilledPurchase() {
        val action: InAppPurchase = InAppPurchase()

        val bytes = readByteArray()
        deserializer.deserialize(action, bytes)

        dispatch().fulfilledPurchase(action)
    }

    @Throws(Exception::class)
    fun drawPartialScreen() {
        val update: PartialScreenUpdate = PartialScreenUpdate()

        val bytes = readZippedByteArray()
        deserializer.deserialize(update, bytes)

        dispatch().partialScreenUpdate(update)
    }

    @Throws(Exception::class)
    fun add() {
        val add: InvAddModify = InvAddModify()

        val bytes = readZippedByteArray()
        deserializer.deserialize(add, bytes)

        // isReplace picks modify over add; both are addressed by the struct's display field and
        // receive the whole struct.
        if (add.isReplace) {
            dispatch().modify(add.display, add)
        } else {
            dispatch().add(add.display, add)
        }
    }

    @Throws(Exception::class)
    fun remove() {
        // The block is read before the struct is created; the order is harmless because creating
        // the struct reads nothing from the stream.
        val bytes = readByteArray()
        val remove: InvRemove = InvRemove()
        deserializer.deserialize(remove, bytes)

        dispatch().remove(remove.display, remove.index)
    }

    @Throws(Exception::class)
    fun resend() {
        val resend: InvResend = InvResend()
        // Resend data arrives compressed and is routed by its display field like add and remove.
        deserializer.deserialize(resend, readZippedByteArray())
        dispatch().resend(resend.display, resend)
    }

    @Throws(Exception::class)
    fun sendItemCommands() {
        // Item commands arrive uncompressed.
        val info: InvInfo = InvInfo()

        val bytes = readByteArray()
        deserializer.deserialize(info, bytes)

        dispatch().sendItemCommands(info)
    }

    @Throws(Exception::class)
    fun sendBuilderMenu() {
        // The builder handlers from here to sendMission all read an uncompressed block and
        // deserialize it straight into their struct.
        val menu: ActionList = ActionList()
        deserializer.deserialize(menu, readByteArray())
        dispatch().sendBuilderMenu(menu)
    }

    @Throws(Exception::class)
    fun selectArchetype() {
        val arch: BuilderArch = BuilderArch()
        deserializer.deserialize(arch, readByteArray())
        dispatch().selectArchetype(arch)
    }

    @Throws(Exception::class)
    fun listTeleporters() {
        val exits: ExitList = ExitList()
        deserializer.deserialize(exits, readByteArray())
        dispatch().listTeleporters(exits)
    }

    @Throws(Exception::class)
    fun editTeleporter() {
        val exit: BuilderExit = BuilderExit()
        deserializer.deserialize(exit, readByteArray())
        dispatch().editTeleporter(exit)
    }

    @Throws(Exception::class)
    fun editExitProps() {
        val obj: BuilderObject = BuilderObject()
        deserializer.deserialize(obj, readByteArray())
        dispatch().editExitProps(obj)
    }

    @Throws(Exception::class)
    fun editObjDesc() {
        // editExitProps and editObjDesc decode the same BuilderObject type; the command code alone
        // chooses which dispatch method gets it.
        val obj: BuilderObject = BuilderObject()
        deserializer.deserialize(obj, readByteArray())
        dispatch().editObjDesc(obj)
    }

    @Throws(Exception::class)
    fun resizeMap() {
        val map: ResizeMapInfo = ResizeMapInfo()
        deserializer.deserialize(map, readByteArray())
        dispatch().resizeMap(map)
    }

    @Throws(Exception::class)
    fun editMapProps() {
        val props: MapProperties = MapProperties()
        deserializer.deserialize(props, readByteArray())
        dispatch().editMapProps(props)
    }

    @Throws(Exception::class)
    fun editLever() {
        val doors: GateList = GateList()
        deserializer.deserialize(doors, readByteArray())
        dispatch().editLever(doors)
    }

    @Throws(Exception::class)
    fun signalEvent() {
        val event: SignalEvent = SignalEvent()
        deserializer.deserialize(event, readByteArray())
        dispatch().signalEvent(event)
    }

    @Throws(Exception::class)
    fun sendMission() {
        val update: MissionUpdate = MissionUpdate()
        deserializer.deserialize(update, readByteArray())
        dispatch().sendMission(update)
    }

    @Throws(Exception::class)
    fun setName() {
        // The dispatch is looked up before the string is read, so a missing dispatch throws while
        // the name is still unread in the stream.
        val dispatch = dispatch()
        val name = input!!.readUTF()
        dispatch.setName(name)
    }

    @Throws(Exception::class)
    fun setRange() {
        val bytes = readByteArray()
        val info: RangeInfo = RangeInfo()
        deserializer.deserialize(info, bytes)
        // Only the tile and description of the decoded RangeInfo are passed on.
        dispatch().setRange(info.getTile(), info.getDesc())
    }

    @Throws(Exception::class)
    fun setLoad() {
        val bytes = readByteArray()
        val info: LoadInfo = LoadInfo()
        deserializer.deserialize(info, bytes)
        // Six fields of LoadInfo are passed as separate arguments in this order.
        dispatch().setLoad(info.load, info.encumbered, info.burdened, info.strained,
            info.immobilized, info.name)
    }

    @Throws(Exception::class)
    fun startPoison() {
        // Carries no payload; only the command code reached the stream.
        dispatch().startPoison()
    }

    @Throws(Exception::class)
    fun stopPoison() {
        dispatch().stopPoison()
    }

    @Throws(Exception::class)
    fun sendSpells() {
        // Spells reuse the ItemListView type of sendItemList and also arrive compressed.
        val view: ItemListView = ItemListView()

        val bytes = readZippedByteArray()
        deserializer.deserialize(view, bytes)

        dispatch().sendSpells(view)
    }

    @Throws(Exception::class)
    fun sendButtons() {
        // Button updates arrive compressed.
        val act: ButtonUpdate = ButtonUpdate()

        val bytes = readZippedByteArray()
        deserializer.deserialize(act, bytes)

        dispatch().sendButtons(act)
    }

    @Throws(Exception::class)
    fun updateStats() {
        // Stat updates arrive uncompressed.
        val bytes = readByteArray()
        val update: StatUpdate = StatUpdate()
        deserializer.deserialize(update, bytes)

        dispatch().updateStats(update)
    }

    @Throws(Exception::class)
    fun performClientAction() {
        // Client actions arrive uncompressed.
        val act: ClientAction = ClientAction()

        val bytes = readByteArray()
        deserializer.deserialize(act, bytes)

        dispatch().performClientAction(act)
    }

    /**
     * reads an unknown input from the server and discards it
     * @throws IOException if the input stream read fails
     */
    @Throws(Exception::class)
    fun readUnknown() {
        // A length of 12 makes the read below consume 12 bytes and drop them. A negative length
        // throws NegativeArraySizeException, and a very large one allocates that many bytes at
        // once, so an OutOfMemoryError from here ends in run's handler.
        val len = input!!.readInt()
        
        if (len == 0) {
            return
        }

        val skipped = ByteArray(len)
        input!!.readFully(skipped, 0, len)
    }

    @JvmOverloads
    @Throws(Exception::class)
    fun readByteArray(stream: DataInputStream? = input): ByteArray? {
        val len = stream!!.readInt()
        
        if (len == 0) {
            return null
        }
        val byteArray = ByteArray(len)
        stream.readFully(byteArray, 0, len)
        
        return byteArray
    }

    /**
     * The block is a compressed length int, then, only when that length is non-zero, an
     * uncompressed length int, then the compressed bytes. With zLen 40 and uLen 200 the stream
     * advances by 8 + 40 bytes and the inflated result is returned.
     */
    @JvmOverloads
    @Throws(Exception::class)
    fun readZippedByteArray(stream: DataInputStream? = input): ByteArray? {
        if (DEBUG) {
            debug("readZippedByteArray: ")
        }
        val zLen = stream!!.readInt()
        
        if (DEBUG) {
            debug(" -- zlen: $zLen")
        }
        // A zero length returns null at once, so no uncompressed length follows in that case.
        if (zLen == 0) {
            return null
        }

        // Reading the uncompressed length positions the stream at the compressed bytes; the size
        // of the result comes from inflating the data, not from this value.
        val uLen = stream.readInt()
        
        if (DEBUG) {
            debug(" -- ulen: $uLen")
        }

        val zippedArray = ByteArray(zLen)
        stream.readFully(zippedArray, 0, zLen)
        
        if (DEBUG) {
            debug(" -- read $zLen bytes.")
        }

        return uncompress(zippedArray)
    }

    /**
     * Stops the read loop and drops the connection references.
     */
    fun shutDown() {
        // closing is set first; references are only dropped here, and neither the socket nor the
        // stream is closed by this method. A read already under way keeps the stream it was
        // started on, and the loop sees the flag before the next command.
        closing = true
        input = null
        connector = null
        socket = null
    }

    /**
     * DEBUG lives in the companion object, so switching it affects every ServerReader at once.
     */
    companion object {
        /**
         * turns debug statements on or off
         */
        var DEBUG = false

        /**
         * uncompresses a chunk of data.
         * 
         * @param b
         *            byte[] containing compressed data
         * @return uncompressed byte[]
         */
        fun uncompress(b: ByteArray?): ByteArray {
            // Declared outside the try so finally can close the stream and the result can be
            // returned after it.
            var out: ByteArrayOutputStream? = null
            var bytesIn: ByteArrayInputStream? = null
            var zipIn: InflaterInputStream? = null
            
            try {
                out = ByteArrayOutputStream()
                bytesIn = ByteArrayInputStream(b)
                // InflaterInputStream with its default Inflater expects zlib-wrapped deflate data,
                // not raw deflate or gzip. A null b throws NullPointerException from the
                // ByteArrayInputStream constructor before zipIn exists, so finally has nothing to
                // close.
                zipIn = InflaterInputStream(bytesIn)

                val uncompressBuff = ByteArray(256)
                // Reads in 256-byte chunks until read returns -1 at the end of the compressed
                // data; a read of 0 bytes writes nothing and loops again.
                while (true) {
                    val read = zipIn.read(uncompressBuff)
                    if (read < 0) {
                        break
                    }

                    out.write(uncompressBuff, 0, read)
                }
            } catch (e: IOException) {
                // Corrupt data surfaces as ZipException, a subclass of IOException; it is rethrown
                // unchecked, and run catches it as an Exception, prints it and continues.
                throw RuntimeException("ZLIB decompression failure: $e")
            } finally {
                // Closing the inflater stream also closes the byte stream it wraps; the output
                // stream holds only memory and needs no close.
                zipIn?.close()
            }

            // out cannot be null here: it is assigned first inside the try, and any failure after
            // that is rethrown rather than reaching this line.
            return out!!.toByteArray()
        }

        /**
         * sends out a short debug message with a short class stamp
         * 
         * @param msg
         *            message to send
         */
        fun debugShort(msg: String) {
            // Writes to standard output with a shorter prefix than debug, only while DEBUG is on.
            if (DEBUG) {
                println("CLR: $msg")
            }
        }

        /**
         * sends out a debug message
         * 
         * @param msg
         *            message to send
         */
        fun debug(msg: String) {
            if (DEBUG) {
                // Writes to standard output only while DEBUG is on, so the checks before each call
                // at the call sites are extra guards.
                println("ServerReader: $msg")
            }
        }
    }
}
