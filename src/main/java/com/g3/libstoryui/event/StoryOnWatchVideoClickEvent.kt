package com.g3.libstoryui.event


/**
 * Posted when the user asks to watch a rewarded video to unlock a template.
 */
class StoryOnWatchVideoClickEvent
