/*
 * A BarGauge that shows experience progress within the current level, with the bar running from
 * the current level's XP to the next level's XP. Its text shows the XP still needed, written in
 * compact form. When that shortfall reaches zero, the text shows the progress value as QP. A
 * next-level value of zero or less shows infinity and a full bar. startQP and stopQP switch
 * between two progress drawables.
 */
package com.dalrodor.wyvern

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import java.text.DecimalFormat

class XpGauge(ctx: Context, attrs: AttributeSet) : BarGauge(ctx, attrs) {

    private var xp = 0
    private var xpForCurrentLevel = 0
    private var xpForNextLevel = 0

    private var showingQp = false

    fun setProgress(xp: Int, nextLevel: Int, currentLevel: Int) {
        this.xp = xp
        xpForNextLevel = nextLevel
        xpForCurrentLevel = currentLevel
        // For example, currentLevel 1000, nextLevel 2500 and xp 1600 give a max of 1500 and a
        // current value of 600.
        setMax(nextLevel - currentLevel)
        current = xp - currentLevel
        update()
    }

    override fun updateText() {
        if (xpForNextLevel > 0) {
            // The XP still needed, clamped at zero so that XP past the threshold counts as
            // reached.
            var nextBy = xpForNextLevel - xp
            if (nextBy < 0) {
                nextBy = 0
            }
            // once the next level is reached, show the current value as QP
            text = if (nextBy == 0) "$current QP" else formatNumber(nextBy)
        } else {
            // The infinity sign, shown together with a bar forced to 100 of 100.
            text = "\u221e"
            setMax(100)
            current = 100
            setProgress(100)
        }
        drawableStateChanged()
    }

    private fun formatNumber(num: Int): String {
        // Below 10,000 the number is shown in plain digits, and larger values are scaled to K or
        // M. For example, 12,345 becomes 12.345, which rounds to "12.35K", and 1,500,000 becomes
        // "1.5M".
        var value = num * 1.0
        val suffix: String = when {
            value >= 1_000_000.0 -> {
                value /= 1_000_000.0
                "M"
            }
            value >= 10_000.0 -> {
                value /= 1_000.0
                "K"
            }
            else -> {
                ""
            }
        }
        return if (suffix.isEmpty()) "$num" else {
            val nfmt = DecimalFormat("0.##")
            nfmt.format(round(value, 2)) + suffix
        }
    }

    private fun round(value: Double, places: Int): Double {
        // Two places give a factor of 100, so 12.345 becomes Math.round(1234.5), which is 1235,
        // and then 12.35.
        val factor = Math.pow(10.0, places.toDouble()).toLong().toDouble()
        return Math.round(value * factor).toDouble() / factor
    }

    fun startQP() {
        showingQp = true
        // Uses the QP-style drawable, and stopQP restores the to-next-level style.
        progressDrawable = ResourcesCompat.getDrawable(activity.resources, R.drawable.gauge_qp, null)
        drawableStateChanged()
    }

    fun stopQP() {
        showingQp = false
        progressDrawable = ResourcesCompat.getDrawable(activity.resources, R.drawable.gauge_tnl, null)
        drawableStateChanged()
    }
}
