package com.dalrodor.wyvern

import android.content.Context
import android.util.AttributeSet

/**
 * Shares EyeDrop's behavior but sends "#ready-menu" when clicked and uses "firexy" as its verb.
 */
class RangeButton(ctx: Context, attrs: AttributeSet) : EyeDrop(ctx, attrs) {
    override fun handleClick() {
        activity.clientCommand("#ready-menu")
    }

    override fun getVerb(): String {
        return "firexy"
    }
}
