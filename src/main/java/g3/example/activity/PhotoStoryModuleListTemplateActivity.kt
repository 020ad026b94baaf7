package g3.example.activity

import android.app.Activity

import g3.modulestory.activity.ui.StoryModuleListTemplateActivity

/**
 * The app's story template list, started by the menu (request 8001); a template opens in
 * PhotoStoryMainActivity.
 */
class PhotoStoryModuleListTemplateActivity : StoryModuleListTemplateActivity() {
    override fun getStoryMainActivityClass(): Class<out Activity> = PhotoStoryMainActivity::class.java
}
