package g3.dustscratchfilter.event

/**
 * The answer of the permission dialog: true opens the app's settings, false closes the screen.
 */
class PermissionSetting(private val isGoSetting: Boolean) {
    fun getBoolean(): Boolean = isGoSetting
}
