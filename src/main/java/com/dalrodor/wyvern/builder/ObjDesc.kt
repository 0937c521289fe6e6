/*
 * Edits an object's short and long descriptions in a full-screen popup. show stores the
 * BuilderObject in data, requests its tile image into a 64 by 64 preview and fills the text fields
 * from whichever values are set. The OK button sends two builder commands keyed by the object's
 * map coordinates and item id, then closes. The popup adds itself to activity.activePopups in show
 * and removes itself in dismiss.
 */
package com.dalrodor.wyvern.builder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.dalrodor.wyvern.ImageCache
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.Prompter
import com.dalrodor.wyvern.R

import wyvern.rpc.client.BuilderObject

class ObjDesc(val activity: MainActivity) : PopupWindow(activity) {
    val view: View

    /**
     * Set by show and read by saveProps to build the commands.
     */
    var data: BuilderObject? = null


    init {
        view = activity.inflate(R.layout.builder_obj_desc)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        view.alpha = 1.0f
        view.setBackgroundColor(Color.BLACK)
        view.findViewById<Button>(R.id.ok_button).setOnClickListener { saveProps() }


        val imagePreview = view.findViewById<ImageView>(R.id.image_preview)
        val params = imagePreview.layoutParams
        // LayoutParams sizes are in pixels, so the preview is a fixed 64 by 64 pixels.
        params.width = 64
        params.height = 64
        imagePreview.layoutParams = params
    }

    override fun dismiss() {
        activity.activePopups.remove(this)
        super.dismiss()
    }

    fun show(obj: BuilderObject) {
        this.data = obj

        if (obj.isSetItem && obj.item.isSetTile) {
            val tile = obj.item.tile
            val imagePreview = view.findViewById<ImageView>(R.id.image_preview)
            ImageCache.requestImage(activity, tile, imagePreview)
        }

        // Fields are written only when the value is set, so a reused popup keeps the text from the
        // previous object.
        if (obj.isSetShortDesc) {
            view.findViewById<EditText>(R.id.short_desc).setText(obj.shortDesc, TextView.BufferType.EDITABLE)
        }

        if (obj.isSetItem) {
            val item = obj.item
            if (item.isSetDesc) {
                view.findViewById<EditText>(R.id.long_desc).setText(obj.item.desc, TextView.BufferType.EDITABLE)
            }
        }

        activity.activePopups.add(this)
        Prompter.showPopup(activity, this)
    }

    private fun saveProps() {
        // With no object loaded, or one without an item, the popup just closes and no command is
        // sent.
        val data = data
        if (data == null || !data.isSetItem) {
            dismiss()
            return
        }

        // Coordinates and item id address the object in both commands.
        val x = data.mapX
        val y = data.mapY
        val itemId = data.item.itemId

        val shortDescInput = view.findViewById<EditText>(R.id.short_desc)
        // Trimmed, so "  Rusty key " is sent as "#builder setShortXY 4 7 12 Rusty key" for an
        // object at 4,7 with item 12.
        val shortDesc = shortDescInput.text.toString().trim()
        activity.clientCommand("#builder setShortXY $x $y $itemId $shortDesc")

        val longDescInput = view.findViewById<EditText>(R.id.long_desc)
        val longDesc = longDescInput.text.toString().trim()
        // The long description goes in a separate command sent after the short one.
        activity.clientCommand("#builder setDescXY $x $y $itemId $longDesc")

        dismiss()
    }
}
