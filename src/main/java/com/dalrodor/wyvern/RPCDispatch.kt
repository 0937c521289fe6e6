package com.dalrodor.wyvern

import android.graphics.BitmapFactory
import com.dalrodor.wyvern.builder.ArchPreview
import com.dalrodor.wyvern.builder.Builder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageBitmap
import rx.subjects.PublishSubject
import wyvern.rpc.client.ActionList
import wyvern.rpc.client.AlertMessage
import wyvern.rpc.client.AudioEvent
import wyvern.rpc.client.BuilderArch
import wyvern.rpc.client.BuilderExit
import wyvern.rpc.client.BuilderObject
import wyvern.rpc.client.ButtonUpdate
import wyvern.rpc.client.ClientAction
import wyvern.rpc.client.ClientImage
import wyvern.rpc.client.ExitList
import wyvern.rpc.client.FileInfo
import wyvern.rpc.client.FullScreenUpdate
import wyvern.rpc.client.GateList
import wyvern.rpc.client.ImageAlign
import wyvern.rpc.client.ImageFormat
import wyvern.rpc.client.InAppPurchase
import wyvern.rpc.client.InvAddModify
import wyvern.rpc.client.InvDisplay
import wyvern.rpc.client.InvInfo
import wyvern.rpc.client.InvResend
import wyvern.rpc.client.ItemListView
import wyvern.rpc.client.MapProperties
import wyvern.rpc.client.MissionUpdate
import wyvern.rpc.client.OptionsPrompt
import wyvern.rpc.client.OutputView
import wyvern.rpc.client.PartialScreenUpdate
import wyvern.rpc.client.ResizeMapInfo
import wyvern.rpc.client.SignalEvent
import wyvern.rpc.client.StatUpdate
import wyvern.rpc.client.StringMap
import wyvern.rpc.client.StyleRun
import wyvern.rpc.client.TextPrompt
import wyvern.rpc.client.TextStyle
import wyvern.rpc.client.TileMappings
import wyvern.rpc.client.YesNoPrompt

