/*
 * Runs a full-screen popup where a builder grows a map's width and height one tile at a time and
 * then asks the server to resize it. The new size is stored only in the new_width and new_height
 * text views. Each button handler parses them, changes them and calls updateDisplay, which
 * refreshes the cost line, passes both sizes to the ResizeWidget and enables the resize button
 * only when a size has changed. The widget holds the drag offset, which sendToServer reads when it
 * builds the command. The popup must be opened through show, which seeds the texts before the
 * first parse and adds the popup to activePopups; dismiss removes it again.
 */
package com.dalrodor.wyvern.builder

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.Prompter
import com.dalrodor.wyvern.R
import wyvern.rpc.client.ResizeMapInfo

class ResizeMap(val activity: MainActivity, val info: ResizeMapInfo) : PopupWindow(activity) {
    val view = activity.inflate(R.layout.builder_resize_map)  // get view
    private val resizer = view.findViewById(R.id.resizer) as ResizeWidget
    private val terrainCost = info.terrainCost
    private val oldWidth = info.width
    private val oldHeight = info.height

    init {
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        //  controls
        view.findViewById<View>(R.id.width_down).setOnClickListener { widthDown() }
        view.findViewById<View>(R.id.width_up).setOnClickListener { widthUp() }
        view.findViewById<View>(R.id.height_down).setOnClickListener { heightDown() }
        view.findViewById<View>(R.id.height_up).setOnClickListener { heightUp() }
        view.findViewById<View>(R.id.resize_map).setOnClickListener { sendToServer() }
    }

    fun show() {
        with (contentView) {
            // Seeds both new sizes with the old ones. newWidth and newHeight parse these texts, so
            // they must be set before updateDisplay runs.
            setAlpha(1f)
            (findViewById(R.id.current_width) as TextView).text = oldWidth.toString()
            (findViewById(R.id.current_height) as TextView).text = oldHeight.toString()
            (findViewById(R.id.new_width) as TextView).text = oldWidth.toString()
            (findViewById(R.id.new_height) as TextView).text = oldHeight.toString()
        }
        setInitialImage()
        updateDisplay()
        activity.activePopups.add(this)
        Prompter.showPopup(activity, this)
    }

    private fun setInitialImage() {
        try {
            // If the image is missing or fails to decode, the widget draws a plain filled box
            // instead. Any exception is only printed.
            val map = info.mapJpg ?: return
            val sz = map.remaining()
            val arr = ByteArray(sz)
            map.get(arr, 0, sz)
            val img = BitmapFactory.decodeByteArray(arr, 0, sz)
            if (img != null) resizer.display(img)
        } catch(t: Throwable) {
            println(t)
        }
    }

    private fun updateDisplay() {
        updateCost()
        updateGrid()
        (view.findViewById(R.id.resize_map) as Button).setEnabled(newWidth() != oldWidth || newHeight() != oldHeight)
    }

    private fun newWidth() = (view.findViewById(R.id.new_width) as TextView).text.toString().toInt()

    private fun newHeight() = (view.findViewById(R.id.new_height) as TextView).text.toString().toInt()

    private fun widthDown() {
        val current = newWidth()
        // A size never drops below the current map's, so a resize can only grow the map. The up
        // buttons stop at MAX_MAP_SIZE.
        if (current > oldWidth) {
            (view.findViewById(R.id.new_width) as TextView).text = (current-1).toString()
            updateDisplay()
        }
    }

    private fun widthUp() {
        val current = newWidth()
        if (current < MAX_MAP_SIZE) {
            (view.findViewById(R.id.new_width) as TextView).text = (current+1).toString()
            updateDisplay()
        }
    }

    private fun heightDown() {
        val current = newHeight()
        if (current > oldHeight) {
            (view.findViewById(R.id.new_height) as TextView).text = (current-1).toString()
            updateDisplay()
        }
    }

    private fun heightUp() {
        val current = newHeight()
        if (current < MAX_MAP_SIZE) {
            (view.findViewById(R.id.new_height) as TextView).text = (current+1).toString()
            updateDisplay()
        }
    }

    private fun updateCost() {
        // Shows only the extra cost. With an old size of 15x12, terrainCost 2 and a new size of
        // 16x12, the cost is 384 - 360 = 24.
        val oldCost = oldWidth * oldHeight * terrainCost
        val newCost = (newWidth() * newHeight() * terrainCost) - oldCost
        val display = view.findViewById(R.id.cost_display) as TextView
        display.text = activity.format(R.string.map_cost_fmt, newCost)
    }

    private fun updateGrid() =
            resizer.recompute(oldWidth, oldHeight, newWidth(), newHeight())

    private fun sendToServer() {
        val width = newWidth()
        val height = newHeight()
        val mapName = info.name
        val dx = resizer.tileOffsetX
        val dy = resizer.tileOffsetY
        // The offsets are whole tiles taken from the widget's drag, so the command tells the
        // server where the old map sits inside the new one.
        activity.clientCommand("#map resize $mapName $width $height $dx $dy")
    }

    override fun dismiss() {
        // Removes the popup from activePopups before closing, matching the add in show.
        activity.activePopups.remove(this)
        super.dismiss()
    }

}
