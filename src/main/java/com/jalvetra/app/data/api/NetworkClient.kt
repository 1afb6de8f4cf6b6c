package com.jalvetra.app.data.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one HTTP client and Retrofit service of the app. Every request goes to baseUrl, which the
 * system property "jalvetra.server" can point at another server (tests, a local run).
 */
object NetworkClient {
    val baseUrl: String
        get() = System.getProperty("jalvetra.server") ?: "https://api.marketplace.example/"

    /** The address of a server path, e.g. url("api/pitbazar/upload"). */
    fun url(path: String): String = baseUrl + path

    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Blocking GET of a path whose reply is {code, data: [objects]}. Throws when the call fails or
     * the code is not 0.
     */
    fun getData(path: String): List<JSONObject> {
        val resp = httpClient.newCall(Request.Builder().url(url(path)).build()).execute()
        val json = JSONObject(resp.body?.string() ?: "{}")
        if (json.optInt("code", -1) != 0) throw IllegalStateException(json.optString("msg"))
        val arr = json.optJSONArray("data") ?: JSONArray()
        return (0 until arr.length()).map { arr.getJSONObject(it) }
    }

    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
