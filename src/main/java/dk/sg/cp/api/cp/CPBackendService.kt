/*
 * Declares Retrofit endpoints that return Call objects, so each caller chooses whether to execute
 * or enqueue them; the paths are relative to the backend base URL of CPApi's service.
 */
package dk.sg.cp.api.cp

import dk.sg.cp.api.CPMenuItem
import dk.sg.cp.api.CPNewsResponse
import dk.sg.cp.api.CPSallingInfo
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.features.receipts.model.CPReceiptDetailHeader
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The host backend's endpoints for the More menu, news, offers, receipts and the price scanner.
 */
interface CPBackendService {
    @GET("api/cp/menu")
    fun menu(): Call<List<CPMenuItem>>

    @GET("api/cp/newsfeeds")
    fun newsFeeds(): Call<CPNewsResponse>

    @GET("api/cp/newsfeeds/{storeId}")
    fun newsFeedsForStore(@Path("storeId") storeID: String): Call<CPNewsResponse>

    @GET("api/cp/offers")
    fun offers(): Call<List<CPMembershipOffer>>

    @GET("api/cp/receipts")
    fun receipts(): Call<List<CPReceiptDetailHeader>>

    /**
     * storeId is added as a query parameter; when it is null, Retrofit leaves it out.
     */
    @GET("api/cp/products/{ean}")
    fun product(@Path("ean") ean: String, @Query("storeId") storeId: String?): Call<CPSallingInfo>
}
