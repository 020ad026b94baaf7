package com.g3.libstoryui.network

import retrofit2.Call
import retrofit2.http.GET

/**
 * The story API, relative to StoryConfig's base URL.
 */
interface StoryService {
    @GET("o/API%2Fstory_template.json?alt=media&token=YOUR_TOKEN")
    fun getTemplateStory(): Call<TemplateStoryObject>
}
