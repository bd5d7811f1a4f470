// Stand-in for the ShopGun SDK's Catalog (not served): a catalog kept as its JSON object.
package com.shopgun.android.sdk.model

import org.json.JSONObject

class Catalog private constructor(private val json: JSONObject) {
    fun toJSON(): JSONObject = JSONObject(json.toString())

    companion object {
        @JvmStatic
        fun fromJSON(json: JSONObject): Catalog = Catalog(JSONObject(json.toString()))
    }
}
