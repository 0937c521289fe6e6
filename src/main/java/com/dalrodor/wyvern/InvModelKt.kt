@file:JvmName("InvModelKt")

package com.dalrodor.wyvern

import wyvern.rpc.client.InvDisplay
import wyvern.rpc.client.InvInfo

fun sendItemCommands(A: MainActivity, info : InvInfo) {
    val list = PopupList(A)
    list.contentView = A.inflate(R.layout.popup_list)
    list.init(info, { i ->
        when (info.display) {
            // The index i picks the chosen command text, which is appended after the item id.
            InvDisplay.INVENTORY ->  A.clientCommand("sel inv id=${info.itemId} ${info.commands[i]}")
            InvDisplay.GROUND ->    A.clientCommand("sel gnd id=${info.itemId} ${info.commands[i]}")
            InvDisplay.BAG ->  A.clientCommand("sel bag ${info.bagId} id=${info.itemId} ${info.commands[i]}")
            else -> { }
        }
    })
    Prompter.showPopup(A,list)
}
