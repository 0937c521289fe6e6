/*
 * Shows remaining carrying capacity as a bar, with dividers drawn at each quarter of its width and
 * a label unit chosen from the default locale's country. setLoad stores immobilized minus current
 * load as the bar value against the immobilized limit. updateText turns those values into the
 * label text.
 */
package com.dalrodor.wyvern

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import java.util.Locale

class LoadGauge(ctx: Context, attrs: AttributeSet) : BarGauge(ctx, attrs)
{
    fun setLoad(currentLoad: Int, encumberedLoad: Int, burdenedLoad: Int, strainedLoad: Int, immobilizedLoad: Int, name: String)
    {
        // The bar shows headroom, for example a current load of 2000 with an immobilized limit of
        // 10000 sets 8000 of 10000.
        setBothValues(immobilizedLoad - currentLoad, immobilizedLoad)
    }

    override fun drawText(canvas: Canvas)
    {
        val middle = (width / 2).toFloat()

        val divide = Paint()
        divide.color = Color.BLACK
        canvas.drawLine(middle, 0f, middle, height.toFloat(), divide)
        canvas.drawLine(middle / 2, 0f, middle / 2, height.toFloat(), divide)
        // The dividers sit at 1/4, 1/2 and 3/4 of the width and are drawn before super.drawText,
        // so the text lands on top of them.
        canvas.drawLine((middle / 2) * 3, 0f, (middle / 2) * 3, height.toFloat(), divide)
        super.drawText(canvas)
    }

    override fun updateText()
    {
        val remaining = max - current
        val maxGrams = max / 4.0

        // Each value is multiplied by the unit factor and rounded to the nearest whole number by
        // adding 0.5 before truncation.
        val showIn = { perKg : Double, unit : String ->
            val maxDisp = (maxGrams * perKg) + 0.5
            val disp = (remaining * perKg) + 0.5
            text = disp.toInt().toString() + "/" + maxDisp.toInt() + " " + unit
        }

        if (isMetric()) showIn(0.001, "kg")
        else showIn(0.00220462, "lb")

        drawableStateChanged()
    }

    private fun isMetric(): Boolean
    {
        val locale:Locale = Locale.getDefault()
        val country = locale.country
        val short = country.uppercase(Locale.getDefault())
        // The country code is uppercased before matching. Only the three listed codes use pounds,
        // and any other code, including an empty one, uses kilograms.
        return when (short)
        {
            "US", "LR", "MM" -> { //countries using imperial units
                false
            }
            else -> {
                true
            }
        }
    }
}
