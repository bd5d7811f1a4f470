package dk.sg.cp.extensions

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.toStringList(): List<String> = List(length()) { getString(it) }

/** Each key with its array value as a list of strings; keys whose value is no array are left out. */
fun JSONObject.toMapWhenValuesArray(): Map<String, List<String>> =
    keys().asSequence().mapNotNull { key -> optJSONArray(key)?.let { key to it.toStringList() } }.toMap()
