package com.g3.libstoryui

import androidx.appcompat.app.AppCompatActivity

/**
 * A story screen; the subclass names its layout.
 */
abstract class BaseActivityStory : AppCompatActivity() {
    abstract fun getLayoutResourceId(): Int
}
