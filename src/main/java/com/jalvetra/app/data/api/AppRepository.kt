/*
 * Wraps each ApiService call in a suspend function that turns every outcome into an ApiResponse,
 * so callers get a value back instead of an exception. All of the response-returning methods
 * follow one path: an HTTP 2xx with a body passes that body through; a 2xx without a body, or a
 * non-2xx status, becomes code -1 with a fixed message; a thrown error becomes code -1 with its
 * message. Unit-typed methods check the body code themselves, and fire-and-forget methods discard
 * both the result and any error. Prefs is read for the device id by the like and swap-list calls
 * and written by the global stats refresh.
 */
package com.jalvetra.app.data.api

import com.jalvetra.app.data.Prefs

/**
 * The ApiService is a constructor parameter that defaults to NetworkClient.apiService, so another
 * implementation can be passed in for tests.
 */
class AppRepository(private val api: ApiService = NetworkClient.apiService) {

    /**
     * Because the catch takes Throwable, this function does not throw out of the try block; a
     * timeout whose message is "timeout" comes back as ApiResponse(-1, "timeout").
     */
    suspend fun login(phone: String, password: String): ApiResponse<UserResponse> {
        return try {
            val r = api.login(LoginRequest(phone, password))
            // A 2xx status with a null body is treated the same as a non-2xx status: code -1 with
            // the same fixed message.
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "网络错误")
            else ApiResponse(-1, "网络错误")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * Follows the same three-way mapping as login: the body on success, a fixed code -1 message on
     * a bad status, the exception message on an error.
     */
    suspend fun register(phone: String, password: String, name: String): ApiResponse<UserResponse> {
        return try {
            val r = api.register(RegisterRequest(phone, password, name))
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "网络错误")
            else ApiResponse(-1, "网络错误")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    suspend fun getProducts(sort: String? = null): ApiResponse<List<ProductResponse>> {
        return try {
            // The first argument is passed as null here, so sort is the only filter this method
            // can forward.
            val r = api.getProducts(null, sort)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败")
            else ApiResponse(-1, "加载失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    suspend fun publishProduct(request: PublishProductRequest): ApiResponse<ProductResponse> {
        return try {
            val r = api.publishProduct(request)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "发布失败")
            else ApiResponse(-1, "发布失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * Returns ApiResponse<Unit>, so any data in the server body is dropped and only its code is
     * kept.
     */
    suspend fun updateProduct(id: Long, request: UpdateProductRequest): ApiResponse<Unit> {
        return try {
            val r = api.updateProduct(id, request)
            // Success needs both a 2xx status and a body code of 0; for example, a 200 whose body
            // has code 3 still becomes ApiResponse(-1) with the fixed message.
            if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "修改失败") }
            else ApiResponse(-1, "修改失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * Uses the same success rule as updateProduct: a 2xx status and a body code of 0 together.
     */
    suspend fun deleteProduct(id: Long): ApiResponse<Unit> {
        return try {
            val r = api.deleteProduct(id)
            if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "删除失败") }
            else ApiResponse(-1, "删除失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    suspend fun getUsers(): ApiResponse<List<UserListResponse>> {
        return try {
            val r = api.getUsers()
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败")
            else ApiResponse(-1, "加载失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * The response is never inspected, and any error is swallowed, so callers cannot tell whether
     * the visit was recorded.
     */
    suspend fun trackVisit(deviceId: String) {
        try { api.trackVisit(VisitRequest(deviceId)) } catch (_: Throwable) { }
    }

    /**
     * Silent like trackVisit: the status and the body are both ignored.
     */
    suspend fun notifyAdmin() {
        try { api.notifyAdmin() } catch (_: Throwable) { }
    }

    /**
     * The type argument is forwarded unchanged, including null when the caller passes none.
     */
    suspend fun getVisitStats(type: String? = null): ApiResponse<List<VisitStatsItem>> {
        return try {
            val r = api.getVisitStats(type)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败")
            else ApiResponse(-1, "加载失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    suspend fun getVisitTotal(): ApiResponse<VisitTotalResponse> {
        return try {
            val r = api.getVisitTotal()
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败")
            else ApiResponse(-1, "加载失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * Returns only a Boolean; the counts reach the rest of the app through Prefs and not through a
     * return value.
     */
    suspend fun refreshGlobalStatsSilently(): Boolean {
        return try {
            val r = api.getGlobalStats()
            if (r.isSuccessful) {
                val b = r.body()
                // Both fields are written only when the body code is 0 and data is non-null;
                // otherwise the Prefs values stay unchanged and false is returned.
                if (b?.code == 0 && b.data != null) {
                    // Both counts are written from the same response, so they are updated together
                    // or not at all.
                    Prefs.globalRegisteredCount = b.data.totalRegisteredUsers
                    Prefs.globalPublishedCount = b.data.totalPublishedJobs
                    true
                } else false
            } else false
        } catch (_: Throwable) { false }
    }

    // ── 职位 ──
    suspend fun getJobs(city: String? = null): ApiResponse<List<JobCardResponse>> {
        // Same mapping as the earlier list calls, but all three failure cases fall back to the
        // English message "failed".
        return try { val r = api.getJobs(city); if (r.isSuccessful) r.body() ?: ApiResponse(-1, "failed") else ApiResponse(-1, "failed") } catch (e: Throwable) { ApiResponse(-1, e.message ?: "failed") }
    }
    suspend fun publishJob(request: PublishJobRequest): ApiResponse<JobCardResponse> {
        return try { val r = api.publishJob(request); if (r.isSuccessful) r.body() ?: ApiResponse(-1, "failed") else ApiResponse(-1, "failed") } catch (e: Throwable) { ApiResponse(-1, e.message ?: "failed") }
    }
    suspend fun updateJob(id: Long, request: UpdateJobRequest): ApiResponse<Unit> {
        // Like updateProduct, success requires a body code of 0, and the returned value carries no
        // data.
        return try { val r = api.updateJob(id, request); if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "failed") } else ApiResponse(-1, "failed") } catch (e: Throwable) { ApiResponse(-1, e.message ?: "failed") }
    }
    suspend fun deleteJob(id: Long): ApiResponse<Unit> {
        return try { val r = api.deleteJob(id); if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "failed") } else ApiResponse(-1, "failed") } catch (e: Throwable) { ApiResponse(-1, e.message ?: "failed") }
    }

    // ── 工人 ──
    suspend fun getWorkers(city: String? = null): ApiResponse<List<WorkerResponse>> {
        // The city argument is forwarded unchanged to the server and may be null.
        return try { val r = api.getWorkers(city); if (r.isSuccessful) r.body() ?: ApiResponse(-1, "failed") else ApiResponse(-1, "failed") } catch (e: Throwable) { ApiResponse(-1, e.message ?: "failed") }
    }
    suspend fun publishWorker(request: PublishWorkerRequest): ApiResponse<WorkerResponse> {
        return try { val r = api.publishWorker(request); if (r.isSuccessful) r.body() ?: ApiResponse(-1, "failed") else ApiResponse(-1, "failed") } catch (e: Throwable) { ApiResponse(-1, e.message ?: "failed") }
    }
    suspend fun updateWorkerStatus(id: Long, status: String): ApiResponse<Unit> {
        // The status string is wrapped in UpdateStatusRequest; success again depends on a body
        // code of 0.
        return try { val r = api.updateWorkerStatus(id, UpdateStatusRequest(status)); if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "failed") } else ApiResponse(-1, "failed") } catch (e: Throwable) { ApiResponse(-1, e.message ?: "failed") }
    }
    suspend fun updateWorkerStatusByPhone(phone: String, status: String) {
        // Keyed by phone rather than by id; the result and any error are both discarded.
        try { api.updateWorkerStatusByPhone(UpdateStatusByPhoneRequest(phone, status)) } catch (_: Throwable) { }
    }
    suspend fun deleteWorkersByPhone(phone: String) {
        // Reuses UpdateStatusByPhoneRequest with an empty status; as with the other silent calls,
        // the outcome is ignored.
        try { api.deleteWorkersByPhone(UpdateStatusByPhoneRequest(phone, "")) } catch (_: Throwable) { }
    }

    // ── 反馈 ──
    suspend fun sendFeedback(deviceId: String, content: String) {
        // Nothing is returned, so a failed send cannot be detected or retried by the caller.
        try { api.postFeedback(FeedbackRequest(deviceId, content)) } catch (_: Throwable) { }
    }

    suspend fun checkReply(deviceId: String): ApiResponse<List<Any>> {
        // Every failure path here returns ApiResponse(-1) with no message, even when an exception
        // supplied one.
        return try { val r = api.getFeedbackReply(deviceId); if (r.isSuccessful) r.body() ?: ApiResponse(-1) else ApiResponse(-1) } catch (_: Throwable) { ApiResponse(-1) }
    }

    /**
     * Ignores the result; a failure leaves the reply in whatever state the server keeps.
     */
    suspend fun markReplyRead(id: Long) {
        try { api.markFeedbackRead(id) } catch (_: Throwable) { }
    }

    // ── 商品点赞与评论 ──
    suspend fun likeProduct(productId: Long): ApiResponse<LikeResponse> {
        return try {
            // The device id is read from Prefs on each call rather than passed in, so it must
            // already be set before a like is sent.
            val r = api.likeProduct(productId, LikeRequest(Prefs.deviceId))
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "网络错误") else ApiResponse(-1, "网络错误")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * Same body-or-fallback mapping, with a load-failure message on both failure paths.
     */
    suspend fun getComments(productId: Long): ApiResponse<List<CommentResponse>> {
        return try {
            val r = api.getComments(productId)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败") else ApiResponse(-1, "加载失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * The caller builds the whole CommentRequest itself; this method adds nothing to it.
     */
    suspend fun postComment(request: CommentRequest): ApiResponse<CommentResponse> {
        return try {
            val r = api.postComment(request)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "发送失败") else ApiResponse(-1, "发送失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    // ── 置换 ──

    suspend fun getSwaps(): ApiResponse<List<SwapResponse>> {
        return try {
            // Reads the device id from Prefs at call time and sends it with the swap list request.
            val deviceId = Prefs.deviceId
            val r = api.getSwaps(deviceId)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败")
            else ApiResponse(-1, "加载失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * Returns the created SwapResponse from the body, or code -1 with a publish-failure message.
     */
    suspend fun publishSwap(request: SwapPublishRequest): ApiResponse<SwapResponse> {
        return try {
            val r = api.publishSwap(request)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "发布失败")
            else ApiResponse(-1, "发布失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    suspend fun likeSwap(swapId: Long): ApiResponse<LikeResponse> {
        return try {
            // Uses the Prefs device id, just as likeProduct does, so product likes and swap likes
            // carry the same identity.
            val r = api.likeSwap(swapId, LikeRequest(Prefs.deviceId))
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "网络错误") else ApiResponse(-1, "网络错误")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * Unlike the like calls, the device id is a parameter here instead of being read from Prefs.
     */
    suspend fun postSwapComment(swapId: Long, deviceId: String, content: String): ApiResponse<SwapCommentResponse> {
        return try {
            val r = api.postSwapComment(SwapCommentRequest(swapId, deviceId, content))
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "发送失败") else ApiResponse(-1, "发送失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * Follows the standard list mapping and takes no device id.
     */
    suspend fun getSwapComments(swapId: Long): ApiResponse<List<SwapCommentResponse>> {
        return try {
            val r = api.getSwapComments(swapId)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败") else ApiResponse(-1, "加载失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    suspend fun sendSwapExchange(fromDevice: String, toDevice: String, swapId: Long, offerSwapId: Long): ApiResponse<SimpleResponse> {
        return try {
            // Both device ids and both swap ids are taken from the caller and passed into the
            // request as given.
            val r = api.sendSwapExchange(
                SwapExchangeRequest(fromDevice, toDevice, swapId, offerSwapId)
            )
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "发送失败") else ApiResponse(-1, "发送失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    /**
     * The caller supplies the device id whose exchanges are listed.
     */
    suspend fun getSwapExchanges(deviceId: String): ApiResponse<List<SwapExchangeResponse>> {
        return try {
            val r = api.getSwapExchanges(deviceId)
            if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败") else ApiResponse(-1, "加载失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }

    suspend fun updateSwapExchange(id: Long, status: String): ApiResponse<Unit> {
        return try {
            val r = api.updateSwapExchange(id, SwapExchangeUpdateRequest(status))
            // Success requires a body code of 0; any other code, or a missing body, becomes code
            // -1 with a fixed operation-failure message.
            if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "操作失败") } else ApiResponse(-1, "操作失败")
        } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    }
}
