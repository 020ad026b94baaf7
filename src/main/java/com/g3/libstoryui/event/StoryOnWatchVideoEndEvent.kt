package com.g3.libstoryui.event


/**
 * Posted when a rewarded video has been watched to the end.
 */
class StoryOnWatchVideoEndEvent
