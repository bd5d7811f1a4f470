/*
 * Retrofit calls that read a basket by id or send one to basket/calculate, each answering with a
 * ProductBasketDto.
 */
package dk.telvetro.scanandgo.scanner.api

import dk.telvetro.scanandgo.scanner.api.dto.ProductBasketDto
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface BasketHeimdalService {

    /**
     * A null authorization leaves the Authorization header out, since Retrofit skips null header
     * values.
     */
    @GET("basket/{id}")
    fun readBasket(
        @Path("id") basketId: String,
        @Header("Authorization") authorization: String?,
        @Header("Authorization-App") authorizationApp: String
    ): Call<ProductBasketDto>

    @POST("basket/calculate")
    fun calculateBasket(
        @Body basket: ProductBasketDto,
        @Header("Authorization") authorization: String?,
        @Header("Authorization-App") authorizationApp: String
    ): Call<ProductBasketDto>
}
