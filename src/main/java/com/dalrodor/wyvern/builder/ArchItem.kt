/*
 * Shows one entry of an arch listing as an image tile, built from a JSON object. setObject stores
 * the JSON and loads its image through ImageCache, falling back to ImageCache.noImage, and
 * updateImage sizes the view from the image's tile count times the map view's scaled tile size. A
 * completed tap either asks the builder to open the entry as a directory or hands the JSON to the
 * ArchPreview. setObject must run before any tap, since isDir and tapped dereference json with !!.
 */
package com.dalrodor.wyvern.builder

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalrodor.wyvern.ImageCache
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.R
import com.dalrodor.wyvern.TILE_SIZE
import org.jetbrains.anko.imageBitmap
import org.json.JSONObject

////////////////////////////////////////////////////////////////////////////////

class ArchItem(ctx: Context, attrs: AttributeSet) : ImageView(ctx, attrs) {


    //------------------------------------------------------------------------

    val activity = ctx as MainActivity
    /**
     * Null until setObject runs.
     */
    var json: JSONObject? = null


    //------------------------------------------------------------------------

    init {
        setOnTouchListener { _, event -> tapped(event) }
    }

    fun setObject(json: JSONObject) {
        this.json = json

        // With a null fallback, a missing "image" key yields null, so the elvis shows the
        // placeholder and returns early.
        val imagePath = json.optString("image", null)
            ?: return updateImage(ImageCache.noImage!!)

        ImageCache.requestImage(activity, imagePath, { image ->
            when (image) {
                null -> updateImage(ImageCache.noImage!!)
                else -> updateImage(image)
            }
        })
    }

    fun updateImage(bitmap: Bitmap) {
        imageBitmap = bitmap

        val zoom = activity.mMapView!!
            .scaledTileSize()
            .toInt()

        // image size in 32-pixel tiles
        val w = bitmap.width / TILE_SIZE
        // Integer division drops partial tiles, so an image smaller than one tile gets zero width
        // or height.
        val h = bitmap.height / TILE_SIZE

        // For example, 2 by 1 tiles at a zoom of 48 gives a 96 by 48 pixel view.
        layoutParams = LinearLayout.LayoutParams(w*zoom, h*zoom)
    }

    fun isDir() = json!!.optBoolean("dir")

    fun tapped(event: MotionEvent): Boolean {
        // Returning true for the other actions keeps the touch stream coming, so the ACTION_UP
        // arrives.
        if (event.action != MotionEvent.ACTION_UP) return true

        if (isDir()) {
            // If the activity has no builder, a tap on a directory does nothing.
            activity.builder?.requestDir(json!!.optString("path"))

        } else {
            activity.findViewById<ArchPreview>(R.id.arch_preview)
                .setItem(json!!)

        }
        return true
    }

}
////////////////////////////////////////////////////////////////////////////////
