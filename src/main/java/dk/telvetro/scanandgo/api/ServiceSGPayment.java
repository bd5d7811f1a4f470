/*
 * Declares the payment API endpoints served through `ServiceApi.getSGPayment()`, whose client adds
 * 90-second read and write timeouts and the payment-only device-token interceptor. Most calls need
 * a user `Authorization` and an `X-Authorization-Device` value from the caller. Calls that create
 * or change state also require an `X-Request-Signature`.
 */
package dk.telvetro.scanandgo.api;

import dk.telvetro.scanandgo.api.cc.PaymentProviderType;
import dk.telvetro.scanandgo.api.sgp.SgpCard;
import dk.telvetro.scanandgo.api.sgp.SgpCardSession;
import dk.telvetro.scanandgo.api.sgp.SgpCommonResponse;
import dk.telvetro.scanandgo.api.sgp.SgpDevice;
import dk.telvetro.scanandgo.api.sgp.SgpMobilePayPaymentInfo;
import dk.telvetro.scanandgo.api.sgp.SgpMobilePayPaymentRequest;
import dk.telvetro.scanandgo.api.sgp.SgpPaymentInfo;
import dk.telvetro.scanandgo.api.sgp.SgpPaymentRequest;
import dk.telvetro.scanandgo.api.sgp.SgpStatusInfo;
import dk.telvetro.scanandgo.api.sgp.SgpStoreInfo;
import dk.telvetro.scanandgo.api.sgp.SgpUserCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ServiceSGPayment {

    /**
     * Asks for a session used to add a card, for the given payment means and language.
     */
    @GET("card/session")
    Call<SgpCardSession> requestAddCardSession(
            @Query("paymentMeans") PaymentProviderType paymentProviderType,
            @Query("language") String language,
            @Header("Authorization") String authorization,
            @Header("X-Authorization-Device") String deviceAuthorization);

    /**
     * One of the three signed calls, together with `pay` and `cancelPayment`.
     */
    @POST("card")
    Call<SgpCard> createCard(
            @Body() SgpCard sgpCard,
            @Header("Authorization") String authorization,
            @Header("X-Authorization-Device") String deviceAuthorization,
            @Header("X-Request-Signature") String requestSignature);

    @GET("card")
    Call<List<SgpCard>> getCards(
            @Query("paymentMeans") PaymentProviderType paymentType,
            @Header("Authorization") String authorization,
            @Header("X-Authorization-Device") String deviceAuthorization);

    /**
     * Starts a 3-D Secure card payment. Its progress is read back through `getPaymentInfo` using
     * the payment id.
     */
    @POST("payment/3ds")
    Call<SgpPaymentInfo> pay(
            @Body() SgpPaymentRequest sgpPaymentRequest,
            @Header("Authorization") String authorization,
            @Header("X-Authorization-Device") String deviceAuthorization,
            @Header("X-Request-Signature") String requestSignature);

    @GET("payment/{id}/3dsStatus")
    Call<SgpPaymentInfo> getPaymentInfo(
            @Path("id") String paymentId,
            @Query("paymentMeans") String paymentMeans,
            @Header("Authorization") String authorization,
            @Header("X-Authorization-Device") String deviceAuthorization);

    /**
     * Needs only the user `Authorization` header, with no device or signature header.
     */
    @POST("payment/mobilePay")
    Call<SgpMobilePayPaymentInfo> payWithMobilePay(
            @Body SgpMobilePayPaymentRequest mobilePayRequest,
            @Header("Authorization") String authorization);

    /**
     * Sends the new status as a PUT body; this call is signed and device-authorized.
     */
    @PUT("payment/{id}/status")
    Call<SgpPaymentInfo> cancelPayment(@Path("id") String paymentId,
                                   @Body() SgpStatusInfo sgpStatusInfo,
                                   @Header("Authorization") String authorization,
                                   @Header("X-Authorization-Device") String deviceAuthorization,
                                   @Header("X-Request-Signature") String requestSignature
                                       );

    @DELETE("card/{id}")
    Call<SgpCommonResponse> deleteCard(@Path("id") String id,
            @Header("Authorization") String authorization,
            @Header("X-Authorization-Device") String deviceAuthorization);

    /**
     * Takes only the user `Authorization` header.
     */
    @GET("user/check")
    Call<SgpUserCheck> userCheck(
            @Header("Authorization") String authorization);

    /**
     * The only call here that sends `X-Authorization-App` instead of a device header.
     */
    @POST("device")
    Call<SgpDevice> createDevice(
            @Body() SgpDevice sgpDevice,
            @Header("Authorization") String authorization,
            @Header("X-Authorization-App") String appAuthorization);

    /**
     * Looks up store info from BLE packet data passed as the `blePacket` query value.
     */
    @GET("store")
    Call<SgpStoreInfo> getStoreInfo(
            @Query("blePacket") String bleData,
            @Header("Authorization") String authorization,
            @Header("X-Authorization-Device") String deviceAuthorization);

}
