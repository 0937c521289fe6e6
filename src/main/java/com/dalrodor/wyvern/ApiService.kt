/*
 * Holds the API base URL and an extension that copies each element of a JSONArray, in order, into
 * a List of JSONObject.
 */
package com.dalrodor.wyvern

import org.json.JSONArray
import org.json.JSONObject

class ApiService

const val API_SERVICE_URL = "https://api.gamehost.example"

fun JSONArray.toListOfJSONObject(): List<JSONObject> {
    val list = mutableListOf<JSONObject>()
    for (i in 0 until length()) {
        list.add(getJSONObject(i))
    }
    return list
}
