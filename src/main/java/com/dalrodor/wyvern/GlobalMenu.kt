/*
 * Builds and shows the 'Game' menu for the main activity. Entries are collected as localized
 * strings in a fixed section order, each section gated by connection, mute, sign-in, billing or
 * builder-mode state. The selection handler maps the picked label back to an action by comparing
 * it with the same resource strings.
 */
package com.dalrodor.wyvern

import android.content.Intent
import android.net.Uri
import wyvern.rpc.client.TextStyle

object GlobalMenu {
	/** Method to show the 'Game' menu. */
	fun show(activity: MainActivity) {
		val items = ArrayList<String>()
		// Used both to build entries and to match the selection, so an entry reaches its branch
		// only while both name the same resource id.
		val label = { id: Int -> activity.resources.getString(id) }
		val add = { id: Int -> items.add(label(id)) }
		// Read once, so entries reflect the state when the menu opens, not when an item is picked.
		val connected = activity.isConnected()

		// First section (always present):
		if (connected) {
			add(R.string.quit)
		} else {
			add(R.string.connect)
		}
		add(if (activity.isMuted()) R.string.unmute else R.string.mute)
		// Second section (if signed in):
		if (SignIn.isSignedInToFacebook()) add(if (connected) R.string.facebook_quit_signout else R.string.facebook_signout)
		// Looked up once and reused for both the sign-out entry and the leaderboards entry.
		val googleSignedIn = SignIn.isSignedInToGoogle(activity)
		if (googleSignedIn) add(if (connected) R.string.google_quit_signout else R.string.google_signout)

		// Third section (only during game):
		if (connected) {
			if (activity.crowns.isBillingEnabled()) add(R.string.buy_crowns)
		}

		// Fourth section (if signed in to Google):
		if (googleSignedIn) add(R.string.leaderboards)

		// Fifth section (only during game):
		if (connected) {
			add(if (activity.isBuilderMode()) R.string.exit_builder else R.string.enter_builder)
		}

		// Sixth section (always present):
		add(R.string.config_ui_title)
		add(R.string.privacy_policy)
		// Seventh section (only during game):
		if (connected) {
			add(R.string.about)
		}

		// The handler receives the index of the picked row, which indexes the same items list in
		// the order built above.
		Prompter.showMenu(activity, label(R.string.game), items) { idx: Int ->
			val item = items[idx]
			if (item == label(R.string.quit)) {
				activity.clientCommand("quit")
			} else if (item == label(R.string.connect)) {
				activity.dismissAllPopups()
				activity.runOnUiThread { activity.connectOrCommand() }
			} else if (item == label(R.string.enter_builder)) {
				activity.enterBuilderMode()
			} else if (item == label(R.string.exit_builder)) {
				activity.exitBuilderMode()
			} else if (item == label(R.string.mute)) {
				activity.mute()
			} else if (item == label(R.string.unmute)) {
				activity.unmute()
			} else if (item == label(R.string.buy_crowns)) {
				showPurchaseUI(activity)
			} else if (item == label(R.string.privacy_policy)) {
				showPrivacyPolicy(activity)
			} else if (item == label(R.string.leaderboards)) {
				activity.showScoreLists()
			} else if (item == label(R.string.about)) {
				showAboutDialog(activity)
			} else if (item == label(R.string.wyvern_signout) || item == label(R.string.facebook_signout) || item == label(R.string.facebook_quit_signout)) {
				SignIn.signOutOfFacebook(activity)
			} else if (item == label(R.string.google_signout) || item == label(R.string.google_quit_signout)) {
				SignIn.signOutOfGoogle(activity)
			} else if (item == label(R.string.config_ui_title)) {
				activity.showSettings()
			}
		}
	}

	private fun showPurchaseUI(activity: MainActivity) {
		activity.crowns.showCrownUI()
	}

	private fun showPrivacyPolicy(activity: MainActivity) {
		activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://game-studio.example/privacy_policy.pdf")))
	}

	private fun showAboutDialog(activity: MainActivity) {
		try {
			val copyright = activity.resources.getString(R.string.copyright)
			activity.message(copyright, TextStyle.TEXT_WARNING)
			// The logo is appended only when the output view exists; decoding it can run out of
			// memory.
			activity.mServerOutput?.appendImage(activity.decode(R.drawable.logo_black))
			activity.message("Android Client Version " + activity.version)
		} catch (e: OutOfMemoryError) {
			activity.handleLowMemory()
			activity.message("Android Client Version " + activity.version)
		}
	}
}
