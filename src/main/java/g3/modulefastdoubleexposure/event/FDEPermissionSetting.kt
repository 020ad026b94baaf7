package g3.modulefastdoubleexposure.event

/**
 * Answer of the permission prompt: true opens the app's settings, false closes the screen.
 */
class FDEPermissionSetting(val boolean: Boolean)
