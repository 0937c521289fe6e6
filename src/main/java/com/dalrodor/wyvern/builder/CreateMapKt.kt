@file:JvmName("CreateMapKt")

package com.dalrodor.wyvern.builder

/**
 * Inclusive bounds on each map side for the size buttons.
 */
val MIN_MAP_SIZE = 3
val MAX_MAP_SIZE = 25
