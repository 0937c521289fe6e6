/*
 * Draws a preview of a map resize: a grid of the new size in tiles, with the old map's image (or a
 * filled box) placed at a tile offset that the user changes by dragging. ResizeMap pushes the old
 * and new sizes in through recompute and reads tileOffsetX and tileOffsetY back when it sends the
 * resize. onMeasure fits the view to the new grid's aspect ratio, and onDraw and previewBounds
 * turn sizes and offsets into pixels. The touch handlers move the offset one tile per step and
 * keep the old map inside the view.
 */
package com.dalrodor.wyvern.builder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.component1
import com.dalrodor.wyvern.component2

class ResizeWidget(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {
    private val activity = ctx as MainActivity
    /**
     * Placeholder sizes, used until recompute first runs.
     */
    private var oldWidth = 15
    private var oldHeight = 12
    private var newWidth = 16
    private var newHeight = 13
    var image: Bitmap? = null
    var tileOffsetX = 0
    var tileOffsetY = 0

    private var dragging = false
    private var lastDragX = 0
    private var lastDragY = 0

    fun display(map: Bitmap) { // map jpg
        image = map
    }

    fun recompute(oldW: Int, oldH: Int, newW: Int, newH: Int) {
        oldWidth = oldW
        oldHeight = oldH
        newWidth = newW
        newHeight = newH
        // The old map stays inside the new grid, as a drag keeps it.
        tileOffsetX = Math.min(tileOffsetX, newW - oldW)
        tileOffsetY = Math.min(tileOffsetY, newH - oldH)
        // Hiding and then showing the view makes it lay out and draw again, so onMeasure picks up
        // the new aspect ratio.
        visibility = GONE
        visibility = VISIBLE
    }

    override fun onMeasure(wSpec: Int, hSpec: Int) {
        val maxM = screenMin()
        var w = MeasureSpec.getSize(wSpec)
        var h = MeasureSpec.getSize(hSpec)
        val wMod = MeasureSpec.getMode(wSpec)
        val hMod = MeasureSpec.getMode(hSpec)
        // Any mode other than AT_MOST is replaced by the screen's shorter side.
        if (wMod != MeasureSpec.AT_MOST) w = maxM
        if (hMod != MeasureSpec.AT_MOST) h = maxM
        val factor = newWidth.toDouble() / newHeight
        val scale = if (activity.isWidescreen() && activity.isLandscape()) 0.6 else 0.8
        var scaledWidth = w * scale
        var scaledHeight = h * scale
        if (scaledHeight > scaledWidth) scaledHeight = scaledWidth
        // Fits the box to the grid's ratio. For example, a 1000x1000 space at scale 0.8 with a
        // 16x13 grid gives 800/(16/13) = 650, which is not above 800, so the result is 800x650.
        if (scaledWidth / factor > scaledHeight) {
            scaledWidth = scaledHeight * factor
        } else {
            scaledHeight = scaledWidth / factor
        }
        w = scaledWidth.toInt()
        h = scaledHeight.toInt()
        setMeasuredDimension(w, h)
    }

    override fun onDraw(c: Canvas) {
        val paint = Paint()
        paint.color = Color.BLACK
        c.drawRect(Rect(0, 0, width, height), paint)
        val mapColor = Color.parseColor("#fff8dc")
        paint.color = mapColor
        // Integer tile sizes can leave a black strip at the right and bottom. The inclusive ranges
        // draw one more line than there are tiles.
        val xTileSz = width / newWidth
        val yTileSz = height / newHeight
        val boxWidth = newWidth * xTileSz
        val boxHeight = newHeight * yTileSz
        for (col in 0..newWidth) {
            val x = col * xTileSz.toFloat()
            c.drawLine(x, 0f, x, boxHeight.toFloat(), paint)
        }
        for (row in 0..newHeight) {
            val y = row * yTileSz.toFloat()
            c.drawLine(0f, y, boxWidth.toFloat(), y, paint)
        }
        val bounds = previewBounds()
        val map = image
        if (map != null) {
            // The image is scaled into the bounds and drawn over the grid.
            c.drawBitmap(map, null, bounds, paint)
        } else {
            paint.color = mapColor
            c.drawRect(bounds, paint)
        }
    }

    private fun previewBounds(): Rect {
        // tiles are taken as square, sized by the horizontal tile size
        val xTileSz = width / newWidth
        // Height also uses the horizontal tile size. With 50 px tiles, a 15x12 map at offset (1,
        // 0) spans Rect(50, 0, 800, 600).
        val w = oldWidth * xTileSz
        val h = oldHeight * xTileSz
        val xOff = tileOffsetX * xTileSz
        val yOff = tileOffsetY * xTileSz
        return Rect(xOff, yOff, xOff+w, yOff+h)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return when(e.action) {
            MotionEvent.ACTION_DOWN -> dragStart(e)
            MotionEvent.ACTION_MOVE -> dragged(e)
            MotionEvent.ACTION_UP -> dragStop()
            else -> false
        }
    }

    private fun dragStart(e: MotionEvent): Boolean {
        val bounds = previewBounds()
        val x = e.getX(0).toInt()
        val y = e.getY(0).toInt()
        // A touch outside the preview is not consumed, so Android sends no further events of that
        // gesture to this view.
        if (!bounds.contains(x, y)) return false
        lastDragX = x
        lastDragY = y
        dragging = true
        return true
    }

    private fun dragged(e: MotionEvent): Boolean {
        if (!dragging) return false
        val x = e.getX(0).toInt()
        val y = e.getY(0).toInt()
        val dx = x - lastDragX
        val dy = y - lastDragY
        var needsOffsetUpdate = false
        // Each event moves the offset by at most one tile per axis, and only once the pointer is
        // more than 10 px from where the last step was taken.
        if (dx > 10) {
            needsOffsetUpdate = true
            tileOffsetX += 1
        }
        else if (dx < -10) {
            needsOffsetUpdate = true
            tileOffsetX -= 1
        }
        if (dy > 10) {
            needsOffsetUpdate = true
            tileOffsetY += 1
        }
        else if (dy < -10) {
            needsOffsetUpdate = true
            tileOffsetY -= 1
        }
        if (needsOffsetUpdate) {
            lastDragX = x
            lastDragY = y
            val xTileSz = width / newWidth
            val yTileSz = height / newHeight
            val w = oldWidth * xTileSz
            val h = oldHeight * yTileSz
            val maxX = tileOffsetX * xTileSz + w
            val maxY = tileOffsetY * yTileSz + h
            // Each move adds at most one tile, so one step back is enough to undo a move past the
            // right or bottom edge.
            if (maxX > width) tileOffsetX -= 1
            if (maxY > height) tileOffsetY -= 1
            if (tileOffsetX < 0) tileOffsetX = 0
            if (tileOffsetY < 0) tileOffsetY = 0
            invalidate()
        }
        return true
    }

    private fun dragStop(): Boolean {
        if (!dragging) return false
        dragging = false
        return true
    }

    private fun screenMin(): Int {
        val (width, height) = activity.screenSize()
        return if (width < height) width else height
    }

}
