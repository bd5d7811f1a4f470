/*
 * Retrofit calls to the IdP token endpoint, both form-encoded POSTs to the relative path token.
 * exchangeTokens trades an authorization code and its code verifier for tokens. refreshAccessToken
 * sends a refresh token instead. The caller supplies grantType for each, and each returns a Call
 * for the caller to run.
 */
package dk.telvetro.scanandgo.api;

import dk.telvetro.scanandgo.api.heimdal.TokenExchangeResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServiceIdp {
    @FormUrlEncoded
    @POST("token")
    Call<TokenExchangeResult> exchangeTokens(
            @Field("code") String code,
            @Field("code_verifier") String codeVerifier,
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("redirect_uri") String redirectUri);

    @FormUrlEncoded
    @POST("token")
    Call<TokenExchangeResult> refreshAccessToken(
            @Field("refresh_token") String refreshToken,
            @Field("code_verifier") String codeVerifier,
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("redirect_uri") String redirectUri);
}
