/*
 * Receives RPC callbacks from the game connection and routes each one to MainActivity, ImageCache,
 * Prompter or the builder. Most handlers wrap their work in runOnUiThread so that views are only
 * changed on the UI thread. Picture decoding, audio and purchase fulfilment run on doAsync
 * background threads, while the image-cache and map-update calls run directly on the caller's
 * thread. The builder handlers do nothing unless the activity reports builder mode. The only state
 * kept here is the activity reference and one PublishSubject for teleporter lists.
 */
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

/**
 * activity is a var, and the posted lambdas read it through this when they run, so they use
 * whatever activity is set at that moment rather than the one set at post time.
 */
class RPCDispatch(
	var activity: MainActivity
) {

	fun sendTileMappings(mappings: TileMappings) {
		ImageCache.setInitialTileMappings(mappings)
	}

	fun sendFile(file: FileInfo) {
	}

	fun sendTranslations(strings: StringMap) {
	}

	fun message(text: String) {
		activity.message(text)
	}

	fun message(text: String, style: TextStyle) {
		activity.message(text, style)
	}

	fun message(chunks: List<StyleRun>?) {
	}

	/**
	 * Shows msg as an error toast, or the generic connect_error string resource when msg is null.
	 * performClientAction also reaches this method through opcode 8, passing the action's data.
	 */
	fun errorConnecting(msg: String?, x: Throwable?) {
		if (msg != null) {
			activity.errorToast(msg)
		} else {
			activity.errorToast(R.string.connect_error)
		}
	}

	fun connected(host: String) {
		activity.connected(host)
	}

	/**
	 * msg defaults to null, so callers can disconnect without giving a reason. The disconnect
	 * itself is posted to the UI thread.
	 */
	fun disconnected(msg: String? = null) {
		activity.runOnUiThread {
			activity.disconnect(msg)
		}
	}

	fun quit() {
	}

	fun sendTile(tile: Int, image: String, md5: String) {
		ImageCache.setMappingForTile(activity, tile, image, md5)
	}

	fun sendImage(path: String, bytes: ByteArray) {
		ImageCache.receivedImage(activity, path, bytes)
	}

	fun uncacheImage(path: String) {
		ImageCache.uncacheImage(activity, path)
	}

	/**
	 * Decoding a large byte array is kept off the UI thread, and only the finished bitmap is
	 * posted back to mServerOutput.
	 */
	fun sendPicture(bytes: ByteArray?, text: String?,
	                format: ImageFormat?, align: ImageAlign?,
	                view: OutputView?) {
		doAsync {
			// Any Throwable thrown here goes to handleLowMemory. That includes an OutOfMemoryError
			// during decoding and the exception from bytes!! when bytes is null. decodeByteArray
			// returns null instead of throwing for data it cannot decode.
			try {
				val bitmap = BitmapFactory.decodeByteArray(bytes!!, 0, bytes.size)
				// A null caption falls back to the default_picture_title string.
				val title = text ?: activity.getString(R.string.default_picture_title)
				activity.runOnUiThread {
					activity.mServerOutput?.sendPicture(bitmap, title, format, align, view)
				}
			} catch (x: Throwable) {
				activity.handleLowMemory()
			}
		}
	}

	fun sendClientImage(image: ClientImage) {
		activity.runOnUiThread {
			activity.mServerOutput?.sendClientImage(image)
		}
	}

	fun sendMD5List(md5s: StringMap) {
		ImageCache.processMD5List(activity, md5s)
	}

	/**
	 * Runs on the caller's thread rather than being posted. If mMapView is null, the update is
	 * dropped.
	 */
	@Throws(InterruptedException::class)
	fun fullScreenUpdate(update: FullScreenUpdate) {
		activity.mMapView?.fullScreenUpdate(update)
	}

	@Throws(InterruptedException::class)
	fun partialScreenUpdate(update: PartialScreenUpdate) {
		activity.mMapView?.partialScreenUpdate(update)
	}

	/**
	 * Audio runs only when a music player exists. The captured player is what runs the command in
	 * the background, so later changes to activity.music do not affect this call.
	 */
	fun audioCommand(e: AudioEvent) {
		activity.music?.let {
			doAsync {
				it.audioCommand(activity, e)
			}
		}
	}

	fun signalEvent(event: SignalEvent) {
	}

	fun fulfilledPurchase(event: InAppPurchase) {
		doAsync {
			activity.crowns.fulfilledPurchase(event)
		}
	}

	fun confirmPurchase(event: InAppPurchase) {
	}

	fun setName(name: String) {
	}

	/**
	 * GROUND goes to the ground display. Every other InvDisplay value goes to the inventory
	 * display; for example, BAG goes to mInvDisplay.
	 */
	fun add(display: InvDisplay, item: InvAddModify) {
		activity.runOnUiThread {
			if (display == InvDisplay.GROUND) {
				activity.mGroundDisplay?.add(item)
			} else {
				activity.mInvDisplay?.add(item)
			}
		}
	}

	fun modify(display: InvDisplay, item: InvAddModify) {
		activity.runOnUiThread {
			if (display == InvDisplay.GROUND) {
				activity.mGroundDisplay?.modify(item)
			} else {
				activity.mInvDisplay?.modify(item)
			}
		}
	}

	fun remove(display: InvDisplay, index: Int) {
		activity.runOnUiThread {
			if (display == InvDisplay.GROUND) {
				activity.mGroundDisplay?.remove(index)
			} else {
				activity.mInvDisplay?.remove(index)
			}
		}
	}

	/**
	 * Unlike add, modify and remove, BAG builds a new InvModel from the resend data and shows it
	 * on each call. Any other display value is ignored.
	 */
	fun resend(display: InvDisplay, info: InvResend) {
		activity.runOnUiThread {
			when (display) {
				InvDisplay.GROUND -> {
					activity.mGroundDisplay?.resend(info)
				}
				InvDisplay.INVENTORY -> {
					activity.mInvDisplay?.resend(info)
				}
				InvDisplay.BAG -> {
					val model = InvModel(activity, display)
					model.resend(info)
					model.show()
				}
				else -> {
				}
			}
		}
	}

	fun sendItemCommands(info: InvInfo) {
		activity.runOnUiThread {
			// This calls the two-argument sendItemCommands that takes the activity, not this
			// method again.
			sendItemCommands(activity, info)
		}
	}

	fun deselectAllTools() {
		activity.runOnUiThread{
			if (activity.isBuilderMode()) {
				// Relies on getBuilder() being non-null whenever isBuilderMode() is true. The same
				// pattern is used by every builder handler below.
				activity.getBuilder()!!.selectTool(Builder.Tool.NONE)
			}
		}
	}

	fun sendBuilderMenu(menu: ActionList) {
		activity.runOnUiThread {
			if (activity.isBuilderMode()) {
				activity.getBuilder()!!.showMenu(menu)
			}
		}
	}

	fun selectArchetype(arch: BuilderArch) {
		activity.runOnUiThread {
			if (activity.isBuilderMode()) {
				// The lookup returns null when the current layout has no arch preview, and in that
				// case the selection is skipped.
				val archPreview = activity.findViewById<ArchPreview>(R.id.arch_preview)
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
	 * Builder screens subscribe through getListTeleportersSubject(). As a PublishSubject, it
	 * delivers a list only to subscribers present when it is emitted, and earlier lists are not
	 * replayed.
	 */
	private val listTeleportersSubject = PublishSubject.create<ExitList>()

	fun listTeleporters(exits: ExitList) {
		activity.runOnUiThread {
			// Emitting inside runOnUiThread means subscribers receive the exit list on the UI
			// thread.
			getListTeleportersSubject().onNext(exits)
		}
	}

	fun editTeleporter(exit: BuilderExit) {
		activity.runOnUiThread {
			if (activity.isBuilderMode()) {
				activity.getBuilder()!!.editExit(exit)
			}
		}
	}

	fun editExitProps(exit: BuilderObject) {
		activity.runOnUiThread {
			if (activity.isBuilderMode()) {
				activity.getBuilder()!!.editExitProps(exit)
			}
		}
	}

	fun editObjDesc(obj: BuilderObject) {
		activity.runOnUiThread {
			if (activity.isBuilderMode()) {
				activity.getBuilder()!!.editObjDesc(obj)
			}
		}
	}

	fun resizeMap(info: ResizeMapInfo) {
		activity.runOnUiThread {
			if (activity.isBuilderMode()) {
				activity.getBuilder()!!.resizeMap(info)
			}
		}
	}

	fun editMapProps(obj: MapProperties) {
		activity.runOnUiThread {
			if (activity.isBuilderMode()) {
				activity.getBuilder()!!.editMapProps(obj)
			}
		}
	}

	fun editLever(gates: GateList) {
		activity.runOnUiThread {
			if (activity.isBuilderMode()) {
				activity.getBuilder()!!.editLever(gates)
			}
		}
	}

	fun sendItemList(items: ItemListView) {
		activity.runOnUiThread {
			Prompter.showItemList(activity, items)
		}
	}

	fun sendActionList(actions: ActionList) {
		activity.runOnUiThread {
			Prompter.showActionList(activity, actions)
		}
	}

	fun sendTextPrompt(prompt: TextPrompt) {
		activity.runOnUiThread {
			Prompter.showTextPrompt(activity, prompt)
		}
	}

	fun sendYesNoPrompt(prompt: YesNoPrompt) {
		activity.runOnUiThread {
			Prompter.showYesNoPrompt(activity, prompt)
		}
	}

	fun sendOptionsPrompt(prompt: OptionsPrompt) {
		activity.runOnUiThread {
			Prompter.showOptionsList(activity, prompt)
		}
	}

	fun sendAlertMessage(alert: AlertMessage) {
		activity.runOnUiThread {
			Prompter.showAlertMessage(activity, alert)
		}
	}

	fun dismissAllPopups() {
		activity.runOnUiThread {
			activity.dismissAllPopups()
		}
	}

	fun sendMission(update: MissionUpdate) {
		activity.runOnUiThread {
			// Converts the mission angle to Float for the compass. If compass() returns null, the
			// update is dropped.
			activity.compass()?.sendMission(update.angle.toFloat(), update.state)
		}
	}

	fun setRange(tile: Int, name: String) {
		// Returns before posting any work when the layout has no range button. The button is then
		// looked up again inside the UI-thread block.
		if (activity.findViewById<RangeButton>(R.id.button10) == null) {
			return
		}
		activity.runOnUiThread {
			val rangeButton = activity.findViewById<RangeButton>(R.id.button10)
			// A tile of -1 selects the built-in ready-weapon icon instead of a tile image.
			if (tile == -1) {
				rangeButton.imageBitmap =
					ImageCache.getImageResource(
						activity,
						R.drawable.icon_ready_weapon
					)
			} else {
				val bitmap = ImageCache.getImage(activity, tile)
				if (bitmap != null) {
					rangeButton.imageBitmap = bitmap
				} else {
					// While the tile image is not cached, the qmark placeholder is shown.
					// requestImage is then given the button itself as the target for the image
					// once it arrives.
					rangeButton.imageBitmap = ImageCache.qmark
					ImageCache.requestImage(activity, tile, rangeButton)
				}
			}

			// If the weapon ready value has something that looks like a spell
			// name in it, we assume we are readying a spell, not a weapon.
			if (name.startsWith("#spell ")) {
				// For example, "#spell fireball" becomes "fireball". Any other name clears the
				// readied spell by passing null.
				activity.mSpellDisplay?.setReadiedSpell(
					name.removePrefix("#spell ")
				)
			} else {
				activity.mSpellDisplay?.setReadiedSpell(null)
			}
		}
	}

	fun setLoad(currentLoad: Int,
	            encumberedLoad: Int,
	            burdenedLoad: Int,
	            strainedLoad: Int,
	            immobilizedLoad: Int,
	            name: String) {
		// Uses the same guard as setRange: nothing is posted when the layout has no load gauge.
		if (activity.findViewById<LoadGauge>(R.id.load_gauge) == null) {
			return
		}
		activity.runOnUiThread {
			val loadGauge =  activity.findViewById<LoadGauge>(R.id.load_gauge)
			loadGauge.setLoad(currentLoad,
				encumberedLoad, burdenedLoad, strainedLoad,
				immobilizedLoad, name)
		}
	}

	fun startPoison() {
		activity.runOnUiThread {
			// Assumes the layout always contains hp_gauge; there is no null check here.
			val healthGauge = activity.findViewById<HealthGauge>(R.id.hp_gauge)
			healthGauge.startPoison()
		}
	}

	fun stopPoison() {
		activity.runOnUiThread {
			val healthGauge = activity.findViewById<HealthGauge>(R.id.hp_gauge)
			healthGauge.stopPoison()
		}
	}

	fun sendSpells(spells: ItemListView) {
		activity.runOnUiThread {
			val isTablet = activity.isTablet()
			val haveSpellView = activity.haveSpellView()
			// The spell panel is used only on a tablet that has a spell view. Otherwise the spells
			// open as a popup item list.
			if (isTablet && haveSpellView) {
				activity.mSpellDisplay?.updateSpells(spells)
			} else {
				Prompter.showItemList(activity, spells)
			}
		}
	}

	fun sendButtons(update: ButtonUpdate) {
		// Updates that do not set the buttons field leave the button bar unchanged.
		if (update.isSetButtons) {
			activity.runOnUiThread {
				val buttonBar = activity.findViewById<ButtonBar>(R.id.button_bar)
				buttonBar.receiveButtons(update)
			}
		}
	}

	fun updateStats(stats: StatUpdate) {
		activity.runOnUiThread {
			// Each stat is applied only when its field is set. When the max is also set, both
			// values are updated; otherwise only the current value changes.
			if (stats.isSetHp) {
				if (stats.isSetMaxHp) {
					val gauge = activity.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.setBothValues(stats.hp, stats.maxHp)
				} else {
					val gauge = activity.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.setCurrentValue(stats.hp)
				}
			}
			if (stats.isSetSp) {
				if (stats.isSetMaxSp) {
					val gauge = activity.findViewById<BarGauge>(R.id.sp_gauge)
					gauge.setBothValues(stats.sp, stats.maxSp)
				} else {
					val gauge = activity.findViewById<BarGauge>(R.id.sp_gauge)
					gauge.setCurrentValue(stats.sp)
				}
			}
			val foodGauge = activity.findViewById<BarGauge>(R.id.food_gauge)
			// A missing food gauge returns from the whole block, so the XP and QP updates below
			// are skipped as well.
			if (foodGauge == null) {
				// We don't have a food gauge, so bail
				return@runOnUiThread
			} else {
				if (stats.isSetFood) {
					val gauge = activity.findViewById<BarGauge>(R.id.food_gauge)
					gauge.setBothValues(stats.food, stats.maxFood)
				}
			}
			// QP takes precedence over XP. Passing qpForLevel as both values shows the gauge full,
			// for example 50 of 50.
			if (stats.isSetQpForLevel) {
				val gauge = activity.findViewById<XpGauge>(R.id.tnl_gauge)
				gauge.startQP()
				gauge.setBothValues(stats.qpForLevel, stats.qpForLevel)
			} else {
				// XP progress is drawn from three values: xp, xpForLevel and xpForCurrentLevel.
				if (stats.isSetXpForLevel) {
					val gauge = activity.findViewById<XpGauge>(R.id.tnl_gauge)
					gauge.stopQP()
					gauge.setProgress(stats.xp, stats.xpForLevel,
						stats.xpForCurrentLevel)
				}
			}
		}
	}

	fun performClientAction(action: ClientAction) {
		activity.runOnUiThread {
			// Opcodes 3 to 6 toggle health gauge effects, and 5 and 6 do the same as startPoison
			// and stopPoison. Opcode 7 passes data to clientAction, and opcode 8 shows data as a
			// connection error. Unknown opcodes are ignored.
			when (action.opcode) {
				1 -> {
					activity.crowns.showCrownUI()
				}
				2 -> {
					activity.showScoreLists()
				}
				3 -> {
					val gauge = activity.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.startPetrification()
				}
				4 -> {
					val gauge = activity.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.stopPetrification()
				}
				5 -> {
					val gauge = activity.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.startPoison()
				}
				6 -> {
					val gauge = activity.findViewById<HealthGauge>(R.id.hp_gauge)
					gauge.stopPoison()
				}
				7 -> {
					activity.clientAction(action.data)
				}
				8 -> {
					errorConnecting(action.data, null)
				}
				else -> {
				}
			}
		}
	}
}
