/*
 * Shows the selected arch: its image in this view, and its name and cost in TextViews looked up
 * through the activity. It can be filled from a JSON listing entry through setItem or from a
 * BuilderArch object through selectArch. Both paths set path, cost and name and request the image
 * asynchronously. haveSelection and archPath report path, and setItem also switches the builder to
 * the pencil tool.
 */
package com.dalrodor.wyvern.builder

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.dalrodor.wyvern.ImageCache
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.R
import org.jetbrains.anko.imageBitmap
import org.json.JSONObject
import wyvern.rpc.client.BuilderArch

////////////////////////////////////////////////////////////////////////////////
/**
 *  Displays the image, name and cost of the currently-selected arch.
 */
class ArchPreview(ctx: Context, attrs: AttributeSet) : ImageView(ctx, attrs) {


    //------------------------------------------------------------------------

    val activity = ctx as MainActivity

    /**
     * Set by setItem and selectArch; reset leaves it unchanged.
     */
    var path: String? = null


    //------------------------------------------------------------------------

    fun setItem(json: JSONObject?) {

        // A null entry clears the display instead of selecting anything.
        if (json == null) {
            reset()
            return
        }

        this.path = json.optString("path")

        // -1 marks a missing cost, which setCost hides.
        setCost(json.optInt("cost", -1))

        // The image is requested only when the JSON names one; otherwise the previous bitmap stays
        // on screen.
        json.optString("image", null)
            ?.run { ImageCache.requestImage(activity, this, this@ArchPreview) }

        setItemName(json.optString("name"))

        // builder is dereferenced with !!, so the activity's builder must already exist.
        activity.builder!!.selectTool(Builder.Tool.PENCIL)
    }

    fun setItemName(name: String?) {
        activity.findViewById<TextView>(R.id.item_name).text = name ?: ""
    }

    fun setCost(cost: Int) {
        val label = activity.findViewById<TextView>(R.id.arch_cost)

        // Only -1 hides the label; any other value, including 0, is shown.
        if (cost != -1) {
            label.visibility = VISIBLE
            label.text = format(R.string.cost_label, cost)

        } else {
            label.visibility = GONE
        }
    }

    /**
     * Loads the string resource and fills its placeholders with args, as setCost does with the
     * cost.
     */
    fun format(res: Int, vararg args: Any) = activity.resources.getString(res).format(*args)

    fun reset() {
        imageBitmap = null

        activity.findViewById<TextView>(R.id.arch_cost)
            .visibility = GONE

        activity.findViewById<TextView>(R.id.item_name)
            .text = ""
    }

    fun haveSelection() = (path != null)
    fun archPath() = path

    fun selectArch(arch: BuilderArch) {

        this.path = arch.path

        // An unset cost maps to -1, so the label is hidden just as in setItem.
        if (arch.isSetCost()) setCost(arch.cost) else setCost(-1)

        // The image is fetched only when it is set and has a non-null path.
        if (arch.isSetImage()) arch.image.path?.let {
            ImageCache.requestImage(activity, it, this)
        }

        setItemName(arch.name)
    }
}
////////////////////////////////////////////////////////////////////////////////
