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
    private var socket: Socket? = null
    var input: DataInputStream? = null
        private set

    @Volatile
    private var closing = false

    /**
     * Returns the connector's dispatch, failing when it is missing.
     * @return dispatch
     */
    private fun dispatch(): RPCDispatch {
        return connector?.dispatch!!
    }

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
                try {
                    dispatch().message("Connection closed by server.")
                    connector?.disconnect()
                } catch (ignored: Throwable) {
                }
                break
            } catch (ex: Exception) {
                ex.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                closing = true
                try {
                    dispatch().message("Out of memory")
                    dispatch().quit()
                    shutDown()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    init {
        priority += 1
        this.socket = server
        this.connector = connector
        input = DataInputStream(BufferedInputStream(socket!!.getInputStream()))
    }

    /**
     * Handles the reading and dispatch of a command from the server
     * @throws IOException if the underlying socket is broken
     */
    @Throws(Exception::class)
    fun handleCommand() {
        val command = input!!.readInt().toByte()
        // the length field is not used
        input!!.readInt()
        if (DEBUG) {
            debug("received command: $command")
        }
        when (command.toInt()) {
            8 -> {
                if (DEBUG) {
                    debug("sendTileMappings")
                }
                sendTileMappings()
            }
            9 -> {
                if (DEBUG) {
                    debug("sendTranslations")
                }
                sendTranslations()
            }
            35 -> {
                if (DEBUG) {
                    debug("sendItemList")
                }
                sendItemList()
            }
            36 -> {
                if (DEBUG) {
                    debug("sendActionList")
                }
                sendActionList()
            }
            62 -> {
                if (DEBUG) {
                    debug("confirmPurchase")
                }
                confirmPurchase()
            }
            63 -> {
                if (DEBUG) {
                    debug("fulfilledPurchase")
                }
                fulfilledPurchase()
            }
            2 -> {
                if (DEBUG) {
                    debug("connectResult")
                }
                connectResult()
            }
            24 -> {
                if (DEBUG) {
                    debug("drawFullScreen")
                }
                drawFullScreen()
            }
            30 -> {
                if (DEBUG) {
                    debug("sendFile")
                }
                sendFile()
            }
            48 -> {
                if (DEBUG) {
                    debug("dismissAllPopups")
                }
                dispatch().dismissAllPopups()
            }
            60 -> {
                if (DEBUG) {
                    debug("audioCommand")
                }
                audioCommand()
            }
            80 -> {
                if (DEBUG) {
                    debug("deselectAllTools")
                }
                dispatch().deselectAllTools()
            }
            81 -> {
                if (DEBUG) {
                    debug("sendBuilderMenu")
                }
                sendBuilderMenu()
            }
            82 -> {
                if (DEBUG) {
                    debug("selectArchetype")
                }
                selectArchetype()
            }
            83 -> {
                if (DEBUG) {
                    debug("listTeleporters")
                }
                listTeleporters()
            }
            84 -> {
                if (DEBUG) {
                    debug("editTeleporter")
                }
                editTeleporter()
            }
            85 -> {
                if (DEBUG) {
                    debug("editExitProps")
                }
                editExitProps()
            }
            86 -> {
                if (DEBUG) {
                    debug("editObjDesc")
                }
                editObjDesc()
            }
            87 -> {
                if (DEBUG) {
                    debug("resizeMap")
                }
                resizeMap()
            }
            88 -> {
                if (DEBUG) {
                    debug("editMapProps")
                }
                editMapProps()
            }
            89 -> {
                if (DEBUG) {
                    debug("editLever")
                }
                editLever()
            }
            100 -> {
                if (DEBUG) {
                    debug("signal_event")
                }
                signalEvent()
            }
            103 -> {
                if (DEBUG) {
                    debug("send_mission")
                }
                sendMission()
            }
            120 -> {
                if (DEBUG) {
                    debug("updateStats")
                }
                updateStats()
            }
            124 -> {
                if (DEBUG) {
                    debug("performClientAction")
                }
                performClientAction()
            }
            11 -> {
                if (DEBUG) {
                    debug("textOut")
                }
                textOut()
            }
            12 -> {
                if (DEBUG) {
                    debug("mixedTextOut")
                }
                mixedTextOut()
            }
            13 -> {
                if (DEBUG) {
                    debug("quit")
                }
                quit()
            }
            16 -> {
                if (DEBUG) {
                    debug("sendTile")
                }
                sendTile()
            }
            17 -> {
                if (DEBUG) {
                    debug("sendImage")
                }
                sendImage()
            }
            18 -> {
                if (DEBUG) {
                    debug("uncacheImage")
                }
                uncacheImage()
            }
            19 -> {
                if (DEBUG) {
                    debug("sendPicture")
                }
                sendPicture()
            }
            20 -> {
                if (DEBUG) {
                    debug("sendClientImage")
                }
                sendClientImage()
            }
            21 -> {
                if (DEBUG) {
                    debug("sendMD5List")
                }
                sendMD5List()
            }
            40 -> {
                if (DEBUG) {
                    debug("sendTextPrompt")
                }
                sendTextPrompt()
            }
            41 -> {
                if (DEBUG) {
                    debug("sendYesNoPrompt")
                }
                sendYesNoPrompt()
            }
            42 -> {
                if (DEBUG) {
                    debug("sendOptionsPrompt")
                }
                sendOptionsPrompt()
            }
            43 -> {
                if (DEBUG) {
                    debug("sendAlertMessage")
                }
                sendAlertMessage()
            }
            70 -> {
                if (DEBUG) {
                    debug("inv_add")
                }
                add()
            }
            71 -> {
                if (DEBUG) {
                    debug("inv_remove")
                }
                remove()
            }
            72 -> {
                if (DEBUG) {
                    debug("inv_resend")
                }
                resend()
            }
            73 -> {
                if (DEBUG) {
                    debug("sendItemCommands")
                }
                sendItemCommands()
            }
            106 -> {
                if (DEBUG) {
                    debug("setName")
                }
                setName()
            }
            107 -> {
                if (DEBUG) {
                    debug("setRange")
                }
                setRange()
            }
            108 -> {
                if (DEBUG) {
                    debug("setLoad")
                }
                setLoad()
            }
            109 -> {
                if (DEBUG) {
                    debug("startPoison")
                }
                startPoison()
            }
            110 -> {
                if (DEBUG) {
                    debug("stopPoison")
                }
                stopPoison()
            }
            111 -> {
                if (DEBUG) {
                    debug("sendSpells")
                }
                sendSpells()
            }
            112 -> {
                if (DEBUG) {
                    debug("sendButtons")
                }
                sendButtons()
            }
            52 -> {
                if (DEBUG) {
                    debug("drawPartialScreen")
                }
                drawPartialScreen()
            }
            51 -> {
                if (DEBUG) {
                    debug("zipTextOut")
                }
                zipTextOut()
            }
            else -> {
                System.err.println("Unknown server command: $command")
                readUnknown()
            }
        }
    }

    @Throws(Exception::class)
    fun connectResult() {
        val protocolVersion = input!!.readInt()
        if (DEBUG) {
            debug("protocol: $protocolVersion")
        }
        val code = input!!.readByte()
        if (code.toInt() == 3) {
            if (DEBUG) {
                debug("connectResult: LOGIN_SUCCESS")
            }
        } else if (code.toInt() == 4) {
            if (DEBUG) {
                debug("connectResult: LOGIN_FAILURE")
            }
            val style = input!!.readByte()
            if (DEBUG) {
                debug("TextStyle: $style")
            }
            val message = input!!.readUTF()
            if (DEBUG) {
                debug("failure message: $message")
            }
            dispatch().message(message, TextStyle.findByValue(style.toInt()))
            connector!!.disconnect(message)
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
        val runs: MixedStyleRuns = MixedStyleRuns()

        val bytes = readZippedByteArray()
        deserializer.deserialize(runs, bytes)
        
        dispatch().message(runs.getStyles())
    }

    /**
     * handles QUIT messages
     */
    fun quit() {
        dispatch().quit()
        connector?.disconnect()
    }

    @Throws(Exception::class)
    fun sendTileMappings() {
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

        dispatch().sendTile(tile.tile, tile.path, tile.md5)
    }

    @Throws(Exception::class)
    fun sendImage() {
        val out: ImageData = ImageData()

        val bytes = readZippedByteArray()
        deserializer.deserialize(out, bytes)

        dispatch().sendImage(out.path, out.getData())
    }

    @Throws(Exception::class)
    fun uncacheImage() {
        val path = input!!.readUTF()
        dispatch().uncacheImage(path)
    }

    @Throws(Exception::class)
    fun sendPicture() {
        val info: PictureInfo = PictureInfo()

        val bytes = readZippedByteArray()
        deserializer.deserialize(info, bytes)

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
        val out: StringMap = StringMap()

        val bytes = readZippedByteArray()
        deserializer.deserialize(out, bytes)

        dispatch().sendMD5List(out)
    }

    @Throws(Exception::class)
    fun drawFullScreen() {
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

        val bytes = readZippedByteArray()
        deserializer.deserialize(itemList, bytes)

        dispatch().sendItemList(itemList)
    }

    @Throws(Exception::class)
    fun sendActionList() {
        val actions: ActionList = ActionList()

        val bytes = readByteArray()
        deserializer.deserialize(actions, bytes)

        dispatch().sendActionList(actions)
    }

    @Throws(Exception::class)
    fun sendTextPrompt() {
        val action: TextPrompt = TextPrompt()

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

        val bytes = readZippedByteArray()
        deserializer.deserialize(audio, bytes)

        dispatch().audioCommand(audio)
    }

    @Throws(Exception::class)
    fun confirmPurchase() {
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

        if (add.isReplace) {
            dispatch().modify(add.display, add)
        } else {
            dispatch().add(add.display, add)
        }
    }

    @Throws(Exception::class)
    fun remove() {
        val bytes = readByteArray()
        val remove: InvRemove = InvRemove()
        deserializer.deserialize(remove, bytes)

        dispatch().remove(remove.display, remove.index)
    }

    @Throws(Exception::class)
    fun resend() {
        val resend: InvResend = InvResend()
        deserializer.deserialize(resend, readZippedByteArray())
        dispatch().resend(resend.display, resend)
    }

    @Throws(Exception::class)
    fun sendItemCommands() {
        val info: InvInfo = InvInfo()

        val bytes = readByteArray()
        deserializer.deserialize(info, bytes)

        dispatch().sendItemCommands(info)
    }

    @Throws(Exception::class)
    fun sendBuilderMenu() {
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
        val dispatch = dispatch()
        val name = input!!.readUTF()
        dispatch.setName(name)
    }

    @Throws(Exception::class)
    fun setRange() {
        val bytes = readByteArray()
        val info: RangeInfo = RangeInfo()
        deserializer.deserialize(info, bytes)
        dispatch().setRange(info.getTile(), info.getDesc())
    }

    @Throws(Exception::class)
    fun setLoad() {
        val bytes = readByteArray()
        val info: LoadInfo = LoadInfo()
        deserializer.deserialize(info, bytes)
        dispatch().setLoad(info.load, info.encumbered, info.burdened, info.strained,
            info.immobilized, info.name)
    }

    @Throws(Exception::class)
    fun startPoison() {
        dispatch().startPoison()
    }

    @Throws(Exception::class)
    fun stopPoison() {
        dispatch().stopPoison()
    }

    @Throws(Exception::class)
    fun sendSpells() {
        val view: ItemListView = ItemListView()

        val bytes = readZippedByteArray()
        deserializer.deserialize(view, bytes)

        dispatch().sendSpells(view)
    }

    @Throws(Exception::class)
    fun sendButtons() {
        val act: ButtonUpdate = ButtonUpdate()

        val bytes = readZippedByteArray()
        deserializer.deserialize(act, bytes)

        dispatch().sendButtons(act)
    }

    @Throws(Exception::class)
    fun updateStats() {
        val bytes = readByteArray()
        val update: StatUpdate = StatUpdate()
        deserializer.deserialize(update, bytes)

        dispatch().updateStats(update)
    }

    @Throws(Exception::class)
    fun performClientAction() {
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
        if (zLen == 0) {
            return null
        }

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
        closing = true
        input = null
        connector = null
        socket = null
    }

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
            var out: ByteArrayOutputStream? = null
            var bytesIn: ByteArrayInputStream? = null
            var zipIn: InflaterInputStream? = null
            
            try {
                out = ByteArrayOutputStream()
                bytesIn = ByteArrayInputStream(b)
                zipIn = InflaterInputStream(bytesIn)

                val uncompressBuff = ByteArray(256)
                while (true) {
                    val read = zipIn.read(uncompressBuff)
                    if (read < 0) {
                        break
                    }

                    out.write(uncompressBuff, 0, read)
                }
            } catch (e: IOException) {
                throw RuntimeException("ZLIB decompression failure: $e")
            } finally {
                zipIn?.close()
            }

            return out!!.toByteArray()
        }

        /**
         * sends out a short debug message with a short class stamp
         * 
         * @param msg
         *            message to send
         */
        fun debugShort(msg: String) {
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
                println("ServerReader: $msg")
            }
        }
    }
}
