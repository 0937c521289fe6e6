/*
 * Keeps the client's process-wide state in one singleton: the server connection, session data from
 * the server (inventory, messages, buttons, compass, music track), typed command history, and
 * bitmaps used for lighting and screen composition. The three reset methods nest, widening from
 * per-session data to render buffers to everything.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap
import com.dalrodor.wyvern.io.ServerConnector
import wyvern.rpc.client.ButtonUpdate
import wyvern.rpc.client.MissionState

object GameState {

	var music: Music? = null
	var darkmap: Bitmap? = null
	var lightmap: Bitmap? = null
	var ambient: Bitmap? = null
	var shadeTile: Bitmap? = null
	var lastFullScreen: Bitmap? = null
	var lightingLayer: Bitmap? = null
	var compositingBitmap: Bitmap? = null
	var lightingComposite: Bitmap? = null
	var connector: ServerConnector? = null
	var invItems: List<InvItem>? = null
	var serverMessages : MutableList<Span>? = null
	val commandHistory = mutableListOf<String>()
	var buttons: ButtonUpdate? = null
	var currentTrack: String? = null
	var compassAngle: Float = 0f
	var compassVisible: Boolean = false
	var compassMission: MissionState = MissionState.UNKNOWN

	/**
	 * Resets per-session fields only, so bitmaps and music survive for a later reconnect.
	 */
	fun disconnect() {
		connector = null
		invItems = null
		serverMessages = null
		commandHistory.clear()
		buttons = null
		currentTrack = null
		compassVisible = false
		compassAngle = 0f
		compassMission = MissionState.UNKNOWN
	}

	/**
	 * Does everything disconnect and clearImages do, then also drops music and the lighting tile
	 * bitmaps.
	 */
	fun clear() {
		disconnect()
		clearImages()
		music = null
		lightmap = null
		darkmap = null
		ambient = null
		shadeTile = null
	}

	fun clearImages() {
		lastFullScreen = null
		lightingLayer = null
		compositingBitmap = null
		lightingComposite = null
	}
}
