/*
 * Starts the activity with plain Robolectric and checks that the first message pane entry is the
 * welcome text and that a popup with the sign-in and cancel buttons is showing.
 */
package com.dalrodor.wyvern

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTheWelcomeTextAndTheSignInPrompt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs work posted during startup, which the pane text and popup depend on.
        shadowOf(Looper.getMainLooper()).idle()

        val pane = activity.findViewById<ServerMessages>(R.id.server_output)
        assertEquals(activity.getString(R.string.welcome_text), pane.spanList.first().text)
        // The latest popup the application showed is expected to be the sign-in prompt.
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        val content = popup.contentView
        assertNotNull(content.findViewById(R.id.google_sign_in_button))
        assertNotNull(content.findViewById(R.id.google_cancel))
    }
}
