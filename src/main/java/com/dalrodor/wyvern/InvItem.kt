/*
 * Holds one inventory item's display, position and id data, with a nullable bagId.
 */
package com.dalrodor.wyvern

import wyvern.rpc.client.Charm
import wyvern.rpc.client.Rarity

data class InvItem(
    val name: String,
    val tile: Int,
    val x: Int,
    val y: Int,
    val rarity: Rarity,
    val charm: Charm,
    val itemId: Int,
    val bagId: Int?,
)
