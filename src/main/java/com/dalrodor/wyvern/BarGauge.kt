/*
 * Draws a ProgressBar whose fill shows current out of max, with a centred "current/max" label
 * painted white over a black shadow offset by two pixels. Callers change values through
 * setCurrentValue or setBothValues, which run update to set progress and rebuild the label; onDraw
 * then paints the bar and calls drawText. Subclasses can override drawText and updateText to
 * change the label. The label size is larger on tablets and follows the display's scaled density.
 */
package com.dalrodor.wyvern

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ProgressBar

@SuppressLint("AppCompatCustomView")
open class BarGauge(ctx: Context, attrs: AttributeSet) : ProgressBar(ctx, attrs) {
    /**
     * The view must be inflated inside a MainActivity; any other Context makes this cast throw.
     */
    val activity = ctx as MainActivity

    var current = 50
    var text : String? = null
    private val defaultTextSize = 10f
    private val largeTextSize = 14f
    private val textPaint = Paint()
    private val tablet = activity.isTablet()

    init {
        textPaint.color = Color.WHITE
        val textSize = if (tablet) largeTextSize else defaultTextSize
        // Multiplying by scaledDensity makes the label follow the user's font scale, e.g. 10f at
        // scaledDensity 2.0 gives 20 pixels.
        textPaint.textSize = textSize * activity.resources.displayMetrics.scaledDensity
        textPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        max = 100
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawText(canvas)
    }

    open fun drawText(canvas: Canvas) {
        // Copied into a local so the null check holds while the label is measured and drawn.
        val text = text
        if (text != null) {
            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, bounds)
            // getTextBounds measures from the baseline origin, so subtracting the bounds' centre
            // from the view's centre puts the text's middle at the view's middle.
            val x = (width / 2 - bounds.centerX()).toFloat()
            val y = (height / 2 - bounds.centerY()).toFloat()
            // first the black outline
            val color = textPaint.color
            textPaint.color = Color.BLACK
            canvas.drawText(text, x + 2, y + 2, textPaint)
            textPaint.color = color
            // now the white text
            canvas.drawText(text, x, y, textPaint)
        }
    }

    fun setCurrentValue(value: Int) {
        current = value
        update()
    }

    fun setBothValues(value: Int, maxValue: Int) {
        current = value
        max = maxValue
        update()
    }

    fun update() {
        // Update the progress bar to reflect the current value out of the max.
        updateProgress()
        updateText()
    }

    private fun updateProgress() {
        // Show part of the bar equal to the percentage current/max
        progress = (max * (current.toFloat() / max)).toInt()
        drawableStateChanged()
    }

    open fun updateText() {
        // Update the text on top of the bar as current/max.
        try {
            text = "$current/$max"
            drawableStateChanged()
        } catch (e: Throwable) {
            // Any failure while building the label, including running out of memory, goes to the
            // activity's low-memory handling instead of propagating.
            activity.handleLowMemory()
        }
    }
}
