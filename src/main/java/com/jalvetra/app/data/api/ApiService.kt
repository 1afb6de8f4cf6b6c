/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose suspend methods each issue one
 * request, relative to the configured base URL, covering login, worker and job listings, products,
 * swaps, comments, feedback, visits and statistics. Most replies are typed as an ApiResponse
 * envelope carrying a code, message and typed data, while the rest return a bare SimpleResponse.
 * Every method returns Retrofit's Response, so HTTP error statuses do not throw; callers must
 * check isSuccessful and the body themselves, and only network or parsing failures surface as
 * exceptions.
 */
package com.jalvetra.app.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * Login and register both yield a UserResponse inside the envelope, so callers can handle
     * either result with the same code path.
     */
    @POST("api/pitbazar/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<UserResponse>>

    @POST("api/pitbazar/register")
    suspend fun register(@Body request: RegisterRequest): Response<ApiResponse<UserResponse>>

    /**
     * Retrofit drops a null query value, so calling with no city sends no city parameter and
     * requests the unfiltered list.
     */
    @GET("api/workers")
    suspend fun getWorkers(@Query("city") city: String? = null): Response<ApiResponse<List<WorkerResponse>>>

    /**
     * Publishing returns the created WorkerResponse in the envelope's data rather than a bare
     * SimpleResponse.
     */
    @POST("api/workers")
    suspend fun publishWorker(@Body request: PublishWorkerRequest): Response<ApiResponse<WorkerResponse>>

    /**
     * Targets one worker by numeric path id, whereas the two by-phone calls below select workers
     * through the request body instead.
     */
    @PUT("api/workers/{id}/today-status")
    suspend fun updateWorkerStatus(@Path("id") id: Long, @Body request: UpdateStatusRequest): Response<SimpleResponse>

    @PUT("api/workers/status-by-phone")
    suspend fun updateWorkerStatusByPhone(@Body request: UpdateStatusByPhoneRequest): Response<SimpleResponse>

    @HTTP(method = "DELETE", path = "api/workers/by-phone", hasBody = true)
    suspend fun deleteWorkersByPhone(@Body request: UpdateStatusByPhoneRequest): Response<SimpleResponse>

    @DELETE("api/workers/{id}")
    suspend fun deleteWorker(@Path("id") id: Long): Response<SimpleResponse>

    /**
     * Same optional-city filtering as getWorkers: passing null omits the parameter.
     */
    @GET("api/jobs")
    suspend fun getJobs(@Query("city") city: String? = null): Response<ApiResponse<List<JobCardResponse>>>

    @POST("api/jobs")
    suspend fun publishJob(@Body request: PublishJobRequest): Response<ApiResponse<JobCardResponse>>

    /**
     * Updates address the record by path id while the new values travel in the body; the reply is
     * a bare SimpleResponse, not the envelope.
     */
    @PUT("api/jobs/{id}")
    suspend fun updateJob(@Path("id") id: Long, @Body request: UpdateJobRequest): Response<SimpleResponse>

    @DELETE("api/jobs/{id}")
    suspend fun deleteJob(@Path("id") id: Long): Response<SimpleResponse>

    /**
     * Both filters are optional and independent; each null one is left out, so calling with no
     * arguments sends neither city nor sort.
     */
    @GET("api/pitbazar/products")
    suspend fun getProducts(
        @Query("city") city: String? = null,
        @Query("sort") sort: String? = null
    ): Response<ApiResponse<List<ProductResponse>>>

    @POST("api/pitbazar/products")
    suspend fun publishProduct(@Body request: PublishProductRequest): Response<ApiResponse<ProductResponse>>

    @PUT("api/pitbazar/products/{id}")
    suspend fun updateProduct(@Path("id") id: Long, @Body request: UpdateProductRequest): Response<SimpleResponse>

    @DELETE("api/pitbazar/products/{id}")
    suspend fun deleteProduct(@Path("id") id: Long): Response<SimpleResponse>

    /**
     * Likes post a LikeRequest and read back a LikeResponse; likeSwap reuses both types.
     */
    @POST("api/pitbazar/like/{productId}")
    suspend fun likeProduct(@Path("productId") productId: Long, @Body body: LikeRequest): Response<ApiResponse<LikeResponse>>

    /**
     * Comments are fetched by product id in the path, but postComment has no path id, so whatever
     * identifies the product must travel inside CommentRequest.
     */
    @GET("api/pitbazar/comments/{productId}")
    suspend fun getComments(@Path("productId") productId: Long): Response<ApiResponse<List<CommentResponse>>>

    @POST("api/pitbazar/comment")
    suspend fun postComment(@Body request: CommentRequest): Response<ApiResponse<CommentResponse>>

    @GET("api/pitbazar/users")
    suspend fun getUsers(): Response<ApiResponse<List<UserListResponse>>>

    @GET("api/pitbazar/stats/global")
    suspend fun getGlobalStats(): Response<ApiResponse<GlobalStatsResponse>>

    @GET("api/pitbazar/cities")
    suspend fun getCities(): Response<ApiResponse<List<CityResponse>>>

    // Visit tracking
    @POST("api/pitbazar/visit")
    suspend fun trackVisit(@Body request: VisitRequest): Response<SimpleResponse>

    /**
     * A null type omits the query parameter.
     */
    @GET("api/pitbazar/visit/stats")
    suspend fun getVisitStats(@Query("type") type: String? = null): Response<ApiResponse<List<VisitStatsItem>>>

    @GET("api/pitbazar/visit/total")
    suspend fun getVisitTotal(): Response<ApiResponse<VisitTotalResponse>>

    // Swap / 物物交换
    @GET("api/pitbazar/swap")
    suspend fun getSwaps(@Query("device_id") deviceId: String? = null): Response<ApiResponse<List<SwapResponse>>>

    /**
     * Swap calls mirror the product ones: publish, like with the shared LikeRequest, and comments
     * fetched by path id but posted through the body.
     */
    @POST("api/pitbazar/swap")
    suspend fun publishSwap(@Body request: SwapPublishRequest): Response<ApiResponse<SwapResponse>>

    @POST("api/pitbazar/swap/like/{id}")
    suspend fun likeSwap(@Path("id") swapId: Long, @Body body: LikeRequest): Response<ApiResponse<LikeResponse>>

    @GET("api/pitbazar/swap/comments/{id}")
    suspend fun getSwapComments(@Path("id") swapId: Long): Response<ApiResponse<List<SwapCommentResponse>>>

    @POST("api/pitbazar/swap/comment")
    suspend fun postSwapComment(@Body request: SwapCommentRequest): Response<ApiResponse<SwapCommentResponse>>

    // Feedback / 意见反馈
    @POST("api/pitbazar/feedback")
    suspend fun postFeedback(@Body request: FeedbackRequest): Response<SimpleResponse>

    /**
     * deviceId is non-null here, so device_id is always sent; reply items are typed as Any,
     * leaving callers to inspect each element's runtime type.
     */
    @GET("api/pitbazar/feedback/reply")
    suspend fun getFeedbackReply(@Query("device_id") deviceId: String): Response<ApiResponse<List<Any>>>

    @PUT("api/pitbazar/feedback/read/{id}")
    suspend fun markFeedbackRead(@Path("id") id: Long): Response<SimpleResponse>

    /**
     * Carries no body or parameters, so the call conveys nothing beyond reaching the endpoint.
     */
    @POST("api/admin/notify")
    suspend fun notifyAdmin(): Response<SimpleResponse>

    // Swap exchanges
    @POST("api/pitbazar/swap/exchange")
    suspend fun sendSwapExchange(@Body request: SwapExchangeRequest): Response<ApiResponse<SimpleResponse>>

    /**
     * deviceId is a path segment here rather than a query parameter, and Retrofit URL-encodes it.
     */
    @GET("api/pitbazar/swap/exchange/{deviceId}")
    suspend fun getSwapExchanges(@Path("deviceId") deviceId: String): Response<ApiResponse<List<SwapExchangeResponse>>>

    /**
     * Unlike sendSwapExchange, whose body is an envelope wrapping a SimpleResponse, this returns a
     * bare SimpleResponse.
     */
    @PUT("api/pitbazar/swap/exchange/{id}")
    suspend fun updateSwapExchange(@Path("id") id: Long, @Body body: SwapExchangeUpdateRequest): Response<SimpleResponse>
}
