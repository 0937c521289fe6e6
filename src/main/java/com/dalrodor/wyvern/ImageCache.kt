package com.dalrodor.wyvern

/**
 * Tile edge length in pixels, used when laying out map images.
 */
const val TILE_SIZE = 32
