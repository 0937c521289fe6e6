/*
 * Health bar that switches its progress drawable with status: petrification wins over poison, and
 * the normal health drawable returns once both flags are off. Each start or stop call sets its
 * flag and reapplies the drawable.
 */
package com.dalrodor.wyvern

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat

/** Health gauges can be poisoned or petrified. */
class HealthGauge(ctx: Context, attrs: AttributeSet) : BarGauge(ctx, attrs) {
	private var poisoned = false
	private var petrified = false

	fun startPoison() {
		poisoned = true
		updateState()
	}

	fun stopPoison() {
		poisoned = false
		updateState()
	}

	fun startPetrification() {
		petrified = true
		updateState()
	}

	fun stopPetrification() {
		petrified = false
		updateState()
	}

	private fun updateState() {
		val resID =
			if (petrified) R.drawable.gauge_petrify else if (poisoned) R.drawable.gauge_poison else R.drawable.gauge_hp
		progressDrawable = ResourcesCompat.getDrawable(activity.resources, resID, null)
		drawableStateChanged()
	}
}
