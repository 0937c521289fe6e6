/*
 * Edits a map's properties in a full-screen popup: show fills the fields from a MapProperties
 * value, the +/- buttons step the start coordinates and light level within bounds, and the save
 * button joins the fields into one "#map setProps" command for the activity. State lives partly in
 * fields (mapPath, mapWidth, mapHeight, light) and partly in the views: the start coordinates are
 * read back by parsing their displayed text. show must run before saving, since it sets the path
 * and the size bounds. The popup adds itself to activity.activePopups in show and removes itself
 * in dismiss.
 */
package com.dalrodor.wyvern.builder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.Prompter
import com.dalrodor.wyvern.R

import wyvern.rpc.client.MapProperties

class MapProps(val activity: MainActivity) :
    PopupWindow(activity) {
    /**
     * Resolves on first use to the layout inflated in init; the init block's own view is a local
     * that shadows this property.
     */
    val view by lazy { contentView }

    private var mapPath: String? = null
    /**
     * Bounds for the start coordinates. They stay at 3 by 3 when the properties carry no size, so
     * the start can then reach at most 2.
     */
    private var mapWidth = 3
    private var mapHeight = 3

    companion object {
        /**
         * Highest light level and the default; setLightLevel shows the daylight label for it and
         * for any value outside 0 to 5.
         */
        private const val DAYLIGHT = 6
    }
    var light = DAYLIGHT

    init {
        val view = activity.inflate(R.layout.builder_map_props)
        contentView = view
        // MATCH_PARENT makes the popup fill the screen.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true

        view.findViewById<Button>(R.id.startx_down).setOnClickListener { startXDown() }
        view.findViewById<Button>(R.id.startx_up).setOnClickListener { startXUp() }
        view.findViewById<Button>(R.id.starty_down).setOnClickListener { startYDown() }
        view.findViewById<Button>(R.id.starty_up).setOnClickListener { startYUp() }
        view.findViewById<Button>(R.id.light_down).setOnClickListener { lightDown() }
        view.findViewById<Button>(R.id.light_up).setOnClickListener { lightUp() }
        // Toggling outdoors only redraws the label (ambient when checked, otherwise the stored
        // level); light itself is kept.
        view.findViewById<CheckBox>(R.id.map_outdoors).setOnCheckedChangeListener { _, _ ->
            resetLightLevel()
        }
        view.findViewById<Button>(R.id.set_map_props).setOnClickListener { saveProps() }
    }

    fun show(props: MapProperties) {

        view.alpha = 1.0f
        // An unset path becomes an empty string, and that string is later embedded in the save
        // command.
        mapPath = if (props.isSetPath) props.path else ""

        view.findViewById<TextView>(R.id.map_props_title).text = activity.format(R.string.map_props_title, props.path)
        // Height is copied only when width is set. Without a size, the size row is hidden and the
        // earlier bounds stay in force.
        if (props.isSetMapWidth) {
            mapWidth = props.mapWidth
            mapHeight = props.mapHeight
            view.findViewById<TextView>(R.id.map_width).text = mapWidth.toString()
            view.findViewById<TextView>(R.id.map_height).text = mapHeight.toString()
        }
        else {
            view.findViewById<LinearLayout>(R.id.map_size).visibility = View.GONE
        }
        view.findViewById<EditText>(R.id.map_name).setText(props.name, TextView.BufferType.EDITABLE)

        val outdoors = view.findViewById<CheckBox>(R.id.map_outdoors)
        // Setting the box may fire its listener with the old light value, so the label is redrawn
        // again after light is assigned.
        outdoors.isChecked = props.isSetOutdoors && props.outdoors
        light = if (props.isSetLightLevel) props.lightLevel.toInt() else DAYLIGHT
        resetLightLevel()
        if (props.isSetStartX) {
            view.findViewById<TextView>(R.id.start_x).text = props.startX.toString()
            view.findViewById<TextView>(R.id.start_y).text = props.startY.toString()
        }
        else {
            view.findViewById<TextView>(R.id.start_x).text = "0"
            view.findViewById<TextView>(R.id.start_y).text = "0"
        }

        activity.activePopups.add(this)
        Prompter.showPopup(activity, this)
    }

    private fun startX(): Int {
        // Parses the displayed number, so the start coordinate exists only in the view.
        return view.findViewById<TextView>(R.id.start_x).text.toString().toInt()
    }

    private fun startY(): Int {
        return view.findViewById<TextView>(R.id.start_y).text.toString().toInt()
    }

    private fun isOutdoors(): Boolean {
        return view.findViewById<CheckBox>(R.id.map_outdoors).isChecked
    }


    private fun startXDown() {
        val x = startX()
        if (x > 0) {
            view.findViewById<TextView>(R.id.start_x).text = (x-1).toString()
        }
    }

    private fun startXUp() {
        val x = startX()
        // Keeps x within 0 to mapWidth-1; with width 3, a press at 2 does nothing.
        if (x < mapWidth-1) {
            view.findViewById<TextView>(R.id.start_x).text = (x+1).toString()
        }
    }

    private fun startYDown() {
        val y = startY()
        if (y > 0) {
            view.findViewById<TextView>(R.id.start_y).text = (y-1).toString()
        }
    }

    private fun startYUp() {
        val y = startY()
        if (y < mapHeight-1) {
            view.findViewById<TextView>(R.id.start_y).text = (y+1).toString()
        }
    }

    private fun lightDown() {
        // Light can't change while outdoors; indoors it stays within 0 to DAYLIGHT.
        if (isOutdoors()) return

        if (light > 0) {
            setLightLevel(light-1)
        }
    }

    private fun lightUp() {
        if (isOutdoors()) return

        if (light < DAYLIGHT) {
            setLightLevel(light+1)
        }
    }

    private fun resetLightLevel() {
        if (isOutdoors())
            view.findViewById<TextView>(R.id.light_level).text = activity.getString(R.string.light_ambient)
        else
            setLightLevel(light)
    }

    private fun setLightLevel(level: Int) {
        // Stores the level before choosing its label, so later steps and saves use it.
        light = level
        val label = view.findViewById<TextView>(R.id.light_level)
        when (level) {
            0 -> label.text = activity.getString(R.string.light_darkness)
            1 -> label.text = activity.getString(R.string.light_twilight)
            2 -> label.text = activity.getString(R.string.light_gloom)
            3 -> label.text = activity.getString(R.string.light_dusk)
            4 -> label.text = activity.getString(R.string.light_dim)
            5 -> label.text = activity.getString(R.string.light_shaded)
            else -> label.text = activity.getString(R.string.light_daylight)
        }
    }

    private fun saveProps() {
        // Fields are space-separated with the name last. Path /a, start 1 2, indoor, light 3 and
        // name Old Keep give "#map setProps /a 1 2 indoor 3 Old Keep".
        val outdoors = if (isOutdoors()) "outdoor" else "indoor"
        val startX = startX()
        val startY = startY()
        val nameInput = view.findViewById<EditText>(R.id.map_name)
        val name = nameInput.text.toString()
        activity.clientCommand("#map setProps $mapPath $startX $startY $outdoors $light $name")
        dismiss()
    }

    /**
     * Unregisters from activePopups; saveProps closes through here as well.
     */
    override fun dismiss() {
        activity.activePopups.remove(this)
        super.dismiss()
    }
}
