package com.g3.libstoryui.callback

import com.g3.libstoryui.network.DataPhotoObject

interface IStoryChooseTemplateListener {
    fun onTitleChange(listTemplateStory: List<DataPhotoObject>)
    fun showEmptyListFavourite(listTemplateStory: List<DataPhotoObject>)
}
