package g3.modulestory.data

/**
 * Posted on EventBus by the permission prompt: true opens the app's settings page, false closes
 * the editor.
 */
class StoryPermissionSetting(val boolean: Boolean)
