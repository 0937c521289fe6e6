/*
 * Reads the user's settings from the activity's shared preferences and applies them to the
 * activity's button bar, firepad, map view, music and server output. readPreferences runs every
 * apply step in a fixed sequence. The getters turn stored strings into enum constants with
 * valueOf, so they throw if the stored text is not an exact constant name. Two steps can restart
 * the activity: a lefty/layout-direction mismatch in landscape, and a map size that differs from
 * the map view's current width. Firepad position and visibility are kept under their own keys,
 * with position split by orientation.
 */
package com.dalrodor.wyvern

import android.graphics.Point
import android.os.Handler
import android.view.View
import org.jetbrains.anko.toast

class Config(val activity: MainActivity)
{
    companion object {
        val FIREPAD_SIZE_KEY = "firepad_size"
        val BUTTON_BAR_POS_KEY = "button_bar_pos"
        val TILED_LIGHTING_KEY = "tiled_lighting"
        val MUSIC_KEY = "music_option"
        val SOUND_EFFECTS_KEY = "sound"
        val MAP_SIZE_KEY = "map_size"
        val LEFTY_KEY = "lefty_layout"
        val FIREPAD_UNLOCKED_KEY = "movable_firepad"
        val ZOOM_KEY = "zoom"
    }

    enum class FirepadSize { small, medium, large, xlarge }
    enum class ButtonBarPos { left, middle, right }
    enum class MusicOption { mp3, midi, none }
    enum class MapSize { small, medium, large }

    /**
     * Each step reads its preference afresh, so this can be called again after settings change to
     * re-apply all of them.
     */
    fun readPreferences()
    {
        setLeftyLayout()
        setButtonBarPos()
        setFirepadSize()
        setFirepadLockOption()
        setMapSize()
        enableTiledLighting()
        enableZoom()
        setMusicOption()
        enableSoundEffects()
        activity.mServerOutput?.readPrefs()
    }

    fun isLeftyLayout(): Boolean = activity.prefs().getBoolean(LEFTY_KEY, false)
    private fun setLeftyLayout()
    {
        // Restart the program if the layout direction doesn't match the lefty setting.
        if (activity.isLandscape() && isLeftyLayout() != (activity.contentView.layoutDirection == View.LAYOUT_DIRECTION_RTL))
            activity.restart()
    }

    fun getButtonBarPos(): ButtonBarPos
    {
        // The default is "left", so an unset preference gives ButtonBarPos.left.
        val pos = activity.prefs().getString(BUTTON_BAR_POS_KEY, "left")!!
        return ButtonBarPos.valueOf(pos)
    }
    private fun setButtonBarPos()
    {
        activity.buttonBar?.setLandscapePosition(getButtonBarPos())
    }

    fun getFirepadSize(): FirepadSize
    {
        val size = activity.prefs().getString(FIREPAD_SIZE_KEY, "medium")!!
        return FirepadSize.valueOf(size)
    }
    private fun setFirepadSize()
    {
        activity.firepadButton?.reopen()
    }

    fun getMapSize(): Int
    {
        // Example: on a tablet with nothing stored, the default "large" is used and the method
        // returns 13.
        val default = if (activity.isTablet()) "large" else "medium"
        val size = activity.prefs().getString(MAP_SIZE_KEY, default)!!
        // Each size maps to an odd tile count: small is 9, medium is 11, large is 13.
        val mapSize = when (MapSize.valueOf(size))
        {
            MapSize.small -> 9
            MapSize.medium -> 11
            MapSize.large -> 13
        }
        return mapSize
    }

    private fun setMapSize()
    {
        val viewGridSize = getMapSize()

        // Resize the view if it doesn't match the current local setting.
        val mapView = activity.mMapView
        // Example: if the view is 11 tiles wide and the setting is small, this sends "#view 9 9".
        // Nothing happens when the map view is absent.
        if (mapView != null && mapView.viewTileWidth != viewGridSize)
        {
            activity.clientCommand("#view $viewGridSize $viewGridSize")
            
            activity.toast(R.string.resizing_view)
            
            // The no-argument Handler binds to the calling thread's looper, so this must run on a
            // looper thread such as the UI thread. The 3000 ms delay lets the command and toast go
            // out before the restart.
            Handler().postDelayed({ activity.restart() }, 3000)
        }
    }

    fun isTiledLightingEnabled(): Boolean = activity.prefs().getBoolean(TILED_LIGHTING_KEY, false)
    private fun enableTiledLighting()
    {
        val mapView = activity.findViewById<MapView>(R.id.mapview)
        mapView?.tiledLighting = isTiledLightingEnabled()
        // A refresh is requested even when no map view was found.
        activity.requestRefresh()
    }

    fun isZoomEnabled(): Boolean = activity.prefs().getBoolean(ZOOM_KEY, true)
    private fun enableZoom()
    {
        val mapView = activity.findViewById<MapView>(R.id.mapview)
        mapView?.zoomEnabled = isZoomEnabled()
    }

    private fun getMusicOption(): MusicOption
    {
        val play = activity.prefs().getString(MUSIC_KEY, "mp3")!!
        return MusicOption.valueOf(play)
    }
    private fun setMusicOption() { activity.music?.configureMusic(activity, getMusicOption()) }

    private fun isSoundEnabled(): Boolean = activity.prefs().getBoolean(SOUND_EFFECTS_KEY, true)
    private fun enableSoundEffects() { activity.music?.enableSoundEffects(activity, isSoundEnabled()) }

    // Locks the firepad in place unless the user allows moving it.
    private fun setFirepadLockOption()
    {
        // The stored flag means "movable" and defaults to true, so the firepad is unlocked unless
        // the user turns moving off.
        activity.firepadButton?.locked = !activity.prefs().getBoolean(FIREPAD_UNLOCKED_KEY, true)
    }

    // Saves the last firepad-like control location
    fun saveFirepadPos(x:Int, y: Int)
    {
        val prefsEditor = activity.prefs().edit()
        val landscape = activity.isLandscape()
        // Separate keys per orientation keep a landscape position from being applied in portrait,
        // and the reverse.
        val xKey = if (landscape) "firepad-land-x" else  "firepad-x"
        val yKey = if (landscape) "firepad-land-y" else  "firepad-y"
        prefsEditor.putInt(xKey, x)
        prefsEditor.putInt(yKey, y)
        prefsEditor.apply()
    }

    // Returns the stored firepad-like control location, or null if none was saved
    fun getFirepadPos() : Point?
    {
        val landscape = activity.isLandscape()
        val xKey = if (landscape) "firepad-land-x" else "firepad-x"
        val yKey = if (landscape) "firepad-land-y" else "firepad-y"
        val prefs = activity.prefs()
        // Both coordinates must be present; a half-saved pair counts as no position, so the 0
        // defaults below are never returned.
        if (!prefs.contains(xKey) || !prefs.contains(yKey))
            return null
        return Point(prefs.getInt(xKey, 0), prefs.getInt(yKey, 0))
    }

    // Sets a device pref so that we know the user is
    // specifically requesting that the firepad be showing.
    // (Any user option is going to be false initially)
    fun setFirepad(showing: Boolean)
    {
        val editor = activity.prefs().edit()

        // The same "firepad" key is read by firepadShowing.
        val key = "firepad"
        editor.putBoolean(key, showing)
        editor.apply()
    }

    // Returns the user preference for whether the firepad
    // should be showing. (Default is false.)
    fun firepadShowing(): Boolean
    {
        val key = "firepad"
        return activity.prefs().getBoolean(key, false)
    }

}
