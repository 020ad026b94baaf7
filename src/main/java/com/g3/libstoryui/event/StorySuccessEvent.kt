package com.g3.libstoryui.event

/**
 * Posted when premium has been bought.
 */
class StorySuccessEvent
