/*
 * A button that opens and closes the firepad popup; holding it down for 1.5 seconds also switches
 * the open firepad into movement mode. A down on a closed button creates the popup and starts a
 * timer, the following up cancels that timer, and a down while the popup is open closes it. The
 * popup is square, sized from the map tile size, and placed at a saved position or else centred on
 * the server output on tablets or on the text area otherwise. Each open and close records the
 * firepad state through Config.
 */
package com.dalrodor.wyvern

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color.TRANSPARENT
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import java.util.Timer
import java.util.TimerTask

@SuppressLint("ClickableViewAccessibility")
class FirepadButton(ctx:Context, attrs:AttributeSet) :ImageView(ctx, attrs) {
    var popup:PopupWindow?=null
    /**
     * While true, an expired hold timer does not enter movement mode.
     */
    var locked = false
    val activity = ctx as MainActivity
    private var timer: Timer?=null
    /**
     * Inflated once and reused as the content of each popup this button creates.
     */
    val view = activity.inflate(R.layout.firepad)

    init {
        setOnTouchListener { _, event -> handleTouch(event) }
    }

    private fun handleTouch(e:MotionEvent) = when (e.action){
        MotionEvent.ACTION_DOWN -> handleDown()
        MotionEvent.ACTION_UP -> handleUp()
        else -> false
    }

    private fun handleDown() :Boolean{
        // If popup already open, don't bother with timer.
        if (popup == null) {
            createPopup()
            setTimer()
        } else
            close()

        return true // we consumed this event
    }

    // If users doesn't keep pressing, it's just a click, i.e. toggle.
    private fun handleUp() :Boolean {
        killTimer()
        return true
    }

    private fun setTimer() {
        // The task runs on the timer's thread, so the movement-mode switch is posted to the UI
        // thread.
        val timerTask = object : TimerTask() {
            override fun run() {
                killTimer()
                activity.runOnUiThread { timerExpired() }
            }
        }

        timer = Timer()
        // 1500 ms is how long a press must last to count as a hold.
        timer?.schedule(timerTask, 1500)
    }

    fun killTimer() {
        // Does nothing when no timer is pending.
        timer?.run {
            cancel()
            purge()
            timer = null
        }
    }

    private fun timerExpired() {
        if (locked) return
        // Might have received delayed up and closed before the expire.
        popup?.apply {
            val view = contentView
            val firepad = view.findViewById<Firepad>(R.id.firepad)
            firepad.enterMovementMode()
        }
    }

    fun open(){
        if (popup == null)
            createPopup()
    }

    // Close and recreate the popup if it is open.
    fun reopen(){
        // Does nothing while closed; when open, size and position are computed again.
        popup?.let {
            close()
            createPopup()
        }
    }

    fun close() {
        try {
            // Movement mode is left before dismissing, so the next open shows the firing image.
            popup?.let{ pop->
                pop.contentView?.let { view->
                    view.findViewById<Firepad>(R.id.firepad)?.exitMovementMode()
                }
            }
            popup?.dismiss()
            popup = null
        } catch (e:Exception){}

        // Written even when nothing was open.
        Config(activity).setFirepad(false)
    }

    fun toggle() {
        if (popup != null)
            close()
        else
            createPopup()
    }

    private fun createPopup() {
        val width = setAndReturnFirepadSize(view)
        val height = width
        val popup = PopupWindow(view, width, height)
        popup.isTouchable = true
        // Touchable but not focusable, so the popup does not take input focus from the activity
        // window.
        popup.isFocusable = false

        popup.setBackgroundDrawable(ColorDrawable(TRANSPARENT))

        this.popup = popup

        // Let firepad instance know about popup for movement mode.
        val firepad = view.findViewById<Firepad>(R.id.firepad)
        // Gives the firepad the popup it must move in movement mode.
        firepad.popup = popup

        val fpPos = Config(activity).getFirepadPos()

        // A saved position wins over both centring rules.
        val p = if (fpPos != null) fpPos
        else if (activity.isTablet) {
            val v = activity.findViewById<ServerMessages>(R.id.server_output)
            centerOnWindowXY(v, width)
        }
        else
            centerOnTextArea(width)

        // Make the firepad semi-transparent.
        view.alpha = 0.6f

        popup.showAtLocation(activity.contentView, Gravity.NO_GRAVITY, p.x, p.y)

        Config(activity).setFirepad(true)
    }

    // Return x,y coordinates of this view's center (plus offset for popupDimension).
    private fun centerOnWindowXY(view:View, popupDimension:Int) :Point{
        val loc = IntArray(2)  // x, y location in win
        view.getLocationInWindow(loc)
        // Centres the popup on the view: a view at window (0,200) sized 800 by 400 and a 180 px
        // popup give (310,310).
        val x = loc[0] + view.width/2 - popupDimension/2
        val y = loc[1] + view.height/2 - popupDimension/2
        return Point(x, y)
    }

    private fun centerOnTextArea(popupDimension:Int) :Point{
        val area = activity.contentView
        var areaHeight = area.height
        var areaWidth = area.width
        val map = activity.mMapView ?: return Point(0, 0)
        val topOffset: Int
        if (activity.isPortrait) {
            // In portrait the text area is the part below the map: with content 1080 by 1920, map
            // at y 0 and 900 tall, and a 180 px popup, this gives (450,1320).
            topOffset = map.getLocationInWin().y + map.height
            areaHeight -= topOffset
        } else {
            // In landscape the map's width is removed and x is centred from the left edge over
            // what remains.
            areaWidth -= map.width
            topOffset = 0
        }
        val x = 0 + areaWidth/2 - popupDimension/2
        val y = topOffset + areaHeight/2 - popupDimension/2
        return Point(x, y)
    }

    // Get desired firepad size based on map tile size.
    private fun getFirepadDesiredSize() :Int{
        // With the 36 px fallback, small is 108 px and xlarge 324 px.
        val tileSizePix = activity.mMapView?.scaledTileSize()?.toInt() ?: 36
        val size = when (Config(activity).getFirepadSize()) {
            Config.FirepadSize.small  -> tileSizePix * 3
            Config.FirepadSize.medium -> tileSizePix * 5
            Config.FirepadSize.large  -> tileSizePix * 7
            Config.FirepadSize.xlarge -> tileSizePix * 9
        }
        return size
    }

    private fun setAndReturnFirepadSize(popupContentView:View) :Int{
        val size = getFirepadDesiredSize()
        val fpad = popupContentView.findViewById<Firepad>(R.id.firepad)
        // The firepad view itself is resized to the same square as the popup, so the whole popup
        // is covered by the touch circle.
        fpad.layoutParams = fpad.layoutParams.apply {
            width = size
            height = size // firepad is a square
        }
        return size
    }
}
