/*
 * Holds the numeric message codes used by the client's I/O classes, as compile-time constants in
 * the interface's companion object, reached as RPCConstants.NAME. Most codes are Byte and a few
 * are Int, so a caller must compare against the matching type. Values are not unique across the
 * whole set: several numbers are used by both a Byte and an Int constant.
 */
package com.dalrodor.wyvern.io

interface RPCConstants {

    companion object {
        /**
         * 8 and 9 are also the values of the Int constants REGISTRATION_FAILED and FIREPAD_MOVE.
         */
        const val SEND_TILE_MAPPINGS: Byte = 8
        const val SEND_TRANSLATIONS: Byte = 9

        const val SEND_TILE: Byte = 16

        const val UNCACHE_IMAGE: Byte = 18

        const val SEND_IMAGE: Byte = 17

        const val SEND_PICTURE: Byte = 19
        const val SEND_CLIENT_IMAGE: Byte = 20
        const val SEND_MD5_LIST: Byte = 21

        const val ZIP_SCREEN: Byte = 24

        const val SEND_FILE: Byte = 30

        const val SEND_ITEM_LIST: Byte = 35

        const val SEND_ACTION_LIST: Byte = 36

        const val SEND_TEXT_PROMPT: Byte = 40
        const val SEND_YES_NO_PROMPT: Byte = 41
        const val SEND_OPTIONS_PROMPT: Byte = 42
        const val SEND_ALERT_MESSAGE: Byte = 43

        const val DISMISS_ALL_POPUPS: Byte = 48
        const val ZIP_TEXT_OUT: Byte = 51
        const val ZIP_PARTIAL_SCREEN: Byte = 52

        const val AUDIO_COMMAND: Byte = 60
        /**
         * These Int constants run from 1 to 6. Of them, 2, 3 and 4 equal the Byte codes
         * CONNECT_RESULT, LOGIN_SUCCESS and LOGIN_FAILURE below.
         */
        const val SHOW_PURCHASE_UI: Int = 1
        const val SHOW_LEADERBOARDS: Int = 2
        const val START_PETRIFY: Int = 3
        const val STOP_PETRIFY: Int = 4
        const val START_POISON: Int = 5
        const val STOP_POISON: Int = 6

        const val CONNECT_RESULT: Byte = 2

        const val LOGIN_SUCCESS: Byte = 3
        const val LOGIN_FAILURE: Byte = 4
        /**
         * Declared as Int, unlike the Byte login codes beside it.
         */
        const val CLIENT_COMMAND: Int = 7
        const val REGISTRATION_FAILED: Int = 8

        const val TEXT_OUT: Byte = 11
        const val MIXED_TEXT_OUT: Byte = 12
        const val QUIT: Byte = 13

        const val FIREPAD_MOVE: Int = 9
        const val FIREPAD_FIRE: Int = 10
        const val IAP_CONFIRM_PURCHASE: Byte = 62
        const val IAP_FULFILLED_PURCHASE: Byte = 63
        const val INV_ADD: Byte = 70
        const val INV_REMOVE: Byte = 71
        const val INV_RESEND: Byte = 72
        const val SEND_ITEM_COMMANDS: Byte = 73
        /**
         * The list is not in numeric order: 82 comes before 80, and 81, 83, 84, 85 and 89 appear
         * further down.
         */
        const val SELECT_ARCHETYPE: Byte = 82
        const val DESELECT_ALL_TOOLS: Byte = 80

        const val RESIZE_MAP: Byte = 87
        const val EDIT_OBJ_DESC: Byte = 86
        const val STAT_SET_NAME: Byte = 106
        const val STAT_SET_RANGE: Byte = 107
        const val STAT_SET_LOAD: Byte = 108
        const val EDIT_MAP_PROPS: Byte = 88

        const val SEND_MISSION: Byte = 103
        const val STAT_UPDATE: Byte = 120
        const val SIGNAL_EVENT: Byte = 100
        const val STAT_START_POISON: Byte = 109
        const val STAT_STOP_POISON: Byte = 110
        const val SEND_SPELLS: Byte = 111

        const val SEND_BUTTONS: Byte = 112
        const val PERFORM_CLIENT_ACTION: Byte = 124

        const val EDIT_EXIT_PROPS: Byte = 85

        const val SEND_BUILDER_MENU: Byte = 81

        const val LIST_TELEPORTERS: Byte = 83

        const val EDIT_TELEPORTER: Byte = 84

        const val EDIT_LEVER: Byte = 89
    }

}
