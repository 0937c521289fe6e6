/*
 * One checkbox row: label, optional image and background tiles, checked state.
 */
package com.dalrodor.wyvern

data class CheckboxItem(val name:String, val imageTile:Int?, val backgroundTile:Int?, val checked:Boolean)
