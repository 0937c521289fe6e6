/*
 * Sizes the main activity's panels to fixed pixel widths and heights from the screen size and the
 * map's pixel dimensions, picking one of four arrangements: phone landscape, tablet landscape,
 * tall tablet portrait or 4:3 tablet portrait. adjustLayout is the entry point and chooses the
 * arrangement from the activity's isTablet, isLandscape, isPortrait and isWidescreen queries.
 * Every branch writes its sizes through setFixedWidth and setFixedHeight, which skip views the
 * current layout lacks. The phone, landscape and tall-portrait branches also return unchanged when
 * the map view is null. adjustWidgetSizes squares the HUD buttons separately, and the widescreen
 * landscape branch wires long-press toggles between the inventory and ground panes.
 */
package com.dalrodor.wyvern

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mobidevelop.spl.widget.SplitPaneLayout

/**
 * Share of the screen width given to the left column on 4:3 tablets held in portrait; the map gets
 * the rest.
 */
const val TABLET_PORTRAIT_4_3_LEFT = 0.3

class Layout(val activity: MainActivity)
{
    /**
     * Phones held in portrait get no adjustment at all, and only landscape phones are resized. On
     * tablets the widescreen check chooses between the two portrait layouts, while layoutLandscape
     * does its own tall or short split.
     */
    fun adjustLayout()
    {
        if (!activity.isTablet())
        {
            if (activity.isLandscape())
            {
                layoutPhone()
            }
            return
        }

        val tall = activity.isWidescreen()

        if (activity.isPortrait())
        {
            if (tall) layoutPortrait()
            else layout4to3Portrait()
        }
        else layoutLandscape()
    }

    /**
     * The text column gets whatever width remains after the map and the button bar, for example a
     * 1920 screen, a 1440 map and 96 buttons leave 384. It returns unchanged if the button bar,
     * the text holder or the map is missing.
     */
    private fun layoutPhone()
    {
        val bb = activity.buttonBar ?: return
        val textholder = activity.findViewById<ViewGroup?>(R.id.text_holder) ?: return
        val map = activity.mMapView ?: return

        // When the bar has not reported a button size, the map's scaled tile size is used instead.
        val size = bb.buttonSize ?: map.scaledTileSize().toInt()
        var width = activity.screenSize().x
        width -= map.pixelWidth()
        width -= size

        setFixedWidth(textholder, width)
        setFixedWidth(bb, size)
    }


    private fun layoutLandscape()
    {
        val map = activity.mMapView ?: return
        val mapWidth = map.pixelWidth()

        setFixedWidth(activity.findViewById<View?>(R.id.holder), mapWidth)

        val tall = activity.isWidescreen()
        val screenSize = activity.screenSize()

        var width = screenSize.x - mapWidth
        // On non-widescreen tablets the leftover width is halved, and the inventory and the
        // ground/spell column each get one half.
        if (!tall) width /= 2

        setFixedWidth(activity.findViewById<LinearLayout?>(R.id.inv_view), width)

        if (tall)
        {
            setFixedWidth(activity.findViewById<SplitPaneLayout?>(R.id.widescreen_left), width)
            // The long-press toggles are wired only in this branch.
            setInvGroundClickListeners()
        }
        else
        {
            setFixedWidth(activity.findViewById<View?>(R.id.ground_and_spells), width)
            setFixedWidth(activity.findViewById<LinearLayout?>(R.id.ground_view), width)
            setFixedWidth(activity.findViewById<LinearLayout?>(R.id.spell_view), width)
            val height = screenSize.y
            // The ground pane takes 30% of the screen height, truncated, and the spells get the
            // rest, for example 1200 gives 360 and 840.
            val ground = (height * 0.3).toInt()
            setFixedHeight(activity.findViewById<LinearLayout?>(R.id.ground_view), ground)
            setFixedHeight(activity.findViewById<LinearLayout?>(R.id.spell_view), height - ground)
        }
    }

    private fun layoutPortrait()
    {
        val map = activity.mMapView ?: return

        val point = activity.screenSize()
        val width = point.x

        setFixedWidth(activity.findViewById<View?>(R.id.holder), width)
        setFixedWidth(activity.findViewById<View?>(R.id.bottom_view), width)

        val height = point.y
        val buttonSize = activity.buttonBar?.buttonSize ?: 0;
        val mapHeight = map.pixelHeight()

        // The height left after the map and buttons is halved, and the bottom view gets one half,
        // for example (2000 − 1200 − 100) / 2 = 350. A missing button bar counts as 0.
        val textHeight = (height - mapHeight - buttonSize) / 2

        setFixedHeight(activity.findViewById<View?>(R.id.bottom_view), textHeight)
    }


