/*
 * Builds a strip of 36 numbered buttons sized to the screen and applies ButtonUpdate messages to
 * their titles and images. init needs the activity's map view: it reads the tile size, picks a
 * button size, resizes the scroller parent, works out how many buttons fit and the gap between
 * them, then adds the buttons with Space views between them. It then replays any update saved in
 * GameState and, in landscape, moves the scroller to the configured position. Each button sends a
 * client command on click and on long click.
 */
package com.dalrodor.wyvern

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space

import androidx.appcompat.widget.AppCompatButton

import kotlin.math.floor
import kotlin.math.min

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

import wyvern.rpc.client.ButtonUpdate

class ButtonBar(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {
    val activity = ctx as MainActivity
    /**
     * Decoded once per bar and shared by every button as its background.
     */
    val BUTTON_BG = activity.decode(R.drawable.button_frame_32x32)
    var tileSize: Float? = null
    var buttonSize: Int? = null
    private var buttonsPerPage: Int? = null
    /**
     * The number of buttons created does not depend on how many fit the bar length.
     */
    private val NUM_BUTTONS = 36
    /**
     * Minimum gap in pixels; a smaller gap makes init try one fewer button.
     */
    private val MIN_SPACING = 16

    /**
     * Kept in number order, so index i holds button number i + 1; receiveButtons and clearButtons
     * rely on this.
     */
    val buttons = mutableListOf<BarButton>()
    fun init() {
        tileSize = activity.mMapView!!.scaledTileSize()
        val size = computeButtonBarHeight()
        buttonSize = size
        setParentHeight()
        val barLength = getBarLength()
        // Two slots are taken off the count that fits, e.g. a 1080-pixel bar with 98-pixel buttons
        // gives floor(11.02) - 2 = 9.
        var numButtons = floor((barLength.toDouble() / size.toDouble())).toInt() - 2
        if (activity.isTablet() && activity.isIPadAspect()) {
            numButtons -= 1
        }
        // Continuing the example, 1080 - 98 * 9 = 198 leftover pixels over 8 gaps gives 24, which
        // meets the minimum.
        var space = computeSpace(barLength, numButtons)
        // Only one step down is tried; the recomputed gap is used even if it is still below the
        // minimum.
        if (space < MIN_SPACING) {
            numButtons--
            space = computeSpace(barLength, numButtons)
        }
        buttonsPerPage = numButtons
        for (i in 0 until NUM_BUTTONS) {
            addButton(i + 1)
            // no space after the last button
            if (i < NUM_BUTTONS - 1)
                addSpace(space)
        }
        // Reapplies the last saved update so a rebuilt bar shows the same titles and images.
        if (GameState.buttons != null) {
            receiveButtons(GameState.buttons!!)
        }
        if (activity.isLandscape()) {
            setLandscapePosition(Config(activity).getButtonBarPos())
        }
    }

    private fun computeButtonBarHeight() : Int {
        // Button bar height is responsive to the size of the screen
        val mapView = activity.mMapView!!
        // A positive bbHeight from the map view overrides the size based on the screen.
        if (mapView.bbHeight > 0) {
            return mapView.bbHeight
        }
        if (activity.isTablet() && activity.isIPadAspect()) {
            // iPad-aspect tablets get smaller buttons
            val (x, y) = activity.screenSize()
            // e.g. a short side of 1536 pixels gives 85-pixel buttons.
            return min(x, y) / 18
        } else {
            // Phones and other screens
            val (x, y) = activity.screenSize()
            // e.g. a short side of 1080 pixels gives 98-pixel buttons.
            return min(x, y) / 11
        }
    }

    private fun getBarLength() : Int {
        val screen = activity.screenSize()
        if (activity.isTablet()) {
            // Tablets in landscape or iPad aspect use the map view's pixel width; other tablets
            // use the screen width.
            return if (activity.isLandscape() || activity.isIPadAspect()) activity.mMapView!!.pixelWidth() else screen.x
        } else {
            // Phones use the screen's x size in portrait and its y size otherwise.
            return if (activity.isPortrait()) screen.x else screen.y
        }
    }

    private fun computeSpace(barLength : Int, buttonsPerPage : Int) : Int{
        val totalSpace = barLength - (buttonSize!! * buttonsPerPage)
        // Integer truncation drops any leftover fraction, so the buttons and gaps can fall a few
        // pixels short of the bar length.
        return (totalSpace.toFloat() / (buttonsPerPage - 1)).toInt()
    }

    private fun addSpace(size: Int) {
        val space = Space(activity)
        // Both dimensions use the gap size, so it spaces buttons the same whichever way the layout
        // runs.
        val layout = ViewGroup.LayoutParams(size, size)
        space.layoutParams = layout
        addView(space)
    }

    private fun addButton(num: Int) {
        val button = BarButton(activity)
        button.setNumber(num)
        val layout = ViewGroup.LayoutParams(buttonSize!!, buttonSize!!)
        button.layoutParams = layout
        addView(button)
        buttons.add(button)
    }

    private fun setParentHeight() {
        // Set the parent containing the LinearLayout of buttons
        val parent = getScroller()
        val layout = parent.layoutParams
        // Tablets and portrait phones set the scroller's height to one button; landscape phones
        // set its width instead.
        if (activity.isPortrait() || activity.isTablet()) {
            layout.height = buttonSize!!
        } else {
            layout.width = buttonSize!!
        }
        parent.layoutParams = layout
    }

    // In landscape mode, move the ButtonBar to
    // the left, middle, or right side of the screen.
    fun setLandscapePosition(pos: Config.ButtonBarPos) {
        try {
            if (activity.isPortrait()) {
                return
            }
            // Position in main_widgets where the scroller is reinserted; any value other than left
            // or middle goes to 2.
            val i = when(pos) {
                Config.ButtonBarPos.left -> 0
                Config.ButtonBarPos.middle -> 1
                else -> 2
            }
            val widgets : LinearLayout? = activity.contentView.findViewById(R.id.main_widgets)
            if (widgets != null) {
                val buttonBar = getScroller()
                // Removing first lets the same view be added again at the new index, since addView
                // refuses a child that still has a parent.
                widgets.removeView(buttonBar)
                widgets.addView(buttonBar, i)
            }
        } catch (e: Exception) {
            // fail silently
        }
    }

    fun getScroller() : View {
        // The scroller is chosen by orientation, so setParentHeight and setLandscapePosition act
        // on the one in the current layout.
        if (activity.isPortrait()) {
            return activity.findViewById(R.id.button_bar_scroller)
        } else {
            return activity.findViewById(R.id.button_bar_vscroller)
        }
    }

    fun clearButtons() {
        // clear all but the first button (change text to default)
        for (b in buttons.drop(1)) {
            // indexOf finds each button's own slot, so the button at index 4 gets the title "5".
            b.setTitle((buttons.indexOf(b) + 1).toString())
        }
    }

    fun receiveButtons(update: ButtonUpdate) {
        // apply the update to the button bar UI
        GameState.buttons = update
        for (bupd in update.buttons) {
            // Button numbers start at 1
            if (!bupd.isSetNumber())
                continue
            // e.g. number 1 maps to index 0, while number 37 gives 36, past the last index of 35,
            // and is skipped.
            val i = bupd.number - 1
            // ignore buttons outside the displayed range
            if (i < 0 || i > buttons.lastIndex)
                continue
            // Checks run in the order remove, blank, title, path; the first that matches is
            // applied and the rest of that entry is ignored.
            if (bupd.isSetRemove() && bupd.remove) {
                // Removing restores the default number title, which also drops any image.
                buttons[i].setTitle(bupd.number.toString())
                continue
            }
            if (bupd.isSetBlank() && bupd.isBlank) {
                buttons[i].setBlank()
                continue
            }
            if (bupd.isSetTitle()) {
                // A one-character title is shown as it is rather than read as code points.
                if (bupd.title.length == 1) {
                    buttons[i].setTitle(bupd.title)
                    continue
                }
                try {
                // title is sent as a list of space-delimited integers
                // Each integer is a Unicode code point; e.g. "72 105" builds the title "Hi". A
                // title that won't parse leaves the button unchanged.
                val codes = bupd.title.split(" ").map({ item -> item.toInt() }).toIntArray()
                val title = String(codes, 0, codes.size)
                buttons[i].setTitle(title)
                } catch (e: Throwable) {
                    // fail silently
                }
                continue
            }
            if (bupd.isSetPath()) {
                buttons[i].setOrRequestImage(bupd.path)
                continue
            }
        }
    }

    inner class BarButton(ctx: Context) : AppCompatButton(ctx) {
        /**
         * Button number, from 1, sent in both commands.
         */
        var num = 0
        private var pic : Bitmap? = null
        private val paint = Paint()

        init {
            backgroundDrawable = BitmapDrawable(activity.resources, BUTTON_BG)
            textColor = Color.WHITE
            setOnClickListener {
                activity.clientCommand("button-bar-${num}")
            }
            setPadding(1, 1, 1, 1)
            // Returning true consumes the long press, so the click command is not also sent.
            setOnLongClickListener {
                activity.clientCommand("button-bar config ${num}")
                true
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (pic == null)
                return
            // The image takes 80% of the tile size, centred in the button, e.g. tile 60 and button
            // 98 give a 48-pixel square from 25 to 73.
            val size = (0.8 * tileSize!!)
            val xy = (buttonSize!! / 2) - (size / 2.0)
            // center the image
            val rect = Rect(
                    xy.toInt(),
                    xy.toInt(),
                    (xy + size).toInt(),
                    (xy + size).toInt()
            )
            canvas.drawBitmap(pic!!, null, rect, paint)
        }


        private fun revertTitle() {
            // Default text is the same as the button number.
            setTitle(num.toString())
        }

        fun setNumber(num: Int) {
            this.num = num
            setTitle(num.toString())
        }

        fun setTitle(title : String?) {
            setText(title)
            // Setting a title always drops the image, and setImage clears the text, so a button
            // never shows both.
            pic = null
            drawableStateChanged()
        }

        fun setBlank() {
            setTitle(null)
            setImage(null)
        }

        fun setImage(bmp: Bitmap?) {
            // Update the image displayed, and clear the text.
            setText(null as CharSequence?)
            pic = bmp
            drawableStateChanged()
        }

        fun setOrRequestImage(path : String) {
            // A cached image is shown at once with no request made.
            val cached = ImageCache.getImageForPath(activity, path)
            if (cached != null) {
                setImage(cached)
                return
            }
            // Image is not yet in the cache.
            // Set the image only after it is retrieved.
            // In the meantime, the button shows its number.
            revertTitle()
            ImageCache.requestImage(activity, path, {
                // A null result or a finishing activity leaves the number showing; otherwise
                // setImage is posted to the UI thread.
                image -> if (image != null && !activity.isFinishing) {
                    activity.runOnUiThread {
                        setImage(image)
                    }
                }
            })
        }
    }
}
