/*
 * Declares the Retrofit HTTP endpoints for listing, reading, revealing and changing the state of
 * cards. Each suspend method returns the raw Response, so callers check the status code and body
 * themselves, and each one passes the session token in the Authorization header. Nullable header
 * and query values are left off the request when null.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.Card
import com.garvatro.cardnetwork.data.dto.CardList
import com.garvatro.cardnetwork.data.dto.EncryptedBlockResponse
import com.garvatro.cardnetwork.data.dto.OperationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CardApiService {

  @GET("cardholders/{cardholderId}/cards")
  suspend fun listCards(
    @Header("x-correlation-id") correlationId: String?,
    @Header("Authorization") sessionToken: String,
    @Path("cardholderId") cardholderId: String,
    @Query("statuses") statuses: String?
  ): Response<CardList>

  /**
   * Unlike the other calls, no correlation id header is sent here.
   */
  @GET("cards/{cardId}")
  suspend fun getCard(
    @Header("Authorization") sessionToken: String,
    @Path("cardId") cardId: String
  ): Response<Card>

  /**
   * The caller's key goes in the Encryption-Key header, and the PIN comes back as an
   * EncryptedBlockResponse, not clear text.
   */
  @GET("cards/{cardId}/pin")
  suspend fun getCardPin(
    @Header("x-correlation-id") correlationId: String?,
    @Header("Authorization") sessionToken: String,
    @Header("Encryption-Key") encryptionKey: String,
    @Path("cardId") cardId: String
  ): Response<EncryptedBlockResponse>

  @GET("cards/{cardId}/encrypted-credentials")
  suspend fun getEncryptedCredentials(
    @Header("x-correlation-id") correlationId: String?,
    @Header("Authorization") sessionToken: String,
    @Header("Encryption-Key") encryptionKey: String,
    @Path("cardId") cardId: String,
    @Query("credentials") credentials: String
  ): Response<EncryptedBlockResponse>

  @POST("cards/{cardId}/activate")
  suspend fun activateCard(
    @Header("x-correlation-id") correlationId: String?,
    @Header("Authorization") sessionToken: String,
    @Path("cardId") cardId: String
  ): Response<OperationResponse>

  /**
   * The reason is sent as the request body; Retrofit binds parameters by annotation, so the path
   * id coming after the body still fills the URL.
   */
  @POST("cards/{cardId}/suspend")
  suspend fun suspendCard(
    @Header("x-correlation-id") correlationId: String?,
    @Header("Authorization") sessionToken: String,
    @Body reason: CardOperationReasonBody?,
    @Path("cardId") cardId: String
  ): Response<OperationResponse>

  @POST("cards/{cardId}/revoke")
  suspend fun revokeCard(
    @Header("x-correlation-id") correlationId: String?,
    @Header("Authorization") sessionToken: String,
    @Body reason: CardOperationReasonBody?,
    @Path("cardId") cardId: String
  ): Response<OperationResponse>
}
