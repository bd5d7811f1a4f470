/*
 * Declares the Retrofit endpoints of the main API served through `ServiceApi.getHeimdal()`. All
 * paths are relative, so they resolve beneath the configured base URL that the getter ends with
 * "/". Every method takes `Authorization` and `Authorization-App` header values from its caller.
 * The app, device, IDP id, version and tenant headers are added by the client's interceptor, and
 * `header()` there replaces any header of the same name. Calls are returned unexecuted, so the
 * caller chooses between `execute()` and `enqueue()`.
 */
package dk.telvetro.scanandgo.api;

import dk.telvetro.scanandgo.api.heimdal.ApiEmployeeCard;
import dk.telvetro.scanandgo.api.heimdal.ApiNativeSettings;
import dk.telvetro.scanandgo.api.heimdal.ApiNewsData;
import dk.telvetro.scanandgo.api.heimdal.ApiScreeningDecision;
import dk.telvetro.scanandgo.api.heimdal.ApiStore;
import dk.telvetro.scanandgo.api.heimdal.ApiSuccessResponse;
import dk.telvetro.scanandgo.api.heimdal.ApiUserId;
import dk.telvetro.scanandgo.api.heimdal.ApiUserInfo;
import dk.telvetro.scanandgo.api.heimdal.MemberId;
import dk.telvetro.scanandgo.api.heimdal.ProductReceipt;
import dk.telvetro.scanandgo.api.salinggroup.Store;
import dk.telvetro.scanandgo.scanner.api.dto.ProductBasketDto;
import dk.telvetro.scanandgo.scanner.api.dto.ShopInfoDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Some paths carry a fixed query: "news?current=true" always asks for current items, and
 * "receipts/{id}?sort=desc" keeps its sort while Retrofit appends page and limit. For example,
 * page 2 with limit 20 becomes "receipts/{id}?sort=desc&page=2&limit=20". `storesByLocation` takes
 * boxed `Double` values, and Retrofit leaves out a query parameter whose value is null.
 */
public interface ServiceHeimdal {
    // region obfuscate
    @POST("user/obfuscate")
    Call<ApiSuccessResponse> deleteUser(
            @Body ApiUserId apiUserId,
            @Header("Authorization") String authorization,
            @Header("Authorization-App") String authorization_app);
    // endregion

    // region myUser
    @GET("user/me")
    Call<ApiEmployeeCard> myUser(@Header("Authorization") String authorization,
                                 @Header("Authorization-App") String authorization_app);
    // endregion

    // region updateEmployeeCard
    @PATCH("user")
    Call<ApiSuccessResponse> updateEmployeeCard(@Body ApiEmployeeCard apiEmployeeCard,
                                 @Header("Authorization") String authorization,
                                 @Header("Authorization-App") String authorization_app);
    // endregion

    // region updateUser
    @PUT("user")
    Call<ApiSuccessResponse> updateUser(@Body ApiUserInfo apiUserInfo,
                                        @Header("Authorization") String authorization,
                                        @Header("Authorization-App") String authorization_app);
    // endregion

    // region memberId
    @GET("user/memberId")
    Call<MemberId> memberId(@Header("Authorization") String authorization,
                            @Header("Authorization-App") String authorization_app);
    // endregion

    // region getShopInfo
    @GET("store/{id}")
    Call<ShopInfoDto> getShopInfo(@Path("id") String storeId,
                               @Header("Authorization") String authorization,
                               @Header("Authorization-App") String authorization_app);
    // endregion

    // region getNativeSettings
    @GET("settings/native")
    Call<ApiNativeSettings> getNativeSettings(@Header("Authorization") String authorization,
                                              @Header("Authorization-App") String authorization_app);
    // endregion

    // region getReceiptNumber
    @GET("receipt-number/{id}")
    Call<ProductReceipt> getReceiptNumber(@Path("id") String idpId,
                                                @Header("Authorization") String authorization,
                                                @Header("Authorization-App") String authorization_app);
    // endregion

    // region getNewsData
    @GET("news?current=true")
    Call<List<ApiNewsData>> getNews(@Header("Authorization") String authorization,
                                    @Header("Authorization-App") String authorization_app);
    // endregion

    // region getPurchaseHistory
    @GET("receipts/{id}?sort=desc")
    Call<List<ProductBasketDto>> getPurchaseHistory(@Path("id") String idpId,
                                                    @Query("page") int page, @Query("limit") int items,
                                                    @Header("Authorization") String authorization,
                                                    @Header("Authorization-App") String authorization_app);
    // endregion

    // region getSupportedStores
    @GET("store/supportedStores")
    Call<List<Store>> getSupportedStores(@Header("Authorization") String authorization,
                                                    @Header("Authorization-App") String authorization_app);
    // endregion

    // region getStoresByLocation
    // ?lat=56&lng=10&radius=25
    @GET("store/findByLocation")
    Call<List<ApiStore>> storesByLocation(
                                                    @Query("lat") Double lat,
                                                    @Query("lng") Double lng,
                                                    @Query("radius") Double radius,
                                                    @Header("Authorization") String authorization,
                                                    @Header("Authorization-App") String authorization_app);
    // endregion



    // region askForSelection
    @PATCH("selectionalgorithm/{id}")
    Call<ApiScreeningDecision> askForSelection(@Path("id") String receiptId,
                                         @Header("Authorization") String authorization,
                                         @Header("Authorization-App") String authorization_app);
    // endregion

}
