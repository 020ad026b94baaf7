package g3.example.activity

import g3.modulestory.activity.ui.StoryModuleListTemplateActivity

/**
 * The app's story template list, started by the menu (request 8001).
 */
class PhotoStoryModuleListTemplateActivity : StoryModuleListTemplateActivity()
