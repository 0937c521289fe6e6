/*
 * Shows a full-screen popup for editing an exit object's teleport message and its ask-map,
 * invisible and automatic flags. show stores the object, fills each control whose property is set
 * and displays the popup. The OK button sends all current values in one builder command and then
 * closes. dismiss removes the popup from the activity's list of active popups.
 */
package com.dalrodor.wyvern.builder

import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.dalrodor.wyvern.ImageCache
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.Prompter
import com.dalrodor.wyvern.R
import wyvern.rpc.client.BuilderObject

class ExitProps(val activity: MainActivity) : PopupWindow(activity) {
    val view = activity.inflate(R.layout.builder_exit_props)
    var data: BuilderObject? = null

    init {
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true

        view.alpha = 1.0f;
        view.findViewById<Button>(R.id.ok_button).setOnClickListener {
            saveProps()
        }

        // Fixes the preview at 64 by 64; LayoutParams sizes are in pixels.
        val params = view.findViewById<ImageView>(R.id.image_preview).layoutParams
        params.width = 64
        params.height = 64
        view.findViewById<ImageView>(R.id.image_preview).layoutParams = params
    }

    override fun dismiss() {
        activity.activePopups.remove(this)
        super.dismiss()
    }

    fun show(exit: BuilderObject) {
        this.data = exit

        if (exit.isSetItem && exit.item.isSetTile) {
            ImageCache.requestImage(activity, exit.item.tile, view.findViewById<ImageView>(R.id.image_preview))
        }

        val props = exit.exitProps
        // Controls whose property is unset, or all of them when exitProps is null, keep whatever
        // state the view already holds.
        if (props != null) {
            if (props.isSetTeleportMsg) {
                view.findViewById<EditText>(R.id.teleport_message).setText(props.teleportMsg, TextView.BufferType.EDITABLE)
            }
            if (props.isSetAskMap) {
                view.findViewById<CheckBox>(R.id.goto_map_start).isChecked = props.isAskMap
            }
            if (props.isSetInvisible) {
                view.findViewById<CheckBox>(R.id.invisible).isChecked = props.isInvisible
            }
            if (props.isSetAutomatic) {
                view.findViewById<CheckBox>(R.id.automatic).isChecked = props.isAutomatic
            }
        }

        activity.activePopups.add(this)
        Prompter.showPopup(activity, this)
    }

    private fun saveProps() {
        // Without a stored object that has an item, nothing is sent and the popup only closes.
        data?.takeIf { it.isSetItem }?.let {
            val x = it.mapX
            val y = it.mapY
            // Leading and trailing spaces are trimmed, but inner spaces remain, and the message is
            // the last argument of the command.
            val teleportMsg = view.findViewById<EditText>(R.id.teleport_message).text.toString().trim()
            val item = it.item.itemId
            val invisible = view.findViewById<CheckBox>(R.id.invisible).isChecked
            val automatic = view.findViewById<CheckBox>(R.id.automatic).isChecked
            val mapStart = view.findViewById<CheckBox>(R.id.goto_map_start).isChecked

            // The flags go in the order automatic, invisible, map-start, which differs from the
            // order they are read. For example, a tile at (5, 9), item 42 and the message "hi"
            // give "#builder setExitPropsXY 5 9 42 true false true hi".
            activity.clientCommand("#builder setExitPropsXY $x $y $item $automatic $invisible $mapStart $teleportMsg")
            dismiss()
        } ?: dismiss()
    }
}
