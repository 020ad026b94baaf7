/*
 * Builds the Retrofit StoryService. It uses an OkHttp client that stamps authentication headers on
 * every request and sends them to the base URL from StoryConfig, with Gson converting the bodies.
 */
package com.g3.libstoryui.network

import com.g3.libstoryui.utils.StoryConfig

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class StoryNetworking {
    /**
     * The builder is kept as a field and changed in place by initNetwork before it is built.
     */
    private var oktHttpClient: OkHttpClient.Builder = OkHttpClient.Builder()
    private var service: StoryService? = null
    private var retrofit: Retrofit? = null

    fun initNetwork(token: String): StoryService? {
        // Only the connect timeout is raised to 60 seconds. Read and write timeouts keep the
        // OkHttp defaults.
        oktHttpClient.connectTimeout(60L, TimeUnit.SECONDS)
        oktHttpClient.addInterceptor { chain ->
            val original: Request = chain.request()
            val request: Request = original.newBuilder()
                .header("X-Client-Key", StoryConfig().getDeviceKey())
                .header("Authorization", "Bearer $token")
                .method(original.method, original.body)
                .build()
            chain.proceed(request)
        }
        retrofit = Retrofit.Builder()
            .baseUrl(StoryConfig().getBaseURL())
            .addConverterFactory(GsonConverterFactory.create())
            .client(oktHttpClient.build())
            .build()
        service = retrofit?.create(StoryService::class.java)
        return service
    }

}
