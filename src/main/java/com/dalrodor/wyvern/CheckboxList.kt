/*
 * Titled checkbox items with a callback that receives a list of Booleans.
 */
package com.dalrodor.wyvern

data class CheckboxList(
    val title:String,
    val items:List<CheckboxItem>,
    val callback:(List<Boolean>) -> Unit
)
