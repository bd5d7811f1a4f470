/*
 * Mutable store record; storeId just reads id, and defaulted fields start empty, zero, false or
 * null.
 */
package dk.sg.cp.api

data class CPStore(var name: String?, var id: String?, var address:CPAddress?=null, var mapLink :String?="", var type:Int?=0,var checked:Boolean=false, var sapSiteId:String?="", var vikingStoreId:String? = "") {
    val storeId get() = id
}
