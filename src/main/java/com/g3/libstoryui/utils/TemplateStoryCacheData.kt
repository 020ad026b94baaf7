package com.g3.libstoryui.utils

import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.StoryService
import com.g3.libstoryui.network.TemplateStoryObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The story templates of this run: the server's list once loadTemplate has it, and the templates
 * the user marked as favourite.
 */
object TemplateStoryCacheData {
    @JvmField
    var templateStoryObject = TemplateStoryObject()

    val listFavourite = ArrayList<DataPhotoObject>()

    fun getTemplateStoryObject(): TemplateStoryObject = templateStoryObject

    /**
     * Asks the story API for the template list. onSuccess runs on the main thread with the list
     * kept here; onError when the request fails or the answer is empty.
     */
    fun loadTemplate(onSuccess: (TemplateStoryObject) -> Unit, onError: () -> Unit) {
        val service = Retrofit.Builder()
            .baseUrl(StoryConfig().getBaseURL())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(StoryService::class.java)
        service.getTemplateStory().enqueue(object : Callback<TemplateStoryObject> {
            override fun onResponse(call: Call<TemplateStoryObject>, response: Response<TemplateStoryObject>) {
                val body = response.body()
                if (body?.listPhoto == null) {
                    onError()
                    return
                }
                templateStoryObject = body
                // a template marked before this load keeps its mark
                body.listPhoto?.forEach { photoObject ->
                    photoObject.listDataPhoto?.forEach { dataPhoto ->
                        if (listFavourite.any { it.folderName == dataPhoto.folderName }) dataPhoto.isFavourite = true
                    }
                }
                onSuccess(body)
            }

            override fun onFailure(call: Call<TemplateStoryObject>, t: Throwable) {
                onError()
            }
        })
    }

    fun saveToFavourite(dataPhotoObject: DataPhotoObject) {
        if (listFavourite.none { it.folderName == dataPhotoObject.folderName }) listFavourite.add(dataPhotoObject)
    }

    /**
     * Removes the template from the favourites; position is its row in the list it was shown in,
     * the template itself is found by its folder.
     */
    fun removeFavouriteItem(dataPhotoObject: DataPhotoObject, position: Int) {
        listFavourite.removeAll { it.folderName == dataPhotoObject.folderName }
    }
}