    private fun layout4to3Portrait()
    {
        val point = activity.screenSize()
        val width = point.x
        // For example, a width of 1536 gives a left column of 460 (460.8 truncated) and 1076 for
        // the map holder.
        val leftWidth = (width * TABLET_PORTRAIT_4_3_LEFT).toInt()
        val right = width - leftWidth

        setFixedWidth(activity.findViewById<View?>(R.id.button_bar), leftWidth)
        setFixedWidth(activity.findViewById<View?>(R.id.ground_layout), leftWidth)
        setFixedWidth(activity.findViewById<View?>(R.id.inv_layout), leftWidth)
        setFixedWidth(activity.findViewById<View?>(R.id.spell_layout), leftWidth)
        setFixedWidth(activity.findViewById<View?>(R.id.holder), right)

        val height = point.y

        // Both the button column and the map holder are stretched to the full screen height.
        setFixedHeight(activity.findViewById<View?>(R.id.button_bar), height)
        setFixedHeight(activity.findViewById<View?>(R.id.holder), height)
    }


    /**
     * Gives every listed HUD button the same square size.
     */
    fun adjustWidgetSizes()
    {
        adjustHUDButton(R.id.button1)
        adjustHUDButton(R.id.button2)
        adjustHUDButton(R.id.button3)
        adjustHUDButton(R.id.button4)
        adjustHUDButton(R.id.button5)
        adjustHUDButton(R.id.button6)
        adjustHUDButton(R.id.button7)
        adjustHUDButton(R.id.button8)
        adjustHUDButton(R.id.mark)
        adjustHUDButton(R.id.marks)
        adjustHUDButton(R.id.button11)
        adjustHUDButton(R.id.button12)
    }


    /**
     * The size is a tenth of the map's pixel width, for example 1080 gives 108. Ids absent from
     * the current layout are skipped.
     */
    fun adjustHUDButton(resID : Int)
    {
        val map = activity.mMapView
        // fallback size until the map view exists
        val size = map?.let { it.pixelWidth() / 10 } ?: 36

        val view = activity.findViewById<ImageView?>(resID) ?: return
        val lp = view.layoutParams
        lp.width = size
        lp.height = size
        // Assigning the params back is what requests a new layout, so mutating them alone would
        // not resize the view.
        view.layoutParams = lp
    }


    /**
     * A null view is ignored, so callers can pass a findViewById result straight in.
     */
    private fun setFixedWidth(v: View?, w: Int)
    {
        val view = v ?: return
        val lp = view.layoutParams
        lp.width = w
        view.layoutParams = lp
    }


    private fun setFixedHeight(v: View?, h: Int)
    {
        val view = v ?: return
        val lp = view.layoutParams
        lp.height = h
        view.layoutParams = lp
    }


    /**
     * A long press on either title hides the other pane and moves the splitter to give the pressed
     * pane all the space, 1.0 for inventory and 0.0 for ground. Pressing again restores both panes
     * at a 50/50 split. Nothing is wired if either layout is missing.
     */
    fun setInvGroundClickListeners()
    {
        val view = activity.contentView

        val inv = view.findViewById<LinearLayout?>(R.id.inv_layout) ?: return
        val ground = view.findViewById<LinearLayout?>(R.id.ground_layout) ?: return
        val invTitle = inv.findViewById<TextView>(R.id.inv_title)
        val groundTitle = ground.findViewById<TextView>(R.id.ground_title)
        val splitter = view.findViewById<SplitPaneLayout>(R.id.inv_ground)

        invTitle.setOnLongClickListener {
            if (ground.visibility == View.GONE)
            {
                ground.visibility = View.VISIBLE
                splitter.setSplitterPositionPercent(0.5f)
            }
            else
            {
                ground.visibility = View.GONE
                splitter.setSplitterPositionPercent(1.0f)
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }

        groundTitle.setOnLongClickListener {
            if (inv.visibility == View.GONE)
            {
                inv.visibility = View.VISIBLE
                splitter.setSplitterPositionPercent(0.5f)
            }
            else
            {
                inv.visibility = View.GONE
                splitter.setSplitterPositionPercent(0.0f)
            }
            true
        }
    }
}
