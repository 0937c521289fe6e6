/*
 * Shows an image menu of the terrain entries found directly under arch/terrain/ and passes the
 * chosen entry's JSON to the callback. The listing comes from the builder's cache when present.
 * Otherwise it comes from a request whose callback runs the same menu code.
 */
package com.dalrodor.wyvern.builder

import com.dalrodor.wyvern.ImageEntry
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.Prompter
import org.json.JSONArray
import org.json.JSONObject

class TerrainPicker(
        val activity: MainActivity,
        val builder: Builder,
        val callback: (JSONObject)->Unit) {
    private val ROOT = "arch/terrain/"

    fun show(title: String) {
        val models = builder.cachedModels.get(ROOT)
        if (models != null) {
            receivedDirListing(title, models)
        } else {
            builder.requestDirListing(ROOT) { models -> receivedDirListing(title, models) }
        }
    }

    private fun receivedDirListing(title: String, models: JSONArray) {
        val images = ArrayList<ImageEntry>()
        val dataItems = ArrayList<JSONObject>()
        // An empty listing gives the empty range 0..-1. images and dataItems stay parallel, so the
        // menu position indexes the matching entry.
        for (i in 0..models.length()-1) {
            val entry = models.get(i) as JSONObject
            if (entry.has("dir")) continue  // skip subdirs
            // Entries without a name or image are skipped.
            val name = entry.optString("name", null) ?: continue
            val file = entry.optString("image", null) ?: continue
            images.add(ImageEntry(name, file))
            dataItems.add(entry)
        }
        Prompter.showImageMenu(activity, title, images) { pos ->
            callback(dataItems[pos])
        }
    }

}
