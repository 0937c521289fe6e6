/*
 * Wraps a full or a partial screen update; each field defaults to null.
 */
package com.dalrodor.wyvern

import wyvern.rpc.client.FullScreenUpdate
import wyvern.rpc.client.PartialScreenUpdate

data class ScreenUpdate(
  val full: FullScreenUpdate? = null,
  val partial: PartialScreenUpdate? = null
) {}