class RPCDispatch(
	var A: MainActivity
) {

	fun sendTileMappings(mappings: TileMappings) {
		ImageCache.setInitialTileMappings(mappings)
	}

	fun sendFile(file: FileInfo) {
	}

	fun sendTranslations(strings: StringMap) {
	}

	fun message(text: String) {
		A.message(text)
	}

	fun message(text: String, style: TextStyle) {
		A.message(text, style)
	}

	fun message(chunks: List<StyleRun>?) {
	}

	fun errorConnecting(msg: String?, x: Throwable?) {
		// The server's message is shown when one is given; otherwise the generic connect error is
		// used. The Throwable is never read.
		if (msg != null) {
			A.errorToast(msg)
		} else {
			A.errorToast(R.string.connect_error)
		}
	}

	fun connected(host: String) {
		A.connected(host)
	}

	/**
	 * Disconnecting touches views, so it is posted to the UI thread even when called from the
	 * network thread.
	 */
	fun disconnected(msg: String? = null) {
		A.runOnUiThread {
			A.disconnect(msg)
		}
	}

	fun quit() {
	}

	fun sendTile(tile: Int, image: String, md5: String) {
		ImageCache.setMappingForTile(A, tile, image, md5)
	}

	fun sendImage(path: String, bytes: ByteArray) {
		ImageCache.receivedImage(A, path, bytes)
	}

	fun uncacheImage(path: String) {
		ImageCache.uncacheImage(A, path)
	}

	fun sendPicture(bytes: ByteArray?, text: String?,
	                format: ImageFormat?, align: ImageAlign?,
	                view: OutputView?) {
		// Decoding runs off the UI thread; only the finished bitmap is handed to the UI. A null
		// byte array, a failed decode or running out of memory all land in the catch and are
		// treated as low memory.
		doAsync {
			try {
				val bitmap = BitmapFactory.decodeByteArray(bytes!!, 0, bytes.size)
				// A picture sent without text gets the default title string.
				val title = text ?: A.getString(R.string.default_picture_title)
				A.runOnUiThread {
					A.mServerOutput?.sendPicture(bitmap, title, format, align, view)
				}
			} catch (x: Throwable) {
				A.handleLowMemory()
			}
		}
	}

	fun sendClientImage(image: ClientImage) {
		A.runOnUiThread {
			A.mServerOutput?.sendClientImage(image)
		}
	}

	fun sendMD5List(md5s: StringMap) {
		ImageCache.processMD5List(A, md5s)
	}

	/**
	 * fullScreenUpdate and partialScreenUpdate call the map view directly on the caller's thread,
	 * not through runOnUiThread; an absent map view drops the update.
	 */
	@Throws(InterruptedException::class)
	fun fullScreenUpdate(update: FullScreenUpdate) {
		A.mMapView?.fullScreenUpdate(update)
	}

	@Throws(InterruptedException::class)
	fun partialScreenUpdate(update: PartialScreenUpdate) {
		A.mMapView?.partialScreenUpdate(update)
	}

	fun audioCommand(e: AudioEvent) {
		// Nothing happens when there is no music object; audio commands run off the UI thread.
		A.music?.let {
			doAsync {
				it.audioCommand(A, e)
			}
		}
	}

	fun signalEvent(event: SignalEvent) {
	}

	fun fulfilledPurchase(event: InAppPurchase) {
		doAsync {
			A.crowns.fulfilledPurchase(event)
		}
	}

	fun confirmPurchase(event: InAppPurchase) {
	}

	fun setName(name: String) {
	}

	fun add(display: InvDisplay, item: InvAddModify) {
		A.runOnUiThread {
			// Anything that isn't GROUND goes to the inventory display, BAG included.
			if (display == InvDisplay.GROUND) {
				A.mGroundDisplay?.add(item)
			} else {
				A.mInvDisplay?.add(item)
			}
		}
	}

	fun modify(display: InvDisplay, item: InvAddModify) {
		A.runOnUiThread {
			if (display == InvDisplay.GROUND) {
				A.mGroundDisplay?.modify(item)
			} else {
				A.mInvDisplay?.modify(item)
			}
		}
	}

	fun remove(display: InvDisplay, index: Int) {
		A.runOnUiThread {
			if (display == InvDisplay.GROUND) {
				A.mGroundDisplay?.remove(index)
			} else {
				A.mInvDisplay?.remove(index)
			}
		}
	}

	fun resend(display: InvDisplay, info: InvResend) {
		A.runOnUiThread {
			when (display) {
				InvDisplay.GROUND -> {
					A.mGroundDisplay?.resend(info)
				}
				InvDisplay.INVENTORY -> {
					A.mInvDisplay?.resend(info)
				}
				// A bag has no permanent view, so a new model is built for each resend and shown
				// as its own display.
				InvDisplay.BAG -> {
					val model = InvModel(A, display)
					model.resend(info)
					model.show()
				}
				else -> {
				}
			}
		}
	}

	fun sendItemCommands(info: InvInfo) {
		A.runOnUiThread {
			sendItemCommands(A, info)
		}
	}

	fun deselectAllTools() {
		A.runOnUiThread{
			// Builder messages are ignored outside builder mode; in builder mode getBuilder() is
			// assumed to be non-null.
			if (A.isBuilderMode()) {
				A.getBuilder()!!.selectTool(Builder.Tool.NONE)
			}
		}
	}

	fun sendBuilderMenu(menu: ActionList) {
		A.runOnUiThread {
			if (A.isBuilderMode()) {
				A.getBuilder()!!.showMenu(menu)
			}
		}
	}

	fun selectArchetype(arch: BuilderArch) {
		A.runOnUiThread {
			if (A.isBuilderMode()) {
				val archPreview = A.findViewById<ArchPreview>(R.id.arch_preview)
				if (archPreview != null) {
					archPreview.selectArch(arch)
				}
			}
		}
	}

	fun getListTeleportersSubject(): PublishSubject<ExitList> {
		return listTeleportersSubject
	}

	/**
	 * Subscribers receive teleporter lists only after they subscribe; a list emitted with no
	 * subscriber is lost.
	 */
	private val listTeleportersSubject = PublishSubject.create<ExitList>()

	fun listTeleporters(exits: ExitList) {
		// onNext is called on the UI thread, so subscribers receive the list there unless they
		// switch threads themselves.
		A.runOnUiThread {
			val s = getListTeleportersSubject()
			s.onNext(exits)
		}
	}

	fun editTeleporter(exit: BuilderExit) {
		A.runOnUiThread {
			if (A.isBuilderMode()) {
				A.getBuilder()!!.editExit(exit)
			}
		}
	}

	fun editExitProps(exit: BuilderObject) {
		A.runOnUiThread {
			if (A.isBuilderMode()) {
				A.getBuilder()!!.editExitProps(exit)
			}
		}
	}

	fun editObjDesc(obj: BuilderObject) {
		A.runOnUiThread {
			if (A.isBuilderMode()) {
				A.getBuilder()!!.editObjDesc(obj)
			}
		}
	}

	fun resizeMap(info: ResizeMapInfo) {
		A.runOnUiThread {
			if (A.isBuilderMode()) {
				A.getBuilder()!!.resizeMap(info)
			}
		}
	}

	fun editMapProps(obj: MapProperties) {
		A.runOnUiThread {
			if (A.isBuilderMode()) {
				A.getBuilder()!!.editMapProps(obj)
			}
		}
	}

	fun editLever(gates: GateList) {
		A.runOnUiThread {
			if (A.isBuilderMode()) {
				A.getBuilder()!!.editLever(gates)
			}
		}
	}

	fun sendItemList(items: ItemListView) {
		A.runOnUiThread {
			Prompter.showItemList(A, items)
		}
	}

	fun sendActionList(actions: ActionList) {
		A.runOnUiThread {
			Prompter.showActionList(A, actions)
		}
	}

	fun sendTextPrompt(prompt: TextPrompt) {
		A.runOnUiThread {
			Prompter.showTextPrompt(A, prompt)
		}
	}

	fun sendYesNoPrompt(prompt: YesNoPrompt) {
		A.runOnUiThread {
			Prompter.showYesNoPrompt(A, prompt)
		}
	}

	fun sendOptionsPrompt(prompt: OptionsPrompt) {
		A.runOnUiThread {
			Prompter.showOptionsList(A, prompt)
		}
	}

	fun sendAlertMessage(alert: AlertMessage) {
		A.runOnUiThread {
			Prompter.showAlertMessage(A, alert)
		}
	}

	fun dismissAllPopups() {
		A.runOnUiThread {
			A.dismissAllPopups()
		}
	}

	fun sendMission(update: MissionUpdate) {
		A.runOnUiThread {
			A.compass()?.sendMission(update.angle.toFloat(), update.state)
		}
	}

	fun setRange(tile: Int, name: String) {
		// Checked off the UI thread first so a layout without the range button drops the update
		// without posting any work; the view is looked up again on the UI thread before use.
		if (A.findViewById<RangeButton>(R.id.button10) == null) {
			return
		}
		A.runOnUiThread {
			val rangeButton = A.findViewById<RangeButton>(R.id.button10)
			// A tile of -1 means nothing is readied, so the stock ready-weapon icon is shown
			// instead of a tile image.
			if (tile == -1) {
				rangeButton.imageBitmap =
					ImageCache.getImageResource(
						A,
						R.drawable.icon_ready_weapon
					)
			} else {
				val bitmap = ImageCache.getImage(A, tile)
				if (bitmap != null) {
					rangeButton.imageBitmap = bitmap
				} else {
					rangeButton.imageBitmap = ImageCache.qmark
					ImageCache.requestImage(A, tile, rangeButton)
				}
			}

			// If the weapon ready value has something that looks like a spell
			// name in it, we assume we are readying a spell, not a weapon.
			if (name.startsWith("#spell ")) {
				A.mSpellDisplay?.setReadiedSpell(
					name.removePrefix("#spell ")
				)
			} else {
				A.mSpellDisplay?.setReadiedSpell(null)
			}
		}
	}

	fun setLoad(currentLoad: Int,
	            encumberedLoad: Int,
	            burdenedLoad: Int,
	            strainedLoad: Int,
	            immobilizedLoad: Int,
	            name: String) {
		if (A.findViewById<LoadGauge>(R.id.load_gauge) == null) {
			return
		}
		A.runOnUiThread {
			val loadGauge =  A.findViewById<LoadGauge>(R.id.load_gauge)
			loadGauge.setLoad(currentLoad,
				encumberedLoad, burdenedLoad, strainedLoad,
				immobilizedLoad, name)
		}
	}

	fun startPoison() {
		A.runOnUiThread {
			val healthGauge = A.findViewById<HealthGauge>(R.id.hp_gauge)
			healthGauge.startPoison()
		}
	}

	fun stopPoison() {
		A.runOnUiThread {
			val healthGauge = A.findViewById<HealthGauge>(R.id.hp_gauge)
			healthGauge.stopPoison()
		}
	}

	fun sendSpells(spells: ItemListView) {
		A.runOnUiThread {
			val isTablet = A.isTablet()
			val haveSpellView = A.haveSpellView()
			// A spell list fills the side spell view only on a tablet that has one; elsewhere it
			// pops up as an item list.
			if (isTablet && haveSpellView) {
				A.mSpellDisplay?.updateSpells(spells)
			} else {
				Prompter.showItemList(A, spells)
			}
		}
	}

	fun sendButtons(update: ButtonUpdate) {
		// Updates that don't set the buttons are ignored.
		if (update.isSetButtons) {
			A.runOnUiThread {
				val buttonBar = A.findViewById<ButtonBar>(R.id.button_bar)
				buttonBar.receiveButtons(update)
			}
		}
	}

	fun updateStats(stats: StatUpdate) {
		A.runOnUiThread {
			if (stats.isSetHp) {
				if (stats.isSetMaxHp) {
					val gauge = A.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.setBothValues(stats.hp, stats.maxHp)
				} else {
					val gauge = A.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.setCurrentValue(stats.hp)
				}
			}
			if (stats.isSetSp) {
				if (stats.isSetMaxSp) {
					val gauge = A.findViewById<BarGauge>(R.id.sp_gauge)
					gauge.setBothValues(stats.sp, stats.maxSp)
				} else {
					val gauge = A.findViewById<BarGauge>(R.id.sp_gauge)
					gauge.setCurrentValue(stats.sp)
				}
			}
			// Food is the only gauge checked for null; the HP and SP lookups above assume those
			// views always exist in every layout.
			val foodGauge = A.findViewById<BarGauge>(R.id.food_gauge)
			if (foodGauge == null) {
				// We don't have a food gauge, so bail
				return@runOnUiThread
			} else {
				// The early return skips the XP/QP gauge below too, so a layout without a food
				// gauge never shows level progress even when the update carries it.
				if (stats.isSetFood) {
					val gauge = A.findViewById<BarGauge>(R.id.food_gauge)
					gauge.setBothValues(stats.food, stats.maxFood)
				}
			}
			if (stats.isSetQpForLevel) {
				val gauge = A.findViewById<XpGauge>(R.id.tnl_gauge)
				// While quest points are being counted the bar is set to qpForLevel over itself,
				// so it always reads as full.
				gauge.startQP()
				gauge.setBothValues(stats.qpForLevel, stats.qpForLevel)
			} else {
				// A QP update takes priority; XP progress is applied only when no QP value was
				// sent.
				if (stats.isSetXpForLevel) {
					val gauge = A.findViewById<XpGauge>(R.id.tnl_gauge)
					gauge.stopQP()
					gauge.setProgress(stats.xp, stats.xpForLevel,
						stats.xpForCurrentLevel)
				}
			}
		}
	}

	fun performClientAction(action: ClientAction) {
		A.runOnUiThread {
			// Opcodes 3 to 6 change the health gauge's petrification and poison state, opcode 7
			// passes its data to the activity, and opcode 8 shows the data as a connect error.
			// Unknown opcodes are ignored.
			when (action.opcode) {
				1 -> {
					A.crowns.showCrownUI()
				}
				2 -> {
					A.showScoreLists()
				}
				3 -> {
					val gauge = A.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.startPetrification()
				}
				4 -> {
					val gauge = A.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.stopPetrification()
				}
				5 -> {
					val gauge = A.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.startPoison()
				}
				6 -> {
					val gauge = A.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.stopPoison()
				}
				7 -> {
					A.clientAction(action.data)
				}
				8 -> {
					// Called on the UI thread; a null data field falls back to the generic connect
					// error.
					errorConnecting(action.data, null)
				}
				else -> {
				}
			}
		}
	}
}
