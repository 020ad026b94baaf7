package com.g3.libstoryui.utils

/**
 * Where the story API lives. The bucket is a placeholder.
 */
class StoryConfig {
    fun getBaseURL(): String = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/"
}
