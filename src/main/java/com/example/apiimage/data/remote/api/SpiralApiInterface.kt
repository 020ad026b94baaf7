package com.example.apiimage.data.remote.api

import com.example.apiimage.data.entities.DataResponseSprialApi

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface SpiralApiInterface {
    /**
     * parameterName is the object path and query relative to the client's base URL.
     */
    @GET
    fun getPopular(@Url parameterName: String): Observable<DataResponseSprialApi>
}
