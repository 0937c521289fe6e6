/*
 * A full-screen popup for creating a map: the user types a name, steps the width and height
 * between MIN_MAP_SIZE and MAX_MAP_SIZE, and may pick a starting terrain through TerrainPicker.
 * The width and height TextViews hold the current size, and each change reruns updateCost. The
 * name is filtered as it is typed, and the create button is enabled only while it is non-blank.
 * create checks the name again, sends one "#map create" client command and dismisses. The popup
 * adds itself to activity.activePopups when built and removes itself on dismiss.
 */
package com.dalrodor.wyvern.builder

import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView
import com.dalrodor.wyvern.ImageCache
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.Prompter
import com.dalrodor.wyvern.R
import org.jetbrains.anko.enabled
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * Both bounds are inclusive; the minus and plus buttons stop at them.
 */
val MIN_MAP_SIZE = 3
val MAX_MAP_SIZE = 25

////////////////////////////////////////////////////////////////////////////////

class CreateMap(
    val activity: MainActivity,
    val builder: Builder
) : PopupWindow(activity) {

    /** initial map size when creating a new map */
    val DEFAULT_WIDTH  = 15
    val DEFAULT_HEIGHT = 12

    /** max length of a map name */
    val MAX_NAME_LENGTH = 80


    //------------------------------------------------------------------------

    val view = activity.inflate(R.layout.builder_new_map)
    /**
     * Used when no terrain is picked; gotTerrain overwrites both, and terrainCost is the per-tile
     * price in updateCost.
     */
    var terrainArch = "terrain/lawn.arch"
    var terrainCost = 1

    ////////////////////////////////////////////////////////////

    private fun isValidChar(c: Char) = c.isLetterOrDigit() || (c == '_') || (c == ' ') || (c == '\'')

    /**
     * Drops every character that isValidChar rejects; length is not limited here and is checked
     * only in isValidName.
     */
    val filter = object : InputFilter {

        override fun filter(source: CharSequence,
                            start: Int, end: Int,
                            dest: Spanned, dstart: Int, dend: Int): CharSequence {

            if (source is SpannableStringBuilder) {
                // Deletes in place, walking backwards so that removing index i does not shift the
                // indices still to be visited; "a!b" loses index 1 and becomes "ab".
                for (i in end-1 downTo start) {
                    val c = source[i]
                    if (!isValidChar(c)) source.delete(i, i + 1)
                }
                return source

            } else {
                // Builds a new sequence of the kept characters, so "ab-c" comes back as "abc".
                val sb = StringBuilder()
                for (i in start until end) {
                    val c = source[i]
                    if (isValidChar(c)) sb.append(c)
                }
                return sb.toString()
            }
        }
    }

    //------------------------------------------------------------------------

    init {
        setContentView(view)
        setWidth (ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        // A focusable PopupWindow is needed for the name EditText to take keyboard input.
        setFocusable(true)
        view.alpha = 1.0f

        // Must run before anything parses the size fields, because mapWidth and mapHeight call
        // toInt on their text.
        initWidgets()

        view.findViewById<Button>(R.id.width_down)
            .setOnClickListener { widthDown() }

        view.findViewById<Button>(R.id.width_up)
            .setOnClickListener { widthUp() }

        view.findViewById<Button>(R.id.height_down)
            .setOnClickListener { heightDown() }

        view.findViewById<Button>(R.id.height_up)
            .setOnClickListener { heightUp() }

        view.findViewById<ImageButton>(R.id.terrain_picker)
            .setOnClickListener { pickTerrain() }

        view.findViewById<EditText>(R.id.map_name)
            .filters = arrayOf(filter)

        view.findViewById<Button>(R.id.create_map)
            .setOnClickListener { create() }

        // Stays disabled until the TextWatcher below sees a non-blank name.
        view.findViewById<Button>(R.id.create_map)
            .enabled = false

        view.findViewById<EditText>(R.id.map_name).addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val button = view.findViewById<Button>(R.id.create_map)
                button.enabled = (s != null && !s.isBlank())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Paired with the removal in dismiss.
        activity.activePopups.add(this)
        Prompter.showPopup(activity, this)
    }

    //------------------------------------------------------------------------

    fun initWidgets() {

        view.findViewById<TextView>(R.id.terrain_name)
            .text = activity.getString(R.string.starting_terrain)

        view.findViewById<TextView>(R.id.map_width)
            .setText(DEFAULT_WIDTH .toString())

        view.findViewById<TextView>(R.id.map_height)
            .setText(DEFAULT_HEIGHT.toString())

        updateCost()
    }

    /**
     * toInt throws if the field does not hold a plain integer.
     */
    fun mapWidth () = view.findViewById<TextView>(R.id.map_width ).text.toString().toInt()
    fun mapHeight() = view.findViewById<TextView>(R.id.map_height).text.toString().toInt()

    fun widthDown() {
        val w = mapWidth()

        // Each step moves one unit and stops at the bound; a width of 3 stays 3.
        if (w > MIN_MAP_SIZE) {
            view.findViewById<TextView>(R.id.map_width ).text =  (w-1).toString()
            updateCost()
        }
    }
    fun widthUp() {
        val w = mapWidth()

        if (w < MAX_MAP_SIZE) {
            view.findViewById<TextView>(R.id.map_width ).text = (w+1).toString()
            updateCost()
        }
    }
    fun heightDown() {
        val h = mapHeight()

        if (h > MIN_MAP_SIZE) {
            view.findViewById<TextView>(R.id.map_height).text = (h - 1).toString()
            updateCost()
        }
    }
    fun heightUp() {
        val h = mapHeight()

        if (h < MAX_MAP_SIZE) {
            view.findViewById<TextView>(R.id.map_height).text =  (h + 1).toString()
            updateCost()
        }
    }

    fun pickTerrain() {
        // The picker calls gotTerrain with the chosen terrain's JSON.
        TerrainPicker(activity, builder, ::gotTerrain)
            .show(activity.getString(R.string.set_default_terrain))
    }

    fun gotTerrain(json: JSONObject) {
        terrainArch = json.getString("path")
        // getString throws JSONException if a key is missing, and toInt throws if the cost is not
        // a plain integer.
        terrainCost = json.getString("cost").toInt()

        ImageCache.requestImage(
            activity,
            json.getString("image"),
            view.findViewById<ImageButton>(R.id.terrain_picker))

        view.findViewById<TextView>(R.id.terrain_name)
            .setText(json.getString("name"))

        updateCost()
    }

    ////////////////////////////////////////////////////////////

    fun create() {

        val name  = view.findViewById<EditText>(R.id.map_name)
            .text?.toString() ?: ""

        // isValidName has already shown a toast explaining the problem.
        if (!isValidName(name)) {
            view.findViewById<Button>(R.id.create_map)
                .enabled = false
            return
        }

        // For "Bob's Keep" at 15 by 12 on the default terrain this gives "#map create bob_s_keep
        // 15 12 terrain/lawn.arch Bob's Keep"; the raw name, which can contain spaces, goes last.
        val cmd = "#map create ${mapNameToPath(name)} ${mapWidth()} ${mapHeight()} $terrainArch $name"

        activity.clientCommand(cmd)

        dismiss()
    }

    private fun isValidName(name: String): Boolean {

        // Length is checked first, so an empty name gets the length message.
        if ((name.length !in 1 .. MAX_NAME_LENGTH)) {
            activity.toast("Name must be between 1 and $MAX_NAME_LENGTH chars")
            return false

        } else if (name.isBlank()) {
            activity.toast("Name cannot be blank")
            return false

        } else if (name.any { !isValidChar(it) }) {
            activity.toast("Name contains invalid characters")
            return false

        } else {
            return true
        }
    }

    /**
     * Lowercases the name, then turns each character outside a-z, 0-9 and underscore into an
     * underscore, so "Bob's Keep" becomes "bob_s_keep" and accented letters also become
     * underscores.
     */
    private fun mapNameToPath(name: String): String
        = name.lowercase().replace("[^a-z0-9_]".toRegex(), "_")
    fun updateCost() {
        // A 15 by 12 map at terrain cost 1 gives 15 × 12 × 1 + 10 = 190 gp.
        val cost = (mapWidth() * mapHeight() * terrainCost) + 10
        view.findViewById<TextView>(R.id.cost_display).text = "$cost gp"
    }

    //------------------------------------------------------------------------

    override fun dismiss() {
        // Unregisters the popup before the window closes.
        activity.activePopups.remove(this)
        super.dismiss()
    }

}
////////////////////////////////////////////////////////////////////////////////
