/*
 * A circular image view that, in firing mode, turns a press into one of eight fire commands from
 * the angle of the touch around its centre, and in movement mode drags the popup that holds it and
 * saves where it was left. FirepadButton gives it the popup and switches it into and out of
 * movement mode. On down, the touch offset inside the view is stored, and later moves subtract it
 * from the raw screen position so the grabbed point stays under the finger.
 */
package com.dalrodor.wyvern

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.PopupWindow

@SuppressLint("ClickableViewAccessibility")
class Firepad (ctx:Context, attrs:AttributeSet) : ImageView (ctx, attrs) {
    var popup:PopupWindow? = null
    val activity = ctx as MainActivity
    /**
     * Also picks the image: the move picture while true, the sword picture otherwise.
     */
    private var movementMode = false
    private var newX = 0
    private var newY = 0
    private var startX = 0
    private var startY = 0
    private var moved = false // true if any move events seen since ACTION_DOWN

    init {
        setOnTouchListener { _, event -> handleTouch(event) }
    }

    fun enterMovementMode() {
        movementMode = true
        setImageResource(R.drawable.move_firepad)
    }

    fun exitMovementMode() {
        // Only resets the image when movement mode was actually on.
        if (movementMode) {
            setImageResource(R.drawable.sword_firepad)
            movementMode = false
        }
    }

    private fun handleTouch(event:MotionEvent) = when(event.action) {
        MotionEvent.ACTION_MOVE -> handleMove(event)
        MotionEvent.ACTION_DOWN -> handleClick(event)
        MotionEvent.ACTION_UP   -> handleStopDrag()
        else -> false
    }

    private fun handleMove(e:MotionEvent):Boolean{
        // If not in movement mode, the ImageView is the
        // firepad itself so we shouldn't move anything.
        if (!movementMode) return true

        // Reposition the popup with firepad in it.
        return popup?.run {
            // Raw screen position minus the offset from down gives the popup's new top-left
            // corner, clamped so it never goes off the left or top edge.
            var toX = (e.rawX - startX).toInt()
            var toY = (e.rawY - startY).toInt()
            if (toX < 0) toX = 0
            if (toY < 0) toY = 0
            newX = toX
            newY = toY
            moved = true
            // The -1 sizes keep the popup's current width and height.
            update(toX, toY, -1, -1, true)
            true
        } ?: false
    }

    // If moved the firepad, remember the new location for next time.
    private fun handleStopDrag() :Boolean{
        if (!movementMode) return true

        // A tap in movement mode without dragging saves nothing.
        if (moved) {
            Config(activity).saveFirepadPos(newX, newY)
            moved = false
        }

        return true
    }

    private fun handleClick(event:MotionEvent) :Boolean{
        val x = event.x
        val y = event.y
        val orgx = width/2
        val orgy = width/2
        val radius = width/2f
        // Touches outside the inscribed circle return false, so the gesture is not taken and no
        // command is sent; the centre uses width/2 on both axes.
        if (Math.sqrt(((x - orgx) * (x - orgx) + (y - orgy) * (y - orgy)).toDouble()) > radius)
            return false
        else { // in circle
            // Stored in both modes, but only handleMove uses them.
            startX = x.toInt()
            startY = y.toInt()

            // If in movement mode (not firing mode), let move handler take it.
            if (movementMode) return true

            // y is negated because screen y grows downward, giving degrees counterclockwise from
            // east in 0 to 360.
            var deg = Math.atan2(-(y - orgy).toDouble(), (x - orgx).toDouble()) * (180.0 / Math.PI)
            if (deg < 0) deg += 360.0
            // Shifting by 22.5 makes each 45 degree sector start on a boundary: straight up is 90,
            // then 67.5, so dir 1 fires n; due east is 0, then 337.5, so dir 7 fires e.
            deg -= 22.5 // make the compass headings "centered"
            if (deg < 0) deg += 360.0
            val dir = (deg / 45.0).toInt()
            when (dir) {
                0 -> activity.clientCommand("fire ne")
                1 -> activity.clientCommand("fire n")
                2 -> activity.clientCommand("fire nw")
                3 -> activity.clientCommand("fire w")
                4 -> activity.clientCommand("fire sw")
                5 -> activity.clientCommand("fire s")
                6 -> activity.clientCommand("fire se")
                7 -> activity.clientCommand("fire e")
            }

            return true
        }
    }
}
