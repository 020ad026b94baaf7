package g3.modulepip.event

/**
 * Posted on EventBus by the permission prompt: true opens the app's settings page, false closes
 * the screen.
 */
class PIPPermissionSetting(private val openSetting: Boolean) {
    fun getBoolean(): Boolean = openSetting
}
